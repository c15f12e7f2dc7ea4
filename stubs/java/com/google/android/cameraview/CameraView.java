// Stand-in for the CameraView library (com.google.android.cameraview). There is no camera: a run or
// test hands in the picture the lens would see with setPicture(byte[] jpeg), and takePicture()
// delivers those bytes to the callbacks on the main thread while the camera is started.
package com.google.android.cameraview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {

    /**
     * Only onPictureTaken exists here, while the library's Callback also has onCameraOpened and
     * onCameraClosed.
     */
    public abstract static class Callback {

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<>();
    private boolean started;
    private byte[] picture;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * The picture (JPEG bytes) a run or test puts in front of the camera.
     */
    public void setPicture(byte[] jpeg) {
        picture = jpeg;
    }

    public void takePicture() {
        // Taking a picture before start() does nothing here, while the library's Camera1 throws
        // IllegalStateException in that case.
        if (!started || picture == null) {
            return;
        }
        final byte[] data = picture;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
            }
        });
    }
}
