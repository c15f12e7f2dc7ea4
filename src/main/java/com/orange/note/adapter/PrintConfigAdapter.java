/*
 * Shows each print configuration as a row with its name and a tag flow of its values, using one
 * PrintConfigValueAdapter per row. Tapping a tag writes the choice back into the value entities'
 * chosen flags. The list returned by getConfigs therefore carries the user's picks once editing is
 * done. Rows allow only one pick unless multipleChoices is 1.
 */
package com.orange.note.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.note.R;
import com.orange.note.net.model.PrintConfigEntity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 打印配置列表适配器
 */
public class PrintConfigAdapter extends RecyclerView.Adapter<PrintConfigAdapter.PrintConfigViewHolder> {

    private final Context context;
    private List<PrintConfigEntity> configs;

    public PrintConfigAdapter(Context context, List<PrintConfigEntity> configs) {
        this.context = context;
        this.configs = configs;
    }

    @Override
    public PrintConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(context)
                .inflate(R.layout.list_item_filter_tag, parent, false);

        return new PrintConfigViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(PrintConfigViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the bound argument. A new value
        // adapter is built on each bind and restores its ticks from the chosen flags, so picks
        // survive row recycling.
        int index = holder.getAdapterPosition();
        final PrintConfigEntity config = configs.get(index);

        holder.nameView.setText(config.name + (config.multipleChoices == 1 ? "(多选)" : ""));
        // A cap of -1 lifts the limit on picks for multi-select configs; any other multipleChoices
        // value allows a single pick.
        if (config.multipleChoices == 1) {
            holder.tagLayout.setMaxSelectCount(-1);
        } else {
            holder.tagLayout.setMaxSelectCount(1);
        }
        holder.tagLayout.setAdapter(new PrintConfigValueAdapter(config.printConfigValues, context));
    }

    @Override
    public int getItemCount() {
        return configs.size();
    }

    /**
     * Returns the same list given to the constructor, with chosen flags as the tags have set them.
     */
    public List<PrintConfigEntity> getConfigs() {
        return configs;
    }

    static class PrintConfigViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TagFlowLayout tagLayout;

        public PrintConfigViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            tagLayout = (TagFlowLayout) view.findViewById(R.id.tfl_tags);
        }
    }
}
