/*
 * Lists filter tags, each with its values in a tag flow managed by a TagValueAdapter, and turns
 * the ticked values into request parameters. The child adapters store the selection in each
 * value's isSelected flag, and getSelectedParams later reads those flags back. Every tag needs at
 * least one pick, or no parameters are returned.
 */
package com.orange.note.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.R;
import com.orange.note.net.model.TagEntity;
import com.orange.note.net.model.TagValueEntity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 标签筛选列表适配器
 */
public class TagFilterAdapter extends RecyclerView.Adapter<TagFilterAdapter.TagViewHolder> {

    /**
     * Marks the value that carries a user-picked date range. For that value its createTime, not
     * its tagId, is what gets sent.
     */
    private static final String NO_VALUE_ID = "-99";

    private final Context context;
    private List<TagEntity> tags;

    public TagFilterAdapter(Context context, List<TagEntity> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(context)
                .inflate(R.layout.list_item_filter_tag, parent, false);

        return new TagViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // A new TagValueAdapter on each bind rebuilds the ticks from the isSelected flags, so the
        // choices survive recycling.
        int index = holder.getAdapterPosition();
        final TagEntity tag = tags.get(index);

        holder.nameView.setText(tag.name);

        holder.tagLayout.setAdapter(new TagValueAdapter(tag.valueList, context));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public HashMap<String, String> getSelectedParams() {
        HashMap<String, String> params = new HashMap<>();

        // Joins each tag's picks with commas under its paramName. For example, picked tagIds 3 and
        // 5 give 3,5, while a picked date range adds its createTime pair instead of its tagId.
        for (TagEntity tagEntity : tags) {
            List<TagValueEntity> values = tagEntity.valueList;

            for (TagValueEntity value : values) {
                if (value.isSelected) {
                    if (NO_VALUE_ID.equals(value.tagId)) {
                        String param = params.get(tagEntity.paramName) == null ? "" : params.get(tagEntity.paramName) + ",";
                        params.put(tagEntity.paramName, param + value.createTime);
                    } else {
                        String param = params.get(tagEntity.paramName) == null ? "" : params.get(tagEntity.paramName) + ",";
                        params.put(tagEntity.paramName, param + value.tagId);
                    }
                }
            }

            // When a tag has no pick, a toast asks the user to choose it and null is returned, so
            // callers must check for null. The test is by paramName, so a tag sharing its
            // paramName with an earlier filled tag passes.
            if (!params.containsKey(tagEntity.paramName)) {
                Toast.makeText(context, context.getString(R.string.choose) + tagEntity.name, Toast.LENGTH_LONG).show();
                return null;
            }
        }

        return params;
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TagFlowLayout tagLayout;

        public TagViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            tagLayout = (TagFlowLayout) view.findViewById(R.id.tfl_tags);
        }
    }
}
