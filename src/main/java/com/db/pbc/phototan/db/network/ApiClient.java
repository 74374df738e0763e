package com.db.pbc.phototan.db.network;

import android.content.Context;
import android.os.Build;

import d.a.a.a.b.c_2;
import d.c.c.q;
import d.c.c.r;

import h.B;
import h.F;
import h.J;
import h.S;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import k.M;
import k.a.a.h_2;
import k.b.a.a_2;

/**
 * Builds the client behind every service interface, so each call gets the fixed application
 * headers and AuthInterceptor's token handling.
 */
public class ApiClient {

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private final M retrofit;

    public ApiClient(Context context, String scheme) {
        F.a_2 httpClient = new F.a_2();
        httpClient.a(15, TimeUnit.SECONDS);
        httpClient.b(30, TimeUnit.SECONDS);
        httpClient.c(30, TimeUnit.SECONDS);
        httpClient.a(createConnectionSpecs());
        httpClient.a(createAppHeaderInterceptor());
        httpClient.a(new AuthInterceptor(context));

        // Older platforms get a socket factory that forces TLS 1.2 and trusts the bundled CA
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PinnedSocketFactory socketFactory = new PinnedSocketFactory();
            httpClient.a(socketFactory, socketFactory.getTrustManager());
        }

        F client = httpClient.a();

        r gsonBuilder = new r();
        // JSON dates use local date-time without zone or fractional seconds; values in any other
        // shape do not match this pattern.
        gsonBuilder.a(SERVER_DATE_FORMAT);
        q gson = gsonBuilder.a();

        M.a_2 retrofitBuilder = new M.a_2();
        // scheme is the base address for every service created through createService.
        retrofitBuilder.a(scheme);
        retrofitBuilder.a(client);
        retrofitBuilder.a(h_2.a());
        retrofitBuilder.a(a_2.a(gson));
        retrofit = retrofitBuilder.a();
    }

    private List<h.n> createConnectionSpecs() {
        // This is the only connection spec passed to the client, and it names TLS 1.3 and TLS 1.2
        // as its protocols.
        h.n.a_2 builder = new h.n.a_2(h.n.d);
        builder.a(S.TLS_1_3,
                S.TLS_1_2);

        return Collections.singletonList(builder.a());
    }

    private B createAppHeaderInterceptor() {
        return chain -> {
            J.a_2 builder = chain.n().f();
            // Both headers are set on every request going through this client, including auth/
            // requests.
            builder.a("applicationName","PHOTOTANNB");
            builder.a("applicationID","YOUR_APPLICATION_ID");
            c_2.a(builder);
            J authorizedRequest = builder.a();
            return chain.a(authorizedRequest);
        };
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.a(serviceClass);
    }

}
