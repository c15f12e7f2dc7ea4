/*
 * Two-option toggle made of two text views from an inflated layout. The constructor reads labels,
 * colors, text size, padding and the starting choice from XML attributes, then selects one side.
 * selectFirst and selectSecond swap text colors and backgrounds and notify the listener. A click
 * calls them only when the tapped side is not already selected, so tapping the current choice
 * fires no event. isFirstSelected is the one piece of state shared by clicks, selects and queries.
 */
package com.orange.note.common.widget;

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

import com.orange.note.common.R;

public class CGSwitchView2 extends FrameLayout implements View.OnClickListener{

	/**
	 * Values of the default_select attribute. Any value other than 0 selects the second side.
	 */
	private static final int FIRST_POSITION = 0;
	private static final int SECOND_POSITION = 1;

	private TextView firstTV;   //第一个
	private TextView secondTV;  //第二个

	private int selectedTextColor;//选中的颜色
	private int unselectedTextColor;//未选中的颜色
	/**
	 * Starts false, but the constructor always calls selectFirst or selectSecond, so it matches
	 * the shown colors before first use.
	 */
	private boolean isFirstSelected;//第一个是否选中

	/**
	 * Can only be set after construction, so the initial selection made in the constructor is
	 * never reported.
	 */
	private OnSwitchSelectListener switchListener;

    private static final int DEFAULT_TEXT_SIZE_SP = 14;
    /** 水平左右间距*/
    private static final int DEFAULT_PADDING_HORIZONTAL = 10;
    /** 垂直上下间距*/
    private static final int DEFAULT_PADDING_VERTICAL = 5;

	public CGSwitchView2(Context context) {
		this(context, null);
	}

	public CGSwitchView2(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CGSwitchView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Must run before the attributes are applied, because firstTV and secondTV are null until
		// the layout is inflated.
		initViews();

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CGSwitchView);
        String first = typedArray.getString(R.styleable.CGSwitchView_first_select_text);
        String second = typedArray.getString(R.styleable.CGSwitchView_second_select_text);
		selectedTextColor = typedArray.getColor(R.styleable.CGSwitchView_select_text_color,
                ContextCompat.getColor(getContext(), android.R.color.white));
		unselectedTextColor = typedArray.getColor(R.styleable.CGSwitchView_unselect_text_color,
                ContextCompat.getColor(getContext(), android.R.color.darker_gray));
        // getDimension returns pixels. The fallback 14sp is converted with the display metrics,
        // for example 28px at scale 2, which is why the size is set with COMPLEX_UNIT_PX below.
        float textSize = typedArray.getDimension(R.styleable.CGSwitchView_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                        getContext().getResources().getDisplayMetrics()));
        int defaultSelect = typedArray.getInteger(R.styleable.CGSwitchView_default_select, FIRST_POSITION);
        // The cast truncates the pixel value. For example, 10dp at density 1.5 gives 15px.
        int paddingLeftOrRight = (int) typedArray.getDimension(R.styleable.CGSwitchView_text_padding_left_or_right,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PADDING_HORIZONTAL,
                        getContext().getResources().getDisplayMetrics()));
        int paddingTopOrBottom = (int) typedArray.getDimension(R.styleable.CGSwitchView_text_padding_top_or_bottom,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PADDING_VERTICAL,
                getContext().getResources().getDisplayMetrics()));

        firstTV.setText(first);
        secondTV.setText(second);
        firstTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        secondTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        firstTV.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);
        secondTV.setPadding(paddingLeftOrRight, paddingTopOrBottom, paddingLeftOrRight, paddingTopOrBottom);

        // A value of 1, or any other non-zero value such as 5, falls to selectSecond.
        if (defaultSelect == FIRST_POSITION) {
            selectFirst();
        } else {
            selectSecond();
        }

        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be used again.
        typedArray.recycle();
	}

	private void initViews() {
		View viewContainer = LayoutInflater.from(this.getContext())
				.inflate(R.layout.common_cg_switch_view, this, true);

		firstTV = (TextView) viewContainer.findViewById(R.id.tv_select_one);
		secondTV = (TextView) viewContainer.findViewById(R.id.tv_select_second);

        firstTV.setOnClickListener(this);
        secondTV.setOnClickListener(this);
	}

	public void selectFirst() {
		isFirstSelected = true;
		firstTV.setTextColor(selectedTextColor);
		firstTV.setBackgroundResource(R.drawable.cg_bg_color_green);
		secondTV.setTextColor(unselectedTextColor);
		secondTV.setBackgroundResource(R.drawable.cg_bg_color_white11);

		if (switchListener != null) {
			// The listener gets the view that is now selected and the new state.
			switchListener.onSwitch(firstTV, isFirstSelected);
		}
	}

	public void selectSecond() {
		isFirstSelected = false;
		secondTV.setTextColor(selectedTextColor);
		secondTV.setBackgroundResource(R.drawable.cg_bg_color_green1);
		firstTV.setTextColor(unselectedTextColor);
		firstTV.setBackgroundResource(R.drawable.cg_bg_color_white10);

		if (switchListener != null) {
			switchListener.onSwitch(secondTV, isFirstSelected);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if (id == R.id.tv_select_one) {
            if (!isFirstSelected) {
                selectFirst();
            }
        } else if (id == R.id.tv_select_second) {
            if (isFirstSelected) {
                selectSecond();
            }
        }
	}
	
	/**
	 * Reflects the most recent select call, whether it came from a click or from code.
	 */
	public boolean isFirstSelected() {
        return isFirstSelected;
    }

	/**
	 * Passing null stops the notifications.
	 */
	public void setOnSwitchSelectListener(OnSwitchSelectListener listener) {
		switchListener = listener;
	}

	public interface OnSwitchSelectListener {
		void onSwitch(View v, boolean isFirstSelected);
	}



}
