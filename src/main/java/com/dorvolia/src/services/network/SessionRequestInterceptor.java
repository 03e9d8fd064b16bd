/*
 * An interceptor that adds JSON content type, platform, user agent and version headers to every
 * outgoing request. For a logged-in session, it also adds a bearer Authorization header. The
 * VFAuthType passed at construction decides the token: a URL containing refreshusertoken gets the
 * refresh token, and other URLs get the auth token only when the type is bearer.
 */
package com.dorvolia.src.services.network;

import com.dorvolia.src.model.local.VFAuthType;
import com.dorvolia.src.services.auth.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SessionRequestInterceptor implements Interceptor {

    private SessionManager sessionManager;
    private VFAuthType authType;

    public SessionRequestInterceptor(VFAuthType authType) {
        this.sessionManager = SessionManager.getInstance();
        this.authType = authType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder builder = chain.request()
                .newBuilder();

        // addHeader appends rather than replaces, so a header with the same name already on the
        // request is kept as well.
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Platform", "android");
        builder.addHeader("User-Agent", "galveren/android");
        builder.addHeader("Version", String.valueOf(123));

        // A null authType, or a logged-out session, leaves every request without Authorization,
        // including refresh calls.
        if (sessionManager.isLoggedIn() && authType != null) {
            if (chain.request().url().toString().toLowerCase().contains("refreshusertoken")) {
                builder.addHeader("Authorization", "Bearer " + sessionManager.getRefreshToken());
            } else if (authType == VFAuthType.bearer) {
                builder.addHeader("Authorization", "Bearer " + sessionManager.getAuthToken());
            }
        }

        return chain.proceed(builder.build());
    }
}
