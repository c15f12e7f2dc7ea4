/*
 * Drives one tag's value chips in a tag flow layout and mirrors each tap into the value entities'
 * isSelected flags. The first value is exclusive: picking it clears the others, and picking any
 * other value clears it, with firstSelected tracking whether it is on. When the last value's tagId
 * is the no-value marker, tapping it opens a date range dialog. That value becomes selected only
 * once a range is confirmed, which also replaces its label and createTime.
 */
package com.orange.note.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.orange.note.R;
import com.orange.note.net.model.TagValueEntity;
import com.orange.note.view.DateRangeDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagValueAdapter extends TagAdapter<TagValueEntity> {
    private static final String NO_VALUE_ID = "-99";

    /**
     * True while position 0 is the ticked value; lets onSelected tell when a new pick must
     * displace it.
     */
    private boolean firstSelected;
    private LayoutInflater inflater;
    private List<TagValueEntity> tagValues;
    private final Context context;

    public TagValueAdapter(List<TagValueEntity> datas, Context context) {
        super(datas);
        this.tagValues = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        Set<Integer> selectedPos = new HashSet<Integer>();

        // If position 0 is flagged, it alone is preselected and the scan stops, so later flags are
        // ignored for the initial ticks.
        for (int i = 0, size = datas.size(); i < size; i++) {
            if (datas.get(i).isSelected) {
                selectedPos.add(i);
                if (i == 0) {
                    firstSelected = true;
                    break;
                }
            }
        }

        setSelectedList(selectedPos);
    }

    @Override
    public View getView(FlowLayout parent, int position, TagValueEntity t) {
        View view = inflater.inflate(R.layout.tag_item_label, parent, false);

        TextView tv = (TextView) view;
        tv.setText(t.value);
        return view;
    }

    @Override
    public void onSelected(int position, View view) {
        ((View) view.getParent()).setSelected(true);

        // An unselected date-range chip is not flagged here; the early return leaves its flag for
        // the dialog to set on confirm.
        if (position == getCount() - 1 && tagValues != null && tagValues.size() > 0) {
            TagValueEntity value = tagValues.get(position);

            if (value != null && !value.isSelected && NO_VALUE_ID.equals(value.tagId)) {// 如果点击了最后一项
                showDateRangeDialog(view, position);
                return;
            }
        }

        // Picking another value while position 0 is on resets every flag so only the new one is
        // set, and narrows the layout's selection to it.
        if (position != 0 && firstSelected) {
            firstSelected = false;
            int count = getCount();
            for (int i = 0; i < count; i++) {
                getItem(i).isSelected = i == position;
            }
            setSelectedList(new int[]{position});
        } else if (position == 0) {
            firstSelected = true;
            if (((TagFlowLayout) view.getParent().getParent()).getSelectedList().size() > 0) {
                int count = getCount();
                for (int i = 0; i < count; i++) {
                    getItem(i).isSelected = i == position;
                }
                setSelectedList(new int[]{position});
            }
        }

        getItem(position).isSelected = true;
    }

    @Override
    public void unSelected(int position, View view) {
        ((View) view.getParent()).setSelected(false);
        getItem(position).isSelected = false;
    }

    private void showDateRangeDialog(final View view, final int position) {
        DateRangeDialog rangeDialog = new DateRangeDialog(context);
        rangeDialog.setDateRangeListener(new DateRangeDialog.DateRangeListener() {
            @Override
            public void onCancel(Dialog dialog) {
                // Cancelling drops the chip's flag and notifies the layout to redraw the tags.
                view.setSelected(false);
                getItem(position).isSelected = false;
                notifyDataChanged();
                dialog.dismiss();
            }

            @Override
            public void onConfirm(final Dialog dialog, String startDate, String endDate) {
                ((View) view.getParent()).setSelected(true);
                // Dashes become dots for display only. For example, dates 1-2 and 3-4 show as
                // 1.2~3.4, while createTime keeps 1-2,3-4, the form TagFilterAdapter sends.
                String start = startDate.replaceAll("-", ".");
                String end = endDate.replaceAll("-", ".");
                if (view instanceof TextView) {
                    String value = start + "~" + end;
                    getItem(position).value = value;
                    getItem(position).createTime = startDate + "," + endDate;
                    ((TextView) view).setText(value);
                }

                // Applies the same displacement of position 0 as in onSelected, then flags the
                // chip as picked.
                if (position != 0 && firstSelected) {
                    firstSelected = false;
                    int count = getCount();
                    for (int i = 0; i < count; i++) {
                        getItem(i).isSelected = i == position;
                    }
                    setSelectedList(new int[]{position});
                }

                getItem(position).isSelected = true;

                dialog.dismiss();
            }
        });
        rangeDialog.show();
    }
}
