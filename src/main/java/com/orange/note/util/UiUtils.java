/*
 * Collects static UI helpers: dp, sp and px conversions from the display metrics, cached screen
 * dimensions, bitmap aspect ratios and downscaling, a single shared loading dialog, simple confirm
 * dialogs and colour-string parsing. The loading dialog sits in one static field, so
 * showProgressDialog and dismissProgressDialog act on whichever dialog was shown last, in any
 * activity. Screen width and height are measured once and cached in static fields.
 */
package com.orange.note.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.orange.note.R;
import com.orange.note.net.model.SizeEntity;

public class UiUtils {
    private static int cachedScreenWidth = 0;
    private static int cachedScreenHeight = 0;

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28, where dpToPxFloor gives 27.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dpToPxFloat(Context context, float dpValue) {
        return context.getResources().getDisplayMetrics().density * dpValue;
    }
    /**
     * px转dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 28px at density 2.75 is about 10.18, and adding 0.5 then
        // truncating gives 10.
        return (int) (pxValue / scale + 0.5f);
    }
    
    public static int dpToPxFloor(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * sp转px
     */
    public static int spToPx(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so sp sizes grow with it while dp
        // sizes do not.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 获得手机屏幕大小
     */
    public static int[] getScreenSize(Activity activity) {
        // Measured on every call, unlike the cached getScreenWidth and getScreenHeight. Index 0
        // holds the width, index 1 the height.
        int[] screens = new int[2];
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screens[0] = dm.widthPixels;
        screens[1] = dm.heightPixels;
        return screens;
    }

    public static int getScreenHeight(Context context) {
        // 0 means not measured yet. After the first call, the stored height is returned for the
        // rest of the process, whatever the orientation at later calls.
        if (cachedScreenHeight == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            cachedScreenHeight = size.y;
        }
        return cachedScreenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (cachedScreenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            cachedScreenWidth = size.x;
        }
        return cachedScreenWidth;
    }

    public static void setEditTextTint(EditText editText, @ColorInt int color) {
        Drawable drawable = editText.getBackground();
        // SRC_ATOP keeps the drawable's shape and alpha and paints it in the given colour. The
        // filter goes on the drawable the EditText already uses.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            editText.setBackground(drawable);
        } else {
            editText.setBackgroundDrawable(drawable);
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns height divided by width; for example, 300 wide by 600 high gives 2.0. A null bitmap
     * or zero width gives 0.5.
     */
    public static float getBitmapAspectRatio(Bitmap b) {
        return (b != null && b.getWidth() > 0 && b.getWidth() > 0) ?
          (b.getHeight() * 1.f / b.getWidth()) : 0.5f;
    }

    /**
     * Same ratio taken from a SizeEntity; gives 0.5 when it is null or either side is 0.
     */
    public static float getSizeAspectRatio(SizeEntity sizeEntity) {
        return (sizeEntity != null && sizeEntity.width != 0 && sizeEntity.height != 0) ?
          (sizeEntity.height * 1.f / sizeEntity.width) : 0.5f;
    }

    /**
     * 按长边等比缩放到maxSize，长边小于maxSize时原样返回
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth;
        int newHeight;
        // A square bitmap takes this branch. Example: 4000x3000 with maxSize 1000 gives newHeight
        // = 1000 / 4000 * 3000 = 750, so the result is 1000x750. A longer side exactly equal to
        // maxSize still goes to createScaledBitmap.
        if (width >= height) {
            if (width < maxSize) {
                return bitmap;
            }
            newHeight = (int) (maxSize * 1.f / width * height);
            newWidth = maxSize;
        } else {
            if (height < maxSize) {
                return bitmap;
            }
            newWidth = (int) (width * (maxSize * 1.f / height));
            newHeight = maxSize;
        }
        // filter set to false selects nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    public static void showProgressDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // Any dialog still held is cancelled first, so only one loading dialog exists at a
            // time.
            if (progressDialog != null) {
                dismissProgressDialog();
            }
            progressDialog = createLoadingDialog(activity);
            // Back can cancel the dialog; touches outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    public static void dismissProgressDialog() {
        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                // Exceptions from cancel are swallowed. The field is cleared in every case, so the
                // next show starts fresh.
                try {
                    progressDialog.cancel();
                }catch (Exception e) {
                }
            }
        }
        progressDialog = null;
    }

    private static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog ret;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ret = new ProgressDialog(context);
        } else {
            ret = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        }
        return ret;
    }

    private static Dialog progressDialog;

    private static Dialog createLoadingDialog(Context context) {
        View v = View.inflate(context, R.layout.dialog_progress_load, null);// 得到加载view
        // The LoadingDialog style and the dialog_progress_load layout set the look, and the
        // content wraps its size.
        Dialog ret = new Dialog(context, R.style.LoadingDialog);// 创建自定义样式dialog
        ret.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return ret;
    }

    public static void showConfirmDialog(Context context, String message, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the caller's listener runs; a null
                        // listener just closes it.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                })
        .create().show();
    }

    public static void showCustomConfirmDialog(final Context context, String message, String positiveButtonText, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * 将颜色字符串解析成int，缺少"#"前缀时自动补上
     *
     * @param s 颜色字符串
     * @return 为空时返回Color.WHITE
     */
    public static int parseColorString(String s) {
        if (TextUtils.isEmpty(s)) {
            return Color.WHITE;
        }
        // For example, "FF0000" becomes "#FF0000". Strings that Color.parseColor does not
        // recognise make it throw IllegalArgumentException.
        s = (s.startsWith("#") ? "" : "#") + s;
        return Color.parseColor(s);
    }

}
