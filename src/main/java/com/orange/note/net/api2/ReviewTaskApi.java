package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.QueryProblemsCountModel;
import com.orange.note.net.model.ReviewTaskModel;
import com.orange.note.net.transform.ResponseTransformer;

import d.g_2;

/**
 * All four calls go through the ReviewApi service, each with a new proxy and a new
 * ResponseTransformer.
 */
public class ReviewTaskApi {
    public g_2<ReviewTaskModel> fetchReviewTask(String thirdToken, String reviewToken, String reviewId) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .getReviewTasks(thirdToken, reviewToken, reviewId)
                .a(new ResponseTransformer<ReviewTaskModel>());
    }

    public g_2<QueryProblemsCountModel> fetchProblemsCount(String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .queryProblemsCount(thirdToken)
                .a(new ResponseTransformer<QueryProblemsCountModel>());
    }

    /**
     * Calls getReviewCount for a bare Integer. fetchProblemsCount calls queryProblemsCount for a
     * model; the two are separate requests.
     */
    public g_2<Integer> fetchProblemsTotal(String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .getReviewCount(thirdToken)
                .a(new ResponseTransformer<Integer>());
    }

    /**
     * Here token comes before thirdToken, matching checkReviewPlan's parameter order.
     */
    public g_2<Boolean> isReviewAvailable(String token, String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewApi.class)
                .checkReviewPlan(token, thirdToken)
                .a(new ResponseTransformer<Boolean>());
    }
}
