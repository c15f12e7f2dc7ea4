/*
 * Guards NetResponse streams: each item passes unchanged when success is true, otherwise
 * checkSuccess throws. The same check serves the RxJava 2 apply and RxJava 1 call paths.
 */
package com.orange.note.net.transform;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import com.orange.note.net.error.ApiException;
import com.orange.note.net.response.NetResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * 成功状态码验证
 *
 */

class SuccessCheckTransformer<T extends NetResponse> implements ObservableTransformer<T, T>, Observable.Transformer<T,T> {
    @Override
    public ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
        return upstream.map(new Function<T, T>() {
            @Override
            public T apply(T response) throws Exception {
                return checkSuccess(response);
            }
        });
    }

    @Override
    public Observable<T> call(Observable<T> source) {
        return source.map(new Func1<T, T>() {
            @Override
            public T call(T response) {
                return checkSuccess(response);
            }
        });
    }

    private T checkSuccess(T response) {
        if (!response.success) {
            // The exception thrown in map reaches subscribers as onError, so the content
            // transformer never receives a failed response. For example, success false with
            // errCode and errMsg becomes ApiException(errCode, errMsg).
            throw new ApiException(response.errCode, response.errMsg);
        }
        return response;
    }
}
