// Stand-in for hongyang's flow layout TagFlowLayout: a FlowLayout of tags from a TagAdapter that a tap selects, up to a maximum count.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter mTagAdapter;
    /**
     * -1 for no limit; 1 moves the selection to the tapped tag.
     */
    private int mSelectedMax = -1;
    /**
     * The library's TagFlowLayout saves these positions in onSaveInstanceState and restores them.
     * This one does not, so a recreated layout shows only the adapter's mCheckedPosList.
     */
    private final Set<Integer> mSelectedView = new HashSet<Integer>();
    private OnTagClickListener mOnTagClickListener;

    /**
     * The attrs are not read, so a max_select given in XML has no effect, unlike in the library,
     * which reads it. Only setMaxSelectCount sets a limit here.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.mLayout = this;
        changeAdapter();
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(mSelectedView);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /**
     * Each tag view is wrapped in a TagView, the direct child, which holds the selected state.
     */
    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            ViewGroup.LayoutParams lp = tagView.getLayoutParams() != null ? tagView.getLayoutParams() : generateDefaultLayoutParams();
            final TagView container = new TagView(getContext());
            container.addView(tagView, new FrameLayout.LayoutParams(lp.width, lp.height));
            addView(container, lp);
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(container, position);
                }
            });
            if (mTagAdapter.mCheckedPosList.contains(i)) {
                setChildChecked(i, true);
            }
        }
        mSelectedView.addAll(mTagAdapter.mCheckedPosList);
    }

    private void setChildChecked(int position, boolean checked) {
        TagView container = (TagView) getChildAt(position);
        container.setChecked(checked);
        if (checked) {
            mTagAdapter.onSelected(position, container.getChildAt(0));
        } else {
            mTagAdapter.unSelected(position, container.getChildAt(0));
        }
    }

    private void doSelect(TagView container, int position) {
        if (container.isChecked()) {
            setChildChecked(position, false);
            mSelectedView.remove(position);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            int previous = mSelectedView.iterator().next();
            setChildChecked(previous, false);
            mSelectedView.remove(previous);
            setChildChecked(position, true);
            mSelectedView.add(position);
        } else if (mSelectedMax < 0 || mSelectedView.size() < mSelectedMax) {
            // the adapter's onSelected sees the selection as it was before this tap
            setChildChecked(position, true);
            mSelectedView.add(position);
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(container, position, this);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private static class TagView extends FrameLayout implements Checkable {

        TagView(Context context) {
            super(context);
        }

        /**
         * Selecting the container selects the tag view inside, so its state_selected drawables show.
         */
        @Override
        public void setChecked(boolean checked) {
            setSelected(checked);
        }

        @Override
        public boolean isChecked() {
            return isSelected();
        }

        @Override
        public void toggle() {
            setChecked(!isChecked());
        }
    }
}
