/*
 * Two form-encoded POSTs to the shared endpoint: one checks a grade number, and one fetches a list
 * of upgrade models.
 */
package com.orange.note.net.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.orange.note.net.model.UpGradeModel;
import com.orange.note.net.response.NetResponse;

import rx.Observable;

import java.util.List;

/**
 *
 * 接口描述：年级接口
 *
 */

public interface UpgradeApi {

    /**
     * The int grade is posted as its decimal text.
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<Boolean>> checkGrade(@Field("grade") int grade, @retrofit2.http.Field("service") String service);

    /**
     * The content is a whole list, not a single model.
     */
    @FormUrlEncoded
    @POST("/api/getJsonResult.do")
    Observable<NetResponse<List<UpGradeModel>>> getUpgrades(@retrofit2.http.Field("service") String service);
}
