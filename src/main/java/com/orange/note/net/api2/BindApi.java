/*
 * Builds a proxy of the net.api BindApi through ServiceFactory, calls getBindInfo with service,
 * and composes a ResponseTransformer onto the BindModel stream.
 */
package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.BindModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class BindApi {
    public Observable<BindModel> fetchBindInfo(String service) {
        return ServiceFactory.createService(com.orange.note.net.api.BindApi.class)
                .getBindInfo(service)
                .compose(new ResponseTransformer<>());
    }
}
