package com.db.pbc.phototan.db.network;

import android.content.Context;
import android.text.TextUtils;

import com.db.pbc.phototan.db.auth.model.TokenResponse;
import com.db.pbc.phototan.db.authtoken.AuthTokenStorage;
import com.db.pbc.phototan.db.utils.ErrorReporter;
import com.db.pbc.phototan.db.utils.UiUtils;

import d.a.a.a.b.c_2;

import h.A;
import h.B;
import h.C;
import h.G;
import h.J;
import h.N;
import h.P;

import java.io.IOException;

import l.a.b_2;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

/**
 * Adds a bearer token to every request outside auth/ URLs, fetches a token through the challenge
 * flow when none is stored, and retries once on 401.
 */
public class AuthInterceptor implements B {

    private static final String AUTH_HEADER = "Authorization";
    private static final String BEARER = "Bearer ";
    private static final String PATH_AUTH = "auth/";
    private final Context context;

    AuthInterceptor(Context context) {
        this.context = context;
    }

    /**
     * An unauthorized error is rethrown as k.p. Any other failure becomes a local 503 response
     * with the exception message and an empty JSON body.
     */
    private N errorResponseFor(J request, Exception e) {
        if (UiUtils.isUnauthorized(e)) {
            throw (k.p) e;
        }
        return buildErrorResponse(request, e.getMessage());
    }

    private N buildErrorResponse(J request, String errorMessage) {
        N.a_2 builder = new N.a_2();
        builder.a(request);
        builder.a(G.HTTP_1_1);
        builder.a(errorMessage);
        builder.a(P.a(C.b("application/json"), ""));
        builder.a(503);
        return builder.a();
    }

    /**
     * Returns null when storage fails. The caller treats that like an empty token and fetches a
     * new one.
     */
    private String readAuthToken() {
        try {
            return AuthTokenStorage.getInstance().loadToken();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            b_2.b(e, "Unable to get auth token");
            return null;
        }
    }

    private void storeAuthToken(TokenResponse authToken) {
        try {
            AuthTokenStorage.getInstance().saveToken(authToken.getToken());
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            b_2.b(e, "Unable to store auth token");
        }
    }

    /**
     * Matches the substring anywhere in the full URL, so "oauth/" or a query containing "auth/"
     * also counts as an auth URL.
     */
    private boolean isAuthUrl(A url) {
        return url.toString().contains(PATH_AUTH);
    }

    /**
     * A retry happens only on 401 for non-auth URLs and when q() is false. Auth requests are
     * excluded, so a failing token fetch cannot trigger another fetch.
     */
    private boolean needsReauthentication(J originalRequest, N response) {
        return !response.q() && response.c() == 401 &&
                !isAuthUrl(originalRequest.g());
    }

    private J withBearerToken(J request, String authToken) {
        J.a_2 requestBuilder = request.f();
        String authHeaderValue = BEARER + authToken;
        requestBuilder.a(AUTH_HEADER, authHeaderValue);
        c_2.a(requestBuilder);
        return requestBuilder.a();
    }

    /**
     * The new token is stored before it is returned, so later requests read it from storage
     * instead of rerunning the challenge flow.
     */
    private String fetchAuthToken(){
        TokenResponse authToken = CachedChallengeFetcher.getInstance()
                .startChallengeFlow(context)
                .a();
        storeAuthToken(authToken);
        return authToken.getToken();
    }

    @Override
    public N a(B.a_2 chain) throws IOException {
        String authToken;
        J originalRequest = chain.n();
        N response;
        try {
            // Auth requests pass through without a token, since obtaining a token goes through
            // these URLs.
            if(isAuthUrl(originalRequest.g())){
                response = chain.a(originalRequest);
            }else{
                authToken = readAuthToken();
                if (TextUtils.isEmpty(authToken)) {
                    authToken = fetchAuthToken();
                }
                response = chain.a(withBearerToken(originalRequest, authToken));
            }
        } catch (Exception e) {
            b_2.a(e, "Internal error during communication");
            return errorResponseFor(originalRequest, e);
        }

        // This runs outside the try above, so exceptions from the re-fetch or the retry propagate
        // instead of becoming a 503. The retry happens at most once.
        if (needsReauthentication(originalRequest, response)) {
            authToken = fetchAuthToken();
            response = chain.a(withBearerToken(originalRequest, authToken));
        }

        return response;
    }
}
