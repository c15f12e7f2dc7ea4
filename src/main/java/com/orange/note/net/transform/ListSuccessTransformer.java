package com.orange.note.net.transform;

import a.a.ab;
import a.a.ag;
import a.a.ah;
import a.a.f.h;

import com.orange.note.net.error.ApiException;
import com.orange.note.net.response.NetListResponse;

import d.g_2;
import d.d.p;

/**
 * 列表成功状态码验证
 *
 */

class ListSuccessTransformer<T extends NetListResponse> implements ah<T, T>, g_2.c_2<T,T> {
    @Override
    public ag<T> a(ab<T> upstream) {
        return upstream.u(new h<T, T>() {
            @Override
            public T a(T response) throws Exception {
                return checkSuccess(response);
            }
        });
    }

    /**
     * Both overloads share checkSuccess, so both stream types reject failures identically.
     */
    @Override
    public g_2<T> call(g_2<T> source) {
        return source.t(new p<T, T>() {
            @Override
            public T call(T response) {
                return checkSuccess(response);
            }
        });
    }

    /**
     * Throws ApiException with the response's errCode and errMsg when success is false, otherwise
     * returns the same response; a null response throws NullPointerException.
     */
    private T checkSuccess(T response) {
        if (!response.success) {
            throw new ApiException(response.errCode, response.errMsg);
        }
        return response;
    }
}
