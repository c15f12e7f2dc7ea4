/*
 * Answers environment questions from two sources: the app's debuggable flag and the
 * orange.note.server system property.
 */
package com.orange.note.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

/**
 * 环境判断
 */
public class CommonUtils {

    /**
     * The server address for runs and tests, e.g. "http://127.0.0.1:43210"; null in production.
     */
    public static String getServerUrl() {
        return System.getProperty("orange.note.server");
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A test environment is one whose server address is set.
     */
    public static boolean isTestEnvironment(Context context) {
        // The context is not used; an empty property counts as unset.
        return !TextUtils.isEmpty(getServerUrl());
    }

    public static boolean isDevelopmentDevice(Context context) {
        // Returns exactly what isDebug returns.
        return isDebug(context);
    }
}
