package com.orange.note.net.transform;

import a.a.ab;
import a.a.ag;
import a.a.ah;
import a.a.f.h;

import com.orange.note.net.response.NetListResponse;

import d.g_2;
import d.d.p;

/**
 * 列表内容获取转换器
 *
 */

class ListContentTransformer<T extends NetListResponse<R>, R> implements ah<T, R>, g_2.c_2<T,R> {
    @Override
    public ag<R> a(ab<T> upstream) {
        return upstream.u(new h<T, R>() {
            @Override
            public R a(T response) throws Exception {
                // A null content throws NullPointerException here; running after the success check
                // makes failed responses surface as ApiException first.
                return response.content.list;
            }
        });
    }

    @Override
    public g_2<R> call(g_2<T> source) {
        return source.t(new p<T, R>() {
            @Override
            public R call(T response) {
                return response.content.list;
            }
        });
    }
}
