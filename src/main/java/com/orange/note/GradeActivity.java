/*
 * Lets the user pick a school grade in two steps: a stage list on one side and the grades of that
 * stage on the other. The grades are sliced out of GradeNames.GRADE_NAMES by index range.
 * UserInfoVM loads per-grade problem counts, which are shown beside each grade, and sends the
 * chosen grade. A successful change stores the grade in SettingsStore. The screen then closes
 * right away for a new registration, or else after an upgrade tip dialog. selectedType is shared
 * by both adapters and the click handlers, so it must be set before grades are listed or sent.
 */
package com.orange.note;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.note.app.AppKeys.GradeNames;
import com.orange.note.common.SettingsStore;
import com.orange.note.common.base.BaseTitleActivity;
import com.orange.note.net.model.UpGradeModel;
import com.orange.note.util.CollectionUtil;
import com.orange.note.util.DialogUtil;
import com.orange.note.util.ToastUtils;
import com.orange.note.viewmodel.Resource;
import com.orange.note.viewmodel.UserInfoVM;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GradeActivity extends BaseTitleActivity {

    /**
     * Index of the highlighted stage from 0 to 3; it picks the slice of grade names shown and the
     * special case for "其他".
     */
    private int selectedType;
    private UserInfoVM userInfoVM;
    GradeAdapter gradeAdapter;
    GradeTypeAdapter gradeTypeAdapter;
    /**
     * Per-grade problem counts from the view model; until they arrive the grade rows show names
     * only.
     */
    List<UpGradeModel> upgradeModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoVM = ViewModelProviders.of(this).get(UserInfoVM.class);
        userInfoVM.gradesResult.observe(this, new Observer<Resource<List<UpGradeModel>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<UpGradeModel>> res) {
                handleGradesResult(res);
            }

            public void handleGradesResult(@Nullable Resource<List<UpGradeModel>> res) {
                hideLoading();
                if (res != null) {
                    Throwable throwable = res.getError();
                    if (throwable != null) {
                        ToastUtils.showShortText(GradeActivity.this, throwable.getMessage());
                    } else {
                        // The counts only change the grade rows' text, so only gradeAdapter is
                        // redrawn.
                        upgradeModels = res.getData();
                        gradeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        userInfoVM.upgradeResult.observe(this, new Observer<Resource<Pair<Boolean, Integer>>>() {
            @Override
            public void onChanged(@Nullable Resource<Pair<Boolean, Integer>> resource) {
                handleUpgradeResult(resource);
            }

            public void handleUpgradeResult(@Nullable Resource<Pair<Boolean, Integer>> resource) {
                hideLoading();
                if (resource != null) {
                    Throwable throwable = resource.getError();
                    if (throwable != null) {
                        ToastUtils.showShortText(GradeActivity.this, throwable.getMessage());
                    } else {
                        Pair<Boolean, Integer> pair = resource.getData();
                        // pair.first tells whether the server accepted the change and pair.second
                        // is the grade that was applied, which is what gets stored.
                        boolean success = pair.first;
                        if (!success) {
                            ToastUtils.showShortText(GradeActivity.this, "年级选择失败");
                            return;
                        }
                        Integer grade = pair.second;
                        SettingsStore.setInteger(SettingsStore.gradeKey, grade);
                        // The new-registration flag comes from the caller's Intent; without it the
                        // screen shows the upgrade tip before closing.
                        boolean newReg = getIntent().getBooleanExtra(GradeExtras.NEW_REG_KEY, false);
                        if (newReg) {
                            finish();
                        } else {
                            showUpgradeTip();
                        }
                    }
                }
            }
        });
        userInfoVM.queryGrades();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_grade;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.grade);
    }

    @Override
    protected void initViews() {
        // The stored grade picks the stage highlighted at start; with nothing stored the default 0
        // falls in stage 0.
        int grade = SettingsStore.getIntegerOrDefault(SettingsStore.gradeKey, 0);
        selectedType = getGradeType(grade);
        RecyclerView rvGradeType = findViewById(R.id.rv_grade_type);
        rvGradeType.setLayoutManager(new LinearLayoutManager(this));
        rvGradeType.addItemDecoration(new DividerItemDecoration(this, OrientationHelper.VERTICAL));
        gradeTypeAdapter = new GradeTypeAdapter();
        gradeTypeAdapter.getData().addAll(Arrays.asList(GradeNames.STAGE_NAMES));
        rvGradeType.setAdapter(gradeTypeAdapter);
        gradeTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole stage list is redrawn so the old highlight clears and the new one
                // appears, then the grade list is refilled for that stage.
                selectedType = position;
                adapter.notifyDataSetChanged();
                gradeAdapter.getData().clear();
                gradeAdapter.getData().addAll(getGradesOfType(position));
                gradeAdapter.notifyDataSetChanged();
            }
        });

        RecyclerView rvGrade = findViewById(R.id.rv_grade);
        rvGrade.setLayoutManager(new LinearLayoutManager(this));
        rvGrade.addItemDecoration(new DividerItemDecoration(this, OrientationHelper.VERTICAL));
        gradeAdapter = new GradeAdapter();
        gradeAdapter.getData().addAll(getGradesOfType(selectedType));
        rvGrade.setAdapter(gradeAdapter);
        gradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String grade = gradeAdapter.getData().get(position);
                List<String> grades = Arrays.asList(GradeNames.GRADE_NAMES);
                int g;
                // The value sent is the grade's index in GRADE_NAMES, except "其他" in stage 3,
                // which is sent as 100. indexOf returns the first match and -1 for an unknown
                // name.
                if (selectedType == 3 && grade.equals("其他")) {
                    g = 100;
                } else {
                    g = grades.indexOf(grade);
                }
                showLoading();
                userInfoVM.updateGrade(g);
            }
        });
    }

    private List<String> getGradesOfType(int type) {
        List<String> list;
        // Each stage is a fixed index range of GRADE_NAMES, end excluded: 1 to 12, 13 to 18, 19 to
        // 24, and 25 to the end. Index 0 belongs to no stage, and any other type gives an empty
        // list.
        if (type == 0) {
            list = Arrays.asList(Arrays.copyOfRange(GradeNames.GRADE_NAMES, 1, 13));
        } else if (type == 1) {
            list = Arrays.asList(Arrays.copyOfRange(GradeNames.GRADE_NAMES, 13, 19));
        } else if (type == 2) {
            list = Arrays.asList(Arrays.copyOfRange(GradeNames.GRADE_NAMES, 19, 25));
        } else if (type == 3) {
            list = Arrays.asList(Arrays.copyOfRange(GradeNames.GRADE_NAMES, 25, GradeNames.GRADE_NAMES.length));
        } else {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Inverse of the ranges in getGradesOfType: for example grade 15 gives stage 1, and 100 or any
     * value of 25 or more gives stage 3. Values below 13, including 0 and negatives, fall in stage
     * 0.
     */
    private int getGradeType(int grade) {
        if (grade < 13) {
            return 0;
        } else if (grade < 19) {
            return 1;
        } else if (grade < 25) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Confirming and cancelling both close the screen, so the user always leaves after seeing the
     * tip.
     */
    private void showUpgradeTip() {
        DialogUtil.showPositiveDialogWithCancel(this,
                getString(R.string.upgrade_tip),
                getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                },
                true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    public interface GradeExtras {
        /**
         * Boolean Intent extra key; true means the screen opened during registration and closes as
         * soon as the grade is saved.
         */
        String NEW_REG_KEY = "new_reg";
    }

    private class GradeTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        GradeTypeAdapter() {
            super(R.layout.list_item_grade);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            convertGradeType(helper, item);
        }

        protected void convertGradeType(BaseViewHolder helper, String item) {
            // The row at the position equal to selectedType is highlighted in grey and every other
            // row is set to white.
            int position = helper.getAdapterPosition();
            helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext,
                    position == selectedType ? R.color.grey_d8 : R.color.white));
            TextView tv = helper.getView(R.id.tv_grade);
            tv.setText(item);
        }
    }

    private class GradeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        GradeAdapter() {
            super(R.layout.list_item_grade);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            convertGrade(helper, item);
        }

        protected void convertGrade(BaseViewHolder helper, String item) {
            TextView tv = helper.getView(R.id.tv_grade);
            tv.setText(item);
            // Clears any drawables first, so every row draws the same way whatever it showed
            // before.
            tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            if (!CollectionUtil.isEmpty(upgradeModels)) {
                // In stage 3, "其他" is counted under 100, the grade it sends.
                int grade = selectedType == 3 && item.equals("其他") ? 100 : getGradeIndex(item);
                UpGradeModel model = findUpgradeModel(grade);
                if (model == null) {
                    // A grade with no entry in the counts shows zero, not a missing count.
                    tv.append(getString(R.string.upgrade_problems_number, 0));
                } else {
                    tv.append(getString(R.string.upgrade_problems_number, model.problemSize));
                }
            }
        }
    }

    /**
     * Linear scan that returns the first model whose grade matches, or null when there are no
     * counts or no match.
     */
    private UpGradeModel findUpgradeModel(int grade) {
        if (CollectionUtil.isEmpty(upgradeModels)) {
            return null;
        }
        for (UpGradeModel model : upgradeModels) {
            if (grade == model.grade) {
                return model;
            }
        }
        return null;
    }

    /**
     * Returns the first position of the name in GRADE_NAMES, or -1 if it is absent, the same
     * result as indexOf.
     */
    private int getGradeIndex(String grade) {
        int index = -1;
        for (int i = 0; i < GradeNames.GRADE_NAMES.length; i++) {
            String g = GradeNames.GRADE_NAMES[i];
            if (g.equals(grade)) {
                index = i;
                break;
            }
        }
        return index;
    }
}
