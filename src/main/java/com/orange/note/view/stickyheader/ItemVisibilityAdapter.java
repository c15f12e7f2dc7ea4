package com.orange.note.view.stickyheader;

/**
 * Positions are adapter item positions, the same ones the header adapter uses.
 */
public interface ItemVisibilityAdapter {
    /**
     * Returns whether the item at the given position is visible.
     *
     * @param position the item position
     */
    boolean isPositionVisible(int position);

}
