/*
 * Entry point for single-object responses: it composes thread switching, success checking and
 * content unwrapping, in that order, so subscribers get only the content of successful responses,
 * on the main thread.
 */
package com.orange.note.net.transform;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import com.orange.note.net.response.NetResponse;

import rx.Observable;

/**
 * 类描述：响应结果转换器
 *
 */

public class ResponseTransformer<T extends NetResponse<R>, R> implements ObservableTransformer<T,R>, Observable.Transformer<T,R> {

    @Override
    public ObservableSource<R> apply(io.reactivex.Observable<T> upstream) {
        return upstream.compose(new ThreadTransformer<T>())
                .compose(new SuccessCheckTransformer<T>())
                .compose(new ContentTransformer<T, R>());
    }

    @Override
    public Observable<R> call(Observable<T> source) {
        // Drops unrequested items on the RxJava 1 path; the RxJava 2 Observable has no
        // backpressure to handle.
        return source.onBackpressureDrop()
                .compose(new ThreadTransformer<T>())
                .compose(new SuccessCheckTransformer<T>())
                .compose(new ContentTransformer<T, R>());
    }
}
