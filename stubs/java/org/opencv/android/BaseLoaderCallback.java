// Stand-in for OpenCV's Android glue (org.opencv.android.BaseLoaderCallback). A failed load is
// logged, and an Activity that asked for OpenCV is finished, as it cannot work without it.
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV could not be loaded, status " + status);
            // OpenCV's class first shows an AlertDialog and finishes the Activity from its button.
            // This one finishes at once.
            if (mAppContext instanceof Activity) {
                ((Activity) mAppContext).finish();
            }
        }
    }
}
