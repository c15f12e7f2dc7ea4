/*
 * A single form-encoded POST to the shared JSON endpoint, emitted as an RxJava 1 Observable.
 */
package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.orange.note.net.model.MatchProblemSuggestModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
 *
 * 接口描述：匹配搜题联想接口
 *
 */

public interface MatchSuggestApi {

    /**
     * Only the service name is posted, and the suggestion model comes back wrapped in NetResponse.
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<MatchProblemSuggestModel>> suggest(@Field("service") String service);
}
