package com.orange.note.net.api;

import c.c.c_2;
import c.c.e;
import c.c.o;

import com.orange.note.net.model.UpGradeModel;
import com.orange.note.net.response.NetResponse;

import d.g_2;

import java.util.List;

/**
 *
 * 接口描述：年级接口
 *
 */

public interface UpgradeApi {

    /**
     * The Java parameter is named id, but its annotation labels it grade.
     */
    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<Boolean>> checkGrade(@c_2(a = "grade") int id, @c.c.c_2(a = "service") String service);

    @e
    @o(a = "/api/getJsonResult.do")
    g_2<NetResponse<List<UpGradeModel>>> getUpgrades(@c.c.c_2(a = "service") String service);
}
