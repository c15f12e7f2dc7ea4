/*
 * An image view whose height follows its width. By default, measuring takes the width from the
 * parent's spec and forces the height to width times aspectRate. enableFitCenter turns that sizing
 * off and only sets a fit-center scale type. The ratio comes from the aspect_rate attribute when
 * the view is inflated from XML, and is 1.0 otherwise.
 */
package com.orange.note.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.orange.note.AppAttrs;
import com.orange.note.R;

public class AspectRateImageView extends AppCompatImageView {

    private float aspectRate = DEFAULT_ASPECT_RATE;
    private static final float DEFAULT_ASPECT_RATE = 1.0f;


    public AspectRateImageView(Context context) {
        super(context);
    }

    public AspectRateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.AspectRateImageView, defStyleAttr, 0);
        // Only the attribute constructors read aspect_rate; the one-argument constructor keeps the
        // 1.0 default.
        aspectRate = attributes.getFloat(R.styleable.AspectRateImageView_aspect_rate, DEFAULT_ASPECT_RATE);
        attributes.recycle();
    }

    public AspectRateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAspectRate(float aspectRate) {
        this.aspectRate = aspectRate;
    }

    public float getAspectRate() {
        return aspectRate;
    }

    private boolean fitCenter = false;

    /**
     * 默认 高度比例= 宽度 * aspectRate
     */
    public void enableFitCenter() {
        fitCenter = true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!fitCenter) {
            // getDefaultSize with a minimum of 0 gives the spec's size for EXACTLY or AT_MOST and
            // 0 for UNSPECIFIED, so an unbounded width yields a 0 by 0 view.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            final int width = getMeasuredWidth();
            int calculatedWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // The int cast truncates: width 333 with aspectRate 0.6 gives 199.8, so the height is
            // 199.
            int calculatedHeightSpec = MeasureSpec.makeMeasureSpec((int) (width * aspectRate), MeasureSpec.EXACTLY);

            widthMeasureSpec = calculatedWidthSpec;
            heightMeasureSpec = calculatedHeightSpec;
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


}
