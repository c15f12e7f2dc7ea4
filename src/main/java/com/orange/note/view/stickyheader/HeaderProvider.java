/*
 * Supplies the header view for a RecyclerView item position and can invalidate headers.
 */
package com.orange.note.view.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface HeaderProvider {
    public View getHeader(RecyclerView parent, int position);
    public void invalidate();
}
