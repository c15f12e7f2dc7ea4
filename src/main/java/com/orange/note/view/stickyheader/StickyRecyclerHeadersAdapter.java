package com.orange.note.view.stickyheader;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * VH is the header holder type; onCreateHeaderViewHolder takes no position, so a single holder
 * type serves every header.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Returns a new {@link RecyclerView.ViewHolder} to represent an item.
     *
     * @param parent the RecyclerView for which a new header ViewHolder is
     *               being created
     * @return a new RecyclerView ViewHolder that can bind header item data
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Updates the header views to reflect the data at the given position
     *
     * @param position the item position
     */
    void onBindHeaderViewHolder(VH viewholder, int position);

    /**
     * Positions passed to the methods above are expected within 0 to getItemCount() - 1.
     */
    int getItemCount();
}
