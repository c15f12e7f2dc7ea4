package com.orange.note.net.api;

import c.c.c_2;
import c.c.e;
import c.c.o;

import com.orange.note.net.model.HomeModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.SignInModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
 *
 * 接口描述：签到接口
 *
 */

public interface SignInApi {

    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<SignInModel>> signIn(@c_2(a = "service") String service);

    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<ProblemEntity>> getProblem(@c_2(a = "problemId") String problemId, @c.c.c_2(a = "service") String service);

    /**
     * Coordinates are strings, so callers format them; lng comes before lat in the parameter list.
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<HomeModel>> getHome(@c_2(a = "adsId") String adsId, @c_2(a = "lng") String lng, @c_2(a = "lat") String lat, @c.c.c_2(a = "service") String service);
}
