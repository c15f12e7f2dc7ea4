/*
 * An ImageSpan whose getSize stretches the line's font metrics so a tall image fits inside its
 * line instead of overlapping the lines around it. It also exposes the drawable's bounds and
 * drawing to callers. It keeps the drawable in a weak reference, so repeated measuring reuses it.
 */
package com.orange.note.view.htmltextview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class ResizableImageSpan extends ImageSpan {

    /**
     * Descent and extra height from the last measurement in which the image was taller than the
     * line; they are reused otherwise.
     */
    private int savedDescent = 0;
    private int savedHeight = 0;

    public ResizableImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public ResizableImageSpan(ImageSpan span) {
        super(span.getDrawable(), span.getSource(), span.getVerticalAlignment());
    }

    public Rect getDrawableBounds() {
        return getDrawable().getBounds();
    }

    public void drawDrawable(Canvas canvas) {
        getDrawable().draw(canvas);
    }

    private WeakReference<Drawable> cachedDrawable;

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            // 其实这里就是简单的跟行高比较，然后手动调整
            int lineHeight = fm.descent - fm.ascent;
            if (rect.bottom - lineHeight > 0) {
                savedDescent = fm.descent;
                savedHeight = rect.bottom - lineHeight;
            }
            // For an image no taller than the line, the values of an earlier tall measurement are
            // kept, or 0 on a fresh span, so a 20-high image then gets descent 0 and ascent -20.
            fm.descent = savedHeight / 2 + savedDescent;
            fm.bottom = fm.descent;
            fm.ascent = -rect.bottom + fm.descent;
            fm.top = fm.ascent;
        }

        // The span's width is the drawable's right bound.
        return rect.right;
    }


    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        // Fetches the drawable again when the weak reference was never set or has been cleared.
        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }
}
