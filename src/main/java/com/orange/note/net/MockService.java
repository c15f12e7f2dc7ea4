/*
 * Answers requests with canned JSON instead of the network, using a singleton fixed pool of four
 * threads. sendRequest queues a task that pauses briefly, picks a reply by searching the request
 * text for a service identifier, parses it with Gson and passes it to the callback. Unlike
 * NetworkService, the callback runs on the pool thread, not the main thread.
 */
package com.orange.note.net;

import com.google.gson.Gson;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.model.HomeModel;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MockService {
    private static final String TAG = "MockService";

    private static MockService ins = null;

    private Executor mExecutor = null;

    /**
     * Lazily creates the single instance; synchronized so two threads calling first cannot each
     * build a pool.
     */
    public static synchronized MockService getIns() {
        if (ins == null) {
            ins = new MockService();
        }
        return ins;
    }

    private MockService() {
        initThreadPool();
    }

    private void initThreadPool() {
        mExecutor = Executors.newFixedThreadPool(4);
    }

    /**
     * parameters must be non-null because contains is called on it; a null callback makes the task
     * do nothing after its pause.
     */
    public void sendRequest(final String parameters, final APIService.Callback callback) {
        if (mExecutor != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt is only printed; the reply is still delivered.
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        if (parameters.contains(APIService.MAINPAGE)) {
                            // Any request whose text contains the MAINPAGE identifier gets
                            // results[0] as a HomeModel.
                            HomeModel result = new Gson().fromJson(results[0], HomeModel.class);
                            callback.onSuccess(result);
                        } else if (parameters.contains("")) {
                            BaseResult result = new Gson().fromJson(results[1], BaseResult.class);
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure("服务为定义");
                        }
                    }
                }
            });
        }
    }

    /**
     * Index 0 is the home page payload and index 1 a reply whose success field is false; both
     * reach onSuccess, so callers must read that field themselves.
     */
    private String[] results = {
            "{\"success\":true,\"errMsg\":\"\",\"errCode\":\"\",\"content\":{\"isLogin\":true,\"schoolLevel\":\"HIGH\",\"init\":\"\",\"grade\":9,\"isAuth\":true,\"userName\":\"demo_user\",\"headImg\":\"http://touxiang.qqzhi.com/uploads/2012-11/1111120123221.jpg\",\"courseDefList\":null}}",
            "{\"success\":false,\"errMsg\":\"服务未定义[null]\",\"errCode\":\"\",\"content\":null}",
            ""
    };
}
