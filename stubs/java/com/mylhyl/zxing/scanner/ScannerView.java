// Stand-in for the mylhyl ZXingScanner library's ScannerView, the QR scanner's camera view. There
// is no camera: a run or test hands frames to scanFrame(Bitmap). While resumed and not waiting for
// restartPreviewAfterDelay, each frame is decoded with zxing core and parsed with ResultParser,
// and a hit goes to the listener on the main thread; then scanning stops until the restart.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class ScannerView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnScannerCompletionListener listener;
    private volatile boolean resumed;
    private volatile boolean scanning;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        resumed = true;
        scanning = true;
    }

    public void onPause() {
        resumed = false;
        scanning = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void restartPreviewAfterDelay(long delayMS) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanning = resumed;
            }
        }, delayMS);
    }

    /**
     * The camera frame a run or test hands in. Returns true when a code was decoded and handed to
     * the listener (posted to the main looper).
     */
    public boolean scanFrame(final Bitmap frame) {
        if (!scanning) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        final Result rawResult;
        try {
            rawResult = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
        } catch (ReaderException e) {
            return false;
        }
        scanning = false;
        final ParsedResult parsedResult = ResultParser.parseResult(rawResult);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resumed && listener != null) {
                    listener.onScannerCompletion(rawResult, parsedResult, frame);
                }
            }
        });
        return true;
    }
}
