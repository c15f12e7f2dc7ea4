/*
 * Supplies drawables for img tags during Html parsing by returning an empty placeholder at once
 * and filling it when the image loader delivers the bitmap. The loaded bitmap is scaled by the
 * screen density, stored in the placeholder and given matching bounds. The TextView's text is then
 * set again, so its layout measures the image anew.
 */
package com.orange.note.view.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.orange.note.net.ImageLoader;

/**
 * 从网络获取Image
 */
public class NetworkImageGetter implements Html.ImageGetter {
    Context context;
    TextView textView;
    float density;

    public NetworkImageGetter(TextView t, Context c) {
        context = c;
        textView = t;
        // Pixels per density-independent pixel; at density 2, a 100 by 50 image becomes 200 by
        // 100.
        density = c.getResources().getDisplayMetrics().density;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Starts with no bitmap and empty bounds, so it draws nothing until loading completes.
        BitmapHolderDrawable holder = new BitmapHolderDrawable();

        ImageLoader.loadBitmap(context, source, new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap src) {
                if (src != null) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(density, density);
                    Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

                    holder.bitmap = bitmap;
                    holder.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    //Please do not delete the code ,the picture can show !
                    textView.invalidate();
                    textView.setText(textView.getText());
                }
            }
        });
        return holder;
    }

    public class BitmapHolderDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            // Draws at the bounds' origin, and only once a bitmap has been set.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }
}
