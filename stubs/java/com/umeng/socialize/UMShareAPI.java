// Stand-in for Umeng U-Share's UMShareAPI (not served by any registry). The stand-in's shares go
// straight to the target app, so there is no SDK screen whose result needs forwarding and nothing
// to release.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void release() {
    }
}
