/*
 * Builds Retrofit instances through one shared singleton whose interceptor list and SSL flag are
 * read by every later build call, so they should be set before building. Each build starts from a
 * copy of the caller's OkHttpClient or of a static default, optionally applies SSL settings,
 * appends the stored interceptors, then adds Gson conversion and RxJava call adaptation.
 */
package com.orange.note.net;

import android.text.TextUtils;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

import com.orange.note.common.util.CommonUtils;
import com.orange.note.net.ssl.SslUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import okio.Buffer;

/**
 * Provider for Retrofit instance.
 */
public class RetrofitProvider {

    /**
     * Only ever copied through newBuilder, so its 10-second connect and read timeouts carry into
     * every client built without a caller-supplied one.
     */
    private static OkHttpClient defaultClient;

    static {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10, TimeUnit.SECONDS);
        defaultClient = clientBuilder.build();
    }

    /**
     * Stored by reference, so caller changes to the list affect later builds; null or empty adds
     * nothing.
     */
    private List<Interceptor> interceptors;

    private boolean sslEnabled = true;

    private RetrofitProvider() {
    }

    public void setInterceptors(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public boolean getSslEnabled() {
        return sslEnabled;
    }

    /**
     * Volatile plus the double null check in getInstance lets only the first caller create the
     * instance while later reads skip the lock.
     */
    private static volatile RetrofitProvider instance;

    public static RetrofitProvider getInstance() {
        if (instance == null) {
            synchronized (RetrofitProvider.class) {
                if (instance == null) {
                    instance = new RetrofitProvider();
                }
            }
        }
        return instance;
    }

    public Retrofit build(String baseUrl, OkHttpClient client) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // A null or empty baseUrl falls back to the server URL with a trailing slash, which
        // Retrofit requires on base URLs.
        retrofitBuilder.baseUrl(TextUtils.isEmpty(baseUrl) ? CommonUtils.getServerUrl() + "/" : baseUrl);

        OkHttpClient.Builder okHttpClientBuilder;
        if (client != null) {
            okHttpClientBuilder = client.newBuilder();
        } else {
            okHttpClientBuilder = defaultClient.newBuilder();
        }
        if (sslEnabled) {
            okHttpClientBuilder = configureSsl(okHttpClientBuilder);
        }

        // These interceptors are appended after any the supplied client already carries.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                okHttpClientBuilder.addInterceptor(interceptor);
            }
        }

        retrofitBuilder.client(okHttpClientBuilder.build());

        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        return retrofitBuilder.build();
    }

    /**
     * Passing null makes build use the default client.
     */
    public Retrofit build(String baseUrl) {
        return build(baseUrl, null);
    }

    // Applies the bundled certificates and the host check to the client builder.
    private OkHttpClient.Builder configureSsl(OkHttpClient.Builder builder) {
        SSLSocketFactory sslSocketFactory = SslUtils.createSslSocketFactory(new Buffer().writeUtf8("").inputStream());
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }

        builder.hostnameVerifier(SslUtils.createHostnameVerifier(""));

        return builder;
    }
}
