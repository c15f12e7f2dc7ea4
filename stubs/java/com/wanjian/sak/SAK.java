// Stand-in for SAK (com.wanjian.sak), a debug overlay for inspecting views. Nothing is drawn here.
package com.wanjian.sak;

import android.app.Application;

public class SAK {

    public static void init(Application application) {
    }
}
