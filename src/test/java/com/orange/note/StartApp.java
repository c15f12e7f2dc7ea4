package com.orange.note;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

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
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        idle();
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        final Activity home = next(splash);
        waitFor("home", () -> home.findViewById(R.id.tv_grade) != null);
        idle();
        System.out.println("Home: " + screen(home, "2-home"));
    }
}
