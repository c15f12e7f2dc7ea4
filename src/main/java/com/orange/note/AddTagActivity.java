/*
 * Manages problem tags in two groups shown by one TagAdapter: the selected tags and all tags. Both
 * groups share their lists with MyApp, so every change made here is made in place on those shared
 * lists. Adding a tag goes through an input dialog and ServiceApi.addProblemTags. A long press
 * opens EditTagActivity, and onActivityResult then deletes the tag when the returned name is
 * empty, or renames it otherwise, both on the server and locally. While this screen is open, the
 * last selected entry is relabelled as the add-tag button, and finish puts back its other label.
 */
package com.orange.note;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.orange.note.adapter.TagAdapter;
import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.TagEntity;
import com.orange.note.net.model.TagModel;
import com.orange.note.net.model.TagValueEntity;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity implements TagAdapter.OnTagActionListener {

    /**
     * The adapter renders this list in order: index 0 is the selected group and index 1 is the
     * all-tags group.
     */
    List<TagEntity> tagEntities = new ArrayList<>();
    TagAdapter tagAdapter;
    /**
     * Request code that marks results coming back from EditTagActivity in onActivityResult.
     */
    private final int editTagRequestCode = 61697;
    /**
     * The tag object under edit. It is set on a long press and cleared after the editor returns.
     * Across recreation it is stored as its index in the all-tags list.
     */
    TagValueEntity editingTag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        tv_toolbar_text.setText(R.string.add_tag);
        findViewById(R.id.tv_toolbar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        TagEntity selectedGroup = new TagEntity();
        selectedGroup.onlyAdd = true;
        selectedGroup.name = "已选标签";
        // The group holds the same list object returned through getMoreSelectedTag, so tags added
        // to it later in onAddTag also appear in this group.
        selectedGroup.valueList = MyApp.getMoreSelectedTag().valueList;
        // Only the last element is relabelled, and only when the list is non-null and non-empty.
        // finish() switches this same element back to add_more_tag.
        if (selectedGroup.valueList != null && selectedGroup.valueList.size() > 0) {
            selectedGroup.valueList.get(selectedGroup.valueList.size() - 1).value = getString(R.string.add_tag);
        }

        tagEntities.add(selectedGroup);
        TagEntity allGroup = new TagEntity();
        allGroup.onlyLongClick = true;//只有长按事件
        allGroup.name = "所有标签";
        allGroup.valueList = MyApp.getMoreTag().valueList;
        tagEntities.add(allGroup);

        RecyclerView tagRv = findViewById(R.id.rv_tag);
        // The courseType extra goes to the adapter and is read again when a new tag is sent to the
        // server.
        tagAdapter = new TagAdapter(this, true, getIntent().getStringExtra("courseType"), tagEntities, this);
        tagRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tagRv.setAdapter(tagAdapter);

        // A screen rebuilt while the editor was open finds the tag again in the all-tags list.
        if (savedInstanceState != null && savedInstanceState.getInt("editingTag", -1) >= 0) {
            editingTag = MyApp.getMoreTag().valueList.get(savedInstanceState.getInt("editingTag"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editingTag != null) {
            // indexOf returns -1 when the tag is no longer in the all-tags list, and onCreate
            // ignores a stored -1.
            outState.putInt("editingTag", MyApp.getMoreTag().valueList.indexOf(editingTag));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == editTagRequestCode) {
            if (resultCode == RESULT_OK) {
                // A missing result intent gives a null name, which is handled the same as an empty
                // name: the tag is deleted.
                String name = data == null ? null : data.getStringExtra("TAG");
                if (TextUtils.isEmpty(name)) {
                    // The delete request has no callback, so the tag is removed from both shared
                    // lists at once, without waiting for the server.
                    ServiceApi.deleteProblemTags(MyApp.getLoginToken(), editingTag.tagId, editingTag.value, null);
                    MyApp.getMoreSelectedTag().valueList.remove(editingTag);
                    MyApp.getMoreTag().valueList.remove(editingTag);
                } else {
                    // The rename is refused if any tag in the all-tags list already has exactly
                    // this value. Returning early skips the adapter refresh, so editingTag is
                    // cleared first.
                    for (TagValueEntity t : MyApp.getMoreTag().valueList) {
                        if (t.value.equals(name)) {
                            Toast.makeText(this, "标签不能重复！", Toast.LENGTH_LONG).show();
                            editingTag = null;
                            return;
                        }
                    }

                    // The new value is set on the shared object itself, so every group that holds
                    // that object shows the new name after the refresh.
                    ServiceApi.updateProblemTags(MyApp.getLoginToken(), editingTag.tagId, name, null);
                    editingTag.value = name;
                }


                tagAdapter.notifyDataSetChanged();
            }
            // Cleared for every result code from the editor, cancel included.
            editingTag = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // Needs the selected list to be non-empty. Its last element is given back the add_more_tag
        // label for the other screens that share this list.
        MyApp.getMoreSelectedTag().valueList.get(MyApp.getMoreSelectedTag().valueList.size() - 1).value = getString(R.string.add_more_tag);
        super.finish();
    }

    @Override
    public void onEditCourse() {

    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onTagSelected(String selectKey, String selectValue) {

    }

    @Override
    public void onAddTag(TagEntity tagEntity) {
        // The dialog's input is checked only against the empty string; any other text, even blank
        // spaces, is sent to addProblemTags with the group name and the courseType.
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_tag_title)
                .setView(et)
                .setPositiveButton(R.string.add_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        if (input.equals("")) {
                            Toast.makeText(AddTagActivity.this, "标签不能为空！" + input, Toast.LENGTH_LONG).show();
                        } else {
                            showLoading();
                            ServiceApi.addProblemTags(MyApp.getLoginToken(), tagEntity.name, input, getIntent().getStringExtra("courseType"),
                                    new SimpleCallback<TagModel>() {
                                        @Override
                                        public void onSuccess(TagModel result) {
                                            super.onSuccess(result);
                                            // A result that is successful but has no tags shows
                                            // nothing. An unsuccessful one shows the server's
                                            // errMsg.
                                            if (result.success && result.content.tags != null) {
                                                if (result.content.moreTags != null && result.content.moreTags.size() > 0) {
                                                    // Entries in the first moreTags group whose value
                                                    // equals the input are marked selected and appended
                                                    // to all tags. They are also inserted one place
                                                    // before the end of the selected list, so the label
                                                    // entry stays last. For example, selected [A, label]
                                                    // becomes [A, new, label].
                                                    for (TagValueEntity tagValueEntity : result.content.moreTags.get(0).valueList) {
                                                        if (tagValueEntity.value.equals(input)) {
                                                            tagValueEntity.isSelected = true;
                                                            MyApp.getMoreTag().valueList.add(tagValueEntity);
                                                            MyApp.getMoreSelectedTag().valueList.add(MyApp.getMoreSelectedTag().valueList.size() - 1, tagValueEntity);
                                                        }
                                                    }
                                                }
                                                tagAdapter.notifyDataSetChanged();

                                            } else {
                                                Toast.makeText(AddTagActivity.this, result.errMsg, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onTagLongClick(TagValueEntity value) {
        // Remembers the exact object so onActivityResult can update or remove it. Its current
        // value is sent to the editor as the "TAG" extra.
        editingTag = value;
        Intent intent = new Intent(this, EditTagActivity.class);
        intent.putExtra("TAG", value.value);
        startActivityForResult(intent, editTagRequestCode);
    }
}
