/*
 * Creates Retrofit service proxies from RetrofitProvider's shared instance, optionally with a
 * given base URL and OkHttp client.
 */
package com.orange.note.net;

import android.support.annotation.Nullable;

import okhttp3.OkHttpClient;

/**
 * Description: Service创建的工厂类
 */

public class ServiceFactory {
    private ServiceFactory(){

    }

    public static <T> T createService(Class<T> service){
       // Passes null as the base URL, leaving the choice to RetrofitProvider.build.
       return RetrofitProvider.getInstance().build(null).create(service);
    }

    public static <T> T createServiceForBaseUrl(Class<T> service, @Nullable String baseUrl){
        return RetrofitProvider.getInstance().build(baseUrl).create(service);
    }

    public static <T> T createServiceWithClient(Class<T> service,@Nullable String baseUrl, OkHttpClient client){
        return RetrofitProvider.getInstance().build(baseUrl,client).create(service);
    }
}
