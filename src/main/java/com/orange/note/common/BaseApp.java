/*
 * Sets up the application process: keeps a static handle to itself, configures networking through
 * RetrofitProvider, clears temporary settings and, in debug builds only, starts Stetho, LeakCanary
 * and SAK. All of this is skipped in the LeakCanary analyzer process and in non-main processes.
 * The greenDAO session is opened lazily by getSession and reached through get(), which
 * SettingsStore uses for every read and write, so the settings lookup in initNet is what first
 * opens the database.
 */
package com.orange.note.common;

import android.app.Application;
import android.content.Context;

import com.facebook.stetho.Stetho;
import com.orange.note.common.db.NoteOpenHelper;
import com.orange.note.common.db.entity.DaoMaster;
import com.orange.note.common.db.entity.DaoSession;
import com.orange.note.common.interceptor.DeviceInfoInterceptor;
import com.orange.note.common.interceptor.LoginTokenInterceptor;
import com.orange.note.common.interceptor.ParamWrapInterceptor;
import com.orange.note.common.util.CommonUtils;
import com.orange.note.common.util.ProcessUtil;
import com.orange.note.net.RetrofitProvider;
import com.wanjian.sak.SAK;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.greendao.database.Database;

public class BaseApp extends Application {
    private static BaseApp instance;
    private DaoSession mSession;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public BaseApp() {
        // Assigned in the constructor, before onCreate, so get() already returns this instance for
        // code running during startup.
        instance = this;
    }

    public static BaseApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (com.squareup.leakcanary.LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }

        // 仅在主进程中初始化
        if (!ProcessUtil.isMainProcess(this)) {
            return;
        }

        // initNet reads the https flag before clearTempSettings runs; that key has system scope,
        // so clearing SCOPE_UNSET rows does not affect it.
        initNet();
        clearTempSettings();
        if (CommonUtils.isDebug(this)) {
            Stetho.initializeWithDefaults(this);
        }

        if (CommonUtils.isDebug(this)) {
            com.squareup.leakcanary.LeakCanary.install(this);
        }

        if (CommonUtils.isDebug(this)) {
            SAK.init(this);

        }
    }

    private void initNet() {
        List<Interceptor> commonInterceptors = new ArrayList<>();
        commonInterceptors.add(new ParamWrapInterceptor());
        commonInterceptors.add(new LoginTokenInterceptor());
        commonInterceptors.add(new DeviceInfoInterceptor());
        // Debug builds append body-level HTTP logging after the three common interceptors.
        if (CommonUtils.isDebug(this)) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            commonInterceptors.add(loggingInterceptor);

        }

        RetrofitProvider.getInstance().setInterceptors(commonInterceptors);

        // Debug builds always turn SSL off; release builds follow the stored https setting, which
        // defaults to true when missing or not an integer.
        if (CommonUtils.isDebug(this)) {
            RetrofitProvider.getInstance().setSslEnabled(false);
        } else {
            boolean httpsSettings = SettingsStore.getBooleanOrDefault(SettingsStore.httpsKey, true);
            RetrofitProvider.getInstance().setSslEnabled(httpsSettings);
        }
    }

    private void clearTempSettings() {
        try {
            // Deletes every settings row with scope SCOPE_UNSET on each startup; failures are
            // printed, not rethrown.
            SettingsStore.clearSettings(SettingsStore.SCOPE_UNSET);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void openDaoSession() {
        NoteOpenHelper helper = new NoteOpenHelper(this);
        Database db = helper.getWritableDb();
        mSession = new DaoMaster(db).newSession();
    }

    public DaoSession getSession() {
        // The first call opens a writable database and creates the session; later calls reuse it.
        if (mSession == null) {
            openDaoSession();
        }
        return mSession;
    }
}
