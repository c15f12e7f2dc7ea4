package com.orange.note.net.transform;

import a.a.ab;
import a.a.ag;
import a.a.ah;

import com.orange.note.net.response.NetResponse;

import d.g_2;

/**
 * 类描述：响应结果转换器
 *
 */

public class ResponseTransformer<T extends NetResponse<R>, R> implements ah<T,R>, g_2.c_2<T,R> {

    @Override
    public ag<R> a(ab<T> upstream) {
        // The success check must come before ContentTransformer, since afterwards only content
        // remains and success, errCode and errMsg are lost.
        return upstream.a(new ThreadTransformer<T>())
                .a(new SuccessCheckTransformer<T>())
                .a(new ContentTransformer<T, R>());
    }

    @Override
    public g_2<R> call(g_2<T> source) {
        return source.s()
                .a(new ThreadTransformer<T>())
                .a(new SuccessCheckTransformer<T>())
                .a(new ContentTransformer<T, R>());
    }
}
