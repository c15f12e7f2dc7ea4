/*
 * A crop view that remembers the last bitmap passed to setImageBitmap and turns any failure of the
 * base class crop into a null result plus a short toast.
 */
package com.orange.note.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.orange.note.crop.CropImageBase;
import com.orange.note.util.ToastUtils;

public class MyCropImageView extends CropImageBase {

    private final static String TAG = MyCropImageView.class.getSimpleName();

    private Bitmap originalBitmap;

    public MyCropImageView(Context context) {
        super(context);
    }

    public MyCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Stored as given, so getOriginalBitmap returns the uncropped input.
        originalBitmap = bitmap;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    @Override
    public Bitmap getCroppedImage() {
        // Callers must handle null, which is returned whenever the base crop throws any exception.
        try {
            return super.getCroppedImage();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortText(getContext(), "裁剪区域选择有误");
            return null;
        }
    }
}
