/*
 * Keeps a single ConfigManager that fetches the app configuration through ServiceApi and copies
 * its fields into SettingsStore, where other code reads them (ActionDispatcher's VIP page, for
 * example). fetchConfig starts a request only when none is pending. applyConfig runs only when the
 * response parses, has success set to true and holds a content object.
 */
package com.orange.note.manager;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.net.ServiceApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static ConfigManager instance = null;
    /**
     * Set before the request and cleared in each of the three callbacks, so calls made while a
     * request is pending return without sending a second one.
     */
    private boolean requesting;

    private ConfigManager() {
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void fetchConfig() {
        if (!requesting) {
            requesting = true;
            ServiceApi.queryAppConfig(MyApp.getLoginToken(), new ServiceApi.ResultCallback<String>() {
                @Override
                public void onAlert(String errorMsg) {
                    requesting = false;
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        final JSONObject responseObject = new JSONObject(response);
                        if (responseObject.optBoolean("success")) {
                            final JSONObject config = responseObject.optJSONObject("content");
                            if (config != null) {
                                applyConfig(config);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; requesting is still cleared below.
                        e.printStackTrace();
                    }
                    requesting = false;
                }

                @Override
                public void onFailure(String errorMsg) {
                    requesting = false;
                }
            });
        }
    }

    /**
     * Missing keys fall back to defaults: optString gives "" and optBoolean gives false unless a
     * default is passed, and optInt gives 0. Both https flags default to true. Dotted names such
     * as "settings.skew.angle" are read as single flat keys, not as nested objects.
     */
    private void applyConfig(JSONObject config) {
        String newVersion = config.optString("configVersion");
        SettingsStore.setString(SettingsStore.configVersionKey, newVersion);
        SettingsStore.setString(SettingsStore.pageVipKey, config.optString("page-vip",
                "http://m.vendor.example/cuotiben/vipIndex/index.html"));
        SettingsStore.setBoolean(SettingsStore.httpsKey, config.optBoolean("https", true));
        SettingsStore.setBoolean(SettingsStore.httpsH5Key, config.optBoolean("https_h5", true));
        SettingsStore.setString(SettingsStore.printPackagesKey,
          config.optString("print_packages", "cn.wps,com.microsoft"));
        SettingsStore.setString(SettingsStore.hostWhiteListKey, config.optString("host_white_list"));
        SettingsStore.setBoolean(SettingsStore.matchProblemKey, config.optBoolean("settings.matchProblem"));
        SettingsStore.setBoolean(SettingsStore.adjustSkewKey, config.optBoolean("settings.adjustSkew"));
        SettingsStore.setInteger(SettingsStore.skewAngleKey, config.optInt("settings.skew.angle"));
        SettingsStore.setString(SettingsStore.problemTemplateKey, config.optString("problem.html.template"));
    }
}
