package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.FunctionSettingModel;
import com.orange.note.net.transform.ResponseTransformer;

import d.g_2;

public class FunctionSettingApi {
    /**
     * The returned model carries matchProblem and adjustSkew both at top level and under content.
     */
    public g_2<FunctionSettingModel> fetchFunctionSetting(String token) {
        return ServiceFactory.createService(com.orange.note.net.api.FunctionSettingApi.class)
                .getFunctionSetting(token)
                .a(new ResponseTransformer<FunctionSettingModel>());
    }
}
