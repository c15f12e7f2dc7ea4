/*
 * Drives a RecyclerView of tag rows, one per TagEntity, and shows each row's values in a
 * TagFlowLayout through a new TagValueAdapter2 on every bind. setAllTags builds row 0, the course
 * chooser, from an AllTagModel. setTagContent and bindTagContent then append the chosen course's
 * rows, preselect values from the ProblemEntity in the host Activity's intent, and cache the
 * content on that course. The tagEntities list is mutated in place. TagValueAdapter2 writes
 * selection flags into the entities, and getSelectedTags reads them back. Row flags decide which
 * OnTagActionListener callback a click reaches.
 */
package com.orange.note.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.note.R;
import com.orange.note.app.MyApp;
import com.orange.note.net.model.AllTagModel;
import com.orange.note.net.model.CourseTagEntity;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.TagEntity;
import com.orange.note.net.model.TagModel;
import com.orange.note.net.model.TagValueEntity;
import com.orange.note.net.model.TagViewEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private final Context context;
    private final boolean multiSelect;
    /**
     * Course type whose rows are shown, matched against CourseTagEntity.courseType and changed by
     * clicks on the course row; while empty, no content is cached on a course.
     */
    private String selectedCourseType;
    /**
     * Null until setAllTags is called; while it is null, setTagContent binds without a course and
     * caches nothing.
     */
    private AllTagModel allTagModel;
    /**
     * Kept by reference and cleared and refilled in place, so a caller holding the same list sees
     * every change.
     */
    private List<TagEntity> tagEntities;
    OnTagActionListener listener;


    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        // bindTagHolder ignores this position and reads the holder's adapter position instead.
        bindTagHolder(holder, position);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTagHolder(parent, viewType);
    }

    /**
     * The context must be an Activity, because binding casts it to read the "problemEntity" intent
     * extra.
     */
    public TagAdapter(Context context, boolean multiSelect, String selectedCourseType, List<TagEntity> tagEntities,
                      OnTagActionListener listener) {
        this.context = context;
        this.multiSelect = multiSelect;
        this.selectedCourseType = selectedCourseType;
        this.tagEntities = tagEntities;
        this.listener = listener;
    }

    /**
     * Finds the CourseTagEntity for selectedCourseType, so bindTagContent can reuse its cached
     * more row and store the content on it. With no model, an empty course type or no match, it
     * binds with null instead.
     */
    public void setTagContent(TagModel.Content tagContent) {
        if (allTagModel != null) {
            for (CourseTagEntity entity : allTagModel.content.tagList) {
                if (TextUtils.isEmpty(selectedCourseType)) {
                    break;
                }
                if (entity.courseType.equals(selectedCourseType)) {
                    bindTagContent(tagContent, entity);
                    return;
                }
            }

        }
        bindTagContent(tagContent, null);
    }

    /**
     * Rebuilds every row after the first from tagContent: row 0, the course chooser, is kept if
     * present, the other rows are dropped, and the content's tags are appended.
     */
    public void bindTagContent(TagModel.Content tagContent, CourseTagEntity courseTagEntity) {
        TagEntity courseTag = null;
        if (tagEntities.size() > 0) {
            courseTag = tagEntities.get(0);
            tagEntities.clear();
            tagEntities.add(courseTag);
        }
        tagEntities.addAll(tagContent.tags);
        ProblemEntity problemEntity = (ProblemEntity) ((Activity) context).getIntent().getSerializableExtra
                ("problemEntity");
        // Values whose tagId appears in the problem's tagList are marked selected. Without a
        // problem tag list, each row other than the course row gets its first value selected
        // instead. Nothing here clears a flag, so selections already made on reused cached values
        // remain.
        for (TagEntity entity : tagEntities) {
            if (problemEntity != null && problemEntity.tagList != null) {
                for (TagValueEntity tag : entity.valueList) {
                    for (TagViewEntity problemTag : problemEntity.tagList) {
                        if (tag.tagId != null && tag.tagId.equals(problemTag.tagId)) {
                            tag.isSelected = true;
                            break;
                        }
                    }
                }
            } else if (!entity.paramName.equals("courseType")) {
                entity.valueList.get(0).isSelected = true;
            }


            // A problemSource row becomes editable and gets a trailing "add source" entry that has
            // no tagId. The check on the last value's tagId stops a second bind of the same cached
            // content from adding the entry again.
            if (entity.paramName.equals("problemSource")) {
                entity.needEdit = true;
                if (entity.valueList.size() > 0 && !TextUtils.isEmpty(entity.valueList.get(entity.valueList.size() -
                        1).tagId)) {
                    TagValueEntity addSource = new TagValueEntity();
                    addSource.value = context.getString(R.string.add_source);
                    entity.valueList.add(addSource);
                }
            }
        }
        // Only the first more-tag definition is used. When the course already caches a more row in
        // moreSelectedTag, that row is reused, so picks made there survive a course switch.
        // Otherwise a new row is built from the problem's matching more tags plus a trailing "add
        // more tag" entry, and it is cached on the course if there is one.
        if (tagContent.moreTags != null && tagContent.moreTags.size() > 0) {
            TagEntity moreTag = tagContent.moreTags.get(0);
            TagEntity currentTagEntity = null;
            if (courseTagEntity == null || courseTagEntity.moreSelectedTag == null) {
                currentTagEntity = new TagEntity();
                currentTagEntity.isMoreTag = true;
                currentTagEntity.name = moreTag.name;
                currentTagEntity.paramName = moreTag.paramName;
                currentTagEntity.valueList = new ArrayList<>();
                if (problemEntity != null && problemEntity.moreTagList != null) {
                    for (TagValueEntity valueEntity : moreTag.valueList) {
                        for (TagViewEntity tagViewEntity : problemEntity.moreTagList) {
                            if (valueEntity.tagId.equals(tagViewEntity.tagId)) {
                                valueEntity.isSelected = true;
                                currentTagEntity.valueList.add(valueEntity);
                            }
                        }
                    }
                }
                TagValueEntity addTag = new TagValueEntity();
                addTag.value = context.getString(R.string.add_more_tag);
                currentTagEntity.valueList.add(addTag);
                if (courseTagEntity != null) {
                    courseTagEntity.moreSelectedTag = currentTagEntity;
                }
            } else {
                currentTagEntity = courseTagEntity.moreSelectedTag;
            }

            // The more row always goes last, after the regular tag rows.
            tagEntities.add(currentTagEntity);
            MyApp.setMoreTag(moreTag);
            MyApp.setMoreSelectedTag(currentTagEntity);
        }

        // Storing tagContent on the selected course lets setAllTags later rebuild that course's
        // rows from problemTagsVo without fetching new content.
        if (allTagModel == null || TextUtils.isEmpty(selectedCourseType)) {
            notifyDataSetChanged();
            return;
        }
        for (CourseTagEntity entity : allTagModel.content.tagList) {
            if (entity.courseType.equals(selectedCourseType)) {
                entity.problemTagsVo = tagContent;
                break;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Rebuilds the whole list: it clears it, binds the selected course's cached rows, then inserts
     * the course chooser at index 0. Clearing first matters because bindTagContent keeps any
     * existing row 0, so an old course row would otherwise survive. Example: with courses A and B
     * and B selected, row 0 becomes [A, B, edit course] with B marked, followed by B's rows.
     */
    public void setAllTags(AllTagModel model) {
        allTagModel = model;
        tagEntities.clear();
        TagEntity courseTag = new TagEntity();
        courseTag.name = context.getString(R.string.choose_course);
        courseTag.paramName = "courseType";
        List<TagValueEntity> values = new ArrayList<>();
        for (CourseTagEntity courseTagEntity : model.content.tagList) {
            TagValueEntity valueEntity = new TagValueEntity();
            // The tagId carries the course type, so getSelectedTags reports courseType set to the
            // selected course's type.
            valueEntity.tagId = courseTagEntity.courseType;
            valueEntity.value = courseTagEntity.courseTypeChinese;

            if (!TextUtils.isEmpty(selectedCourseType) && courseTagEntity.courseType.equals(selectedCourseType)) {
                valueEntity.isSelected = true;
                bindTagContent(courseTagEntity.problemTagsVo, courseTagEntity);
            }
            values.add(valueEntity);

        }
        courseTag.valueList = values;
        ProblemEntity problemEntity = (ProblemEntity) ((Activity) context).getIntent().getSerializableExtra
                ("problemEntity");
        // For a "scan" problem the course row is locked with disableSelect and gets no edit entry.
        // Otherwise courseClick routes its clicks, and a trailing "edit course" entry with no
        // tagId is added.
        if (problemEntity != null &&
                "scan".equals(problemEntity.problem_type)) {
            courseTag.disableSelect = true;
        } else {
            courseTag.courseClick = true;
            TagValueEntity valueEntity = new TagValueEntity();
            valueEntity.value = context.getString(R.string.edit_course);
            courseTag.valueList.add(valueEntity);
        }
        tagEntities.add(0, courseTag);
        notifyDataSetChanged();
    }


    public TagViewHolder createTagHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_tag, parent, false);
        return new TagViewHolder(view);
    }

    /**
     * Checks the row flags in the order courseClick, disableSelect, needEdit, isMoreTag, onlyAdd,
     * onlyLongClick, and the first flag that is set decides the click handling. In four of these
     * modes the last child is the trailing action entry and is greyed on the white8 background.
     */
    public void bindTagHolder(TagViewHolder holder, int position) {
        // Uses the live adapter position rather than the position that was passed in.
        position = holder.getAdapterPosition();
        final TagEntity tagEntity = tagEntities.get(position);
        holder.nameView.setText(tagEntity.name);
        holder.editView.setVisibility(tagEntity.needEdit || tagEntity.onlyLongClick
                ? View.VISIBLE : View.GONE);
        // Reset on every bind because holders are recycled; only an empty more row shows it again.
        holder.moreView.setVisibility(View.GONE);
        final TagValueAdapter2 tagValueAdapter = new TagValueAdapter2(tagEntity.valueList, context, multiSelect);
        holder.tagLayout.setAdapter(tagValueAdapter);
        holder.tagLayout.setVisibility(View.VISIBLE);
        // Drops a layout click listener that a recycled holder may still carry from a more row.
        holder.tagLayout.setOnClickListener(null);
        // -1 removes TagFlowLayout's selection limit, and 1 allows a single choice.
        holder.tagLayout.setMaxSelectCount(multiSelect ? -1 : 1);
        // On the course row the children are made non-clickable, and each inner TextView takes its
        // own click.
        if (tagEntity.courseClick) {
            int childCount = holder.tagLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = holder.tagLayout.getChildAt(i);
                child.setClickable(false);
                TextView textView = (TextView) child.findViewById(R.id.tv_tag);
                // the last tag is the "edit course" entry
                if (i == childCount - 1) {
                    textView.setBackgroundResource(R.drawable.cg_bg_color_white8);
                    textView.setTextColor(context.getResources().getColor(R.color.grey));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onEditCourse();
                            }
                        }
                    });
                } else {
                    textView.setTag(i);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index stored with setTag picks the course. setAllTags then
                            // rebuilds every row for that course from its cached content.
                            selectedCourseType = tagEntity.valueList.get(((int) (v.getTag()))).tagId;
                            if (listener != null) {
                                listener.onTagSelected(selectedCourseType, tagEntity.valueList.get((int) v.getTag())
                                        .value);
                            }
                            setAllTags(allTagModel);
                        }
                    });
                }
            }
        } else if (tagEntity.disableSelect) {
            // On a locked row nothing can be clicked, and unchecked values are greyed out.
            int childCount = holder.tagLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = holder.tagLayout.getChildAt(i);
                child.setClickable(false);
                Checkable checkable = (Checkable) child;
                if (!checkable.isChecked()) {
                    TextView textView = (TextView) child.findViewById(R.id.tv_tag);
                    textView.setBackgroundResource(R.drawable.cg_bg_color_white6);
                    textView.setTextColor(context.getResources().getColor(R.color.grey));
                }
            }
        } else if (tagEntity.needEdit) {
            // On an editable row the trailing entry asks the listener to add a tag. The other
            // values keep normal selection and report a long press with the value found by the
            // stored index.
            int childCount = holder.tagLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = holder.tagLayout.getChildAt(i);
                if (i == childCount - 1) {
                    child.setClickable(false);
                    TextView textView = (TextView) child.findViewById(R.id.tv_tag);
                    textView.setBackgroundResource(R.drawable.cg_bg_color_white8);
                    textView.setTextColor(context.getResources().getColor(R.color.grey));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAddTag(tagEntity);
                            }
                        }
                    });
                } else {
                    child.setTag(i);
                    child.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                listener.onTagLongClick(tagEntity.valueList.get((int) (v.getTag())));
                            }
                            return true;
                        }
                    });
                }
            }

        } else if (tagEntity.isMoreTag) {
            // A more row with no values shows only the moreView link. Otherwise its values are
            // display-only, and a click anywhere on the layout asks the listener for more.
            if (tagEntity.valueList == null || tagEntity.valueList.size() == 0) {
                holder.moreView.setVisibility(View.VISIBLE);
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreClick();
                        }
                    }
                });
            } else {
                int childCount = holder.tagLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = holder.tagLayout.getChildAt(i);
                    if (i == childCount - 1) {
                        TextView textView = (TextView) child.findViewById(R.id.tv_tag);
                        textView.setBackgroundResource(R.drawable.cg_bg_color_white8);
                        textView.setTextColor(context.getResources().getColor(R.color.grey));
                    }
                    child.setClickable(false);
                }
                holder.tagLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onMoreClick();
                        }
                    }
                });
            }

        } else if (tagEntity.onlyAdd) {
            // The last child is taken as the add entry, so the row needs at least one value.
            View child = holder.tagLayout.getChildAt(holder.tagLayout.getChildCount() - 1);
            child.setClickable(false);
            TextView textView = (TextView) child.findViewById(R.id.tv_tag);
            textView.setBackgroundResource(R.drawable.cg_bg_color_white8);
            textView.setTextColor(context.getResources().getColor(R.color.grey));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddTag(tagEntity);
                    }
                }
            });

            holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // A clicked value that ends up unselected is removed from the row, so
                    // deselecting deletes it, and the full refresh redraws the row without it.
                    if (!view.isSelected()) {
                        tagEntity.valueList.get(position).isSelected = false;
                        tagEntity.valueList.remove(position);
                    }
                    notifyDataSetChanged();
                    return true;
                }
            });
        } else if (tagEntity.onlyLongClick) {
            int childCount = holder.tagLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = holder.tagLayout.getChildAt(i);
                child.setTag(i);
                child.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onTagLongClick(tagEntity.valueList.get((int) (v.getTag())));
                        }
                        return true;
                    }
                });
            }


            // mirror the selection into the first row, in front of its last entry
            holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(final View view, int position, final FlowLayout parent) {
                    // Both rows hold the same TagValueEntity object. Removing it relies on
                    // List.remove(Object) finding that object in row 0.
                    if (view.isSelected()) {
                        tagEntities.get(0).valueList.add(tagEntities.get(0).valueList.size() - 1, tagEntity.valueList
                                .get(position));
                    } else {
                        tagEntities.get(0).valueList.remove(tagEntity.valueList.get(position));
                    }


                    notifyDataSetChanged();
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tagEntities.size();
    }

    /**
     * Callbacks for row actions. Every call site checks listener for null first, so with a null
     * listener the actions do nothing.
     */
    public interface OnTagActionListener {
        void onMoreClick();

        void onAddTag(TagEntity tagEntity);

        void onTagLongClick(TagValueEntity tagValueEntity);

        void onTagSelected(String courseType, String courseTypeChinese);

        void onEditCourse();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final TextView editView;
        final TextView moreView;
        final TagFlowLayout tagLayout;

        public TagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            editView = (TextView) itemView.findViewById(R.id.tv_edit);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            tagLayout = (TagFlowLayout) itemView.findViewById(R.id.tfl_tags);
        }
    }

    /**
     * Collects the selection as paramName mapped to comma-joined tagIds. For example, a row
     * "grade" with tagIds 3 and 5 selected gives grade="3,5": the first pass stores "" then "3",
     * and the second stores "3," then "3,5". If any row other than customerTagIds has no selected
     * value, a toast names that row and null is returned.
     */
    public HashMap<String, String> getSelectedTags() {
        HashMap<String, String> params = new HashMap<>();
        for (TagEntity tagEntity : tagEntities) {
            for (TagValueEntity tagValueEntity : tagEntity.valueList) {
                if (tagValueEntity.isSelected) {
                    params.put(tagEntity.paramName, params.get(tagEntity.paramName) == null ? "" : params.get(tagEntity
                            .paramName) + ",");
                    params.put(tagEntity.paramName, params.get(tagEntity.paramName) + tagValueEntity.tagId);
                }
            }
            if (!params.containsKey(tagEntity.paramName) && !tagEntity.paramName.equals("customerTagIds")) {
                Toast.makeText(context, context.getString(R.string.choose) + tagEntity.name, Toast.LENGTH_LONG).show();
                params = null;
                break;
            }
        }
        return params;
    }


}
