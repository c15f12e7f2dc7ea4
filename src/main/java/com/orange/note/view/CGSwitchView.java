/*
 * A two-option toggle made of two text views inflated into this frame, with one option at a time
 * styled as selected through its text color and background. The constructor inflates the children
 * first, then applies the XML attributes for labels, colors, text size, padding and the initial
 * choice. User taps flip the selection and notify the listener only when it actually changes. The
 * public selectFirst and selectSecond restyle without notifying.
 */
package com.orange.note.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.note.AppAttrs;
import com.orange.note.R;

public class CGSwitchView extends FrameLayout implements View.OnClickListener {
    private static final int STATE_FIRST = 0;
    private static final int STATE_SECOND = 1;

    private static final int DEFAULT_TEXT_SIZE_SP = 14;
    private static final int DEFAULT_PADDING_DP = 10;
    private static final int DEFAULT_SMALL_PADDING_DP = 5;

    private TextView selectOneView;
    private TextView selectSecondView;

    /**
     * True when the first option is selected; only selectFirst and selectSecond change it, keeping
     * it in step with the styling.
     */
    private boolean firstSelected;

    private int selectedColor;
    private int unselectedColor;

    /**
     * May be null; taps still switch the selection without it.
     */
    private OnSwitchSelectListener switchListener;

    public interface OnSwitchSelectListener {
        void onSwitchSelected(View view, boolean selectFirst);
    }


    public CGSwitchView(Context context) {
        this(context, null);
    }

    public CGSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CGSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attribute code below, which sets text and calls selectFirst or
        // selectSecond on the child views.
        initViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.CGSwitchView);
        String first = typedArray.getString(R.styleable.CGSwitchView_first_select_text);
        String second = typedArray.getString(R.styleable.CGSwitchView_second_select_text);
        selectedColor = typedArray.getColor(R.styleable.CGSwitchView_select_text_color, ContextCompat.getColor(getContext(), android.R.color.white));
        unselectedColor = typedArray.getColor(R.styleable.CGSwitchView_unselect_text_color, ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        // getDimension returns pixels, hence the COMPLEX_UNIT_PX calls below; the 14sp default
        // becomes 28px on a screen with a scale factor of 2 and normal font scale.
        float textSize = typedArray.getDimension(R.styleable.CGSwitchView_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, getContext().getResources().getDisplayMetrics()));
        // Any default_select value other than 0 selects the second option.
        int selectedValue = typedArray.getInteger(R.styleable.CGSwitchView_default_select, STATE_FIRST);
        // Both paddings are truncated to whole pixels: 10dp at a density of 1.5 gives 15, and a
        // 7.5px attribute becomes 7.
        int textPadding = (int) typedArray.getDimension(R.styleable.CGSwitchView_text_padding_left_or_right, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PADDING_DP, getContext().getResources().getDisplayMetrics()));
        int textSmallPadding = (int) typedArray.getDimension(R.styleable.CGSwitchView_text_padding_top_or_bottom, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SMALL_PADDING_DP, getContext().getResources().getDisplayMetrics()));


        selectOneView.setText(first);
        selectSecondView.setText(second);

        selectOneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        selectSecondView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        selectOneView.setPadding(textPadding, textSmallPadding, textPadding, textSmallPadding);
        selectSecondView.setPadding(textPadding, textSmallPadding, textPadding, textSmallPadding);

        if (selectedValue == STATE_FIRST) {
            selectFirst();
        } else {
            selectSecond();
        }

        typedArray.recycle();

    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_cg_switch, this, true);
        selectOneView = view.findViewById(R.id.tv_select_one);
        selectSecondView = view.findViewById(R.id.tv_select_second);
        selectOneView.setOnClickListener(this);
        selectSecondView.setOnClickListener(this);
    }

    /**
     * selectFirst and selectSecond each use their own pair of background drawables, so changing
     * one state's look means editing that method alone.
     */
    public void selectFirst() {
        firstSelected = true;
        selectOneView.setTextColor(selectedColor);
        selectOneView.setBackgroundResource(R.drawable.cg_bg_color_green);
        selectSecondView.setTextColor(unselectedColor);
        selectSecondView.setBackgroundResource(R.drawable.cg_bg_color_white11);
    }

    public void selectSecond() {
        firstSelected = false;
        selectSecondView.setTextColor(selectedColor);
        selectSecondView.setBackgroundResource(R.drawable.cg_bg_color_green1);
        selectOneView.setTextColor(unselectedColor);
        selectOneView.setBackgroundResource(R.drawable.cg_bg_color_white10);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_one:
                // Tapping the option that is already selected does nothing and fires no callback.
                if (!firstSelected) {
                    selectFirst();
                    if (switchListener != null) {
                        // firstSelected is read after the update, so the listener receives true
                        // here and false in the second branch.
                        switchListener.onSwitchSelected(selectOneView, firstSelected);
                    }
                }
                break;
            case R.id.tv_select_second:
                if (firstSelected) {
                    selectSecond();
                    if (switchListener != null) {
                        switchListener.onSwitchSelected(selectSecondView, firstSelected);
                    }
                }
                break;
        }
    }

    public boolean isFirstSelected() {
        return firstSelected;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnSwitchSelectListener(OnSwitchSelectListener listener) {
        switchListener = listener;
    }

}
