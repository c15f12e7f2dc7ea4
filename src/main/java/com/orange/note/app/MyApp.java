/*
 * Application entry point and process-wide static store. The constructor names
 * HotPatchApplicationLike so Tinker can delegate to it. onCreate reads device identifiers and
 * saved contact details in initApp, then builds the URL-encoded base JSON from those identifiers,
 * so the order matters. Most fields live only in memory; mobile and last email are also written to
 * PrefsStore, and the login token, login flag, auth state, grade and channel are read from or
 * written to SettingsStore. The getters that read the home model return a fallback ("" or a
 * default) when no model has been set yet.
 */
package com.orange.note.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bumptech.glide.Glide;
import com.orange.note.BuildConfig;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.model.ActionEntity;
import com.orange.note.net.model.ChannelModel;
import com.orange.note.net.model.HomeModel;
import com.orange.note.net.model.PayModel;
import com.orange.note.net.model.TagEntity;
import com.orange.note.prefs.PrefsStore;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApp extends com.orange.note.app.HotPatchApplication {

  /**
   * Stays null until buildBaseJson succeeds.
   */
  private static String sBaseJson = null;
  /**
   * The four device identifiers stay null if a lookup is skipped or throws; string concatenation
   * then writes "null" into deviceId.
   */
  private static String IMEI = null;
  private static String IMSI = null;
  private static String MAC = null;
  private static String ANDROID_ID = null;
  private static String MOBILE;
  /**
   * Starts as "" rather than null.
   */
  private static String NAME = "";
  private static String LAST_EMAIL;
  private static TagEntity MORE_TAG;
  private static TagEntity MORE_SELECTED_TAG;
  /**
   * Static references keep these bitmaps in memory until they are replaced.
   */
  private static Bitmap OUTPUT_BITMAP = null;
  private static Bitmap OUTPUT_ORIGINAL_BITMAP = null;
  private static Bitmap ORIGINAL_BITMAP = null;
  private static ChannelModel.Content sChannelContent = null;
  private static HomeModel sHomeModel = null;
  private static ActionEntity sPushEntity = null;
  private static PayModel sPayModel;
  private static PrefsStore mSharePref;
  private static boolean IS_LOAD = false;
  private static String LNG;
  private static String LAT;

  public MyApp() {
    super(com.orange.note.app.HotPatchApplicationLike.class.getName());
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Must run before buildBaseJson, which reads the identifiers set here.
    initApp();
    MyApp.buildBaseJson();
  }

  private void initApp() {
    ANDROID_ID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    // Any exception from the telephony or Wi-Fi lookups is printed and skipped, so startup
    // continues with the identifiers left as they were.
    try {
      if (TelephonyMgr != null) {
        IMEI = TelephonyMgr.getDeviceId();
        IMSI = TelephonyMgr.getSubscriberId();
      }
      WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
      if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
        MAC = wifiManager.getConnectionInfo().getMacAddress();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Created only after the identifier lookups; the setters below check for null because they can
    // run before this point.
    mSharePref = new PrefsStore(this);
    MOBILE = mSharePref.getMobile();
    LAST_EMAIL = mSharePref.getLastEmail();
  }

  /**
   * Public so the JSON can be rebuilt later; it always reads the current static identifiers.
   */
  public static void buildBaseJson() {
    try {
      JSONObject tokenJson = new JSONObject();
      tokenJson.put("deviceId", IMEI + "|" + IMSI + "|" + MAC + "|" + ANDROID_ID);
      tokenJson.put("model", android.os.Build.MODEL);
      tokenJson.put("os", Build.VERSION.RELEASE);
      // A trailing D is stripped, so "4.33D" gives "4.33"; VERSION_NAME "4.33" passes through
      // unchanged.
      tokenJson.put("version", BuildConfig.VERSION_NAME.endsWith("D") ? BuildConfig.VERSION_NAME.replace("D", "") : BuildConfig.VERSION_NAME);
      // Uses the single-argument URLEncoder.encode, which relies on the platform's default
      // charset.
      sBaseJson = URLEncoder.encode(tokenJson.toString());
    } catch (JSONException e) {
      // On failure sBaseJson keeps its previous value, which is null on the first call.
      e.printStackTrace();
    }
  }

  public static String getBaseJson() {
    return sBaseJson;
  }


  public static String getLoginToken() {
    return SettingsStore.getString(SettingsStore.loginTokenKey);
  }


  public static void setLoginToken(String loginToken) {
    SettingsStore.setString(SettingsStore.loginTokenKey, loginToken);
  }

  public static void setIsLogin(boolean isLogin) {
    SettingsStore.setBoolean(SettingsStore.isLoginKey, isLogin);
  }

  public static void setAuthState(int authState) {
    SettingsStore.setInteger(SettingsStore.authStateKey, authState);
  }

  public static int getGrade() {
    // 0 when no grade is saved, which getGradeName maps to the empty first entry.
    return SettingsStore.getIntegerOrDefault(SettingsStore.gradeKey, 0);
  }

  /**
   * Grade 100 is "其他"; any other value indexes GRADE_NAMES.
   */
  public static String getGradeName(int grade) {
    // Any value other than 100 that falls outside 0 to 29 throws ArrayIndexOutOfBoundsException.
    return grade == 100 ? "其他" : AppKeys.GradeNames.GRADE_NAMES[grade];
  }

  public static String getChannelName() {
    return SettingsStore.getString(SettingsStore.channelNameKey);
  }

  public static String getChannelLink() {
    return SettingsStore.getString(SettingsStore.channelLinkKey);
  }

  public static String getLng() {
    return LNG;
  }

  public static String getLat() {
    return LAT;
  }

  /**
   * Memory only; set when the location service reports, as (lng, lat).
   */
  public static void setLocation(String lng, String lat) {
    LNG = lng;
    LAT = lat;
  }

  public static String getMobile() {
    return MOBILE;
  }

  public static void setMobile(String mobile) {
    // The in-memory value is updated even when PrefsStore does not exist yet; it is persisted only
    // after initApp has run.
    MOBILE = mobile;
    if (mSharePref != null) {
      mSharePref.setMobile(mobile);
    }
  }

  public static String getLastEmail() {
    return LAST_EMAIL;
  }

  public static void setLastEmail(String email) {
    // Same pattern as setMobile: memory always, storage only once PrefsStore exists.
    LAST_EMAIL = email;
    if (mSharePref != null) {
      mSharePref.setLastEmail(email);
    }
  }

  public static String getName() {
    return NAME;
  }

  public static void setName(String name) {
    NAME = name;
  }


  public static boolean isLoad() {
    return IS_LOAD;
  }

  public static void setIsLoad(boolean isLoad) {
    IS_LOAD = isLoad;
  }

  public static Bitmap getOutputBitmap() {
    return OUTPUT_BITMAP;
  }

  public static void setOutputBitmap(Bitmap bitmap) {
    OUTPUT_BITMAP = bitmap;
  }

  public static void setOutputOriginalBitmap(Bitmap bitmap) {
    OUTPUT_ORIGINAL_BITMAP = bitmap;
  }

  public static Bitmap getOutputOriginalBitmap() {
    return OUTPUT_ORIGINAL_BITMAP;
  }

  public static Bitmap getOriginalBitmap() {
    return ORIGINAL_BITMAP;
  }

  public static void setOriginalBitmap(Bitmap bitmap) {
    ORIGINAL_BITMAP = bitmap;
  }

  public static ChannelModel.Content getChannelContent() {
    return sChannelContent;
  }

  public static void setChannelContent(ChannelModel.Content content) {
    sChannelContent = content;
  }

  public static HomeModel getHomeModel() {
    return sHomeModel;
  }

  public static void setHomeContent(HomeModel model) {
    sHomeModel = model;
  }

  public static String getReachLimitTip() {
    // The tip getters return "" when there is no home model or the field is null.
    return sHomeModel != null && sHomeModel.reachLimitTip != null ? sHomeModel.reachLimitTip : "";
  }

  public static String getSuggestionTip() {
    return sHomeModel != null && sHomeModel.suggestionTip != null ? sHomeModel.suggestionTip : "";
  }

  public static String getNotVipPrintTip() {
    return sHomeModel != null && sHomeModel.notVipPrintTip != null ? sHomeModel.notVipPrintTip : "";
  }

  public static String getQqAndroidKey() {
    // Unlike the tip getters, this returns null rather than "" when there is no home model.
    return sHomeModel == null ? null : sHomeModel.qqAndroidKey;
  }

  public static String getQunTip() {
    return sHomeModel != null && sHomeModel.qunTip != null ? sHomeModel.qunTip : "";
  }

  public static String getVipTip() {
    return sHomeModel != null && sHomeModel.vipTip != null ? sHomeModel.vipTip : "";
  }

  public static String getVipBottomImage() {
    return sHomeModel != null && sHomeModel.vipBottomImage != null ? sHomeModel.vipBottomImage : "";
  }

  public static int[] getBinaryImage() {
    // Arrays with fewer than three values are treated as absent; a two-element array gives null.
    return sHomeModel != null && sHomeModel.binaryImage != null && sHomeModel.binaryImage.length >= 3 ? sHomeModel.binaryImage : null;
  }

  public static int[] getEraser() {
    return sHomeModel != null && sHomeModel.eraser != null && sHomeModel.eraser.length >= 3 ? sHomeModel.eraser : null;
  }

  /**
   * Falls back to 1024 when there is no model or the value is not positive; 0 gives 1024, and 2048
   * gives 2048.
   */
  public static int getImgMaxSize() {
    return sHomeModel != null && sHomeModel.imgMaxSize > 0 ? sHomeModel.imgMaxSize : 1024;
  }

  public static String getThirdUid() {
    return sHomeModel != null && sHomeModel.thirdUid != null ? sHomeModel.thirdUid : "";
  }

  public static String getThirdToken() {
    return sHomeModel != null && sHomeModel.thirdToken != null ? sHomeModel.thirdToken : "";
  }

  public static ActionEntity getPushEntity() {
    return sPushEntity;
  }

  public static void setPushEntity(ActionEntity entity) {
    sPushEntity = entity;
  }

  public static TagEntity getMoreTag() {
    return MORE_TAG;
  }

  public static void setMoreTag(TagEntity tagEntity) {
    MORE_TAG = tagEntity;
  }

  public static TagEntity getMoreSelectedTag() {
    return MORE_SELECTED_TAG;
  }

  public static void setMoreSelectedTag(TagEntity tagEntity) {
    MORE_SELECTED_TAG = tagEntity;
  }

  public static PayModel getPayModel() {
    return sPayModel;
  }

  public static void setPayModel(PayModel payModel) {
    sPayModel = payModel;
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // Clears Glide's in-memory image cache after the parent handles low memory.
    Glide.get(this).clearMemory();
  }

}
