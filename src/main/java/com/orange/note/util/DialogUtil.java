/*
 * Factory methods for support-library AlertDialogs. Each message-style helper fills in defaults
 * and delegates to showFullDialog or buildAlertDialog, where buttons, title and message are added
 * only for non-null arguments and flag sets whether the user can cancel. A dialog is shown at once
 * only when the Context is an Activity that is not finishing; otherwise it is returned unshown.
 * The view-based helpers only create their dialog and never show it, whatever their names say.
 */
package com.orange.note.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class DialogUtil {
    /**
     * 生成一个只有一个主按钮的dialog
     */
    public static AlertDialog showPositiveDialog(@NonNull Context context, @Nullable CharSequence message, @Nullable String buttonMsg, @Nullable DialogInterface.OnClickListener listener) {
        // No title and flag false, so back press does not cancel it and only the button closes it.
        return showFullDialog(context, null, message, buttonMsg, null, null, listener, null, null, false);
    }


    /**
     * 生成一个有标题、只有一个主按钮的dialog
     *
     * @param flag      设置对话框是否可以被取消
     */
    public static AlertDialog showTitledPositiveDialog(@NonNull Context context, @Nullable String title, @Nullable CharSequence message, @Nullable String buttonMsg, @Nullable DialogInterface.OnClickListener listener, boolean flag) {
        // Title plus one positive button; cancelability comes from flag.
        return showFullDialog(context, title, message, buttonMsg, null, null, listener, null, null, flag);
    }

    /**
     * 生成一个只有一个主按钮的dialog
     *
     * @param flag      设置对话框是否可以被取消
     */
    public static AlertDialog showPositiveDialogCancelable(@NonNull Context context, @Nullable CharSequence message, @Nullable String buttonMsg, @Nullable DialogInterface.OnClickListener listener, boolean flag) {
        return showFullDialog(context, null, message, buttonMsg, null, null, listener, null, null, flag);
    }


    /**
     * 生成一个只有一个主按钮的dialog
     *
     * @param flag           设置对话框是否可以被取消
     * @param cancelListener 取消监听，为null时不设置
     */
    public static AlertDialog showPositiveDialogWithCancel(@NonNull Context context, @Nullable CharSequence message, @Nullable String buttonMsg, @Nullable DialogInterface.OnClickListener listener, boolean flag, @Nullable DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = showFullDialog(context, null, message, buttonMsg, null, null, listener, null, null, flag);
        // A null cancelListener is skipped here, whereas showDialogTwoButtonsWithCancel sets
        // whatever it is given.
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /**
     * 生成一个标题，有2个按钮的的dialog
     *
     * @param flag      设置对话框是否可以被取消
     */
    public static AlertDialog showTitledDialogTwoButtons(@NonNull Context context, @Nullable String title, @Nullable CharSequence message, @Nullable String posMsg, @Nullable String negMsg, @Nullable DialogInterface.OnClickListener pListener, @Nullable DialogInterface.OnClickListener nListener, boolean flag) {
        // Positive and negative buttons only; the neutral text is null, so that button is left
        // out.
        return showFullDialog(context, title, message, posMsg, null, negMsg, pListener, null, nListener, flag);
    }


    /**
     * 生成一个有2个按钮的的dialog
     *
     * @param flag      设置对话框是否可以被取消
     */
    public static AlertDialog showDialogTwoButtons(@NonNull Context context, @Nullable CharSequence message, @Nullable String posMsg, @Nullable String negMsg, @Nullable DialogInterface.OnClickListener pListener, @Nullable DialogInterface.OnClickListener nListener, boolean flag) {
        return showFullDialog(context, null, message, posMsg, null, negMsg, pListener, null, nListener, flag);
    }


    /**
     * 生成一个有2个按钮的的dialog
     *
     * @param flag       设置对话框是否可以被取消
     * @param cancelListener 取消监听
     */
    public static AlertDialog showDialogTwoButtonsWithCancel(@NonNull Context context, @Nullable CharSequence message, @Nullable String posMsg, @Nullable String negMsg, @Nullable DialogInterface.OnClickListener pListener, @Nullable DialogInterface.OnClickListener nListener, boolean flag, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog alertDialog = showFullDialog(context, null, message, posMsg, null, negMsg, pListener, null, nListener, flag);
        // Set unconditionally; it fires only when the dialog is cancelled, which by the user needs
        // flag to be true.
        alertDialog.setOnCancelListener(cancelListener);
        return alertDialog;
    }

    /**
     * 生成一个可带标题、最多三个按钮的dialog，并在Activity未结束时显示
     *
     * @param context         Context
     * @param title           Title
     * @param msg             Message
     * @param positiveBtnText Positive Button Message
     * @param neutralBtnText  Neutral Button Message
     * @param negativeBtnText Negative Button Message
     */
    public static AlertDialog showFullDialog(@NonNull Context context, @Nullable String title, @Nullable CharSequence msg, @Nullable String positiveBtnText, @Nullable String neutralBtnText, @Nullable String negativeBtnText, @Nullable DialogInterface.OnClickListener positiveListener, @Nullable DialogInterface.OnClickListener neutralListener, @Nullable DialogInterface.OnClickListener negativeListener, @NonNull boolean flag) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // flag decides whether the user can cancel the dialog, for example with back press.
        builder.setCancelable(flag);
        // Null text leaves a button out even if a listener is given; text with a null listener
        // still adds a button that just dismisses the dialog.
        if (positiveBtnText != null) {
            builder.setPositiveButton(positiveBtnText, positiveListener);
        }
        if (negativeBtnText != null) {
            builder.setNegativeButton(negativeBtnText, negativeListener);
        }
        if (neutralBtnText != null) {
            builder.setNeutralButton(neutralBtnText, neutralListener);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (msg != null) {
            builder.setMessage(msg);
        }
        AlertDialog dialog = builder.create();
        // Replaces any show listener with one that does nothing.
        attachEmptyShowListener(dialog, context);
        // A finishing Activity is skipped so no window is attached to an Activity that is going
        // away; for any other Context the dialog is only returned and the caller decides whether
        // to show it.
        if (context instanceof Activity) {
            boolean isfinishing = ((Activity) context).isFinishing();
            if (!isfinishing)
                dialog.show();
        }
        return dialog;
    }


    /**
     * 生成一个无标题、最多三个按钮的dialog，并在Activity未结束时显示
     */
    public static AlertDialog showDialogThreeButtons(@NonNull Context context, @Nullable CharSequence msg, @Nullable String positiveBtnText, @Nullable String neutralBtnText, @Nullable String negativeBtnText, @Nullable DialogInterface.OnClickListener positiveListener, @Nullable DialogInterface.OnClickListener neutralListener, @Nullable DialogInterface.OnClickListener negativeListener, @NonNull boolean flag) {

        // Same build and show steps as showFullDialog, without a title, using buildAlertDialog for
        // the build step.
        AlertDialog dialog = buildAlertDialog(context, null, msg, positiveBtnText, neutralBtnText, negativeBtnText, positiveListener, neutralListener, negativeListener, flag);
        attachEmptyShowListener(dialog, context);
        if (context instanceof Activity) {
            boolean isfinishing = ((Activity) context).isFinishing();
            if (!isfinishing)
                dialog.show();
        }
        return dialog;
    }

    /**
     * onShow is empty, so showing behaves as with no listener; calling this replaces any show
     * listener set earlier on the same dialog.
     */
    private static void attachEmptyShowListener(AlertDialog dialog, Context context){
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
    }

    public static Dialog showViewDialog(Context context, View view) {
        // Created but not shown; flag false means neither back press nor an outside tap closes it.
        return createViewDialog(context, view, null, null, null, null, null, false);
    }

    public static Dialog showViewDialogWithTheme(Context context, View view, boolean cancelable, int theme) {
        // theme is a style resource id handed to the builder; the dialog is created but not shown.
        return createViewDialogWithTheme(context, view, null, null, null, null, null, cancelable, theme);
    }

    public static Dialog showViewDialogCancelable(Context context, View view, boolean cancelable) {
        // Created but not shown; cancelable sets both back-press and outside-touch cancelling.
        return createViewDialog(context, view, null, null, null, null, null, cancelable);
    }

    public static Dialog createViewDialogWithTheme(Context context, View view, String title, String positiveBtnText, String negativeBtnText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean isCancelable, int theme) {
        // Title and button arguments go straight to the builder, including null values.
        Dialog dialog = new AlertDialog.Builder(context, theme)
                .setView(view)
                .setTitle(title)
                .setPositiveButton(positiveBtnText, positiveListener)
                .setNegativeButton(negativeBtnText, negativeListener)
                .create();
        // Back-press cancelling and outside-touch cancelling both follow the one isCancelable
        // flag, so either both work or neither does.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        return dialog;
    }

    public static Dialog createViewDialog(Context context, View view, String title, String positiveBtnText, String negativeBtnText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean isCancelable) {
        // Same steps as createViewDialogWithTheme with the builder's default theme.
        Dialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setTitle(title)
                .setPositiveButton(positiveBtnText, positiveListener)
                .setNegativeButton(negativeBtnText, negativeListener)
                .create();
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        return dialog;
    }

    public static AlertDialog buildAlertDialog(@NonNull Context context, @Nullable String title, @Nullable CharSequence msg, @Nullable String positiveBtnText, @Nullable String neutralBtnText, @Nullable String negativeBtnText, @Nullable DialogInterface.OnClickListener positiveListener, @Nullable DialogInterface.OnClickListener neutralListener, @Nullable DialogInterface.OnClickListener negativeListener, @NonNull boolean flag) {
        // Same construction steps as showFullDialog without the show listener or showing; the
        // caller is left to show and dismiss the returned dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(flag);
        if (positiveBtnText != null) {
            builder.setPositiveButton(positiveBtnText, positiveListener);
        }
        if (negativeBtnText != null) {
            builder.setNegativeButton(negativeBtnText, negativeListener);
        }
        if (neutralBtnText != null) {
            builder.setNeutralButton(neutralBtnText, neutralListener);
        }
        if (title != null) {
            builder.setTitle(title);
        }
        if (msg != null) {
            builder.setMessage(msg);
        }

        return builder.create();
    }


}
