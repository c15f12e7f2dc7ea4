/*
 * Loads the review-plan settings through ReviewSettingVM, fills the form from the returned inputs,
 * and sends the user's edits back to be saved. onCreate registers observers on settingResult and
 * saveResult before it calls querySetting. showSettings routes each input by its name to the
 * week-day time tags, the problem-count field or the remind switch. showTimeTags keeps tagValues
 * in the same order as the flow layout's tags, and buildTagIdString relies on that order when it
 * maps selected positions back to tag ids. A successful save closes the activity, while an error
 * or a false result is shown as a toast.
 */
package com.orange.note.ui.review;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orange.note.R;
import com.orange.note.adapter.TagValueAdapter2;
import com.orange.note.common.base.BaseTitleActivity;
import com.orange.note.common.util.ToastUtil;
import com.orange.note.net.model.QueryReviewSettingModel;
import com.orange.note.net.model.TagValueEntity;
import com.orange.note.util.CollectionUtil;
import com.orange.note.view.CGSwitchView;
import com.orange.note.view.filter.DigitsInputFilter;
import com.orange.note.viewmodel.ReviewSettingVM;
import com.orange.note.viewmodel.Resource;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Screen that holds the settings form; ReviewSettingActivity_ViewBinding fills the annotated view
 * fields and its unbind clears them again.
 */
public class ReviewSettingActivity extends BaseTitleActivity {
    @BindView(R.id.time_tags)
    TagFlowLayout timeTags;
    @BindView(R.id.et_problem_number)
    EditText etProblemNumber;
    @BindView(R.id.remind)
    CGSwitchView remindSwitch;
    @BindView(R.id.problem_time)
    TextView problemTime;
    @BindView(R.id.problem_limit)
    TextView problemLimit;
    @BindView(R.id.task_remind)
    TextView taskRemind;
    @BindView(R.id.footer_title)
    TextView footerTitle;
    @BindView(R.id.footer_content)
    TextView footerContent;
    @BindView(R.id.ti)
    TextView unitView;

    /**
     * One entry per time option from the latest settings result, in option order; a selected tag
     * position from timeTags indexes straight into this list when the save string is built.
     */
    private List<TagValueEntity> tagValues = new ArrayList<>();

    private ReviewSettingVM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the view model to this activity, so it outlives configuration
        // changes and a recreated activity observes the same LiveData again.
        viewModel = ViewModelProviders.of(this).get(ReviewSettingVM.class);
        // A null resource is ignored; an error shows its message as a toast and leaves the form
        // unchanged; otherwise the data goes to showSettings, which itself returns on null data.
        viewModel.settingResult.observe(this, new Observer<Resource<QueryReviewSettingModel>>() {
            @Override
            public void onChanged(@Nullable Resource<QueryReviewSettingModel> resource) {
                handleSettingsResult(resource);
            }

            private void handleSettingsResult(@Nullable Resource<QueryReviewSettingModel> settings) {
                if (settings != null) {
                    Throwable e = settings.getError();
                    if (e != null) {
                        ToastUtil.showShortToast(ReviewSettingActivity.this, e.getMessage());
                    } else {
                        QueryReviewSettingModel resultData = settings.getData();
                        showSettings(resultData);
                    }
                }
            }
        });
        // Save outcome: an error toasts its message, false toasts save_error and keeps the screen
        // open so the user can try again, and true finishes the activity.
        viewModel.saveResult.observe(this, new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(@Nullable Resource<Boolean> resource) {
                handleSaveResult(resource);
            }

            private void handleSaveResult(@Nullable Resource<Boolean> result) {
                if (result != null) {
                    Throwable e = result.getError();
                    if (e != null) {
                        ToastUtil.showShortToast(ReviewSettingActivity.this, e.getMessage());
                    } else {
                        Boolean resultData = result.getData();
                        if (!resultData) {
                            ToastUtil.showShortToastRes(ReviewSettingActivity.this, R.string.save_error);
                        } else {
                            ReviewSettingActivity.this.finish();
                        }
                    }
                }
            }
        });
        // Called only after both observers are in place, so the query result already has a
        // listener to reach.
        viewModel.querySetting();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_review_setting;
    }


    @Override
    public String getTitleText() {
        return getString(R.string.plan_setting);
    }

    /**
     * Fills the footer card, then walks the inputs in the order the server sent them; names other
     * than the three handled cases are skipped, and an empty input list leaves only the footer
     * filled.
     */
    private void showSettings(QueryReviewSettingModel settings) {
        if (settings == null) {
            return;
        }
        footerTitle.setVisibility(View.VISIBLE);
        footerTitle.setText(settings.footerCardTitle);
        footerContent.setText(settings.footerCardBody);

        List<QueryReviewSettingModel.InputsBean> inputs = settings.inputs;
        if (!CollectionUtil.isEmpty(inputs)) {
            for (QueryReviewSettingModel.InputsBean input : inputs) {
                // Each branch reveals its own control (the number field, the switch) only here, so
                // a control whose input is absent is never made visible by this method.
                switch (input.name) {
                    case "planTimeByWeek": {      // 开启时间
                        showTimeTags(input);
                        break;
                    }
                    case "problemSize": {        // 题目数量
                        String title = input.label;
                        problemLimit.setText(title);

                        // The value is printed and reparsed as a BigDecimal, then truncated toward
                        // zero with ROUND_DOWN, so 12.7 shows as 12 and -3.5 as -3.
                        String val = input.value.toString();
                        BigDecimal decimal = new BigDecimal(val);
                        decimal = decimal.setScale(0, BigDecimal.ROUND_DOWN);
                        etProblemNumber.setVisibility(View.VISIBLE);
                        etProblemNumber.setText(decimal.toPlainString());
                        unitView.setText(R.string.problem_unit);
                        break;
                    }
                    case "enableRemind": {   // 任务是否自动提醒
                        String title = input.label;
                        taskRemind.setText(title);
                        remindSwitch.setVisibility(View.VISIBLE);
                        // A checked option selects the switch's first side and an unchecked one
                        // its second; saveSettings reads the switch back with isFirstSelected, so
                        // the two places must keep this pairing.
                        boolean checked = input.openOption.checked;
                        if (checked) {
                            remindSwitch.selectFirst();
                        } else {
                            remindSwitch.selectSecond();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds tagValues from the options and installs a new adapter on timeTags; when options is
     * null, the previous tags and adapter stay as they were.
     */
    private void showTimeTags(QueryReviewSettingModel.InputsBean timeByWeek) {
        if (timeByWeek == null) {
            return;
        }
        problemTime.setText(timeByWeek.label);

        List<QueryReviewSettingModel.InputsBean.OptionsBean> options = timeByWeek.options;
        if (options != null) {
            // Cleared first so a second result replaces the tags instead of appending to them,
            // which would shift the positions buildTagIdString relies on.
            tagValues.clear();

            for (QueryReviewSettingModel.InputsBean.OptionsBean option : options) {
                TagValueEntity entity = new TagValueEntity();
                entity.value = option.displayName;
                // tagId is the option's value as text (value 3 becomes "3") and is what gets sent
                // on save; displayName is only the shown label.
                entity.tagId = String.valueOf(option.value);
                entity.isSelected = option.checked;
                tagValues.add(entity);
            }

            TagValueAdapter2 tagAdapter = new TagValueAdapter2(tagValues, this, true);
            timeTags.setAdapter(tagAdapter);
            // Allowing as many selections as there are tags lets the user pick any combination of
            // days, up to all of them.
            timeTags.setMaxSelectCount(tagValues.size());

        }
    }

    @Override
    protected void initViews() {
       // 设置input输入长度的限制
        etProblemNumber.setFilters(new InputFilter[]{new DigitsInputFilter(6, 0)});
    }

    @OnClick({R.id.settings_save})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.settings_save: {
            saveSettings();
            break;
        }
        }
    }

    /**
     * Validates in order (count entered, count parseable, at least one time tag) and stops at the
     * first failure with a toast; viewModel.saveSetting is called only when all three checks pass.
     */
    private void saveSettings() {
        String problemNumberStr = etProblemNumber.getText().toString();
        if (TextUtils.isEmpty(problemNumberStr)) {
            ToastUtil.showShortToastRes(this, R.string.problems_limit_cannot_be_empty);
            return;
        }
        int problemsNumber = 0;
        // BigDecimal accepts decimal text and intValue drops the fraction, so "5.9" is saved as 5;
        // text that BigDecimal cannot parse lands in the catch and shows the type-error toast.
        try {
            BigDecimal decimal = new BigDecimal(problemNumberStr);
            problemsNumber = decimal.intValue();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToastRes(this, R.string.problems_limit_type_error);
            return;
        }

        // First side selected means reminders on, matching selectFirst in showSettings.
        boolean taskRemindStatus = remindSwitch.isFirstSelected();
        // Positions of the selected tags in timeTags, which are also indexes into tagValues.
        Set<Integer> selectedList = timeTags.getSelectedList();
        if (CollectionUtil.isEmpty(selectedList)) {
            ToastUtil.showShortToastRes(this, R.string.please_choose_time);
        } else {
            // The view model receives both the raw positions and the comma-joined ids.
            String tagIds = buildTagIdString(selectedList);

            viewModel.saveSetting(selectedList, tagIds, problemsNumber, taskRemindStatus, this);
        }
    }


    /**
     * Joins the tagId of each selected position with commas, in the set's iteration order; for
     * positions 0 and 2 with ids "1" and "3" the result is "1,3". When CollectionUtil.isEmpty
     * reports the set empty, the result is an empty string.
     */
    private String buildTagIdString(Set<Integer> selectedList) {
        String tagIds;
        if (CollectionUtil.isEmpty(selectedList)) {
            tagIds = "";
        } else {
            StringBuilder builder = new StringBuilder();
            for (Integer i : selectedList) {
                String tagId = tagValues.get(i).tagId;
                builder.append(tagId).append(",");
            }
            // The set is non-empty in this branch, so there is always exactly one trailing comma
            // to remove.
            builder.deleteCharAt(builder.length() - 1);
            tagIds = builder.toString();

        }
        return tagIds;
    }

}
