// Stand-in for OpenCV's Android glue (org.opencv.android.LoaderCallbackInterface): the status
// OpenCVLoader reports to its callback.
package org.opencv.android;

public interface LoaderCallbackInterface {

    /**
     * OpenCV's interface also defines MARKET_ERROR, INSTALL_CANCELED and
     * INCOMPATIBLE_MANAGER_VERSION. Here only these two codes exist.
     */
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
