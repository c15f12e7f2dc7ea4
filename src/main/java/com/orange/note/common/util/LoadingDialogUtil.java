/*
 * Builds a wrap-content dialog from a progress layout and theme, shows it, and returns it so the
 * caller can close it later with the matching dismiss method.
 */
package com.orange.note.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.orange.note.common.R;

public class LoadingDialogUtil {

    private LoadingDialogUtil() {
    }

    /**
     * 显示加载中的浮动框
     *
     * @param context 上下文
     */
    public static Dialog showLoadingDialog(Context context) {
        Dialog dialog = createLoadingDialog(context);
        // The back key may cancel the dialog, but taps outside it are ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭加载中的浮动框
     *
     * @param dialog 需要关闭的浮动框
     */
    public static void dismissDialog(Dialog dialog) {
        // Null or already hidden dialogs are skipped; cancel also runs any cancel listener before
        // dismissing.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    private static Dialog createLoadingDialog(Context context) {
        // 获取布局
        View vContainer = View.inflate(context, R.layout.common_dialog_progress_load, null);
        Dialog dialog = new Dialog(context, R.style.common_LoadDialog);
        // Wrap-content sizing lets the dialog take the size of the progress layout.
        dialog.setContentView(vContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
