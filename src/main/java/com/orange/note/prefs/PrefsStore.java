/*
 * Wraps the private SharedPreferences file "config" with getters and setters for the login token,
 * mobile number, last email, channel code, channel name and app config. Getters fall back to an
 * empty string, except channel code and name, which have fixed defaults.
 */
package com.orange.note.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置信息：包括参数和用户登录信息等
 */
public class PrefsStore {
  private static final String PREFS_NAME = "config";

  private SharedPreferences prefs;

  public PrefsStore(Context context) {
    this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public String getLoginToken() {
    return prefs.getString("LOGINTOKEN", "");
  }

  public void setLoginToken(String loginToken) {
    // commit writes to disk synchronously on the calling thread, and its success flag is
    // discarded, as in every setter here.
    prefs.edit().putString("LOGINTOKEN", loginToken).commit();
  }

  public String getMobile() {
    return prefs.getString("MOBILE", "");
  }

  public void setMobile(String mobile) {
    prefs.edit().putString("MOBILE", mobile).commit();
  }

  public String getLastEmail() {
    return prefs.getString("LAST_EMAIL", "");
  }

  public void setLastEmail(String email) {
    prefs.edit().putString("LAST_EMAIL", email).commit();
  }

  public String getChannelCode() {
    return prefs.getString("CHANNEL_CODE", "chengguo");
  }

  public void setChannelCode(String newCode) {
    prefs.edit().putString("CHANNEL_CODE", newCode).commit();
  }

  public String getChannelName() {
    return prefs.getString("CHANNEL_NAME", "官方版本");
  }

  public void setChannelName(String newName) {
    prefs.edit().putString("CHANNEL_NAME", newName).commit();
  }

  public String getAppConfig() {
    return prefs.getString("APP_CONFIG", "");
  }

  public void setAppConfig(String appConfig) {
    prefs.edit().putString("APP_CONFIG", appConfig).commit();
  }

}
