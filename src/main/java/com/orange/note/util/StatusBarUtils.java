/*
 * Sets an activity's status bar colour and the darkness of its icons. applyStatusBar tries two
 * vendor hooks by reflection: setMeizuDarkIcons through hidden LayoutParams fields and
 * setMiuiDarkIcons through a hidden Window method. The window colour is set only when one of them
 * succeeds. Two static flags, shared by all activities, record whether the first attempt has run
 * and whether any hook has worked. setDarkStatusBarIcons instead uses the platform's
 * light-status-bar flag on Android M and later.
 */
package com.orange.note.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
  public static void applyStatusBarColor(Activity activity, @ColorInt int statusBarColor) {
    setWindowStatusBarColor(activity, statusBarColor);
  }

  /**
   * The first call always tries the hooks. Later calls try them only if some earlier attempt
   * succeeded, so on a device where neither hook works they change nothing, not even the colour.
   */
  public static void applyStatusBar(Activity activity, @ColorInt int statusBarColor, boolean forceDarkIcon) {
    if (firstCall) {
      setStatusBarStyle(activity, statusBarColor, forceDarkIcon);
      firstCall = false;
    } else {
      if (darkModeApplied) {
        setStatusBarStyle(activity, statusBarColor, forceDarkIcon);
      }
    }
  }

  private static void setStatusBarStyle(Activity activity, @ColorInt int statusBarColor, boolean forceDarkIcon) {
    // NO_COLOR is -1, which is also the int of opaque white (0xFFFFFFFF), so passing white is
    // treated as no colour and skips everything.
    if (statusBarColor == NO_COLOR) return;

    // Both hooks may succeed on one device; the same colour is then set twice.
    if (setMeizuDarkIcons(activity.getWindow(), forceDarkIcon)) {
      darkModeApplied = true;

      setWindowStatusBarColor(activity, statusBarColor);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (setMiuiDarkIcons(activity.getWindow(), forceDarkIcon)) {
        darkModeApplied = true;

        setWindowStatusBarColor(activity, statusBarColor);
      }
    }
  }

  private static void setWindowStatusBarColor(Activity activity, @ColorInt int statusBarColor) {
    // Window.setStatusBarColor exists only from Lollipop on, so older versions keep their current
    // colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (statusBarColor != NO_COLOR) {
        activity.getWindow().setStatusBarColor(statusBarColor);
      }
    }
  }

  /**
   * When lightIcons is true, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR stays unset and the icons stay light;
   * false sets it for dark icons. setSystemUiVisibility replaces the whole value, so flags set
   * earlier on the decor view are cleared.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static void setDarkStatusBarIcons(Activity activity, boolean lightIcons) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (lightIcons) {
        activity.getWindow().getDecorView().setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      } else {
        activity.getWindow().getDecorView().setSystemUiVisibility(
          WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
    }
  }

  public static void clearStatusBarColor(Activity activity) {
    applyStatusBarColor(activity, NO_COLOR);
  }


  /**
   * Static, so shared by every activity for the life of the process.
   */
  private static boolean firstCall = true;
  private static boolean darkModeApplied = false;

  /**
   * 设置魅族状态栏字体图标颜色
   * 判断是否为黑色字体的依据就是状态栏图标是不是深色。
   *
   * @param window
   * @param dark   是否把状态栏字体及图标颜色设置为深色
   * @return boolean 成功执行返回true
   */
  private static boolean setMeizuDarkIcons(Window window, boolean dark) {
    if (window != null) {
      try {
        WindowManager.LayoutParams lp = window.getAttributes();
        // These fields exist only where the vendor adds them to LayoutParams. Elsewhere
        // getDeclaredField throws, and the empty catch turns that into false.
        Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
        Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
        darkFlag.setAccessible(true);
        meizuFlags.setAccessible(true);
        // The bit comes from a static field, hence getInt(null). The flags come from this window's
        // attributes; the bit is set or cleared, and setAttributes applies the change.
        int bit = darkFlag.getInt(null);
        int value = meizuFlags.getInt(lp);
        if (dark) {
          value |= bit;
        } else {
          value &= ~bit;
        }
        meizuFlags.setInt(lp, value);
        window.setAttributes(lp);
        return true;
      } catch (Exception e) {

      }
    }
    return false;
  }

  /**
   * 设置小米状态栏深色浅色切换
   *
   * @param window
   * @param dark   是否把状态栏字体及图标颜色设置为深色
   * @return boolean 成功执行返回true
   */
  private static boolean setMiuiDarkIcons(Window window, boolean dark) {
    boolean result = false;
    if (window != null) {
      Class clazz = window.getClass();
      try {
        int darkModeFlag = 0;
        Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
        Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
        darkModeFlag = field.getInt(layoutParams);
        // setExtraFlags(value, mask) changes only the bits in mask. Passing the flag as both
        // arguments sets it, and passing 0 with the flag as mask clears it. A missing class, field
        // or method lands in the catch, and result stays false.
        Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
        if (dark) {
          //状态栏黑色字体
          setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
        } else {
          //清除黑色字体
          setExtraFlags.invoke(window, 0, darkModeFlag);
        }
        result = true;

      } catch (Exception e) {

      }
    }
    return result;
  }

  private static final int NO_COLOR = -1;
  @ColorInt
  private static final int TRANSLUCENT_BLACK = Color.parseColor("#20000000");
}
