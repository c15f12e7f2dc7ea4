package com.orange.note.viewmodel;

import a.a.c.c_2;

import android.arch.lifecycle.ViewModel;

import d.o;

/**
 * ViewModel 基类，销毁时取消所有订阅
 */

public abstract class BaseVM extends ViewModel {

    /**
     * Everything added through the two add methods below collects in these containers, and both
     * are handled together in onCleared.
     */
    private a.a.c.b_2 disposables = new a.a.c.b_2();
    private d.l.b_2 subscriptions = new d.l.b_2();

    @Override
    protected void onCleared() {
        super.onCleared();
        // Each container is torn down only when its own status check says it has not been already.
        if (!disposables.l_()) {
            disposables.u_();
        }
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    protected void addDisposable(c_2 disposable) {
        disposables.a(disposable);
    }

    protected void addSubscription(o subscription) {
        subscriptions.a(subscription);
    }

}
