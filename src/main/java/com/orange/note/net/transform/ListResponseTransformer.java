package com.orange.note.net.transform;

import a.a.ab;
import a.a.ag;
import a.a.ah;

import com.orange.note.net.response.NetListResponse;

import d.g_2;

/**
 *
 * 支持列表的响应结果转换
 *
 */

public class ListResponseTransformer<T extends NetListResponse<R>, R> implements ah<T, R>, g_2.c_2<T,R> {
    @Override
    public ag<R> a(ab<T> upstream) {
        // Order matters: success is checked while each element is still the whole response, before
        // ListContentTransformer narrows it to the list.
        return upstream.a(new ThreadTransformer<T>())
                .a(new ListSuccessTransformer<T>())
                .a(new ListContentTransformer<T, R>());
    }

    @Override
    public g_2<R> call(g_2<T> source) {
        return source.s()
                .a(new ThreadTransformer<T>())
                .a(new ListSuccessTransformer<T>())
                .a(new ListContentTransformer<T, R>());
    }
}
