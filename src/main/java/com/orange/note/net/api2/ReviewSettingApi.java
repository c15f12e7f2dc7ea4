package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.QueryReviewSettingModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class ReviewSettingApi {
    public Observable<QueryReviewSettingModel> fetchReviewSetting(String thirdToken) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewSettingApi.class)
                .getReviewSetting(thirdToken)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Arguments follow saveReviewSetting's order: token, leftDest, reviewEnable, then
     * reviewSetting as one string. The result is a Boolean.
     */
    public Observable<Boolean> updateReviewSetting(String thirdToken, int leftDest, boolean reviewEnable,
                                                String reviewSetting) {
        return ServiceFactory.createService(com.orange.note.net.api.ReviewSettingApi.class)
                .saveReviewSetting(thirdToken, leftDest, reviewEnable, reviewSetting)
                .compose(new ResponseTransformer<>());
    }
}
