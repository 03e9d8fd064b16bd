/*
 * An OkHttp authenticator that OkHttp calls after a 401 response. For a logged-in session, it
 * refreshes tokens at most once per 60 seconds across all instances, guarded by a static lock and
 * timestamp. If the refresh succeeds, the request is rebuilt with the new refresh or auth token.
 * If it fails, the user is logged out and null is returned.
 */
package com.dorvolia.src.services.network;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFAuthType;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.auth.VFAuthService;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class SessionAuthenticator implements Authenticator {

    private SessionManager sessionManager;
    private VFAuthService authService;
    private static final Object lock = new Object();
    /**
     * Starts at 0, so the first 401 always passes the 60-second check.
     */
    private static long lastRefresh;

    public SessionAuthenticator() {
        this.sessionManager = SessionManager.getInstance();
        this.authService = DorvoLia.auth();
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {

        if (sessionManager.isLoggedIn()) {
            synchronized (lock) {
                // For example, with a refresh at t=0, a 401 at t=30s returns null and that call
                // keeps its 401. A 401 at t=61s refreshes again.
                if (System.currentTimeMillis() - lastRefresh > 60000L) {
                    lastRefresh = System.currentTimeMillis();
                    if (authService.refreshToken()) {
                        VFAuthType authType = null;

                        // Refresh calls are recognized by URL, ignoring case. They are checked
                        // before the Authorization header so that they get the refresh token
                        // rather than the auth token.
                        if (response.request().url().toString().toLowerCase().contains("refreshusertoken")) {
                            authType = VFAuthType.refresh;
                        } else if (response.request().header("Authorization") != null) {
                            authType = VFAuthType.bearer;
                        }

                        Request.Builder builder = response.request()
                                .newBuilder();

                        if (authType == VFAuthType.bearer) {
                            builder.header("Authorization", "Bearer " + sessionManager.getAuthToken());

                        } else if (authType == VFAuthType.refresh) {
                            builder.header("Authorization", "Bearer " + sessionManager.getRefreshToken());
                        }

                        // If neither case matched, the request is retried unchanged.
                        return builder.build();
                    } else {
                        authService.logout();
                    }
                }
            }
        }

        // Returning null tells OkHttp to stop retrying and hand the 401 back to the caller.
        return null;
    }

}
