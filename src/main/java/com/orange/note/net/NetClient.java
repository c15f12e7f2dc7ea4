/*
 * Sends requests to the note server through one shared OkHttp client and hands the results back on
 * the Android main thread. request builds either a form POST carrying the given text or a
 * multipart POST uploading the image at the given path, and picks a fixed HTTPS address or the
 * configured server address from settings. When a response's configVersion header changes, a
 * config refresh is started. The body is then parsed with Gson into the type that reflection finds
 * on the callback's onSuccess parameter. Callers obtain the client through getInstance, which
 * builds it once and reuses it.
 */
package com.orange.note.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.orange.note.app.MyApp;
import com.orange.note.common.BaseApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.common.interceptor.LoginTokenInterceptor;
import com.orange.note.common.util.CommonUtils;
import com.orange.note.manager.ConfigManager;
import com.orange.note.net.model.BaseResult;
import com.orange.note.net.ssl.SslUtils;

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

import okio.Buffer;

/**
 * 网络请求类
 */
public class NetClient {
    /**
     * Media type for the non-image POST; the content string is sent unchanged as the body, so
     * callers pass text that is already form-encoded.
     */
    public static final MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded");
    private static NetClient instance = null;
    /**
     * Built once in the constructor and used for every call, so the interceptor and SSL settings
     * apply to all requests.
     */
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so callback methods run on the UI thread even though OkHttp
     * delivers results on its own threads.
     */
    private final Handler mainHandler;

    private NetClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Runs on every request made through this client.
        builder.addInterceptor(new LoginTokenInterceptor());
        // Outside the test environment, connections use the socket factory and hostname verifier
        // from SslUtils; in the test environment OkHttp's defaults are kept.
        if (!CommonUtils.isTestEnvironment(BaseApp.get())) {
            builder.sslSocketFactory(SslUtils.createSslSocketFactory(new Buffer().writeUtf8("").inputStream()));
            builder.hostnameVerifier(SslUtils.createHostnameVerifier(""));
        }
        client = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取实例
     *
     * @return 网络请求类
     */
    public synchronized static NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    /**
     * 提交服务器数据
     *
     * @param content  请求参数，提交图片时为图片路径
     * @param isImage  是否提交图片
     * @param callback 回调数据
     */
    public void request(String content, boolean isImage, ServiceApi.ResultCallback callback) {
        // Sets altHost to false, so image uploads go to the img endpoint.
        request(content, isImage, false, callback);
    }

    /**
     * 提交服务器数据
     *
     * @param content  请求参数，提交图片时为图片路径
     * @param isImage  是否提交图片
     * @param altHost  提交图片时是否使用另一个接口地址
     * @param callback 回调数据
     */
    public void request(String content, boolean isImage, boolean altHost, ServiceApi.ResultCallback callback) {
        // Asynchronous: the method returns right after enqueueing, and the outcome reaches
        // callback later on the main thread.
        Request request;
        if (isImage) {
            File file = new File(content);
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .addPart(MultipartBody.Part.createFormData("image", "photo.jpg", fileBody))
                    .setType(MediaType.parse("multipart/form-data"))
                    .addFormDataPart("loginToken", MyApp.getLoginToken())
                    .build();
            Request.Builder requestBuilder = new Request.Builder();
            // The HTTPS setting defaults to true, and the fixed HTTPS address is used only when it
            // is on and the app is not in the test environment. For example, with HTTPS off and
            // altHost true, the URL is the server URL plus "/api/imgAndMatch.do".
            if (altHost) {
                requestBuilder.url(SettingsStore.getBooleanOrDefault(SettingsStore.httpsKey, true) && !CommonUtils.isTestEnvironment(BaseApp.get()) ? ServiceApi.httpsImgAndMatchUrl : CommonUtils.getServerUrl() + "/api/imgAndMatch.do");
            } else {
                requestBuilder.url(SettingsStore.getBooleanOrDefault(SettingsStore.httpsKey, true) && !CommonUtils.isTestEnvironment(BaseApp.get()) ? ServiceApi.httpsImgUrl : CommonUtils.getServerUrl() + "/api/img.do");
            }
            request = requestBuilder
                    .post(multipartBody)
                    .build();
        } else {
            RequestBody formBody = RequestBody.create(formMediaType, content);
            // Uses the same address choice as image uploads, with the getJsonResult.do path.
            request = new Request.Builder()
                    .url(SettingsStore.getBooleanOrDefault(SettingsStore.httpsKey, true) && !CommonUtils.isTestEnvironment(BaseApp.get()) ? "https://www.notes.example/api/getJsonResult.do" : CommonUtils.getServerUrl() + "/api/getJsonResult.do")
                    .post(formBody)
                    .build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A null callback means the call is fire-and-forget, and the error is only
                // printed.
                if (callback != null) {
                    final String errorMessage = e.getMessage();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null) {
                    try {
                        // Checked before the body is parsed, so a changed config version triggers
                        // fetchConfig even when parsing later fails.
                        String configVersion = response.header("configVersion");
                        if (!TextUtils.isEmpty(configVersion) && !configVersion.equals(SettingsStore.getString(SettingsStore.configVersionKey))) {
                            mainHandler.post(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    ConfigManager.getInstance().fetchConfig();
                                }
                            });
                        }
                        // 通过反射取得回调 onSuccess 的参数类型，用于解析返回数据
                        Type dataType = null;
                        // Scans the callback's own declared methods for an onSuccess whose
                        // parameter lies in the model package, and uses that parameter's generic
                        // type as the Gson target. If none matches, the raw JSON string is passed
                        // to onSuccess.
                        Method[] methods = callback.getClass().getDeclaredMethods();
                        for (Method method : methods) {
                            if (method.toString().contains("onSuccess(com.orange.note.net.model")) {
                                dataType = method.getGenericParameterTypes()[0];
                            }
                        }
                        // The body can be read only once, and it is read here before the finally
                        // block closes it.
                        final String json = response.body().string();
                        final Object parsed = dataType == null ? json : new Gson().fromJson(json, dataType);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null parse result is reported as a failure with an empty
                                // message. A BaseResult whose errCode is "11" goes to onAlert with
                                // its errMsg instead of onSuccess.
                                if (parsed == null) {
                                    callback.onFailure("");
                                } else if (parsed instanceof BaseResult && "11".equals(((BaseResult) parsed).errCode)) {
                                    callback.onAlert(((BaseResult) parsed).errMsg);
                                } else {
                                    callback.onSuccess(parsed);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        final String errorMessage = e.getMessage();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(errorMessage);
                            }
                        });
                    } finally {
                        // Closing the body in finally releases the connection whether or not
                        // parsing succeeded.
                        response.body().close();
                    }
                } else {
                    // With no callback, the response is still closed so the connection is
                    // released.
                    response.close();
                }
            }
        });
    }
}
