/*
 * Wraps the private "config" SharedPreferences file with getters and setters for the login token,
 * mobile, last email, channel code and channel name. Each setter saves with commit, which writes
 * synchronously and blocks the caller until the write ends. Getters fall back to an empty string
 * for token, mobile and email, and to fixed defaults for channel code and name.
 */
package com.orange.note.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePref {

    private static final String SP_CONFIG = "config";
    private SharedPreferences spConfig;

    public SharePref(Context context) {
        spConfig = context.getSharedPreferences(SP_CONFIG, Context.MODE_PRIVATE);
    }

    public String getLoginToken() {
        return spConfig.getString("LOGINTOKEN", "");
    }

    public void setLoginToken(String loginToken) {
        // Passing null stores no string, so the next getter call returns the default.
        spConfig.edit().putString("LOGINTOKEN", loginToken).commit();
    }

    public String getMobile() {
        return spConfig.getString("MOBILE", "");
    }

    public void setMobile(String mobile) {
        spConfig.edit().putString("MOBILE", mobile).commit();
    }

    public String getLastEmail() {
        return spConfig.getString("LAST_EMAIL", "");
    }

    public void setLastEmail(String email) {
        spConfig.edit().putString("LAST_EMAIL", email).commit();
    }

    public String getChannelCode() {
        return spConfig.getString("CHANNEL_CODE", "chengguo");
    }

    public void setChannelCode(String channelCode) {
        spConfig.edit().putString("CHANNEL_CODE", channelCode).commit();
    }

    public String getChannelName() {
        return spConfig.getString("CHANNEL_NAME", "官方版本");
    }

    public void setChannelName(String channelName) {
        spConfig.edit().putString("CHANNEL_NAME", channelName).commit();
    }
}
