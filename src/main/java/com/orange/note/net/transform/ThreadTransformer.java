package com.orange.note.net.transform;

import a.a.ab;
import a.a.ag;
import a.a.ah;

import d.g_2;

/**
 * 类描述：线程切换转换器
 *
 */

class ThreadTransformer<T> implements ah<T, T>, g_2.c_2<T, T> {
    /**
     * Both overloads keep element type T, so this can sit first in any chain.
     */
    @Override
    public ag<T> a(ab<T> upstream) {
        return upstream.c(a.a.m.b_2.b())
                .a(a.a.a.b.a_2.a());
    }

    @Override
    public g_2<T> call(g_2<T> source) {
        return source.d(d.i.c_2.e())
                .a(d.a.b.a_2.a());
    }
}
