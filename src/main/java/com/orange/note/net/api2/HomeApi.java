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
     * The four strings go to getHome in exactly this order; swapping lng and lat would
     * still compile.
     */
    public Observable<HomeModel> fetchHome(String adsId, String lng, String lat, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.SignInApi.class)
                .getHome(adsId, lng, lat, service)
                .compose(new ResponseTransformer<>());
    }

    public Observable<SignInModel> fetchSignIn(String service) {
        return ServiceFactory.createService(com.orange.note.net.api.SignInApi.class)
                .signIn(service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * problemId comes first and service second, matching getProblem's parameter order.
     */
    public Observable<ProblemEntity> fetchProblem(String problemId,String service) {
        return ServiceFactory.createService(com.orange.note.net.api.SignInApi.class)
                .getProblem(problemId,service)
                .compose(new ResponseTransformer<>());
    }
}
