/*
 * Reports a RecyclerView's layout orientation and whether its layout is reversed.
 */
package com.orange.note.view.stickyheader;

import android.support.v7.widget.RecyclerView;

public interface OrientationProvider {
    public int getOrientation(final RecyclerView recyclerView);
    public boolean isReverseLayout(final RecyclerView recyclerView);
}
