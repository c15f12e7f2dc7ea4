/*
 * Draws the left drawable and the text together as one centered block. It shifts the canvas by
 * half the unused width before normal drawing. For example, width 300, text 100, icon 40 and
 * padding 10 give a shift of (300 - 150) / 2 = 75px. With no left drawable it draws unchanged.
 */
package com.orange.note.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 可以drawableLeft自适应按钮宽度，不需要margin值计算
 */

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Compound drawables come in the order left, top, right, bottom, so index 0 is the left
        // one.
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            // Measures the whole text as a single line.
            float textWidth = this.getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
