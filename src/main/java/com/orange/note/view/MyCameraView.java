/*
 * A camera preview that overlays a rule-of-thirds grid: two horizontal and two vertical white
 * lines, 2 pixels wide, dividing the view into nine parts.
 */
package com.orange.note.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.cameraview.CameraView;

public class MyCameraView extends CameraView {
    private Paint gridPaint = new Paint();

    public MyCameraView(Context context) {
        this(context, null);
    }

    public MyCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(2f);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines on top of the preview and other children; integer
        // division places them at 333 and 666 for a height of 1000.
        super.dispatchDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        canvas.drawLine(0, height/3, width, height/3, gridPaint);
        canvas.drawLine(0, height*2/3, width, height*2/3, gridPaint);
        canvas.drawLine(width/3, 0, width/3, height, gridPaint);
        canvas.drawLine(width*2/3, 0, width*2/3, height, gridPaint);
    }
}
