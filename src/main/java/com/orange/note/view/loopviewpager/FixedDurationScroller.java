/*
 * Makes every scroll started through this Scroller run for scrollDuration milliseconds, no matter
 * what duration the caller passes. LoopViewPager.replaceScroller installs it into ViewPager, so
 * page flips animate for a fixed time.
 */
package com.orange.note.view.loopviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    /**
     * Duration in milliseconds that both startScroll overloads use in place of the requested one.
     */
    private int scrollDuration = 500;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedDurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is dropped. For example, a request for 200 ms still animates for
        // 500 ms.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
