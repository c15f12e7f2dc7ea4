package com.orange.note.common.util;

import a.a.ab;
import a.a.ag;
import a.a.ah;

import d.g_2;

public class RxSchedulerUtil {
    /**
     * Each call returns a new anonymous instance that holds no state.
     */
    public static <T> g_2.c_2<T, T> ioToMainTransformer() {
        return new g_2.c_2<T, T>() {
            @Override
            public g_2<T> call(g_2<T> upstream) {
                return upstream.d(d.i.c_2.e()).a(d.a.b.a_2.a());
            }
        };
    }

    /**
     * Each call returns a new anonymous instance that holds no state.
     */
    public static <T> ah<T, T> ioToMainSingleTransformer() {
        return new ah<T, T>() {
            @Override
            public ag<T> a(ab<T> upstream) {
                return upstream.c(a.a.m.b_2.b()).a(a.a.a.b.a_2.a());
            }
        };
    }
}
