/*
 * Shows a row of dots marking the current page of a ViewPager. setPageCount builds one dot per
 * page and shows the first as selected. The page-change listener that setViewPager registers
 * restyles the dots whenever a page is selected. Both methods are needed, because the listener
 * reads pageCount and the children that only setPageCount creates.
 */
package com.orange.note.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orange.note.R;
import com.orange.note.AppAttrs;
import com.orange.note.util.UiUtils;

public class Indicator extends LinearLayout {
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int pageCount;

    public Indicator(Context context) {
        super(context);
        initAttributes(null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public Indicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Indicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    /**
     * Without the indicator_selected or indicator_unselected attributes, the focused and unfocused
     * page-indicator drawables from app resources are used.
     */
    private void initAttributes(AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppAttrs.Styleable.Indicator);
        if (typedArray.hasValue(R.styleable.Indicator_indicator_selected)) {
            selectedDrawable = typedArray.getDrawable(R.styleable.Indicator_indicator_selected);
        } else {
            selectedDrawable = getContext().getResources().getDrawable(R.drawable.cg_page_indicator_focused);
        }

        if (typedArray.hasValue(R.styleable.Indicator_indicator_unselected)) {
            unselectedDrawable = typedArray.getDrawable(R.styleable.Indicator_indicator_unselected);
        } else {
            unselectedDrawable = getContext().getResources().getDrawable(R.drawable.cg_page_indicator_unfocused);
        }

        typedArray.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public void setPageCount(int count) {
        // Old dots are removed first, so calling this again with a new count replaces the row
        // instead of appending to it.
        removeAllViews();
        pageCount = count;
        for (int page = 0; page < count; ++page) {
            // Each dot is a 5dp square with a 10 pixel left margin, so the first dot is also
            // offset from the start.
            LayoutParams params = new LayoutParams(UiUtils.dpToPx(getContext(), 5.0F), UiUtils.dpToPx(getContext(), 5.0F));
            params.setMargins(10, 0, 0, 0);
            ImageView sitePoint = new ImageView(getContext());
            if (page == 0) {
                sitePoint.setBackgroundDrawable(selectedDrawable);
            } else {
                sitePoint.setBackgroundDrawable(unselectedDrawable);
            }
            addView(sitePoint, params);
        }
    }

    /**
     * Uses position modulo pageCount, so a pager with more positions than dots wraps around: with
     * 3 dots, position 4 selects the dot at index 1.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With a page count of 0 the loop does not run, so the modulo is never evaluated; the
            // child count is expected to match pageCount, which setPageCount sets together with
            // the children.
            for (int child = 0; child < pageCount; child++) {
                if (position % pageCount != child) {
                    getChildAt(child).setBackgroundDrawable(unselectedDrawable);
                } else {
                    getChildAt(child).setBackgroundDrawable(selectedDrawable);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
