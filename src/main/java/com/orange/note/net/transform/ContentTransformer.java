/*
 * Unwraps a NetResponse to its content field for both RxJava 2 (apply) and RxJava 1 (call)
 * streams, so either pipeline can use this one class.
 */
package com.orange.note.net.transform;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import com.orange.note.net.response.NetResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * 内容获取转换器
 *
 */

class ContentTransformer<T extends NetResponse<R>, R> implements ObservableTransformer<T, R>, Observable.Transformer<T,R> {
    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> upstream) {
        return upstream.map(new Function<T, R>() {
            @Override
            public R apply(T response) throws Exception {
                // In ResponseTransformer this runs after the success check, so content is read
                // only from successful responses; a null content would fail the RxJava 2 map.
                return response.content;
            }
        });
    }

    @Override
    public Observable<R> call(Observable<T> source) {
        return source.map(new Func1<T, R>() {
            @Override
            public R call(T response) {
                return response.content;
            }
        });
    }
}
