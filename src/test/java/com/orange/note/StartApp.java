/*
 * Starts the app from its launcher intent on a fixed zh-CN, 360 by 640 dp, xxhdpi screen. It walks
 * from the first-run guide to Home, printing and saving what each screen shows through screen.
 * Home is only captured once its data and pictures have arrived.
 */
package com.orange.note;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The start command: the app as a phone starts it, from the manifest's Application and launcher,
 * against the server stand-in. Prints what each screen shows; pictures go to target/screens/.
 */
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = launch(launcher);
        System.out.println("Splash (first run): " + screen(splash, "1-splash"));

        // The first run shows the guide; its last page opens Home.
        ViewPager guide = splash.findViewById(R.id.vp_guide);
        // Jumps straight to the last guide page, then drains pending work so the pager has laid
        // that page out before its child is clicked.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        idle();
        // The pager's last child is clicked, and the screen it starts is taken as Home.
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        final Activity home = next(splash);
        // Home fills from mainPage; its pictures (banners, button icons) come through Glide.
        final RecyclerView courses = home.findViewById(R.id.rv_course);
        final ViewGroup banners = home.findViewById(R.id.lvp_banner);
        final TextView left = home.findViewById(R.id.tv_bottom_left);
        // The wait covers both data and images: course rows, a first banner with a drawable, and
        // the top compound drawable (index 1) of the bottom-left button.
        waitFor("home", () -> courses.getAdapter().getItemCount() > 0 && banners.getChildCount() > 0
                && ((ImageView) banners.getChildAt(0)).getDrawable() != null && left.getCompoundDrawables()[1] != null);
        System.out.println("Home: " + screen(home, "2-home"));
    }
}
