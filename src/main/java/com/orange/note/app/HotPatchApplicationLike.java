/*
 * Runs the app's real startup inside Tinker's application-like delegate. When the base context is
 * attached it installs MultiDex and Bugly's Tinker support, then forwards to a DelegateApp. In
 * onCreate it starts crash reporting, sharing, push and Ximalaya, then asks for a location that is
 * stored in MyApp's static fields. Low-memory, configuration and terminate callbacks call super
 * first and then forward to DelegateApp. The static block sets the share platform keys when the
 * class loads, before any instance callback runs.
 */
package com.orange.note.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Pair;

import com.baidu.location.service.LocationService;
import com.igexin.sdk.PushManager;
import com.orange.note.common.util.CommonUtils;
import com.orange.note.service.PushIntentService;
import com.orange.note.service.PushService;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import rx.Subscriber;

@Keep
public class HotPatchApplicationLike extends DefaultApplicationLike {

  /**
   * Created with the instance, so it exists before onBaseContextAttached forwards to it.
   */
  private com.orange.note.app.DelegateApp delegateApp = new com.orange.note.app.DelegateApp();

  public HotPatchApplicationLike(Application application, int tinkerFlags
          , boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime
          , long applicationStartMillisTime, Intent tinkerResultIntent) {
    super(application, tinkerFlags, tinkerLoadVerifyFlag
            , applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
  }

  @Override
  public void onBaseContextAttached(Context base) {
    super.onBaseContextAttached(base);
    // MultiDex must be installed before classes from secondary dex files are loaded, so it comes
    // before the Bugly and delegate calls.
    MultiDex.install(base);
    Beta.installTinker(this);
    delegateApp.attachBaseContext(base);
  }

  @Override
  public void onCreate() {
    // The delegate's onCreate runs before any SDK here is initialised.
    delegateApp.onCreate();
    // The same development-device check also decides Bugly's debug flag on the next line.
    CrashReport.setIsDevelopmentDevice(getApplication(), CommonUtils.isDevelopmentDevice(getApplication()));
    Bugly.init(getApplication(), AppKeys.BUGLY_APP_ID, CommonUtils.isDevelopmentDevice(getApplication()));
    UMShareAPI.get(getApplication());
    PushManager.getInstance().initialize(getApplication(), PushService.class);
    PushManager.getInstance().registerPushIntentService(getApplication(), PushIntentService.class);
    //初始化ximalaya
    CommonRequest mXimalaya = CommonRequest.getInstanse();
    mXimalaya.init(getApplication(), AppKeys.XIMALAYA_APP_KEY);
    getLocation();
  }

  static {
    // Static, so the keys are set once per class load.
    PlatformConfig.setWeixin(AppKeys.WEIXIN_APP_ID, AppKeys.WEIXIN_APP_SECRET);
    PlatformConfig.setQQZone(AppKeys.QQ_APP_ID, AppKeys.QQ_APP_SECRET);
  }

  private void getLocation() {
    // The subscriber ignores completion and errors, so a failed lookup leaves MyApp's longitude
    // and latitude null.
    LocationService.getInstance(getApplication()).getLocation().subscribe(new Subscriber<Pair<String, String>>() {
      @Override
      public void onNext(Pair<String, String> locationAddress) {
        onLocationResult(locationAddress);
      }

      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
      }

      public void onLocationResult(Pair<String, String> locationAddress) {
        // The pair is read as (longitude, latitude) to match setLocation's parameter order.
        MyApp.setLocation(locationAddress.first, locationAddress.second);
      }
    });
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    delegateApp.onLowMemory();
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    delegateApp.onConfigurationChanged(newConfig);
  }


  @Override
  public void onTerminate() {
    super.onTerminate();
    delegateApp.onTerminate();
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
    getApplication().registerActivityLifecycleCallbacks(callbacks);
  }
}
