// Stand-in for Umeng U-Share's UMImage (not served by any registry): a picture given by its URL.
// The stand-in shares links as text, so the picture is not carried.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
