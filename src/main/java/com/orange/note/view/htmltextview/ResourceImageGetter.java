/*
 * Resolves img sources as drawable resource names, first in the app's package and then among the
 * platform's drawables. A found drawable is returned sized to its intrinsic dimensions, and null
 * is returned when neither package has the name.
 */
package com.orange.note.view.htmltextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class ResourceImageGetter implements Html.ImageGetter {
    Context context;

    public ResourceImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id;

        id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());

        if (id == 0) {
            // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
            id = context.getResources().getIdentifier(source, "drawable", "android");
        }

        if (id == 0) return null;

        Drawable d = context.getResources().getDrawable(id);
        //noinspection ConstantConditions
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }
}
