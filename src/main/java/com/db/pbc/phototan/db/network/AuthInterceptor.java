/*
 * Adds a bearer token to every request whose URL does not contain "auth/". When storage holds no
 * token, it gets one through the challenge flow, and after a 401 it retries once with a fresh
 * token. Token reads and writes go through AuthTokenStorage, and fetching blocks the calling
 * OkHttp thread until CachedChallengeFetcher finishes. Failures before the first response become a
 * local 503 response, except unauthorized errors, which are rethrown.
 */
package com.db.pbc.phototan.db.network;

import android.content.Context;
import android.text.TextUtils;

import com.db.pbc.phototan.db.auth.model.TokenResponse;
import com.db.pbc.phototan.db.authtoken.AuthTokenStorage;
import com.db.pbc.phototan.db.utils.ErrorReporter;
import com.db.pbc.phototan.db.utils.UiUtils;

import com.appdynamics.eumagent.runtime.networkrequests.OkHttp3;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import timber.log.Timber;

import sdk.digipass.vasco.com.dpappsframework.core.DPAPPSFrameworkException;

public class AuthInterceptor implements Interceptor {

    private static final String AUTH_HEADER = "Authorization";
    private static final String BEARER = "Bearer ";
    private static final String PATH_AUTH = "auth/";
    private final Context context;

    AuthInterceptor(Context context) {
        this.context = context;
    }

    /**
     * An unauthorized error is rethrown as HttpException. Any other failure becomes a local 503
     * response with the exception message and an empty JSON body.
     */
    private Response errorResponseFor(Request request, Exception e) {
        if (UiUtils.isUnauthorized(e)) {
            throw (retrofit2.HttpException) e;
        }
        return buildErrorResponse(request, e.getMessage());
    }

    private Response buildErrorResponse(Request request, String errorMessage) {
        Response.Builder builder = new Response.Builder();
        builder.request(request);
        builder.protocol(Protocol.HTTP_1_1);
        builder.message(errorMessage);
        builder.body(ResponseBody.create(MediaType.parse("application/json"), ""));
        builder.code(503);
        return builder.build();
    }

    private String readAuthToken() {
        try {
            // A storage failure is reported and yields null, which intercept treats like an empty
            // token and answers by fetching a new one.
            return AuthTokenStorage.getInstance().loadToken();
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            Timber.e(e, "Unable to get auth token");
            return null;
        }
    }

    private void storeAuthToken(TokenResponse tokenResponse) {
        try {
            // If saving fails, the fresh token is still returned and used for the current request,
            // but later requests find only what storage still holds.
            AuthTokenStorage.getInstance().saveToken(tokenResponse.getToken());
        } catch (DPAPPSFrameworkException e) {
            ErrorReporter.reportError(e);
            Timber.e(e, "Unable to store auth token");
        }
    }

    private boolean isAuthUrl(HttpUrl url) {
        // The substring is matched anywhere in the full URL, including host and query, so a path
        // such as v1/auth/token gets neither the bearer header nor the retry.
        return url.toString().contains(PATH_AUTH);
    }

    /**
     * A retry happens only on 401 for URLs where isAuthUrl is false. Auth requests are
     * excluded, so a failing token fetch cannot trigger another fetch.
     */
    private boolean needsReauthentication(Request originalRequest, Response response) {
        return !response.isSuccessful() && response.code() == 401 &&
                !isAuthUrl(originalRequest.url());
    }

    private Request withBearerToken(Request request, String authToken) {
        Request.Builder requestBuilder = request.newBuilder();
        String authHeaderValue = BEARER + authToken;
        // header replaces any Authorization value already on the request rather than adding a
        // second one.
        requestBuilder.header(AUTH_HEADER, authHeaderValue);
        OkHttp3.Request.Builder.build.Enter(requestBuilder);
        return requestBuilder.build();
    }

    private String fetchAuthToken(){
        // Uses the singleton, so a challenge list stored through saveResponse is consumed before
        // the server is asked again; blockingGet rethrows any error of the flow into intercept.
        TokenResponse tokenResponse = CachedChallengeFetcher.getInstance()
                .startChallengeFlow(context)
                .blockingGet();
        storeAuthToken(tokenResponse);
        return tokenResponse.getToken();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String authToken;
        Request originalRequest = chain.request();
        Response response;
        try {
            if(isAuthUrl(originalRequest.url())){
                response = chain.proceed(originalRequest);
            }else{
                authToken = readAuthToken();
                if (TextUtils.isEmpty(authToken)) {
                    authToken = fetchAuthToken();
                }
                response = chain.proceed(withBearerToken(originalRequest, authToken));
            }
        } catch (Exception e) {
            Timber.d(e, "Internal error during communication");
            return errorResponseFor(originalRequest, e);
        }

        if (needsReauthentication(originalRequest, response)) {
            // This call sits outside the try above, so a failure to fetch the token here
            // propagates from intercept instead of becoming a 503.
            authToken = fetchAuthToken();
            // The 401 response is closed before proceeding again so that its body and connection
            // are released.
            response.close();
            response = chain.proceed(withBearerToken(originalRequest, authToken));
        }

        // Only one retry is made; if the retried request fails too, that response is returned as
        // it is.
        return response;
    }
}
