/*
 * Shows short or long toasts through one shared Toast instance, updating its text and duration on
 * later calls so a new message replaces the one on screen instead of queueing behind it. The first
 * call creates the instance from the application context.
 */
package com.orange.note.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shared by all three methods; whichever is called first decides which context the toast is
     * created from.
     */
    private static Toast sToast;

    /**
     * 短时间显示Toast
     *
     * @param context 上下文
     * @param message 资源id
     */
    @SuppressLint("ShowToast")
    public static void showShortToastRes(Context context, int message) {
        if (sToast == null) {
            // The application context keeps the static field from holding on to an Activity.
            sToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(message);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.show();
    }

    /**
     * 短时间显示Toast
     *
     * @param context 上下文
     * @param text    显示的内容
     */
    @SuppressLint("ShowToast")
    public static void showShortToast(Context context, String text) {
        // A null context or an empty or null text makes this a no-op.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            if (sToast == null) {
                sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                sToast.setText(text);
                sToast.setDuration(Toast.LENGTH_SHORT);
            }
            sToast.show();
        }
    }

    /**
     * 长时间显示Toast
     *
     * @param context 上下文
     * @param message 资源id
     */
    @SuppressLint("ShowToast")
    public static void showLongToastRes(Context context, int message) {
        // Reusing the toast means a long message started here can be cut short by a later short
        // call, which resets the duration.
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        } else {
            sToast.setText(message);
            sToast.setDuration(Toast.LENGTH_LONG);
        }
        sToast.show();
    }
}
