/*
 * Binds AlbumFragment's rvAlbum field to the RecyclerView with id rv_album. unbind nulls the field
 * and the target, so a second unbind throws IllegalStateException.
 */
package com.orange.note.ui.fallibility;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.note.R;

public class AlbumFragment_ViewBinding<T extends AlbumFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AlbumFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup fails if the layout lacks rv_album or the view there is not a RecyclerView.
        target.rvAlbum = Utils.findRequiredViewAsType(source, R.id.rv_album, "field 'rvAlbum'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvAlbum = null;

        this.target = null;
    }
}
