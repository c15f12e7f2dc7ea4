/*
 * Loads a review paper's problems, asks the server to print chosen ones, then polls until the
 * printed file is ready and downloads it. The final result is posted as the PrintModel paired with
 * the local file Uri. A 30-second countdown runs alongside the polling; whichever finishes first
 * stops the other through the shared printSubscription and timeoutTimer. Separately,
 * updateReviewState reports a review status change. onCleared stops both the polling and the
 * timer.
 */
package com.orange.note.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.orange.note.bean.ProblemItem;
import com.orange.note.common.util.RxSchedulerUtil;
import com.orange.note.net.api2.PrintApi;
import com.orange.note.net.model.PrintFinishModel;
import com.orange.note.net.model.PrintModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.net.model.ReviewPaperModel;
import com.orange.note.util.FileUtil;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class ReviewPaperVM extends BaseVM {
    public static final int RETRY_COUNT = 2;
    /**
     * Outcome of requestPrint. Its PrintModel is what pollPrintFinish later takes to query the
     * file key.
     */
    public MutableLiveData<Resource<PrintModel>> printResult = new MutableLiveData<>();
    /**
     * Final outcome of the poll-and-download chain: a timeout, a poll error, a download error, or
     * the model with the saved file's Uri. It is written with postValue, so the timer and stream
     * callbacks can update it.
     */
    public MutableLiveData<Resource<Pair<PrintModel, Uri>>> printWithUriResult = new MutableLiveData<>();
    public MutableLiveData<Resource<Pair<Integer, Boolean>>> stateResult = new MutableLiveData<>();
    /**
     * Handle to the running poll. It is null when no poll is active, which lets stopPolling be
     * called more than once.
     */
    private Subscription printSubscription;
    /**
     * Counts 30 000 ms (1000 * TIMEOUT_SECONDS) in 1000 ms ticks. Only the finish matters; the
     * ticks do nothing.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(1000 * TIMEOUT_SECONDS, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Polling is stopped before the error is posted, so a late finished response cannot
            // start a download after the timeout has been reported.
            stopPolling();
            printWithUriResult.postValue(Resource.error(new Exception("下载超时")));
        }
    };

    /**
     * This is a static compile-time constant, so the timer initializer above can use it even
     * though it is declared later.
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Emits one list with all source problems first, then all similar ones, each group keeping
     * server order. Every item starts selected, answer tags its group, and status is its index
     * within the group. For example, ids [similar1, a, similar2, b] give a(0), b(1), similar1(0),
     * similar2(1).
     */
    public Observable<List<ProblemItem>> getReviewPaperProblems(long taskId) {
        return new PrintApi().fetchReviewPaper(taskId, "com.orange.note.problem.reviewPlan.detail")
                .flatMap(new Func1<ReviewPaperModel, Observable<List<ProblemItem>>>() {
                    @Override
                    public Observable<List<ProblemItem>> call(ReviewPaperModel model) {
                        List<ProblemItem> data = new ArrayList<>();
                        List<ProblemItem> sourceProblems = new ArrayList<>();
                        List<ProblemItem> similarProblems = new ArrayList<>();
                        List<ProblemEntity> list = model.problemList;
                        for (ProblemEntity problem : list) {
                            ProblemItem item = new ProblemItem();
                            item.selected = true;
                            item.problem = problem;
                            // The group is chosen only by the "similar" prefix of the id; every
                            // other id counts as a source problem.
                            if (problem.problemId.startsWith("similar")) {
                                item.answer = "similar";
                                item.status = similarProblems.size();
                                similarProblems.add(item);
                            } else {
                                item.answer = "source";
                                item.status = sourceProblems.size();
                                sourceProblems.add(item);
                            }
                        }
                        //优先加载原题
                        data.addAll(sourceProblems);
                        data.addAll(similarProblems);
                        return Observable.just(data);
                    }
                });
    }

    /**
     * The print request's success or failure lands in printResult.
     */
    public void requestPrint(String problemIds, String email, int opType, int source) {
        addSubscription(new PrintApi().fetchPrint(problemIds, email, opType, source, "com.orange.note.print.problem").subscribe(new Subscriber<PrintModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The failure is wrapped in a new Exception whose cause is e, so its message is
                // e.toString(). A toast therefore shows the class name before the original
                // message.
                printResult.setValue(Resource.<PrintModel>error(new Exception(e)));
            }

            @Override
            public void onNext(PrintModel printModel) {
                handlePrintModel(printModel);
            }

            private void handlePrintModel(PrintModel model) {
                printResult.setValue(Resource.success(model));
            }
        }));
    }

    /**
     * Queries completion at once (initial delay 0) and then every 2000 ms. Against the 30 s
     * countdown that is about 15 queries before the timeout fires.
     */
    public void pollPrintFinish(final PrintModel printModel) {
        printSubscription = Observable.interval(0L, 2000L, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Long, Observable<PrintFinishModel>>() {
                    @Override
                    public Observable<PrintFinishModel> call(Long tick) {
                        // A failed query becomes null instead of an error, so one network failure
                        // does not end the interval. handleFinish ignores the null and waits for
                        // the next tick.
                        return new PrintApi().fetchPrintFinish(printModel.fileKey, "com.orange.note.print.queryFinish")
                                .onErrorReturn(new Func1<Throwable, PrintFinishModel>() {
                                    @Override
                                    public PrintFinishModel call(Throwable throwable) {
                                        return null;
                                    }
                                });
                    }
                }).compose(RxSchedulerUtil.<PrintFinishModel>ioToMainTransformer())
                .subscribe(new Action1<PrintFinishModel>() {
                    @Override
                    public void call(PrintFinishModel printFinishModel) {
                        handleFinish(printFinishModel);
                    }

                    private void handleFinish(PrintFinishModel model) {
                        // Only a finished response stops the poll and the countdown, in that
                        // order, before the download starts. The response's wordUrl is the file to
                        // fetch.
                        if (model != null && model.finish) {
                            stopPolling();
                            cancelTimeout();
                            downloadWord(printModel, model.wordUrl);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Reached only by errors that escape the per-query fallback. The stream ends
                    // there, and the failure is posted as the outcome of the poll-and-download
                    // result.
                    private void handleError(Throwable e) {
                        Log.e("TAG", e.getMessage());
                        printWithUriResult.postValue(Resource.<Pair<PrintModel, Uri>>error(e));
                    }
                });
        // Each call starts the countdown from the full 30 s after the poll is subscribed.
        if (timeoutTimer != null) {
            timeoutTimer.start();
        }
    }

    /**
     * Unsubscribing also drops any query still in flight, so no later tick reaches handleFinish.
     */
    private void stopPolling() {
        if (printSubscription != null) {
            printSubscription.unsubscribe();
            printSubscription = null;
        }
    }

    /**
     * The timer is kept, so the next pollPrintFinish starts it again.
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * Fetches the file at url, saves it under FileUtil.getDocPath, and posts it paired with
     * printModel. Every failure, including unmounted storage or a bad name, goes to
     * printWithUriResult as an error.
     */
    private void downloadWord(final PrintModel printModel, final String url) {
        addSubscription(new PrintApi().fetchPrintFile(url)
                .flatMap(new Func1<ResponseBody, Observable<File>>() {
                    @Override
                    public Observable<File> call(ResponseBody responseBody) {
                        Observable<File> fileResult;
                        String status = Environment.getExternalStorageState();
                        // Saving needs mounted external storage. Otherwise an error Observable is
                        // returned, so the subscriber's onError reports it.
                        if (Environment.MEDIA_MOUNTED.equals(status)) {
                            // Takes the text after the last slash, URL-decodes it, and keeps only
                            // the final name through File.getName. A decoded slash therefore
                            // cannot add folders: ".../a%2Fb.doc" decodes to "a/b.doc" and the
                            // name is "b.doc".
                            String fileName = new File(URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1))).getName();
                            // Empty or dot names would not name a file inside the doc folder. The
                            // thrown exception is passed by flatMap to onError.
                            if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                                throw new IllegalArgumentException("文件名无效");
                            }
                            File file = new File(FileUtil.getDocPath(fileName));
                            FileUtil.saveStreamToFile(responseBody.byteStream(), file.getAbsolutePath());
                            fileResult = Observable.just(file);
                        } else {
                            fileResult = Observable.error(new Exception("SD卡未挂载"));
                        }
                        return fileResult;
                    }
                })
                .compose(RxSchedulerUtil.<File>ioToMainTransformer())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        printWithUriResult.postValue(Resource.<Pair<PrintModel, Uri>>error(e));
                    }

                    @Override
                    public void onNext(File file) {
                        handleFile(file);
                    }

                    private void handleFile(File file) {
                        // Uri.fromFile gives a file-scheme Uri of the saved path.
                        printWithUriResult.postValue(Resource.success(new Pair<>(printModel, Uri.fromFile(file))));
                    }
                }));
    }

    /**
     * wordId is echoed back with the result so the caller can update the matching row.
     */
    public void updateReviewState(long taskId, int status, final int wordId) {
        addSubscription(new PrintApi().updateReviewState(taskId, status, wordId, "com.orange.note.problem.reviewPlan.updateState").subscribe(new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                handleState(result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                stateResult.setValue(Resource.<Pair<Integer, Boolean>>error(e));
            }

            private void handleState(Boolean result) {
                stateResult.setValue(Resource.success(new Pair<>(wordId, result)));
            }
        }));
    }

    @Override
    protected void onCleared() {
        // Cancels the countdown and the poll, so neither posts results nor keeps querying after
        // the ViewModel is cleared.
        super.onCleared();
        cancelTimeout();
        stopPolling();
    }

}
