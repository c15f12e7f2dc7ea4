/*
 * Lists the user's review plans page by page through BaseListActivity, with requestPage delegating
 * to ReviewTaskVM, and shows sign-in days and per-level problem counts above the list. Each plan's
 * state drives both its row and its action button: state 1 opens the plan in ReviewPaperActivity,
 * state 2 opens CorrectActivity, and state 3 asks the view model to delete it. Results from those
 * other screens come back as Intents on RxBus and change the state of the row at the posted
 * position. Delete results come back through deleteResult and remove the row, with an animation
 * when the row is on screen.
 */
package com.orange.note.ui.review;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.note.CorrectActivity;
import com.orange.note.R;
import com.orange.note.common.base.BaseListActivity;
import com.orange.note.manager.RxBus;
import com.orange.note.net.model.QueryProblemsCountModel;
import com.orange.note.net.model.ReviewTaskModel;
import com.orange.note.util.DateUtil;
import com.orange.note.util.ToastUtils;
import com.orange.note.util.UiUtils;
import com.orange.note.viewmodel.ReviewTaskVM;
import com.orange.note.viewmodel.Resource;

import rx.Observable;

import java.util.List;

/**
 * Acts as its own item and item-child click listener; initViews registers both on the adapter.
 */
public class ReviewTaskActivity extends BaseListActivity<ReviewTaskModel.ProblemReviewPlansBean, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = ReviewTaskActivity.class.getSimpleName();
    @BindView(R.id.review_settings)
    Button reviewSettings;
    @BindView(R.id.almost_understand)
    TextView almostUnderstand;
    @BindView(R.id.poor_understand)
    TextView poorUnderstand;
    @BindView(R.id.do_not_understand)
    TextView doNotUnderstand;
    @BindView(R.id.all_understand)
    TextView allUnderstand;
    @BindView(R.id.sign_days)
    TextView signDays;


    /**
     * Assigned in onCreate before onRefresh, which is the call that makes requestPage use it for
     * the first page.
     */
    private ReviewTaskVM viewModel;
    /**
     * The plans whose delete is on its way, by the list position it was asked with.
     */
    private final SparseArray<ReviewTaskModel.ProblemReviewPlansBean> deletingPlans = new SparseArray<>();

    @Override
    public int getRecyclerViewId() {
        return R.id.review_task;
    }

    @Override
    public int getSwipeRefreshId() {
        return R.id.swipeRefreshLayout;
    }

    @Override
    public int getEmptyViewId() {
        return R.id.empty_view;
    }

    @NonNull
    @Override
    protected BaseQuickAdapter<ReviewTaskModel.ProblemReviewPlansBean, BaseViewHolder> createAdapter() {
        // bindItem binds each row from its plan; the deal button is registered as a child click,
        // so taps on it reach onItemChildClick instead of onItemClick.
        return new BaseQuickAdapter<ReviewTaskModel.ProblemReviewPlansBean, BaseViewHolder>(R.layout.list_item_review_task) {
            @Override
            protected void convert(BaseViewHolder helper, ReviewTaskModel.ProblemReviewPlansBean item) {
                bindItem(helper, item);

            }

            protected void bindItem(BaseViewHolder helper, ReviewTaskModel.ProblemReviewPlansBean resData) {
                ImageView iconView = helper.getView(R.id.iv_badge);
                TextView timeView = helper.getView(R.id.tv_time);
                TextView dealView = helper.getView(R.id.deal);
                helper.addOnClickListener(R.id.deal);

                TextView problemView = helper.getView(R.id.wrong_problem);

                final View deleteLine = helper.getView(R.id.delete_line);

                // delete_line is hidden for each handled state because rows are recycled, and a
                // row that showed the delete animation may be reused for another plan.
                if (resData.state == 1) {
                    dealView.setText(R.string.download);
                    iconView.setImageResource(R.drawable.icon_undownload);
                    deleteLine.setVisibility(View.GONE);
                } else if (resData.state == 2) {
                    dealView.setText(R.string.review_task_correct);
                    iconView.setImageResource(R.drawable.icon_uncorrect);
                    deleteLine.setVisibility(View.GONE);
                } else if (resData.state == 3) {
                    dealView.setText(R.string.delete);
                    iconView.setImageResource(R.drawable.icon_finish);
                    deleteLine.setVisibility(View.GONE);
                }

                // review_task_problems is formatted with the problem count first and the
                // similar-question count second.
                problemView.setText(mContext.getString(R.string.review_task_problems, resData.problemSize, resData.similarQuestionSize));

                // A planDate equal to today's date in yyyy-MM-dd form shows the today string; any
                // other date is shown as received.
                if (DateUtil.isDateToday(resData.planDate, "yyyy-MM-dd")) {
                    timeView.setText(mContext.getString(R.string.today));
                } else {
                    timeView.setText(resData.planDate);
                }
            }
        };

    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to RxBus results through addSubscription; each event updates a row already in
        // the adapter, or is dropped when its position is out of range.
        listenForBusResults();

        viewModel = ViewModelProviders.of(this).get(ReviewTaskVM.class);

        // Formats the sign-in day count into sign_days, or toasts the error.
        viewModel.signinResult.observe(this, new Observer<Resource<Integer>>() {
            @Override
            public void onChanged(@Nullable Resource<Integer> resource) {
                handleSignDays(resource);
            }

            private void handleSignDays(@Nullable Resource<Integer> result) {
                if (result != null) {
                    Throwable error = result.getError();
                    if (error != null) {
                        ToastUtils.showShortText(ReviewTaskActivity.this, error.getMessage());
                    } else {
                        Integer resultData = result.getData();
                        signDays.setText(getString(R.string.sign_days, resultData));
                    }
                }
            }
        });
        viewModel.countResult.observe(this, new Observer<Resource<QueryProblemsCountModel>>() {
            @Override
            public void onChanged(@Nullable Resource<QueryProblemsCountModel> resource) {
                handleProblemCounts(resource);
            }

            private void handleProblemCounts(@Nullable Resource<QueryProblemsCountModel> result) {
                if (result != null) {
                    Throwable error = result.getError();
                    if (error != null) {
                        ToastUtils.showShortText(ReviewTaskActivity.this, error.getMessage());
                    } else {
                        QueryProblemsCountModel resultData = result.getData();
                        // Counts map in order: master1 to fully understood, master2 to almost, master3
                        // to poor, master4 to not understood.
                        allUnderstand.setText(getString(R.string.number_ti, resultData.master1Size));
                        almostUnderstand.setText(getString(R.string.number_ti, resultData.master2Size));
                        poorUnderstand.setText(getString(R.string.number_ti, resultData.master3Size));
                        doNotUnderstand.setText(getString(R.string.number_ti, resultData.master4Size));
                    }
                }
            }
        });

        // Handles the answer to deleteReviewPlan; its Pair carries the success flag and the
        // position the delete was requested at.
        viewModel.deleteResult.observe(this, new Observer<Resource<Pair<Boolean, Integer>>>() {
            @Override
            public void onChanged(@Nullable Resource<Pair<Boolean, Integer>> resource) {
                handleDeleteResult(resource);
            }

            private void handleDeleteResult(@Nullable Resource<Pair<Boolean, Integer>> result) {
                if (result != null) {
                    Throwable error = result.getError();
                    if (error != null) {
                        ToastUtils.showShortText(ReviewTaskActivity.this, error.getMessage());
                    } else {
                        Pair<Boolean, Integer> resultData = result.getData();
                        boolean success = resultData.first;
                        // resultData.second is the list position passed to deleteReviewPlan. Rows
                        // removed since may have moved the plan, so it is found again by itself.
                        final int position = adapter.getData().indexOf(deletingPlans.get(resultData.second));
                        // The entry is removed whether or not the delete succeeded, so a failed
                        // request does not leave the plan in the map.
                        deletingPlans.remove(resultData.second);
                        if (!success) {
                            ToastUtils.showShort(ReviewTaskActivity.this, R.string.delete_fail);
                        } else if (position >= 0) {
                            ReviewTaskModel.ProblemReviewPlansBean resItem = adapter.getData().get(position);
                            // The plan's state is read again here, and only a plan still in state
                            // 3 is removed.
                            if (resItem.state == 3) {
                                // Rows that still have a bound view are animated, others removed
                                // at once.
                                final View deleteLine = adapter.getViewByPosition(position, R.id.delete_line);
                                if (deleteLine != null) {
                                    animateRemove(position, deleteLine);
                                } else {
                                    adapter.getData().remove(position);
                                    adapter.notifyItemRemoved(position);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Counts and sign-in status are fetched once per creation; onRefresh then loads the first
        // page of plans through requestPage.
        viewModel.queryProblemCount();
        viewModel.querySigninStatus();

        onRefresh();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_review_task;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.review_task);
    }

    /**
     * Widens the row's delete_line from 0 to the pixel width that UiUtils.dpToPx gives for 220 dp
     * over 500 ms, then removes the plan. The plan is captured up front because position may no
     * longer point at it when the animation ends.
     */
    private void animateRemove(final int position, final View deleteLine) {
        final ReviewTaskModel.ProblemReviewPlansBean plan = adapter.getData().get(position);

        ValueAnimator deleteAnim = ValueAnimator.ofInt(0, UiUtils.dpToPx(this, 220.0F));
        deleteAnim.setDuration(500);
        deleteAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int width = (int) valueAnimator.getAnimatedValue();
                // The line is made visible on every frame because bindItem hides it; its width
                // follows the animated value.
                if (deleteLine != null) {
                    deleteLine.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = deleteLine.getLayoutParams();
                    layoutParams.width = width;
                    deleteLine.setLayoutParams(layoutParams);
                }
            }
        });
        deleteAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                //do nothing
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Re-checked because the list may have changed during the 500 ms. The plan is
                // found again by itself and dropped only if it is still in state 3.
                int index = adapter.getData().indexOf(plan);
                if (index >= 0) {
                    ReviewTaskModel.ProblemReviewPlansBean item = adapter.getData().get(index);
                    if (item != null && item.state == 3) {
                        adapter.getData().remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled animation removes the plan the same way a finished one does, so a
                // cancel still takes a state-3 plan out of the list.
                int index = adapter.getData().indexOf(plan);
                if (index >= 0) {
                    ReviewTaskModel.ProblemReviewPlansBean item = adapter.getData().get(index);
                    if (item != null && item.state == 3) {
                        adapter.getData().remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        deleteAnim.start();
    }

    /**
     * recyclerView and adapter are inherited from BaseListActivity; this activity is set as both
     * of the adapter's click listeners.
     */
    @Override
    protected void initViews() {
        super.initViews();

        recyclerView.setHasFixedSize(true);//设置固定的大小
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消滑动回弹
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));//设置分割线

        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }

    /**
     * Called by the list base class for each page; the view model's Observable supplies that
     * page's plans.
     */
    @Override
    protected Observable<List<ReviewTaskModel.ProblemReviewPlansBean>> requestPage(int pageNum, int pageSize) {
        return viewModel.loadReviewTasks(pageNum, pageSize);
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the plan's paper, passing the plan id, the list position and planDate as the
        // title.
        ReviewTaskModel.ProblemReviewPlansBean bean = ReviewTaskActivity.this.adapter.getData().get(position);
        long planId = bean.id;
        Intent intent = new Intent(ReviewTaskActivity.this, ReviewPaperActivity.class);
        intent.putExtra(ReviewPaperActivity.ReviewPaperExtras.EXTRA_PLAN_ID, planId);
        intent.putExtra(ReviewPaperActivity.ReviewPaperExtras.EXTRA_PLAN_POSITION, position);
        intent.putExtra(ReviewPaperActivity.ReviewPaperExtras.EXTRA_PLAN_TITLE,
                bean.planDate);
        startActivity(intent);
    }

    @OnClick({R.id.review_settings})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.review_settings: {
                Intent intent = new Intent();
                intent.setClass(this, ReviewSettingActivity.class);
                startActivity(intent);
                break;
            }
        }

    }

    //删除 and 下载 button click
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // Dispatches on the tapped plan's state. For state 3 the plan is stored in deletingPlans
        // before the request, so the delete result can find it again; state 1 behaves like tapping
        // the row.
        ReviewTaskModel.ProblemReviewPlansBean bean = ReviewTaskActivity.this.adapter.getData().get(position);
        if (bean == null) {
            return;
        }

        if (bean.state == 3) {   // 批改完成，可删除
            deletingPlans.put(position, bean);
            viewModel.deleteReviewPlan(bean.id, position);
        } else if (bean.state == 1) {   //题目未下载
            onItemClick(adapter, view, position);

        } else if (bean.state == 2) {   // 题目已下载，未批改
            Intent intent = new Intent(this, CorrectActivity.class);
            //批改
            intent.putExtra("REVIEW_PLAN_ID", bean.id);
            intent.putExtra("SOURCE", 2);
            // "POSITION" is the same key as IntentExtras.POSITION_KEY, which the bus handler reads
            // to find the row to update; lastProblemWordId is sent as a string.
            intent.putExtra("POSITION", position);
            intent.putExtra("CUOTIBEN_ID", String.valueOf(bean.lastProblemWordId));
            startActivity(intent);
        }
    }

    // Listens for correction/download results posted on the bus and updates the matching item
    private void listenForBusResults() {
        // Registered through addSubscription; errors on the stream are only logged under TAG.
        addSubscription(RxBus.getInstance().toObservable(Intent.class).subscribe(new rx.functions.Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                handleIntent(intent);
            }

            private void handleIntent(Intent intent) {
                if (intent == null) return;
                //刷新批改
                if (RxBus.EventNames.REVIEW_CORRECT_SUCCESS.equals(intent.getAction())) {
                    int position = intent.getIntExtra(IntentExtras.POSITION_KEY, -1);

                    // Valid positions run from 0 to size - 1; the -1 default for a missing extra
                    // and positions past the end of the list are ignored.
                    if (position < 0 || position > adapter.getData().size() - 1) {
                        return;
                    }

                    ReviewTaskModel.ProblemReviewPlansBean bean = adapter.getData().get(position);
                    // State 3 makes the row show the delete button and the finished badge on
                    // rebind, and allows onItemChildClick to delete it.
                    bean.state = 3;

                    adapter.notifyItemChanged(position);
                    //刷新下载
                } else if (RxBus.EventNames.REVIEW_DOWNLOAD_SUCCESS.equals(intent.getAction())) {
                    int position = intent.getIntExtra(IntentExtras.POSITION_KEY, -1);
                    int wordId = intent.getIntExtra(IntentExtras.WORD_ID_KEY, 0);

                    // A wordId of 0 is the default for a missing extra and cancels the update;
                    // otherwise the row moves to state 2 and keeps the word id that
                    // CorrectActivity is later opened with.
                    if (position < 0 || position > adapter.getData().size() - 1 || wordId == 0) {
                        return;
                    }

                    ReviewTaskModel.ProblemReviewPlansBean bean = adapter.getData().get(position);
                    bean.state = 2;
                    bean.lastProblemWordId = wordId;
                    adapter.notifyItemChanged(position);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                logError(throwable);
            }

            private void logError(Throwable throwable) {
                Log.e(TAG, String.valueOf(throwable.getMessage()));
            }
        }));
    }

    /**
     * Extra keys read from bus Intents; POSITION is also the key sent to CorrectActivity.
     */
    public interface IntentExtras {
        String POSITION_KEY = "POSITION";
        String WORD_ID_KEY = "WORD_ID";
    }
}
