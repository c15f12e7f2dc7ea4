package com.orange.note.net.api2;

import com.orange.note.net.ServiceFactory;
import com.orange.note.net.model.PrintFinishModel;
import com.orange.note.net.model.PrintModel;
import com.orange.note.net.model.ReviewPaperModel;
import com.orange.note.net.transform.ResponseTransformer;

import rx.Observable;

import okhttp3.ResponseBody;

public class PrintApi {
    public Observable<ReviewPaperModel> fetchReviewPaper(long planId, String flag) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .getReviewPaper(planId, flag)
                .compose(new ResponseTransformer<>());
    }

    /**
     * The five arguments go to submitPrint in this order; the two ints, printType and
     * masterPageNum, must not be swapped.
     */
    public Observable<PrintModel> fetchPrint(String thirdToken, String selectIds, int printType,
                                          int masterPageNum, String printParam) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .submitPrint(thirdToken, selectIds, printType, masterPageNum, printParam)
                .compose(new ResponseTransformer<>());
    }

    public Observable<PrintFinishModel> fetchPrintFinish(String thirdToken, String printSrc) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .getPrintFinish(thirdToken, printSrc)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Calls updateReviewState with planId, degree, revision and printSrc, and yields a Boolean.
     */
    public Observable<Boolean> checkPrintStatus(long planId, int degree, int revision, String printSrc) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .updateReviewState(planId, degree, revision, printSrc)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Unlike the other calls, no ResponseTransformer is applied. The raw ResponseBody is returned,
     * and reading and closing it falls to the caller.
     */
    public Observable<ResponseBody> fetchPrintFile(String downloadUrl) {
        return ServiceFactory.createService(com.orange.note.net.api.PrintApi.class)
                .downloadFile(downloadUrl);
    }
}
