package com.orange.note;

import android.app.Activity;

/**
 * Placeholder while the capture screen is written.
 */
public class CaptureActivity extends Activity {
}
