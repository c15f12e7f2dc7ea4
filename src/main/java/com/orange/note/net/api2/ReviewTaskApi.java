/*
 * Wraps the net.api ReviewApi service for paged review tasks, problem counts, a review count and a
 * review-plan call. Each method makes a new proxy through ServiceFactory, forwards its arguments
 * unchanged and composes a new ResponseTransformer; no state is kept between calls.
 */
package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.QueryProblemsCountModel;
import com.orange.note.net.model.ReviewTaskModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class ReviewTaskApi {
    /**
     * pageNo and pageSize are strings passed as given, with no parsing or range check, ahead of
     * service.
     */
    public Observable<ReviewTaskModel> fetchReviewTask(String pageNo, String pageSize, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .getReviewTasks(pageNo, pageSize, service)
                .compose(new ResponseTransformer<>());
    }

    public Observable<QueryProblemsCountModel> fetchProblemsCount(String service) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .queryProblemsCount(service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Calls getReviewCount and yields an Integer.
     */
    public Observable<Integer> fetchSigninCount(String service) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .getReviewCount(service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Here planId comes before service, matching checkReviewPlan's parameter order.
     */
    public Observable<Boolean> deleteReviewPlan(String planId, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .checkReviewPlan(planId, service)
                .compose(new ResponseTransformer<>());
    }
}
