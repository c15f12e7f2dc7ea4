package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.QueryProblemsCountModel;
import com.orange.note.net.model.ReviewTaskModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

/**
 * All four calls go through the ReviewApi service, each with a new proxy and a new
 * ResponseTransformer.
 */
public class ReviewTaskApi {
    public Observable<ReviewTaskModel> fetchReviewTask(String thirdToken, String reviewToken, String reviewId) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .getReviewTasks(thirdToken, reviewToken, reviewId)
                .compose(new ResponseTransformer<>());
    }

    public Observable<QueryProblemsCountModel> fetchProblemsCount(String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .queryProblemsCount(thirdToken)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Calls getReviewCount for a bare Integer. fetchProblemsCount calls queryProblemsCount for a
     * model; the two are separate requests.
     */
    public Observable<Integer> fetchProblemsTotal(String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .getReviewCount(thirdToken)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Here token comes before thirdToken, matching checkReviewPlan's parameter order.
     */
    public Observable<Boolean> isReviewAvailable(String token, String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .checkReviewPlan(token, thirdToken)
                .compose(new ResponseTransformer<>());
    }
}
