/*
 * Wraps the net.api PrintApi service for review papers, print submission, print completion,
 * review-state updates and file download. Every method builds a new service proxy through
 * ServiceFactory and forwards its arguments unchanged in declared order. All methods but
 * fetchPrintFile compose a new ResponseTransformer onto the call's stream.
 */
package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.PrintFinishModel;
import com.orange.note.net.model.PrintModel;
import com.orange.note.net.model.ReviewPaperModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

import okhttp3.ResponseBody;

public class PrintApi {
    /**
     * planId is a long here and goes ahead of service to getReviewPaper.
     */
    public Observable<ReviewPaperModel> fetchReviewPaper(long planId, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .getReviewPaper(planId, service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * The five arguments go to submitPrint in this order; the two ints, opType and
     * source, must not be swapped.
     */
    public Observable<PrintModel> fetchPrint(String problemIds, String email, int opType,
                                          int source, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .submitPrint(problemIds, email, opType, source, service)
                .compose(new ResponseTransformer<>());
    }

    public Observable<PrintFinishModel> fetchPrintFinish(String fileKey, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .getPrintFinish(fileKey, service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Calls updateReviewState with planId, state, downloadWordId and service, and yields a Boolean.
     */
    public Observable<Boolean> updateReviewState(long planId, int state, int downloadWordId, String service) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .updateReviewState(planId, state, downloadWordId, service)
                .compose(new ResponseTransformer<>());
    }

    /**
     * No ResponseTransformer is applied, so the caller gets the raw OkHttp ResponseBody and is
     * responsible for reading and closing it; downloadUrl is passed straight to downloadFile.
     */
    public Observable<ResponseBody> fetchPrintFile(String downloadUrl) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .downloadFile(downloadUrl);
    }
}
