/*
 * Feeds a row's TagValueEntity list to a TagFlowLayout as label views, and keeps each entity's
 * isSelected flag in step with the layout's selection so TagAdapter can read it later.
 */
package com.orange.note.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orange.note.R;
import com.orange.note.net.model.TagValueEntity;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagValueAdapter2 extends com.zhy.view.flowlayout.TagAdapter<TagValueEntity> {
    private LayoutInflater inflater;
    private boolean multiSelect;

    /**
     * Seeds the layout's preselection from the entities' current flags; for example, flags false,
     * true, true give the set {1, 2}.
     */
    public TagValueAdapter2(List<TagValueEntity> datas, Context context, boolean multiSelect) {
        super(datas);
        inflater = LayoutInflater.from(context);
        this.multiSelect = multiSelect;
        Set<Integer> selectedIndex = new HashSet<Integer>();
        for (int i = 0, size = datas.size(); i < size; i++) {
            if (datas.get(i).isSelected) {
                selectedIndex.add(i);
            }
        }
        setSelectedList(selectedIndex);
    }

    @Override
    public View getView(FlowLayout parent, int position, TagValueEntity tagValueEntity) {
        TextView tv = (TextView) inflater.inflate(R.layout.tag_item_label,
                parent, false);
        tv.setText(tagValueEntity.value);
        return tv;
    }

    /**
     * Marks the label's parent view selected and writes the flag back to the entity, so
     * getSelectedTags sees it.
     */
    @Override
    public void onSelected(int position, View view) {
        View container = (View) view.getParent();
        container.setSelected(true);
        TagValueEntity tagValueEntity = getItem(position);
        tagValueEntity.isSelected = true;
    }

    @Override
    public void unSelected(int position, View view) {
        View container = (View) view.getParent();
        container.setSelected(false);
        TagValueEntity tagValueEntity = getItem(position);
        tagValueEntity.isSelected = false;
    }
}
