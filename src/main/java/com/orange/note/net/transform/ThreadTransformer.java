/*
 * Moves subscription work to the io scheduler and delivery to the Android main thread, for both
 * RxJava versions.
 */
package com.orange.note.net.transform;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import rx.Observable;

/**
 * 类描述：线程切换转换器
 *
 */

class ThreadTransformer<T> implements ObservableTransformer<T, T>, Observable.Transformer<T, T> {
    @Override
    public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
        // This step comes first in the response chains, so the success check and unwrapping after
        // observeOn also run on the main thread.
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
