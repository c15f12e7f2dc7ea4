package com.orange.note.net.transform;

import a.a.ab;
import a.a.ag;
import a.a.ah;
import a.a.f.h;

import com.orange.note.net.error.ApiException;
import com.orange.note.net.response.NetResponse;

import d.g_2;
import d.d.p;

/**
 * 成功状态码验证
 *
 */

class SuccessCheckTransformer<T extends NetResponse> implements ah<T, T>, g_2.c_2<T,T> {
    @Override
    public ag<T> a(ab<T> upstream) {
        return upstream.u(new h<T, T>() {
            @Override
            public T a(T response) throws Exception {
                return checkSuccess(response);
            }
        });
    }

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
     * returns it unchanged; a null response throws NullPointerException.
     */
    private T checkSuccess(T response) {
        if (!response.success) {
            throw new ApiException(response.errCode, response.errMsg);
        }
        return response;
    }
}
