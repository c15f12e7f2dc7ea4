/*
 * Wraps the net.api ReviewSettingApi service: fetchReviewSetting reads the settings as a
 * QueryReviewSettingModel and updateReviewSetting saves them. Each call creates a new proxy
 * through ServiceFactory and composes a new ResponseTransformer, so nothing is shared between
 * calls.
 */
package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.QueryReviewSettingModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class ReviewSettingApi {
    /**
     * Only the service string is sent; the response is typed as QueryReviewSettingModel.
     */
    public Observable<QueryReviewSettingModel> fetchReviewSetting(String service) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewSettingApi.class)
                .getReviewSetting(service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Arguments follow saveReviewSetting's order: planTimeByWeek, problemSize, enableRemind, then
     * service. The result is a Boolean.
     */
    public Observable<Boolean> updateReviewSetting(String planTimeByWeek, int problemSize, boolean enableRemind,
                                                String service) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewSettingApi.class)
                .saveReviewSetting(planTimeByWeek, problemSize, enableRemind, service)
                .compose(new ResponseTransformer<>());
    }
}
