/*
 * Owns one OkHttpClient and one main-thread Handler and runs every request asynchronously.
 * sendRequest builds either a form POST to BASEURL or a multipart image upload to UPLOAD_URL,
 * enqueues it, and on completion parses the body with Gson into the type that the callback's own
 * onSuccess declares. Every callback is posted to the main looper, while OkHttp's completion
 * methods run on its worker threads, so callers may update views directly in their callbacks.
 */
package com.orange.note.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络层操作
 */
public class NetworkService {
    /**
     * Matches the key=value&... bodies that APIService builds.
     */
    public static final MediaType TYPE = MediaType.parse("application/x-www-form-urlencoded");

    private static NetworkService ins = null;

    private final OkHttpClient mHttpClient;
    private final Handler mHandler;

    /**
     * Lazily creates the single instance; the Handler is tied to the main looper, so creating it
     * from any thread still delivers results on the main thread.
     */
    public static synchronized NetworkService getIns() {
        if (ins == null) {
            ins = new NetworkService();
        }
        return ins;
    }
    private NetworkService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        mHttpClient = builder.build();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * parameters means two things: a file path when isImage is true, otherwise the complete form
     * body.
     */
    public void sendRequest(String parameters, final boolean isImage, final APIService.Callback callback) {
        Request request;
        if (isImage) {
            File file = new File(parameters);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The file goes in a part named image with the fixed file name photo.jpg, whatever the
            // source file is called.
            RequestBody rBody = new MultipartBody.Builder().addPart(
                    MultipartBody.Part.createFormData("image", "photo.jpg", requestFile)).setType(
                    MediaType.parse("multipart/form-data")).build();
            request = new Request.Builder().url(APIService.UPLOAD_URL).post(rBody).build();
        } else {
            RequestBody rBody = RequestBody.create(TYPE, parameters);
            request = new Request.Builder().url(APIService.BASEURL).post(rBody).build();
        }

        // enqueue returns at once; one of the two methods below runs later on an OkHttp thread.
        mHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, timeouts and cancellation; the exception message may
                // be null and is passed on as is.
                if (callback != null) {
                    final String msg =  e.getMessage();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFailure(msg);
                        }

                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    try {
                        // Find the model type declared by the callback's onSuccess to parse the response into
                        Method[] methods = callback.getClass().getDeclaredMethods();
                        Type dataType = null;
                        for (Method method : methods) {
                            // The generic onSuccess(Object) form does not contain the model
                            // package prefix, so only a model-typed declaration sets dataType; if
                            // several match, the last one found wins.
                            if (method.toString().contains("onSuccess(com.orange.note.net.model")) {
                                dataType = method.getGenericParameterTypes()[0];
                            }
                        }
                        // The HTTP status is not checked; whatever body arrives is parsed. Gson
                        // returns null for an empty body, which becomes the fixed failure message
                        // below, and malformed JSON throws into the catch branch.
                        final Object res = new Gson().fromJson(response.body().string(), dataType);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (res == null) {
                                    callback.onFailure("服务器错误！");
                                } else {
                                    callback.onSuccess(res);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Covers parse errors and body reading errors alike; the message may be
                        // null.
                        final String msg = ex.getMessage();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onFailure(msg);
                            }
                        });
                    }
                }
            }
        });
    }
}
