package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.HomeModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.SignInModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

/**
 * All three calls go through the SignInApi service, each with its own new proxy and its own new
 * ResponseTransformer.
 */
public class HomeApi {
    /**
     * The four strings go to getHome in exactly this order; swapping user_token and token would
     * still compile.
     */
    public Observable<HomeModel> fetchHome(String user_token, String token, String channelCode, String platform) {
        return ServiceFactory.createService(com.orange.note.net.api.SignInApi.class)
                .getHome(user_token, token, channelCode, platform)
                .compose(new ResponseTransformer<>());
    }

    public Observable<SignInModel> fetchSignIn(String loginToken) {
        return ServiceFactory.createService(com.orange.note.net.api.SignInApi.class)
                .signIn(loginToken)
                .compose(new ResponseTransformer<>());
    }

    /**
     * thirdToken comes first and token second, matching getProblem's parameter order.
     */
    public Observable<ProblemEntity> fetchProblem(String thirdToken,String token) {
        return ServiceFactory.createService(com.orange.note.net.api.SignInApi.class)
                .getProblem(thirdToken,token)
                .compose(new ResponseTransformer<>());
    }
}
