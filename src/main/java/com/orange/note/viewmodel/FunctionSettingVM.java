/*
 * Reads and writes the function settings. loadFunctionSettings, through a ServiceApi callback, and
 * querySettings, through a FunctionSettingApi observable tracked by BaseVM, both fill
 * settingsResult. updateFunctionSettings submits a map of values and publishes the server's reply
 * in updateResult. The callback paths check the response's success flag, while the observable path
 * publishes any model it receives.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.orange.note.BaseActivity;
import com.orange.note.app.MyApp;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.api2.FunctionSettingApi;
import com.orange.note.net.model.FunctionSettingModel;

import rx.Subscriber;

import java.util.Map;

public class FunctionSettingVM extends BaseVM {

    /**
     * Both loading paths write here, so an observer sees whichever response arrived last.
     */
    public MutableLiveData<Resource<FunctionSettingModel>> settingsResult = new MutableLiveData<>();
    public MutableLiveData<Resource<FunctionSettingModel>> updateResult = new MutableLiveData<>();

    public void loadFunctionSettings(BaseActivity activity) {
        ServiceApi.querySettings(MyApp.getLoginToken(),
                activity.new SimpleCallback<FunctionSettingModel>() {
            @Override
            public void onSuccess(FunctionSettingModel model) {
                super.onSuccess(model);
                // A response with success false becomes an error built from its errMsg.
                if (model.success) {
                    settingsResult.setValue(Resource.success(model));
                } else {
                    settingsResult.setValue(Resource.error(new Exception(model.errMsg)));
                }
            }
        });
    }

    public void querySettings() {
        FunctionSettingApi api = new FunctionSettingApi();
        // Unlike loadFunctionSettings, this path does not check model.success. Any model that is
        // emitted is published as success.
        addSubscription(api.fetchFunctionSetting("com.orange.note.settings.query")
                .subscribe(new Subscriber<FunctionSettingModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stream errors, such as network failures, become errors on the same
                        // settingsResult.
                        settingsResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(FunctionSettingModel functionSettingModel) {
                        postResult(functionSettingModel);
                    }

                    public void postResult(FunctionSettingModel result) {
                        settingsResult.setValue(Resource.success(result));
                    }

                }));
    }

    public void updateFunctionSettings(BaseActivity activity, Map<String, Object> map) {
        // The map is sent as given together with the login token. This method adds no keys and
        // checks no values.
        ServiceApi.submitSettings(MyApp.getLoginToken(), map,
                activity.new SimpleCallback<FunctionSettingModel>() {

                    @Override
                    public void onSuccess(FunctionSettingModel result) {
                        // Only onSuccess is overridden, so a failed submit publishes nothing to
                        // updateResult.
                        super.onSuccess(result);
                        if (result.success) {
                            updateResult.setValue(Resource.success(result));
                        } else {
                            updateResult.setValue(Resource.error(new Exception(result.errMsg)));
                        }
                    }

                });
    }

}
