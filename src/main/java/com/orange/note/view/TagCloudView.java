/*
 * Lays out tag labels built from TagViewEntity items, either wrapped over as many rows as needed
 * or, when folded, in one row ending with an optional "more" label and an arrow. All positioning
 * happens in onMeasure, which calls layout() on the children directly; onLayout does nothing. Tag
 * views are told apart from the fold extras by their view tag TAG_MARK. setTags rebuilds every
 * child, and addFoldViews adds the arrow and more view once during the next measure; setFolded
 * goes through setTags, so the extras are rebuilt or left out. Clicks report the tag's list index,
 * or -1 for the more view.
 */
package com.orange.note.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.note.AppAttrs;
import com.orange.note.R;
import com.orange.note.net.model.TagViewEntity;
import com.orange.note.util.UiUtils;

import java.util.List;

public class TagCloudView extends ViewGroup {

    private static final int NO_COLOR = -1;

    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_BACKGROUND = R.drawable.cg_bg_color_white5;
    private static final int DEFAULT_PADDING = 6;
    private static final int DEFAULT_ITEM_SPACING = 8;
    private static final int DEFAULT_LINE_SPACING = 5;
    private static final int DEFAULT_ITEM_LAYOUT = R.layout.item_tag;
    private static final int DEFAULT_ARROW_DRAWABLE = R.drawable.cg_arrow1;
    private static final boolean DEFAULT_FOLDED = false;
    private static final boolean DEFAULT_EXPANDABLE = true;
    private static final boolean DEFAULT_SHOW_ARROW = true;
    private static final String ELLIPSIS_TEXT = " \u2026 ";
    private static final boolean DEFAULT_SHOW_MORE_VIEW = true;
    private static final int TAG_MARK = 1;

    private static final String LOG_TAG = TagCloudView.class.getSimpleName();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (expandable || !folded)
            return super.onInterceptTouchEvent(ev);
        else
            return true;
    }

    /**
     * Sizes from the latest measure specs; both layout passes wrap against containerWidth.
     */
    private int containerWidth;
    private int containerHeight;
    /**
     * Measured sizes of the arrow and more view, kept for the folded layout; moreWidth is zeroed
     * when the tags fit without the more view.
     */
    private int arrowWidth;
    private int arrowHeight;
    private ImageView arrowView = null;
    private int moreWidth = 0;
    private int moreHeight = 0;
    private TextView moreView = null;

    private LayoutInflater inflater;
    private List<TagViewEntity> tags;

    /**
     * global preference
     */
    private float textSize;
    /**
     * textSize (sp), textColor and itemBackground style only the more view, and only when the
     * default item layout is used. textColor defaults to NO_COLOR, and -1 as a colour int is
     * opaque white.
     */
    private int textColor;
    private int itemBackground;
    /**
     * horizontal spacing is used both for margin and padding
     */
    private int horizontalSpacing;
    /**
     * itemSpacing shifts every child right and is reserved at row ends; lineSpacing is the gap
     * between wrapped rows and, when folded, also a horizontal offset.
     */
    private int itemSpacing;
    private int lineSpacing;
    private int itemLayout;
    private int arrowDrawable;

    private boolean folded;
    private boolean showArrow;
    private boolean showMoreView;
    private boolean expandable;
    private String moreText;

    /***
     * the layout for each tag, user defined
     */
    private int tagLayout;

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);

        // Defaults are returned unconverted when an attribute is absent, so the spacing defaults
        // 6, 8 and 5 are raw pixels; textSize is read as a plain integer.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.Styleable.TagCloudView, defStyle, defStyle);

        textSize = typedArray.getInteger(R.styleable.TagCloudView_tcv_text_size, DEFAULT_TEXT_SIZE);
        textColor = typedArray.getColor(R.styleable.TagCloudView_tcv_text_color, NO_COLOR);
        itemBackground = typedArray.getResourceId(R.styleable.TagCloudView_tcv_background, DEFAULT_BACKGROUND);
        horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.TagCloudView_tcv_horizontal_spacing, DEFAULT_PADDING);
        itemSpacing = typedArray.getDimensionPixelSize(R.styleable.TagCloudView_tcv_item_spacing, DEFAULT_ITEM_SPACING);
        lineSpacing = typedArray.getDimensionPixelSize(R.styleable.TagCloudView_tcv_line_spacing, DEFAULT_LINE_SPACING);
        expandable = typedArray.getBoolean(R.styleable.TagCloudView_tcv_expandable, DEFAULT_EXPANDABLE);
        arrowDrawable = typedArray.getResourceId(R.styleable.TagCloudView_tcv_arrow_drawable, DEFAULT_ARROW_DRAWABLE);
        folded = typedArray.getBoolean(R.styleable.TagCloudView_tcv_folded, DEFAULT_FOLDED);
        showArrow = typedArray.getBoolean(R.styleable.TagCloudView_tcv_show_arrow, DEFAULT_SHOW_ARROW);
        showMoreView = typedArray.getBoolean(R.styleable.TagCloudView_tcv_show_more, DEFAULT_SHOW_MORE_VIEW);
        moreText = typedArray.getString(R.styleable.TagCloudView_tcv_more_text);
        tagLayout = typedArray.getResourceId(R.styleable.TagCloudView_tcv_item_layout, DEFAULT_ITEM_LAYOUT);

        typedArray.recycle();
    }

    public TagCloudView(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        containerHeight = MeasureSpec.getSize(heightMeasureSpec);
        int marginUsed = 0;
        // lineSpacing is passed below as the starting height, which only survives when there are
        // no children.
        int usedHeight = 0;

        /* firstly measure all children */
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        /* prepare the folded view */
        addFoldViews(widthMeasureSpec, heightMeasureSpec);

        /* then calculate the size */
        if (folded)
            usedHeight = layoutFolded(marginUsed, lineSpacing);
        else
            usedHeight = layoutExpanded(marginUsed, lineSpacing);

        // Width is always the spec size; height is the spec size only under EXACTLY, otherwise the
        // height the layout pass used.
        setMeasuredDimension(containerWidth, heightMode == MeasureSpec.EXACTLY ? containerHeight : usedHeight);
    }

    private void addFoldViews(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * add arrow to the line, once after setTags
         */
        if (folded && getChildCount() == (tags == null ? 0 : tags.size())) {
            if (showArrow) {
                arrowView = new ImageView(getContext());
                arrowView.setImageResource(arrowDrawable);
                arrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // should measure
                measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
                arrowWidth = arrowView.getMeasuredWidth();
                arrowHeight = arrowView.getMeasuredHeight();

                addView(arrowView);
            }

            /**
             * note view, an ellipsis
             */
            if (showMoreView) {
                // Inflated from the tag layout, which must be a TextView; an empty or missing
                // moreText shows the ellipsis instead.
                moreView = (TextView) inflater.inflate(tagLayout, null);

                if (tagLayout == DEFAULT_ITEM_LAYOUT) {
                    moreView.setBackgroundResource(itemBackground);
                    moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    moreView.setTextColor(textColor);
                }
                moreView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                moreView.setText(moreText == null || moreText.equals("") ? ELLIPSIS_TEXT : moreText);

                measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
                moreHeight = moreView.getMeasuredHeight();
                moreWidth = moreView.getMeasuredWidth();
                addView(moreView);
                moreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null)
                            onTagClickListener.onTagClick(-1);
                    }
                });
            }
        }
    }

    /**
     * Places tags left to right on one row. Untagged children also add their width to marginUsed
     * but are positioned separately below. When the total tag width fits beside the arrow, the
     * more view is dropped and stays null until addFoldViews makes a new one. The first tag that
     * no longer fits with the more view and arrow backs marginUsed off and ends the loop; it and
     * later tags are not positioned.
     */
    private int layoutFolded(int marginUsed, int usedHeight) {
        marginUsed += horizontalSpacing;

        if (getTextTotalWidth() < containerWidth - arrowWidth) {
            moreView = null;
            moreWidth = 0;
        }

        int childWidth;
        int childHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childWidth = childView.getMeasuredWidth();
            childHeight = childView.getMeasuredHeight();
            // The first child fixes the row: its height plus horizontalSpacing is the row bottom,
            // so with a 40 px child and 6 px spacing each tag's top is 46 minus its height.
            if (i == 0) {
                marginUsed += childWidth;
                usedHeight = childHeight + horizontalSpacing;
            } else {
                marginUsed += childWidth + itemSpacing;
            }

            if (childView.getTag() != null && (int) childView.getTag() == TAG_MARK) {
                // E.g. container 500, marginUsed 430 after a tag, itemSpacing 8, horizontalSpacing
                // 6, more view 30 and arrow 24: 430 + 8 + 12 + 30 + 24 = 504 reaches 500, so this
                // tag is dropped.
                if (marginUsed + itemSpacing + horizontalSpacing + horizontalSpacing + moreWidth + arrowWidth >= containerWidth) {
                    marginUsed -= childWidth + horizontalSpacing;
                    break;
                }

                int left = marginUsed - childWidth + lineSpacing;
                int top = usedHeight - childHeight;
                childView.layout(left, top, left + childWidth, top + childHeight);
            }
        }

        if (moreView != null) {
            int left = marginUsed + horizontalSpacing + lineSpacing;
            int top = usedHeight - moreHeight;
            moreView.layout(left, top, left + moreWidth, top + moreHeight);
        }

        usedHeight += horizontalSpacing;

        // The arrow sits horizontalSpacing in from the right edge, centred in the final height: a
        // 52 px height and a 20 px arrow put its top at 16.
        if (arrowView != null) {
            int left = containerWidth - arrowWidth - horizontalSpacing;
            int right = containerWidth - horizontalSpacing;
            int top = (usedHeight - arrowHeight) / 2;
            int bottom = top + arrowHeight;
            arrowView.layout(left, top, right, bottom);
        }

        return usedHeight;
    }

    /**
     * Flows children into rows; each child's bottom sits on its row's bottom line and its left
     * edge is shifted right by itemSpacing. Row height comes from the first child and, after a
     * wrap, from the child that wrapped.
     */
    private int layoutExpanded(int marginUsed, int usedHeight) {

        int childrenMarginLeft = 0;
        int childrenMarginTop = 0;

        int childWidth;
        int childHeight;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childWidth = childView.getMeasuredWidth();
            childHeight = childView.getMeasuredHeight();
            childrenMarginTop = usedHeight;
            marginUsed += horizontalSpacing + childWidth;
            childrenMarginLeft = marginUsed - childWidth;
            if (i == 0) {
                usedHeight = childHeight + horizontalSpacing;
                childrenMarginTop = usedHeight;
            }

            // wrap to the next line
            if (marginUsed + itemSpacing + horizontalSpacing > containerWidth) {
                childrenMarginLeft = horizontalSpacing;
                marginUsed = childrenMarginLeft + childWidth;
                // The new row's bottom is the previous bottom plus lineSpacing plus this child's
                // height, e.g. 46 + 5 + 40 = 91.
                childrenMarginTop = usedHeight + lineSpacing + childHeight;
                usedHeight = childrenMarginTop;
            }

            int left, top, right, bottom;
            left = childrenMarginLeft + itemSpacing;
            top = childrenMarginTop - childHeight;
            right = left + childWidth;
            bottom = childrenMarginTop;
            childView.layout(left, top, right, bottom);
        }

        usedHeight += horizontalSpacing;

        return usedHeight;
    }

    /**
     * Adds each tag's width plus horizontalSpacing, then two itemSpacings; returns 0 with no
     * children. Used only to decide whether the more view is needed.
     */
    private int getTextTotalWidth() {
        if (getChildCount() == 0)
            return 0;

        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView.getTag() != null && (int) childView.getTag() == TAG_MARK)
                width += childView.getMeasuredWidth() + horizontalSpacing;
        }

        return width + itemSpacing * 2;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    /**
     * Replaces all children, fold extras included. Each tag becomes a TextView from tagLayout
     * (which must be a TextView) showing its text and a 1 dp border in the tag's colour, with 3 dp
     * corners on a transparent fill; its click reports its list index. A null or empty list leaves
     * the view empty.
     */
    public void setTags(List<TagViewEntity> tags) {
        this.tags = tags;
        removeAllViews();

        if (this.tags != null && this.tags.size() > 0) {
            int strokeWidth = UiUtils.dpToPx(getContext(), 1.0F);
            int cornerRadius = UiUtils.dpToPx(getContext(), 3.0F);
            for (int i = 0; i < this.tags.size(); i++) {
                TextView textView = (TextView) inflater.inflate(tagLayout, null);
                textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                textView.setText(this.tags.get(i).name);
                int color = UiUtils.parseColorString(this.tags.get(i).color);
                textView.setTextColor(color);

                GradientDrawable gd = new GradientDrawable();
                gd.setColor(Color.TRANSPARENT);
                gd.setCornerRadius(cornerRadius);
                gd.setStroke(strokeWidth, color);
                textView.setBackgroundDrawable(gd);

                textView.setTag(TAG_MARK);
                final int position = i;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null)
                            onTagClickListener.onTagClick(position);
                    }
                });
                addView(textView);
            }
        }

        postInvalidate();
    }

    /**
     * Rebuilds through setTags so the fold extras are added or left out on the next measure.
     */
    public void setFolded(boolean folded) {
        this.folded = folded;
        setTags(this.tags);
    }

    public interface OnTagClickListener {
        /**
         * @param position the tag position, -1 for the ... mark
         */
        void onTagClick(int position);
    }

    private OnTagClickListener onTagClickListener;

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }
}
