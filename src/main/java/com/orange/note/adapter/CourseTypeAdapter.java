/*
 * Lists course type rows, each a titled set of course tags. Rows flagged onlyAdd turn their last
 * tag into an add button and let a tap remove tags; rows flagged onlyLongClick report a
 * long-pressed course to the listener and, on tap, add or remove that course in the first row's
 * list. Both tag-click paths change shared lists and then call notifyDataSetChanged, so every row
 * is rebuilt from the lists. Removal is refused with a toast once the first row's list is down to
 * two entries.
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
import com.orange.note.net.model.CourseEntity;
import com.orange.note.net.model.CoursetypeEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class CourseTypeAdapter extends RecyclerView.Adapter<CourseTypeAdapter.CourseTypeViewHolder> {

    private final Context context;
    private List<CoursetypeEntity> courseTypes;
    /**
     * Receives the add-button tap and long-pressed courses; when null, those gestures do nothing.
     */
    OnCourseActionListener listener;

    public CourseTypeAdapter(Context context, List<CoursetypeEntity> courseTypes, OnCourseActionListener editListener) {
        this.context = context;
        this.courseTypes = courseTypes;
        this.listener = editListener;
    }

    @Override
    public CourseTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_course, parent, false);
        return new CourseTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseTypeViewHolder holder, int position) {
        bindCourseType(holder, position);
    }

    public void bindCourseType(CourseTypeViewHolder holder, int position) {
        // The row is read at the holder's adapter position; the position argument is not used.
        int adapterPosition = holder.getAdapterPosition();
        final CoursetypeEntity courseType = courseTypes.get(adapterPosition);
        holder.tvName.setText(courseType.name);
        // Only long-press rows show the edit label.
        holder.tvEdit.setVisibility(courseType.onlyLongClick ? View.VISIBLE : View.GONE);
        holder.tflTags.setAdapter(new TagValueAdapter2(courseType.convertToTagValueList(), context, false));
        holder.tflTags.setVisibility(View.VISIBLE);
        // Clears any click listener left on the reused layout.
        holder.tflTags.setOnClickListener(null);

        if (courseType.onlyAdd) {
            // Relies on setAdapter having created the tag views and on at least one tag existing;
            // the last one becomes the grey add button and stops being clickable as a tag.
            View lastView = holder.tflTags.getChildAt(holder.tflTags.getChildCount() - 1);
            lastView.setClickable(false);
            TextView tvTag = (TextView) lastView.findViewById(R.id.tv_tag);
            tvTag.setBackgroundResource(R.drawable.cg_bg_color_white8);
            tvTag.setTextColor(context.getResources().getColor(R.color.grey));
            tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onAddClick();
                }
            });
            holder.tflTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                    if (!view.isSelected()) {
                        // The guard checks the first row's list size while removing from this row:
                        // at size 3 the tag is removed, at size 2 or less the toast (at least one
                        // subject must be chosen) shows and nothing changes.
                        if (courseTypes.get(0).valueList.size() > 2) {
                            courseType.valueList.get(tagPosition).isSelected = false;
                            courseType.valueList.remove(tagPosition);
                        } else {
                            Toast.makeText(context, "至少需选择一科！", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Rebinding every row rebuilds all tag sets from the lists, after a refused
                    // removal too.
                    notifyDataSetChanged();
                    return true;
                }
            });
        } else if (courseType.onlyLongClick) {
            int count = holder.tflTags.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = holder.tflTags.getChildAt(i);
                // Each tag view stores its index so its listener can find its course.
                childAt.setTag(i);
                childAt.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (listener != null) {
                            listener.onCourseClick(courseType.valueList.get((Integer) view.getTag()));
                        }
                        return true;
                    }
                });
            }
            holder.tflTags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int tagPosition, FlowLayout parent) {
                    // A selected tag is marked and inserted into the first row's list just before
                    // its last entry, which keeps that entry last.
                    if (view.isSelected()) {
                        courseType.valueList.get(tagPosition).isSelected = true;
                        courseTypes.get(0).valueList.add(courseTypes.get(0).valueList.size() - 1, courseType.valueList.get(tagPosition));
                    } else {
                        if (courseTypes.get(0).valueList.size() > 2) {
                            courseType.valueList.get(tagPosition).isSelected = false;
                            // remove(Object) drops the first entry equal to this course.
                            courseTypes.get(0).valueList.remove(courseType.valueList.get(tagPosition));
                        } else {
                            Toast.makeText(context, "至少需选择一科！", Toast.LENGTH_LONG).show();
                        }
                    }
                    notifyDataSetChanged();
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return courseTypes.size();
    }

    static class CourseTypeViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvEdit;
        final TagFlowLayout tflTags;

        public CourseTypeViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvEdit = (TextView) itemView.findViewById(R.id.tv_edit);
            tflTags = (TagFlowLayout) itemView.findViewById(R.id.tfl_tags);
        }
    }

    public interface OnCourseActionListener {

        void onCourseClick(CourseEntity courseEntity);

        void onAddClick();
    }
}
