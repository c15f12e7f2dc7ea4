/*
 * Feeds one config's values into a tag flow layout and keeps each value's chosen flag (1 or 0) in
 * step with the taps, so the entities themselves hold the selection.
 */
package com.orange.note.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orange.note.R;
import com.orange.note.net.model.PrintConfigValueEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrintConfigValueAdapter extends TagAdapter<PrintConfigValueEntity> {

    private LayoutInflater inflater;

    public PrintConfigValueAdapter(List<PrintConfigValueEntity> datas, Context context) {
        super(datas);
        inflater = LayoutInflater.from(context);

        // Values whose chosen flag is 1 start ticked; for example, flags 0,1,1 preselect positions
        // 1 and 2.
        Set<Integer> selectedPos = new HashSet<Integer>();

        for (int i = 0, size = datas.size(); i < size; i++) {
            if (datas.get(i).chosen == 1) {
                selectedPos.add(i);
            }
        }

        setSelectedList(selectedPos);
    }

    @Override
    public View getView(FlowLayout parent, int position, PrintConfigValueEntity t) {
        View view = inflater.inflate(R.layout.tag_item_label, parent, false);

        TextView tv = (TextView) view;
        tv.setText(t.value);

        return view;
    }

    @Override
    public void onSelected(int position, View view) {
        ((View) view.getParent()).setSelected(true);
        // Besides marking the tag view's parent as selected, records the pick in the entity that
        // PrintConfigAdapter.getConfigs exposes.
        getItem(position).chosen = 1;
    }

    @Override
    public void unSelected(int position, View view) {
        ((View) view.getParent()).setSelected(false);
        // Resets the flag to 0 so a deselected value is no longer counted as chosen.
        getItem(position).chosen = 0;
    }
}
