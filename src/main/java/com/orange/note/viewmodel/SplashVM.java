/*
 * Sends the device id to the bind endpoint once and reports the BindModel, or the failure, through
 * bindResult for the splash screen to observe.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.orange.note.net.api2.BindApi;
import com.orange.note.net.model.BindModel;

import rx.Subscriber;

public class SplashVM extends BaseVM {
    public MutableLiveData<Resource<BindModel>> bindResult = new MutableLiveData<>();

    /**
     * Errors are posted with setValue, which must run on the main thread.
     */
    public void bindDevice(String deviceId) {
        // Unlike the other requests in these view models, no method-name string is passed here.
        addSubscription(new BindApi().fetchBindInfo(deviceId).subscribe(new Subscriber<BindModel>() {
            @Override
            public void onNext(BindModel model) {
                handleBind(model);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                bindResult.setValue(Resource.<BindModel>error(e));
            }

            // The parameter named pair is the BindModel itself, stored unchanged.
            private void handleBind(BindModel pair) {
                bindResult.setValue(Resource.success(pair));
            }
        }));
    }
}
