/*
 * Supplies reusable stream transformers for both RxJava 1 and RxJava 2 that run the upstream
 * subscription on the IO scheduler and deliver results on the Android main thread, for use with
 * compose.
 */
package com.orange.note.common.util;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import rx.Observable;

public class RxSchedulerUtil {
    public static <T> Observable.Transformer<T, T> ioToMainTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> upstream) {
                // subscribeOn places the source's work on IO threads, while observeOn moves only
                // the downstream callbacks to the main thread.
                return upstream.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> ObservableTransformer<T, T> ioToMainSingleTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }
}
