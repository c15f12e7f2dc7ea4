/*
 * Lets the user pick problems from one review plan and download them as a printable document.
 * onCreate reads the plan id and list position from the intent, and finishes at once if the id is
 * missing. It then wires three view-model results into a chain. A print request leads to polling
 * for the finished file, the returned file is opened, and a review-state update is sent. When that
 * update reports a download, an RxBus event is posted. The list shows every problem of the plan on
 * one page. Selection lives on each ProblemItem and is turned into a comma-separated id string
 * when the download button is pressed.
 */
package com.orange.note.ui.review;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.note.R;
import com.orange.note.bean.ProblemItem;
import com.orange.note.common.base.BaseListActivity;
import com.orange.note.manager.RxBus;
import com.orange.note.net.ImageLoader;
import com.orange.note.net.model.PrintModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.util.CollectionUtil;
import com.orange.note.util.DateUtil;
import com.orange.note.util.FileOpener;
import com.orange.note.util.ToastUtils;
import com.orange.note.view.AspectRateImageView;
import com.orange.note.view.TagCloudView;
import com.orange.note.view.htmltextview.HtmlWebView;
import com.orange.note.viewmodel.ReviewPaperVM;
import com.orange.note.viewmodel.Resource;

import rx.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReviewPaperActivity extends BaseListActivity<ProblemItem, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Intent keys read in onCreate and getTitleText; callers must use these names for the plan id,
     * title and list position.
     */
    public static interface ReviewPaperExtras {
        public final String EXTRA_PLAN_ID = "problemReviewPlanId";
        public final String EXTRA_PLAN_TITLE = "problemReviewPlanTitle";
        public final String EXTRA_PLAN_POSITION = "PROBLEM_REVIEW_PLAN_POSITION";
    }

    private ReviewPaperVM viewModel;
    /**
     * 0 is treated as absent; with no id onCreate finishes before the view model is created.
     */
    private long planId;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planId = getIntent().getLongExtra(ReviewPaperExtras.EXTRA_PLAN_ID, 0L);
        // -1 means the caller gave no position, which later suppresses the download-success event.
        final int planPosition = getIntent().getIntExtra(ReviewPaperExtras.EXTRA_PLAN_POSITION, -1);
        if (planId == 0L) {
            finish();
            return;
        }
        viewModel = ViewModelProviders.of(this).get(ReviewPaperVM.class);
        // First step of a download: a print request either fails with a toast or yields a
        // PrintModel that is polled until the file is ready.
        viewModel.printResult.observe(this, new Observer<Resource<PrintModel>>() {
            @Override public void onChanged(@Nullable Resource<PrintModel> resource) {
                hideLoading();
                if (resource != null) {
                    Throwable t = resource.getError();
                    if (t != null) {
                        ToastUtils.showShortText(ReviewPaperActivity.this, t.getMessage());
                    } else {
                        PrintModel model = resource.getData();
                        // Loading is hidden and shown again so the indicator stays up during
                        // polling.
                        showLoading();
                        viewModel.pollPrintFinish(model);
                    }
                }
            }
        });

        // Second step: polling yields the print model and a file Uri. The review state is updated
        // only if the document actually opened.
        viewModel.printWithUriResult.observe(this, new Observer<Resource<Pair<PrintModel, Uri>>>() {
            @Override public void onChanged(@Nullable Resource<Pair<PrintModel, Uri>> resource) {
                hideLoading();
                if (resource != null) {
                    Throwable t = resource.getError();
                    if (t != null) {
                        ToastUtils.showShortText(ReviewPaperActivity.this, t.getMessage());
                    } else {
                        Pair<PrintModel, Uri> data = resource.getData();
                        if (data.first != null && data.second != null) {
                            if (FileOpener.openDocument(ReviewPaperActivity.this, data.second)) {
                                int wordId = data.first.wordId;
                                viewModel.updateReviewState(planId, 2, wordId);
                            }
                        }
                    }
                }
            }
        });
        // Last step: when the update reports a download and both position and wordId are set, a
        // REVIEW_DOWNLOAD_SUCCESS intent is posted on RxBus with the keys ReviewTaskActivity
        // defines.
        viewModel.stateResult.observe(this, new Observer<Resource<Pair<Integer, Boolean>>>() {
            @Override public void onChanged(@Nullable Resource<Pair<Integer, Boolean>> resource) {
                if (resource != null) {
                    Throwable t = resource.getError();
                    if (t != null) {
                        ToastUtils.showShortText(ReviewPaperActivity.this, t.getMessage());
                    } else {
                        Pair<Integer, Boolean> data = resource.getData();
                        if (data.first != null && data.second != null) {
                            int wordId = data.first;
                            boolean downloaded = data.second;
                            if (downloaded && planPosition != -1 && wordId != 0) {
                                Intent intent = new Intent(RxBus.EventNames.REVIEW_DOWNLOAD_SUCCESS);
                                intent.putExtra(ReviewTaskActivity.IntentExtras.POSITION_KEY, planPosition);
                                intent.putExtra(ReviewTaskActivity.IntentExtras.WORD_ID_KEY, wordId);
                                RxBus.getInstance().post(intent);
                            }
                        }
                    }
                }
            }
        });
        // Starts the first load, which reaches requestPage for the plan's problems.
        onRefresh();
    }

    @Override public int getContentLayoutId() {
        return R.layout.activity_review_paper;
    }

    /**
     * A title in yyyy-MM-dd form becomes a month/day title, and the localized "today" text maps to
     * the today-paper title. Any other title, or none, returns null.
     */
    @Override public String getTitleText() {
        String title = getIntent().getStringExtra(ReviewPaperExtras.EXTRA_PLAN_TITLE);
        if (!TextUtils.isEmpty(title)) {
            // 标题可能是日期
            Date d = DateUtil.parseDate(title, "yyyy-MM-dd");
            if (d != null) {
                // Date.getMonth counts from 0, so 1 is added; getDate is already 1-based.
                int month = d.getMonth() + 1;
                int day = d.getDate();
                return getString(R.string.review_plan_title, month, day);
            }
            if (title.equals(getString(R.string.today))) {
                return getString(R.string.review_today_paper);
            }
        }
        return null;
    }

    /**
     * The whole plan arrives in one response, so paging is turned off.
     */
    @Override protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override public int getRecyclerViewId() {
        return R.id.review_paper;
    }

    /**
     * Returns 0 rather than a view id for both the swipe-refresh layout and the empty view.
     */
    @Override public int getSwipeRefreshId() {
        return 0;
    }

    @Override public int getEmptyViewId() {
        return 0;
    }

    @NonNull
    @Override protected BaseQuickAdapter<ProblemItem, BaseViewHolder> createAdapter() {
        return new ReviewPaperAdapter();
    }

    @NonNull
    @Override protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override protected void initViews() {
        super.initViews();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The question web view is registered as a child-click view in convert, so taps on it also
        // toggle selection, like taps on the row.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * page and size are ignored; every call returns the full problem list of planId.
     */
    @Override protected Observable<List<ProblemItem>> requestPage(int page, int size) {
        return viewModel.getReviewPaperProblems(planId);
    }

    @OnClick(R.id.download_review_paper)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_review_paper:
                // With nothing selected the user gets a hint and no loading or request starts.
                if (TextUtils.isEmpty(((ReviewPaperAdapter)adapter).getSelectedIds())) {
                    ToastUtils.showShort(this, R.string.choose_problem);
                    return;
                }
                showLoading();
                viewModel.requestPrint(((ReviewPaperAdapter)adapter).getSelectedIds(), "", 2, 2);
                break;
        }
    }

    @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ((ReviewPaperAdapter)this.adapter).toggleSelection(position);
    }

    @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ((ReviewPaperAdapter)this.adapter).toggleSelection(position);
    }

    /**
     * Binds a problem row with its tags, numbered label, question body and selection mark. It also
     * keeps selection on the items themselves.
     */
    private static class ReviewPaperAdapter extends BaseQuickAdapter<ProblemItem, BaseViewHolder> {

        private ReviewPaperAdapter() {
            super(R.layout.list_item_review_paper);
        }

        @Override protected void convert(BaseViewHolder helper, ProblemItem item) {
            ProblemEntity problem = item.problem;
            TextView tvIndex = helper.getView(R.id.tv_index);
            TagCloudView tagCloudView = helper.getView(R.id.tcv_label);
            if (CollectionUtil.isEmpty(problem.tagList)) {
                tagCloudView.setVisibility(View.GONE);
            } else {
                tagCloudView.setVisibility(View.VISIBLE);
                tagCloudView.setTags(problem.tagList);
            }
            // An answer starting with "similar" gets the similar-problem label and colour. The
            // number shown is status + 1, so status 0 reads as 1.
            if (item.answer.startsWith("similar")) {
                tvIndex.setText(mContext.getString(R.string.similar_problems_number, item.status + 1));
                tvIndex.setBackgroundColor(ContextCompat.getColor(mContext, R.color.theme_color1));
            } else {
                tvIndex.setText(mContext.getString(R.string.error_problems_number, item.status + 1));
                tvIndex.setBackgroundColor(ContextCompat.getColor(mContext, R.color.new_theme_color));
            }
            AspectRateImageView imageView = helper.getView(R.id.aiv_problem);
            HtmlWebView wvWeb = helper.getView(R.id.htv_question);
            helper.addOnClickListener(R.id.htv_question);

            // 按题目类型选择显示HTML或图片
            if ("scan".equalsIgnoreCase(problem.problem_type) || "similar".equalsIgnoreCase(problem.problem_type) || problem.useQuestionRepo) {
                imageView.setVisibility(View.GONE);
                wvWeb.setVisibility(View.VISIBLE);
                wvWeb.setHTML(problem.question);
            } else {
                wvWeb.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);

                float aspectRate = 0.5f; // 默认长宽比
                // The ratio is height over width, so 600 by 800 gives 0.75. If either size is 0 or
                // less, the 0.5 default stays.
                if (problem.imgHight > 0 && problem.imgWidth > 0) {
                    aspectRate = problem.imgHight * 1.0f / problem.imgWidth;
                }
                imageView.setAspectRate(aspectRate);
                ImageLoader.loadImage(mContext, problem.imgUrl, imageView);
            }

            ImageView ivChoose = helper.getView(R.id.iv_choose);
            ivChoose.setVisibility(View.VISIBLE);
            if (item.selected) {
                ivChoose.setImageResource(R.drawable.cg_choose);
            } else {
                ivChoose.setImageResource(R.drawable.cg_choose_grey);
            }
        }

        /**
         * The flag flips only when the row's choose icon is found for that position. If it is not
         * found, the click changes nothing and no rebind is requested.
         */
        void toggleSelection(int position) {
            ProblemItem item = getData().get(position);
            ImageView imageView = (ImageView) getViewByPosition(position, R.id.iv_choose);
            if (imageView != null) {
                item.selected = !item.selected;
                imageView.setImageResource(item.selected ? R.drawable.cg_choose : R.drawable.cg_choose_grey);
            }
        }

        /**
         * Joins the problem ids of selected rows with commas and drops the trailing comma, so ids
         * 11 and 42 give "11,42". No selection gives an empty string.
         */
        String getSelectedIds() {
            List<Integer> positions = getSelectedPositions();
            StringBuilder problemIds = new StringBuilder();
            if (positions.size() > 0) {
                for (Integer index : positions) {
                    // Positions past the current data size are skipped rather than read.
                    if (index < getData().size()) {
                        ProblemItem item = getData().get(index);
                        problemIds.append(item.problem.problemId).append(",");
                    }
                }
                if (problemIds.length() > 0)
                    problemIds.deleteCharAt(problemIds.length() - 1);
            }
            return problemIds.toString();
        }

        /**
         * 获取选中位置
         */
        private List<Integer> getSelectedPositions() {
            // Positions are collected by a forward scan, so they come out in ascending order.
            List<Integer> positions = new ArrayList<>();
            for (int i = 0; i < getData().size(); i++) {
                ProblemItem item = getData().get(i);
                if (item.selected) {
                    positions.add(i);
                }
            }
            return positions;
        }
    }
}
