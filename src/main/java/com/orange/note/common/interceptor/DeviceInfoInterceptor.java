/*
 * Adds a description of the device to each outgoing OkHttp request before it is sent. It builds
 * one JSON object from DeviceUtils: a pipe-joined set of identifiers, the model, the OS release,
 * the app version and the fixed source "android". That object is attached as a field named
 * context, inside the body for POST form requests and as a query parameter for GET requests. Other
 * methods, and POST bodies that are not forms, go out unchanged.
 */
package com.orange.note.common.interceptor;

import android.support.annotation.NonNull;

import com.orange.note.common.BaseApp;
import com.orange.note.common.util.DeviceUtils;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 将设备的信息封装到请求参数中
 * 主要有五种参数需封装
 * deviceId
 * model
 * os
 * version
 * source  android
 */
public class DeviceInfoInterceptor implements Interceptor {

    private static final String POST_METHOD = "POST";
    private static final String GET_METHOD = "GET";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();
        String method = request.method();
        try {
            // deviceId joins four lookups with "|" in the fixed order IMEI, IMSI, Wi-Fi MAC,
            // Android ID. An empty lookup leaves an empty slot, so without phone permission the
            // result looks like "||mac|id", and a null lookup prints as "null".
            JSONObject jsonObject = new JSONObject();
            // device id
            jsonObject.put("deviceId", DeviceUtils.getImei(BaseApp.get()) + "|" + DeviceUtils.getImsi(BaseApp.get())
                    + "|" + DeviceUtils.getWifiMacAddress(BaseApp.get()) + "|" + DeviceUtils.getAndroidId(BaseApp.get()));
            // model
            jsonObject.put("model", DeviceUtils.getModel());
            // os
            jsonObject.put("os", DeviceUtils.getOsVersion());
            // version
            String appVer = DeviceUtils.getAppVersionName();
            // Example: "1.2.0D" becomes "1.2.0". The replace call removes every D in the name, not
            // only the last one.
            if (appVer.endsWith("D")) {
                appVer = appVer.replace("D", "");
            }
            jsonObject.put("version", appVer);
            // source
            jsonObject.put("source", "android");

            Request.Builder newReqBuilder = request.newBuilder();
            if (POST_METHOD.equals(method)) {
                RequestBody originalBody = request.body();
                if (originalBody instanceof FormBody) {
                    FormBody originalFormBody = (FormBody) originalBody;
                    FormBody.Builder newFormBuilder = new FormBody.Builder();
                    // Fields are copied by their encoded name and value so that text already
                    // encoded is not encoded a second time.
                    for (int index = 0; index < originalFormBody.size(); index++) {
                        String paramKey = originalFormBody.encodedName(index);
                        String paramValue = originalFormBody.encodedValue(index);
                        newFormBuilder.addEncoded(paramKey, paramValue);
                    }
                    // 这里加一个context参数，类型为url编码过的json串
                    newFormBuilder.addEncoded("context", URLEncoder.encode(jsonObject.toString()));
                    // Replaces the body but keeps the method name.
                    newReqBuilder.method(method, newFormBuilder.build());
                }
            } else if (GET_METHOD.equals(method)) {
                // addQueryParameter applies its own URL encoding to the JSON text.
                newReqBuilder.url(request.url().newBuilder().addQueryParameter("context", jsonObject.toString()).build());
            }
            return chain.proceed(newReqBuilder.build());
        } catch (Exception e) {
            // A failed call is not sent again; it reaches the caller.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            e.printStackTrace();
            // A failure that is not an IOException, such as a JSON error while the fields are
            // built, sends the original request without any device data.
            return chain.proceed(request);
        }

    }
}
