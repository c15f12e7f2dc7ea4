/*
 * Backs the review-task screen. One page of review plans is returned as an Observable for the
 * caller to subscribe to. Sign-in count, problem counts and plan deletion instead push their
 * outcomes into LiveData fields as Resource values that callers observe.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.util.Pair;

import com.orange.note.net.api2.ReviewTaskApi;
import com.orange.note.net.model.QueryProblemsCountModel;
import com.orange.note.net.model.ReviewTaskModel;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import java.util.List;

public class ReviewTaskVM extends BaseVM {
    /**
     * Sign-in count emitted by querySigninStatus, stored unchanged.
     */
    public MutableLiveData<Resource<Integer>> signinResult = new MutableLiveData<>();
    public MutableLiveData<Resource<QueryProblemsCountModel>> countResult = new MutableLiveData<>();
    public MutableLiveData<Resource<Pair<Boolean, Integer>>> deleteResult = new MutableLiveData<>();

    /**
     * Page number and size are sent as decimal strings. The model's problemReviewPlans list is
     * passed on as it arrives, with no filtering or copying here.
     */
    public Observable<List<ReviewTaskModel.ProblemReviewPlansBean>> loadReviewTasks(int pageNum, int pageSize) {
        return new ReviewTaskApi()
                .fetchReviewTask(String.valueOf(pageNum), String.valueOf(pageSize), "com.orange.note.problem.reviewPlan.pageList")
                .map(new Func1<ReviewTaskModel, List<ReviewTaskModel.ProblemReviewPlansBean>>() {
                    @Override
                    public List<ReviewTaskModel.ProblemReviewPlansBean> call(ReviewTaskModel model) {
                        return model.problemReviewPlans;
                    }
                });
    }

    /**
     * The request is made with the sign-in query method name.
     */
    public void querySigninStatus() {
        // The emitted Integer is wrapped as is; a server failure becomes an error Resource
        // instead.
        addSubscription(new ReviewTaskApi().fetchSigninCount("com.orange.note.user.signin.query").subscribe(new Subscriber<Integer>() {
            @Override
            public void onNext(Integer count) {
                handleSignin(count);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                signinResult.setValue(Resource.<Integer>error(e));
            }

            private void handleSignin(Integer count) {
                signinResult.setValue(Resource.success(count));
            }
        }));
    }

    /**
     * The count model is stored unchanged on success; any failure replaces it with an error
     * Resource in countResult.
     */
    public void queryProblemCount() {
        addSubscription(new ReviewTaskApi().fetchProblemsCount("com.orange.note.problem.countByMaster").subscribe(new Subscriber<QueryProblemsCountModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                countResult.setValue(Resource.<QueryProblemsCountModel>error(e));
            }

            @Override
            public void onNext(QueryProblemsCountModel model) {
                handleCount(model);
            }

            private void handleCount(QueryProblemsCountModel model) {
                countResult.setValue(Resource.success(model));
            }
        }));
    }

    /**
     * The result pair is (result, position), the reverse order of ReviewPaperVM.stateResult.
     */
    public void deleteReviewPlan(long planId, final int position) {
        // planId is sent as its decimal string. position is not sent; it is only captured so the
        // caller can match the result to its row.
        addSubscription(new ReviewTaskApi().deleteReviewPlan(String.valueOf(planId), "com.orange.note.problem.reviewPlan.delete").subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                handleDelete(result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                deleteResult.setValue(Resource.<Pair<Boolean, Integer>>error(e));
            }

            private void handleDelete(Boolean result) {
                Pair<Boolean, Integer> pair = new Pair<>(result, position);
                deleteResult.setValue(Resource.success(pair));
            }
        }));
    }


}
