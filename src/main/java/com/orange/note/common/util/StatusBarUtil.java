/*
 * Sets the status bar colour and icon tint of an Activity's window. The adaptive path tries two
 * reflection-based vendor hooks for dark icons and sets the bar colour only when one of them
 * succeeds. Two static flags, shared by every Activity in the process, remember whether the first
 * adaptive call has happened and whether a hook ever worked. Plain colour setting needs Lollipop
 * and the light-icon switch needs Marshmallow; on older versions those calls do nothing.
 */
package com.orange.note.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * Sentinel meaning "leave the colour alone"; -1 is also the ARGB value of opaque white
     * (0xFFFFFFFF), so white passed as an int is treated the same way.
     */
    private static final int NO_COLOR = -1;

    /**
     * 半透明的状态栏颜色值
     */
    private static final int DEFAULT_MASK_COLOR = Color.parseColor("#20000000");

    /**
     * 是否已经成功应用厂商定制的状态栏图标颜色
     */
    private static boolean sDarkIconsApplied = false;

    /**
     * 是否为第一次调用
     */
    private static boolean sFirstCall = true;

    /**
     * 设置状态栏颜色
     *
     * @param activity Activity 容器
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        setWindowStatusBarColor(activity, color);
    }

    /**
     * 设置状态栏，仅在首次调用或厂商定制图标颜色生效过时应用
     */
    public static void setStatusBarColorAdaptive(Activity activity, int color, boolean isDarkIcon) {
        // The first call always tries the hooks; later calls apply only if some earlier attempt
        // succeeded, so if neither hook worked the first time, every later adaptive call does
        // nothing.
        if (sFirstCall) {
            applyStatusBarColor(activity, color, isDarkIcon);
            sFirstCall = false;
        } else if (sDarkIconsApplied) {
            applyStatusBarColor(activity, color, isDarkIcon);
        }
    }

    private static void applyStatusBarColor(Activity activity, int color, boolean isDarkIcon) {
        if (color != NO_COLOR) {
            // Both hooks are tried in turn; each success sets the flag and applies the colour, so
            // the colour can be set twice.
            if (setMeizuDarkStatusBarIcon(activity.getWindow(), isDarkIcon)) {
                sDarkIconsApplied = true;
                setWindowStatusBarColor(activity, color);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (setMiuiDarkStatusBarIcon(activity.getWindow(), isDarkIcon)) {
                    sDarkIconsApplied = true;
                    setWindowStatusBarColor(activity, color);
                }
            }
        }
    }

    private static void setWindowStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor exists only from Lollipop on, and the sentinel is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && color != NO_COLOR) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 修改状态栏字体颜色
     * 大于等于 Android M 时生效
     *
     * @param lightIcon 明亮色的图标
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setLightStatusBarIcons(Activity activity, boolean lightIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without SYSTEM_UI_FLAG_LIGHT_STATUS_BAR the icons stay light; adding it makes them
            // dark. setSystemUiVisibility replaces the whole flag set on each call.
            if (lightIcon) {
                // 明亮色为浅色字体
                activity.getWindow().getDecorView().setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 重置状态栏颜色，在页面退出时操作
     */
    public static void resetStatusBarColor(Activity activity) {
        setStatusBarColor2(activity, NO_COLOR);
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param isDarkIcon dark=true  light=false
     * @return 成功执行返回 true
     */
    private static boolean setMeizuDarkStatusBarIcon(Window window, boolean isDarkIcon) {
        boolean result = true;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Either field missing on this device makes getDeclaredField throw, which is
                // caught and reported as false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit comes from a static field, so null is passed as the instance.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example with bit 0x200 and value 0: dark gives 0x200, light clears it back to 0
                // via AND with the inverted bit.
                if (isDarkIcon) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing the attributes object alone has no effect until it is passed back to
                // the window.
                window.setAttributes(lp);
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 设置状态栏图标为深色和小米6之后特定的文字风格
     * 可以用来判断是否为MIUI6以上版本
     *
     * @param window 需要设置的窗口
     * @param isDarkIcon dark=true  light=false
     * @return 成功执行返回 true
     */
    private static boolean setMiuiDarkStatusBarIcon(Window window, boolean isDarkIcon) {
        boolean result = true;
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: dark passes the flag as both and sets
                // the bit, light passes 0 with the flag as mask and clears it.
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isDarkIcon) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                // Any lookup or invocation failure, such as the class or method being absent,
                // returns false.
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
