/*
 * Puts the stored login token into each outgoing request. For POST form bodies it looks for fields
 * named param, parses each one as JSON, adds a loginToken key and writes the result back
 * URL-encoded. If no param field exists, it adds one that holds only the token. GET requests get
 * loginToken as a separate plain query parameter instead, and other methods or non-form bodies
 * pass through unchanged. The token is read from SettingsStore on every call, so a changed value
 * applies to the next request.
 */
package com.orange.note.common.interceptor;

import android.support.annotation.NonNull;

import com.orange.note.common.SettingsStore;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
     * 登录Token的拦截器
     * 如果请求中有param参数，获取其中json串，在json串范围内加入loginToken参数
     * 如果没有param参数
     * 自己组建param参数，类型为url编码过的json串
     */
    public class LoginTokenInterceptor implements Interceptor{
    private static final String POST_METHOD = "POST";
    private static final String GET_METHOD = "GET";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();
        String method = request.method();
        Request.Builder newReqBuilder = request.newBuilder();
        if (POST_METHOD.equals(method)) {
            RequestBody originalBody = request.body();
            if (originalBody instanceof FormBody) {
                FormBody originalFormBody = (FormBody) originalBody;
                FormBody.Builder newFormBuilder = new FormBody.Builder();
                boolean hasParamObj = false;
                for (int index = 0; index < originalFormBody.size(); index++) {
                    // The match is on the encoded name, and the loop handles every param field, so
                    // duplicate param fields each receive the token.
                    if ("param".equals(originalFormBody.encodedName(index))) {
                        hasParamObj = true;
                        try {
                            // The decoded value is parsed and then re-encoded once. Example:
                            // param={"a":"1"} becomes {"a":"1","loginToken":"<token>"}.
                            String paramValue = originalFormBody.value(index);
                            JSONObject paramJo = new JSONObject(paramValue);
                            paramJo.put("loginToken", SettingsStore.getString(SettingsStore.loginTokenKey));
                            newFormBuilder.addEncoded(originalFormBody.encodedName(index), URLEncoder.encode(paramJo.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A param value that is not a JSON object is kept exactly as it was,
                            // without the token.
                            newFormBuilder.addEncoded(originalFormBody.encodedName(index), originalFormBody.encodedValue(index));
                        }
                    } else {
                        newFormBuilder.addEncoded(originalFormBody.encodedName(index), originalFormBody.encodedValue(index));
                    }
                }
                // This check runs after the loop, so a new param field is added at most once and
                // placed after all the original fields.
                if (!hasParamObj) {
                    try {
                        JSONObject paramJo = new JSONObject();
                        paramJo.put("loginToken", SettingsStore.getString(SettingsStore.loginTokenKey));
                        newFormBuilder.addEncoded("param", URLEncoder.encode(paramJo.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                newReqBuilder.method(method, newFormBuilder.build());
            }
        } else if (GET_METHOD.equals(method)) {
            newReqBuilder.url(request.url().newBuilder().addQueryParameter("loginToken", SettingsStore.getString(SettingsStore.loginTokenKey)).build());
        }

        return chain.proceed(newReqBuilder.build());
    }
}
