package com.orange.note.net.transform;

import a.a.ab;
import a.a.ag;
import a.a.ah;
import a.a.f.h;

import com.orange.note.net.response.NetResponse;

import d.g_2;
import d.d.p;

/**
 * 内容获取转换器
 *
 */

class ContentTransformer<T extends NetResponse<R>, R> implements ah<T, R>, g_2.c_2<T,R> {
    @Override
    public ag<R> a(ab<T> upstream) {
        return upstream.u(new h<T, R>() {
            @Override
            public R a(T response) throws Exception {
                // Content is not checked for null here, so a successful response with null content
                // passes that null on.
                return response.content;
            }
        });
    }

    @Override
    public g_2<R> call(g_2<T> source) {
        return source.t(new p<T, R>() {
            @Override
            public R call(T response) {
                return response.content;
            }
        });
    }
}
