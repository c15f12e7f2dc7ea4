/*
 * Each fetchFunctionSetting call creates a new net.api FunctionSettingApi proxy through
 * ServiceFactory, passes service to getFunctionSetting, and composes a new ResponseTransformer to
 * yield a FunctionSettingModel stream.
 */
package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.FunctionSettingModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class FunctionSettingApi {
    public Observable<FunctionSettingModel> fetchFunctionSetting(String service) {
        return ServiceFactory.createService(com.orange.note.net.api.FunctionSettingApi.class)
                .getFunctionSetting(service)
                .compose(new ResponseTransformer<>());
    }
}
