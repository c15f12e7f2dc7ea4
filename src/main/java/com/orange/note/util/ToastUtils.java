/*
 * Shows short or long toasts through one shared Toast, so a new message replaces the text and
 * duration of the current toast instead of queueing another. The Toast is built from the
 * application context, so the cached instance holds no Activity.
 */
package com.orange.note.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    private static Toast cachedToast;

    public static void showShort(Context context, int resId) {
        if (cachedToast == null) {
            cachedToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            cachedToast.setText(resId);
            cachedToast.setDuration(Toast.LENGTH_SHORT);
        }
        cachedToast.show();
    }

    public static void showShortText(Context context, String text) {
        // Only showShortText ignores a null context or empty text. showShort and showLong need a
        // non-null context the first time the Toast is built.
        if (context == null || TextUtils.isEmpty(text)) return;

        if (cachedToast == null) {
            cachedToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            cachedToast.setText(text);
            cachedToast.setDuration(Toast.LENGTH_SHORT);
        }
        cachedToast.show();
    }

    public static void showLong(Context context, int resId) {
        if (cachedToast == null) {
            cachedToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
        } else {
            cachedToast.setText(resId);
            cachedToast.setDuration(Toast.LENGTH_LONG);
        }
        cachedToast.show();
    }
}
