package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.MatchProblemSuggestModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

public class MatchProblemSuggestApi {
    /**
     * Builds a fresh service proxy on every call, passes service unchanged to suggest, then
     * applies a new ResponseTransformer.
     */
    public Observable<MatchProblemSuggestModel> fetchMatchProblemSuggest(String service) {
        return ServiceFactory.createService(com.orange.note.net.api.MatchSuggestApi.class)
                .suggest(service)
                .compose(new ResponseTransformer<>());
    }
}
