/*
 * Pulls the list out of a NetListResponse's content for both RxJava 2 and RxJava 1 streams, doing
 * what ContentTransformer does one level deeper.
 */
package com.orange.note.net.transform;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import com.orange.note.net.response.NetListResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * 列表内容获取转换器
 *
 */

class ListContentTransformer<T extends NetListResponse<R>, R> implements ObservableTransformer<T, R>, Observable.Transformer<T,R> {
    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> upstream) {
        return upstream.map(new Function<T, R>() {
            @Override
            public R apply(T response) throws Exception {
                // Content must be non-null here; RxJava 2 also rejects a null list, while RxJava 1
                // passes a null list on to subscribers.
                return response.content.list;
            }
        });
    }

    @Override
    public Observable<R> call(Observable<T> source) {
        return source.map(new Func1<T, R>() {
            @Override
            public R call(T response) {
                return response.content.list;
            }
        });
    }
}
