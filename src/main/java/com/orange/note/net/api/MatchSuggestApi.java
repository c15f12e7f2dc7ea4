package com.orange.note.net.api;

import c.c.c_2;
import c.c.e;
import c.c.o;

import com.orange.note.net.model.MatchProblemSuggestModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
 *
 * 接口描述：匹配搜题联想接口
 *
 */

public interface MatchSuggestApi {

    /**
     * All calls share one path; the service argument tells them apart.
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<MatchProblemSuggestModel>> suggest(@c_2(a = "service") String service);
}
