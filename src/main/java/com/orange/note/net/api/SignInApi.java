/*
 * Declares three form-encoded POST calls to the same endpoint, which the service field tells
 * apart. Each call emits a NetResponse-wrapped model as an RxJava 1 Observable.
 */
package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.orange.note.net.model.HomeModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.SignInModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
 *
 * 接口描述：签到接口
 *
 */

public interface SignInApi {

    /**
     * Sends nothing but the service name.
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<SignInModel>> signIn(@Field("service") String service);

    /**
     * The problem id is posted as a string field.
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<ProblemEntity>> getProblem(@Field("problemId") String problemId, @retrofit2.http.Field("service") String service);

    /**
     * Coordinates are posted as strings, and Retrofit leaves out any field whose argument is null.
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<HomeModel>> getHome(@Field("adsId") String adsId, @Field("lng") String lng, @Field("lat") String lat, @retrofit2.http.Field("service") String service);
}
