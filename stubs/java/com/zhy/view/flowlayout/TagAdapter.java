// Stand-in for hongyang's flow layout TagAdapter: the tags of a TagFlowLayout and the positions it starts with selected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    final Set<Integer> mCheckedPosList = new HashSet<Integer>();
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Called with the view from getView when its tag becomes selected.
     */
    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<Integer>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    /**
     * Replaces the selection; a layout showing this adapter is rebuilt with it.
     */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        // A null set throws NullPointerException here. The library's TagAdapter checks for null
        // and just clears the selection.
        mCheckedPosList.addAll(set);
        notifyDataChanged();
    }

    /**
     * Rebuilds the tags of the layout, selected as by the last setSelectedList.
     */
    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.changeAdapter();
        }
    }
}
