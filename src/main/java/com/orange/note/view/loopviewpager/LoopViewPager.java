/*
 * A ViewPager that wraps any adapter set on it in LoopPagerAdapter and moves forward one page
 * every AUTO_SCROLL_DELAY ms while it is attached and holds more than one real page. A Handler
 * message that reposts itself drives the auto scroll. resetAutoScroll removes any pending message
 * and may post a new one. It runs on attach and detach, after setAdapter, and on touch when
 * stopScrollWhenTouch is set. Page change callbacks receive real positions, the virtual position
 * modulo the real count.
 */
package com.orange.note.view.loopviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class LoopViewPager extends ViewPager implements View.OnAttachStateChangeListener {

    /**
     * The what code of the auto scroll message. hasMessages, removeMessages and handleMessage all
     * match on it.
     */
    private static final int MSG_AUTO_SCROLL = 10000001;

    /**
     * Milliseconds between automatic page advances, and also the wait after a touch ends.
     */
    private static final int AUTO_SCROLL_DELAY = 5000;

    /**
     * Holds the pager only weakly, so a delayed message still queued does not keep the view
     * strongly reachable.
     */
    private final AutoScrollHandler handler = new AutoScrollHandler(this);

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager listens to its own attach state: attaching starts auto scroll and detaching
        // stops it.
        addOnAttachStateChangeListener(this);
    }


    /**
     * 通过反射替换 ViewPager 的 Scroller，使翻页动画时长固定
     */
    public void replaceScroller() {
        try {
            Field mScroller;
            final Class<ViewPager> baseClass = ViewPager.class;
            final String viewpagerMscrollerName = "mScroller";
            // Looks up ViewPager's private scroller field by name. If the field is absent, the
            // exception is printed and the default scroller stays in place.
            mScroller = baseClass.getDeclaredField(viewpagerMscrollerName);
            mScroller.setAccessible(true);

            Interpolator sInterpolator = new DecelerateInterpolator();
            Scroller scroller = new FixedDurationScroller(getContext(), sInterpolator);
            // After this assignment, page animations run through FixedDurationScroller with its
            // fixed duration and a decelerating curve.
            mScroller.set(this, scroller);
        }
        catch(NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        resetAutoScroll(true);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        resetAutoScroll(false);
    }


    private static class AutoScrollHandler extends Handler {

        private final WeakReference<LoopViewPager> pager;

        public AutoScrollHandler(LoopViewPager pager) {
            this.pager = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the pager has been collected, the message is dropped. Nothing reposts it, so the
            // loop ends.
            LoopViewPager pager = this.pager.get();
            if (pager != null) {
                switch (msg.what) {
                    case MSG_AUTO_SCROLL:
                        if(pager.getAdapter() != null) {
                            // Moves forward one virtual position. With 4 pages, virtual 7 goes to
                            // 8, which is real page 0, so the wrap from the last page to the first
                            // still animates forward.
                            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                            // Reposting here keeps the loop going. It stops when resetAutoScroll
                            // removes the message, when the adapter is null, or when the pager is
                            // gone.
                            sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY);
                        }
                        break;
                }
            }
        }
    }


    /**
     * False by default. When true, touching the pager pauses auto scroll.
     */
    private boolean stopScrollWhenTouch;


    /**
     * 设置触摸时停止自动滚屏
     */
    public void setStopScrollWhenTouch(boolean bTouch) {
        stopScrollWhenTouch = bTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            switch (ev.getAction()) {
                case android.view.MotionEvent.ACTION_DOWN:
                case android.view.MotionEvent.ACTION_MOVE:
                    // DOWN and MOVE cancel any pending advance so the page does not flip under the
                    // finger. UP schedules a fresh full delay.
                    resetAutoScroll(false);
                    break;

                case android.view.MotionEvent.ACTION_UP:
                    resetAutoScroll(true);
                    break;
                default:
                    break;

            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * @param start true:开始；false:停止
     */
    public void resetAutoScroll(boolean start) {
        // Removing first means repeated calls never stack several pending advances.
        if (handler.hasMessages(MSG_AUTO_SCROLL)) {
            handler.removeMessages(MSG_AUTO_SCROLL);
        }
        // With zero or one real page, nothing is scheduled, even when start is true.
        if (start && getRealCount() > 1) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Every adapter passed in is wrapped, so getAdapter returns the LoopPagerAdapter and not
        // the adapter given.
        super.setAdapter(new LoopPagerAdapter(adapter));
        // Starts at virtual position 0, which is real page 0.
        setCurrentItem(0);
        // An adapter set while attached starts auto scroll here, as attaching would.
        resetAutoScroll(ViewCompat.isAttachedToWindow(this));
    }

    public int getRealCount(){
        // Returns 0 when there is no adapter or it is empty. A wrapped 4-page adapter gives 4, not
        // its virtual 12000.
        if(getAdapter() != null && getAdapter().getCount() > 0) {
            if (getAdapter() instanceof LoopPagerAdapter) {
                return ((LoopPagerAdapter) getAdapter()).getRealCount();
            } else {
                return getAdapter().getCount();
            }
        }

        return 0;
    }

    private OnPageChangeListener pageChangeListener;

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Only the latest listener is kept. The framework gets a wrapper that rewrites positions
        // before calling it.
        this.pageChangeListener = listener;
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With 4 real pages, virtual position 12003 is reported as 3. With no pages, the
                // position passes through unchanged, which avoids dividing by zero.
                position = getRealCount() > 0 ? position % getRealCount() : position ;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                position = getRealCount() > 0 ? position % getRealCount() : position ;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

    }

}
