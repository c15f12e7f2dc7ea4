/*
 * Reshapes POST form bodies so that every field except service and context moves into one JSON
 * object. That object is sent as a URL-encoded field named param. In the new form, the kept fields
 * appear in their original order and param comes last. GET requests and non-form bodies pass
 * through untouched.
 */
package com.orange.note.common.interceptor;

import android.support.annotation.NonNull;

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
 * 参数封装成json格式的拦截器
 * 对于post表单请求做处理
 * service、context参数保持原样
 * 其余参数封装成json，放入新建的param参数中
 */
public class ParamWrapInterceptor implements Interceptor {

    private static final String POST_METHOD = "POST";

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
                // The object starts empty and is always sent as param, so a form holding only
                // service and context still gets param={}.
                JSONObject jsonObject = new JSONObject();
                try {
                    for (int index = 0; index < originalFormBody.size(); index++) {
                        // 特殊的service=xxxx或context=xxxx这些参数保持原样放在表单中
                        if ("service".equals(originalFormBody.encodedName(index)) || "context".equals(originalFormBody.encodedName(index))) {
                            String paramKey = originalFormBody.encodedName(index);
                            String paramValue = originalFormBody.encodedValue(index);
                            newFormBuilder.addEncoded(paramKey, paramValue);
                        } else {
                            // Wrapped fields are decoded before going into the JSON, because the
                            // whole JSON string is encoded once at the end. A repeated name keeps
                            // only its last value. Example: a=1&service=s&b=2 gives service=s plus
                            // param holding {"a":"1","b":"2"}.
                            String paramKey = originalFormBody.name(index);
                            String paramValue = originalFormBody.value(index);
                            jsonObject.put(paramKey, paramValue);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 添加param参数，类型为url编码过的json串
                newFormBuilder.addEncoded("param", URLEncoder.encode(jsonObject.toString()));
                newReqBuilder.method(method, newFormBuilder.build());
            }
        }

        return chain.proceed(newReqBuilder.build());
    }
}
