/*
 * Keeps all crop geometry in bitmap pixels and converts to view pixels only for drawing and
 * hit-testing, through toView, so the rectangle stays valid when the view is laid out again. Touch
 * handling has two steps: ACTION_DOWN picks which edges the gesture moves, then each ACTION_MOVE
 * maps the finger's step back into bitmap pixels and hands it to moveEdges, which clamps it.
 */
package com.orange.note.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view with a crop rectangle over it. The rectangle is kept in
 * bitmap pixels and starts as the whole picture. Dragging near an edge or a corner moves that edge
 * or corner, dragging inside moves the whole rectangle, and getCroppedImage cuts out the pixels
 * under it.
 */
public class CropImageBase extends ImageView {

    /**
     * Bit flags combined in dragEdges; a corner sets one horizontal and one vertical bit.
     */
    private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;

    private final RectF cropRect = new RectF();
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    /**
     * The edges the current drag moves, as LEFT/TOP/RIGHT/BOTTOM bits. All four move the whole
     * rectangle.
     */
    private int dragEdges;
    private float lastX, lastY;
    /**
     * The grab distance around each edge, 24 dp in pixels, e.g. 72 pixels at density 3.
     */
    private float touchArea;

    public CropImageBase(Context context) {
        this(context, null);
    }

    public CropImageBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        touchArea = 24 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        if (bitmap != null) {
            // Every new bitmap resets the crop to its full size. A null bitmap keeps the old
            // rectangle but turns off drawing and touch.
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Bitmap pixels to view pixels.
     */
    private Matrix toView() {
        // The image matrix only maps into the content area, so the padding offset is added to
        // reach view coordinates.
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF frame = new RectF(cropRect);
        toView().mapRect(frame);
        // 裁剪框以外的部分加暗
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = new RectF(cropRect);
                toView().mapRect(frame);
                float x = event.getX(), y = event.getY();
                dragEdges = 0;
                // Because of the else-if, a frame narrower than two grab areas favours the left
                // edge, and the same test below favours the top.
                if (Math.abs(x - frame.left) < touchArea) {
                    dragEdges |= LEFT;
                } else if (Math.abs(x - frame.right) < touchArea) {
                    dragEdges |= RIGHT;
                }
                if (Math.abs(y - frame.top) < touchArea) {
                    dragEdges |= TOP;
                } else if (Math.abs(y - frame.bottom) < touchArea) {
                    dragEdges |= BOTTOM;
                }
                if (dragEdges == 0 && frame.contains(x, y)) {
                    // All four bits mean a move of the whole rectangle, which moveEdges handles
                    // first.
                    dragEdges = LEFT | TOP | RIGHT | BOTTOM;
                }
                lastX = x;
                lastY = y;
                // Returning false for a touch that is neither near an edge nor inside the frame
                // leaves the rest of that gesture unhandled here.
                return dragEdges != 0;
            case MotionEvent.ACTION_MOVE:
                // The finger's move in view pixels becomes a move in bitmap pixels.
                Matrix inverse = new Matrix();
                // The inverse is rebuilt on every move. mapVectors ignores translation, so only
                // the scale applies; e.g. with the bitmap drawn at half size, a 10-pixel finger
                // move becomes 20 bitmap pixels.
                toView().invert(inverse);
                float[] delta = {event.getX() - lastX, event.getY() - lastY};
                inverse.mapVectors(delta);
                lastX = event.getX();
                lastY = event.getY();
                moveEdges(delta[0], delta[1]);
                invalidate();
                return true;
        }
        // Other actions, such as ACTION_UP, change nothing; dragEdges stays set until the next
        // ACTION_DOWN resets it.
        return true;
    }

    /**
     * Keeps the rectangle inside the bitmap, and at least a tenth of it wide and high when an
     * edge is dragged.
     */
    private void moveEdges(float dx, float dy) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (dragEdges == (LEFT | TOP | RIGHT | BOTTOM)) {
            // A whole-rectangle move is clamped so that no edge leaves the bitmap, and its size
            // never changes.
            dx = Math.max(-cropRect.left, Math.min(w - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(h - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        // E.g. a 1000 by 800 bitmap keeps an edge-dragged crop at least 100 wide and 80 high.
        float minW = w / 10, minH = h / 10;
        if ((dragEdges & LEFT) != 0) {
            cropRect.left = Math.max(0, Math.min(cropRect.right - minW, cropRect.left + dx));
        }
        if ((dragEdges & RIGHT) != 0) {
            cropRect.right = Math.min(w, Math.max(cropRect.left + minW, cropRect.right + dx));
        }
        if ((dragEdges & TOP) != 0) {
            cropRect.top = Math.max(0, Math.min(cropRect.bottom - minH, cropRect.top + dy));
        }
        if ((dragEdges & BOTTOM) != 0) {
            cropRect.bottom = Math.min(h, Math.max(cropRect.top + minH, cropRect.bottom + dy));
        }
    }

    /**
     * The pixels under the crop rectangle as a new bitmap. Throws when no bitmap is set.
     */
    public Bitmap getCroppedImage() {
        // Each edge is rounded on its own and the size is taken as the difference, so a crop whose
        // right edge equals the bitmap width stays inside it.
        int left = Math.round(cropRect.left), top = Math.round(cropRect.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.round(cropRect.right) - left, Math.round(cropRect.bottom) - top);
    }
}
