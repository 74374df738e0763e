/*
 * Builds one OkHttp client and a Retrofit instance on top of it, then hands out typed service
 * proxies through createService. Every request passes the app header interceptor and then
 * AuthInterceptor, and is limited to TLS 1.3 or 1.2. On platforms older than Lollipop, requests go
 * through PinnedSocketFactory, which allows only TLS 1.2 and the bundled CA. Gson reads responses
 * using the server date format, and results come back as RxJava2 types.
 */
package com.db.pbc.phototan.db.network;

import android.content.Context;
import android.os.Build;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.TlsVersion;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private final Retrofit retrofit;

    public ApiClient(Context context, String serverUrl) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connecting may take up to 15 seconds, and each read or write may then stall for up to 30
        // seconds before the call fails.
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        httpClient.connectionSpecs(createConnectionSpecs());
        // Interceptors run in the order they are added, so AuthInterceptor receives requests that
        // already carry the application headers.
        httpClient.addInterceptor(createAppHeaderInterceptor());
        httpClient.addInterceptor(new AuthInterceptor(context));

        // Older platforms get a socket factory that forces TLS 1.2 and trusts the bundled CA
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PinnedSocketFactory socketFactory = new PinnedSocketFactory();
            httpClient.sslSocketFactory(socketFactory, socketFactory.getTrustManager());
        }

        OkHttpClient client = httpClient.build();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat(SERVER_DATE_FORMAT);
        Gson gson = gsonBuilder.create();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // serverUrl is the base address for every service created through createService.
        retrofitBuilder.baseUrl(serverUrl);
        // Retrofit keeps only the last base URL set, so services resolve against the address
        // returned by ServerAddress.rebase.
        retrofitBuilder.baseUrl(ServerAddress.rebase(serverUrl));
        retrofitBuilder.client(client);
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofit = retrofitBuilder.build();
    }

    private List<okhttp3.ConnectionSpec> createConnectionSpecs() {
        // The returned list holds only this TLS spec, so OkHttp refuses plain http URLs on this
        // client.
        okhttp3.ConnectionSpec.Builder builder = new okhttp3.ConnectionSpec.Builder(okhttp3.ConnectionSpec.MODERN_TLS);
        builder.tlsVersions(TlsVersion.TLS_1_3,
                TlsVersion.TLS_1_2);

        return Collections.singletonList(builder.build());
    }

    private Interceptor createAppHeaderInterceptor() {
        return chain -> {
            Request.Builder builder = chain.request().newBuilder();
            builder.header("applicationName","PHOTOTANNB");
            builder.header("applicationID","YOUR_APPLICATION_ID");
            OkHttp3.Request.Builder.build.Enter(builder);
            return chain.proceed(builder.build());
        };
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

}
