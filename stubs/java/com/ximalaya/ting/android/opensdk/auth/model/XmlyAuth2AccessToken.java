// Stand-in for the Ximalaya open SDK's XmlyAuth2AccessToken (not served by any registry): the
// access token in an authorisation result ("access_token", and "expires_in" in seconds).
package com.ximalaya.ting.android.opensdk.auth.model;

import android.os.Bundle;
import android.text.TextUtils;

public class XmlyAuth2AccessToken {

    private String token;
    private long expiresAt;

    public static XmlyAuth2AccessToken parseAccessToken(Bundle values) {
        XmlyAuth2AccessToken accessToken = new XmlyAuth2AccessToken();
        accessToken.token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
            accessToken.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresAt > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public long getExpiresAt() {
        return expiresAt;
    }
}
