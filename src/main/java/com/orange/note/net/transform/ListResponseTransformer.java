/*
 * Chains three steps for list responses: run work on the io scheduler and deliver on the Android
 * main thread, reject unsuccessful responses, then emit the inner list.
 */
package com.orange.note.net.transform;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.orange.note.net.response.NetListResponse;

import rx.Observable;

/**
 *
 * 支持列表的响应结果转换
 *
 */

public class ListResponseTransformer<T extends NetListResponse<R>, R> implements ObservableTransformer<T, R>, Observable.Transformer<T,R> {
    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> upstream) {
        return upstream.compose(new ThreadTransformer<T>())
                .compose(new ListSuccessTransformer<T>())
                .compose(new ListContentTransformer<T, R>());
    }

    @Override
    public Observable<R> call(Observable<T> source) {
        // On the RxJava 1 path only, items that the downstream has not requested are dropped
        // instead of buffered, and this happens before the thread switch.
        return source.onBackpressureDrop()
                .compose(new ThreadTransformer<T>())
                .compose(new ListSuccessTransformer<T>())
                .compose(new ListContentTransformer<T, R>());
    }
}
