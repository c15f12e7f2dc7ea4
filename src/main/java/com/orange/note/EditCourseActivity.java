/*
 * Edits the user's course list: it loads the chosen and all courses from the server, shows them as
 * two groups in a list, and sends adds, renames, deletes and the final chosen set back through
 * ServiceApi. Every add, rename and delete passes the same courseCallback, so each server reply
 * rebuilds both groups from scratch. Renaming or deleting goes through EditTagActivity, and
 * selectedCourse carries the tapped course from onCourseClick to onActivityResult. Saving posts
 * the chosen course types and closes the screen with RESULT_OK on success.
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

import com.orange.note.adapter.CourseTypeAdapter;
import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.CourseEntity;
import com.orange.note.net.model.CoursetypeEntity;
import com.orange.note.net.model.CoursetypeModel;

import java.util.ArrayList;
import java.util.List;

public class EditCourseActivity extends BaseActivity implements CourseTypeAdapter.OnCourseActionListener {

    /**
     * Request code that onActivityResult matches to tell the EditTagActivity reply apart from
     * results handled by the base class.
     */
    private final int editTagRequestCode = 0xf101;

    CourseTypeAdapter courseAdapter;
    /**
     * Shared with the adapter, which renders it directly; after a successful load, index 0 is the
     * chosen group and index 1 is the all-courses group.
     */
    List<CoursetypeEntity> courseTypes = new ArrayList<>();
    /**
     * The course being edited in EditTagActivity; it is set in onCourseClick and cleared once its
     * result arrives.
     */
    CourseEntity selectedCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_course);
        tv_toolbar_text.setText(R.string.edit_course);
        findViewById(R.id.tv_toolbar_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to save until courseCallback has filled courseTypes; index 0 is the
                // chosen group built there.
                if (courseTypes.isEmpty()) {
                    return;
                }
                List<String> courses = new ArrayList<>();
                // Reads the chosen group's entries in their displayed order, so the saved
                // configuration follows the order in the list.
                for (CourseEntity entity: courseTypes.get(0).valueList) {
                    courses.add(entity.courseType);
                }
                // the last entry is the "add course" placeholder
                courses.remove(courses.size() - 1);
                showLoading();
                // With no chosen courses the list holds only the placeholder, so an empty list is
                // sent after its removal.
                ServiceApi.saveCourseTypeConfig(MyApp.getLoginToken(), courses, new SimpleCallback<CoursetypeModel>() {
                    @Override
                    public void onSuccess(CoursetypeModel responseObj) {
                        super.onSuccess(responseObj);
                        if (responseObj.success && responseObj.content.allCourse != null) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(EditCourseActivity.this, responseObj.errMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        RecyclerView rvCourse = (RecyclerView) findViewById(R.id.rv_course);
        courseAdapter = new CourseTypeAdapter(EditCourseActivity.this, courseTypes, EditCourseActivity.this);
        rvCourse.setLayoutManager(new LinearLayoutManager(EditCourseActivity.this, LinearLayoutManager.VERTICAL, false));
        rvCourse.setAdapter(courseAdapter);
        showLoading();
        onLoadData();
        // A screen rebuilt while the editor was open still knows which course it edits.
        if (savedInstanceState != null && savedInstanceState.getString("selectedCourse") != null) {
            selectedCourse = new CourseEntity();
            selectedCourse.courseType = savedInstanceState.getString("selectedCourse");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only courseType is kept, because onActivityResult needs nothing else from the selected
        // course.
        if (selectedCourse != null) {
            outState.putString("selectedCourse", selectedCourse.courseType);
        }
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        ServiceApi.queryCourseTypes(MyApp.getLoginToken(), courseCallback);
    }

    /**
     * Rebuilds both groups from a full server reply; add, update and delete calls also use it, so
     * their replies must carry the whole course lists.
     */
    BaseActivity.SimpleCallback<CoursetypeModel> courseCallback = new BaseActivity.SimpleCallback<CoursetypeModel>() {
        @Override
        public void onSuccess(CoursetypeModel responseObj) {
            super.onSuccess(responseObj);
            if (responseObj.success && responseObj.content.allCourse != null) {
                courseTypes.clear();
                CoursetypeEntity chosen = new CoursetypeEntity();
                chosen.onlyAdd = true;
                chosen.name = "已选科目";
                chosen.valueList = responseObj.content.chosenCourse;
                // A missing chosen list becomes an empty one, so the placeholder can still be
                // appended and the loops below still run.
                if (chosen.valueList == null) chosen.valueList = new ArrayList<>();
                for (CourseEntity courseEntity:chosen.valueList) {
                    courseEntity.isSelected = true;
                }
                // Trailing "add course" entry with only a display name set; the save handler drops
                // it by position, so it must stay last.
                CourseEntity addCourse = new CourseEntity();
                addCourse.courseTypeChinese = getString(R.string.add_course);
                chosen.valueList.add(addCourse);
                courseTypes.add(chosen);

                CoursetypeEntity all = new CoursetypeEntity();
                all.onlyLongClick = true;
                all.name = "所有科目";
                all.valueList = new ArrayList<>();
                // Where a course is already chosen, the same object from the chosen group is
                // reused, so both groups share its selected state. Example: all [A, B, C] with
                // chosen [B] gives group 0 [B, add] and group 1 [A, B, C], where both B entries
                // are one instance. The placeholder's null courseType never matches.
                for (CourseEntity allEntity:responseObj.content.allCourse) {
                    boolean found = false;
                    for (CourseEntity cEntity: chosen.valueList) {
                        if (allEntity.courseType.equals(cEntity.courseType)) {
                            all.valueList.add(cEntity);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        all.valueList.add(allEntity);
                    }
                }
                courseTypes.add(all);

                courseAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(EditCourseActivity.this, responseObj.errMsg, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == editTagRequestCode) {
            if (resultCode == RESULT_OK) {
                // EditTagActivity returns RESULT_OK either with a non-empty "TAG" extra (rename)
                // or with no data (delete), so an empty or absent name means delete.
                String str = data == null ? null : data.getStringExtra("TAG");
                if (TextUtils.isEmpty(str)) {
                    showLoading();
                    ServiceApi.deleteCourseType(MyApp.getLoginToken(), selectedCourse.courseType, courseCallback);
                } else {
                    showLoading();
                    ServiceApi.updateCourseType(MyApp.getLoginToken(), selectedCourse.courseType, str, courseCallback);
                }
            }
            // Cleared whatever the result code, so a cancelled edit leaves no course selected.
            selectedCourse = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAddClick() {
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_course_title)
                .setView(editText)
                .setPositiveButton(R.string.add_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputStr = editText.getText().toString();
                        // Only an exactly empty string is rejected; input made only of spaces is
                        // still sent.
                        if (inputStr.equals("")) {
                            Toast.makeText(EditCourseActivity.this, "科目名称不能为空！" + inputStr, Toast.LENGTH_LONG).show();
                        } else {
                            showLoading();
                            ServiceApi.addCourseType(MyApp.getLoginToken(), inputStr, courseCallback);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onCourseClick(CourseEntity entity) {
        // Courses marked system can't be renamed or deleted, so the editor is not opened for them.
        if (entity.system) {
            Toast.makeText(this, "系统科目不可编辑！", Toast.LENGTH_LONG).show();
        } else {
            selectedCourse = entity;
            Intent intent = new Intent(EditCourseActivity.this, EditTagActivity.class);
            // The editor is prefilled with the display name; isCourse switches its title and tip
            // texts to the course variants.
            intent.putExtra("TAG", entity.courseTypeChinese);
            intent.putExtra("isCourse", true);
            startActivityForResult(intent, editTagRequestCode);
        }
    }
}
