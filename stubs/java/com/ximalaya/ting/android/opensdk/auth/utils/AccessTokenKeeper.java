// Stand-in for the Ximalaya open SDK's AccessTokenKeeper (not served by any registry): keeps an
// access token in the app's preferences.
package com.ximalaya.ting.android.opensdk.auth.utils;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuth2AccessToken;

public class AccessTokenKeeper {

    public static void writeAccessToken(Context context, XmlyAuth2AccessToken token) {
        context.getSharedPreferences("xmly_access_token", Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getToken())
                .putLong("expires_at", token.getExpiresAt())
                .apply();
    }
}
