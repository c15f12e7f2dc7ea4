// Stand-in for OpenCV's Android glue (org.opencv.android.OpenCVLoader) over the served
// org.openpnp:opencv jar: its natives for this machine (Linux x86_64 or ARMv8) are extracted from
// the jar and loaded by nu.pattern.OpenCV.loadLocally(). There is no OpenCV Manager app, so
// initAsync reports the result of that same load to the callback.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            Log.e("OpenCVLoader", "OpenCV natives could not be loaded", e);
            return false;
        }
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        // The version is ignored, and the callback runs before initAsync returns. OpenCV's loader
        // bound the OpenCV Manager service and answered later.
        callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}
