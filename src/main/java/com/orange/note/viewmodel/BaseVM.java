/*
 * Base class for the view models. It collects RxJava 2 disposables and RxJava 1 subscriptions that
 * subclasses register, and releases both when the ViewModel is cleared, so requests still running
 * stop delivering results.
 */
package com.orange.note.viewmodel;

import io.reactivex.disposables.Disposable;

import android.arch.lifecycle.ViewModel;

import rx.Subscription;

/**
 * ViewModel 基类，销毁时取消所有订阅
 */

public abstract class BaseVM extends ViewModel {

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected void onCleared() {
        super.onCleared();
        // Each container is released at most once here. A composite that is already disposed also
        // disposes anything added to it later.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

}
