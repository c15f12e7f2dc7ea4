/*
 * Turns a captured Bitmap into a matching result and loads match suggestions, publishing each
 * outcome as a Resource in its own LiveData. uploadImage saves the bitmap to a temporary JPEG on
 * the IO scheduler. It then uploads that file through ServiceApi from the main thread and deletes
 * the file once a response or failure comes back. loadMatchSuggest subscribes to
 * MatchProblemSuggestApi. Both chains are registered with BaseVM, so clearing the view model
 * disposes them.
 */
package com.orange.note.viewmodel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import android.arch.lifecycle.MutableLiveData;
import android.graphics.Bitmap;

import com.orange.note.BaseActivity;
import com.orange.note.common.util.BitmapUtil;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.api2.MatchProblemSuggestApi;
import com.orange.note.net.model.ImageMatchModel;
import com.orange.note.net.model.MatchProblemSuggestModel;
import com.orange.note.util.ToastUtils;

import rx.Subscriber;

import java.io.File;

public class CaptureVM extends BaseVM {

    /**
     * Set to success only when the server response has success true. It is set to error for a null
     * bitmap, a failed save, a failed upload or a false flag.
     */
    public MutableLiveData<Resource<ImageMatchModel>> imageMatchResult = new MutableLiveData<>();
    public MutableLiveData<Resource<MatchProblemSuggestModel>> suggestResult = new MutableLiveData<>();


    public void uploadImage(Bitmap bitmap, final BaseActivity activity) {
        addDisposable(Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // A null bitmap goes straight to the error consumer, which shows a toast and
                // publishes the error.
                if (bitmap == null) {
                    emitter.onError(new Exception("图片不能为空"));
                } else {
                    // The current time in the name gives each capture its own file in the
                    // activity's cache directory.
                    String cameraPath = activity.getCacheDir() + "/temp" + System.currentTimeMillis() + ".jpg";
                    // A false return from saveBitmap becomes an error, so no upload is attempted
                    // with a missing file.
                    if (BitmapUtil.saveBitmap(bitmap, cameraPath, 85)) {
                        emitter.onNext(new File(cameraPath));
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("图片保存失败"));
                    }

                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // Runs on the main thread because of observeOn. The upload reports through
                        // the activity's SimpleCallback and not through this Rx chain.
                        ServiceApi.uploadImageAndMatch(file.getAbsolutePath(),
                                activity.new SimpleCallback<ImageMatchModel>() {

                                    @Override
                                    public void onSuccess(ImageMatchModel result) {
                                        // The temporary file is deleted on both success and
                                        // failure, so captures do not pile up in the cache
                                        // directory.
                                        file.delete();
                                        super.onSuccess(result);
                                        // A response that arrives can still have success false.
                                        // Its errMsg then becomes the published error.
                                        if (result.success) {
                                            imageMatchResult.setValue(Resource.success(result));
                                        } else {
                                            imageMatchResult.setValue(Resource.error(new Exception(result.errMsg)));
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        file.delete();
                                        super.onFailure(msg);
                                        imageMatchResult.setValue(Resource.error(new Exception(msg)));
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only errors from the create step, null bitmap or failed save, reach
                        // here. Upload failures go through onFailure instead.
                        throwable.printStackTrace();
                        ToastUtils.showShortText(activity, throwable.getMessage());
                        imageMatchResult.setValue(Resource.error(throwable));
                    }
                }));
    }


    public void loadMatchSuggest() {
        MatchProblemSuggestApi api = new MatchProblemSuggestApi();
        // Suggestions are requested with a fixed identifier string, and the subscription is kept
        // so clearing the view model cancels it.
        addSubscription(api.fetchMatchProblemSuggest("com.orange.note.suggest.matchproblem")
                .subscribe(new Subscriber<MatchProblemSuggestModel>() {

                    // Completion publishes nothing. Observers see only the value from onNext or
                    // the error.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        suggestResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onNext(MatchProblemSuggestModel matchProblemSuggestModel) {
                        postResult(matchProblemSuggestModel);
                    }

                    public void postResult(MatchProblemSuggestModel result) {
                        suggestResult.setValue(Resource.success(result));
                    }
                }));
    }

}
