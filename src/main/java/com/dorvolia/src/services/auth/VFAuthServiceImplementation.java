/*
 * Authenticates users against the backend through several routes (OpenID, LoginRadius, social,
 * cookie, and username and password), plus signup, logout, token refresh and password reset, and
 * keeps the resulting session in the shared SessionManager. Each asynchronous login enqueues a
 * Retrofit call. On a successful response with a body it stores the user UUID, the user object and
 * the token pair, records analytics, broadcasts an auth change and then calls back. Otherwise it
 * picks an error message from the parsed API error and reports the failure to both analytics and
 * the callback. Social login chains three calls: a LoginRadius profile lookup, a third-party
 * notification to the auth service, and the social login request itself. The single instance needs
 * initialize() before any other method, because the API services and session manager are assigned
 * only there.
 */
package com.dorvolia.src.services.auth;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.ApiError;
import com.dorvolia.src.model.network.analytics.ingest.EventLoginType;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.authentication.cookieLogin.CookieLoginRequest;
import com.dorvolia.src.model.network.authentication.cookieLogin.CookieLoginResponse;
import com.dorvolia.src.model.network.authentication.login.LoginRequest;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.authentication.loginRadiusProfile.LoginRadiusProfileResponse;
import com.dorvolia.src.model.network.authentication.loginradius.LoginRadiusLoginRequest;
import com.dorvolia.src.model.network.authentication.loginradius.LoginRadiusLoginResponse;
import com.dorvolia.src.model.network.authentication.logout.LogoutResponse;
import com.dorvolia.src.model.network.authentication.openId.OpenIdLoginRequest;
import com.dorvolia.src.model.network.authentication.openId.OpenIdLoginResponse;
import com.dorvolia.src.model.network.authentication.refreshToken.RefreshTokenResponse;
import com.dorvolia.src.model.network.authentication.signup.SignUpRequest;
import com.dorvolia.src.model.network.authentication.signup.SignUpResponse;
import com.dorvolia.src.model.network.authentication.socialLogin.SocialLoginRequest;
import com.dorvolia.src.model.network.authentication.socialLogin.SocialLoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.analytics.AnalyticsService;
import com.dorvolia.src.services.logging.LoggingService;
import com.dorvolia.src.services.network.NetworkErrorUtils;
import com.dorvolia.src.services.network.clients.AuthRestClient;
import com.dorvolia.src.services.network.clients.LoginRadiusRestClient;
import com.dorvolia.src.services.network.clients.MainRestClient;
import com.dorvolia.src.services.network.services.AuthApiService;
import com.dorvolia.src.services.network.services.LoginRadiusApiService;
import com.dorvolia.src.services.network.services.MainApiService;
import com.dorvolia.src.services.users.VFUsersService;

import java.io.IOException;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Concrete implementation of the VFAuthService interface. Responsible for performing backend calls to authenticate
 * users, as well as keeping track of the current logged in user via the session manager.
 */
public class VFAuthServiceImplementation implements VFAuthService {
    /**
     * Managers that store and fetch user data.
     */
    private SessionManager sessionManager;

    /**
     * API services for authentication.
     */
    private AuthApiService authApiService;
    /**
     * Backend client for login, signup, logout, token refresh and password reset; every call made
     * through it passes the site domain as its first argument.
     */
    private MainApiService mainApiService;
    /**
     * Used only to fetch the LoginRadius profile at the start of social login.
     */
    private LoginRadiusApiService loginRadiusApiService;

    /**
     * Services:
     * The analytics service is used for event logging and tracking.
     * The logging service is used for printing logs in the logcat.
     * The users service is used for fetching more data for a user UUID. Needed to keep data up to date.
     */
    private AnalyticsService analyticsService = DorvoLia.analyticsService;
    /**
     * These three are read from DorvoLia's static fields when the instance is constructed, so
     * those fields must already hold their services by the first getInstance call; later
     * reassignment of the DorvoLia fields is not seen here.
     */
    private LoggingService loggingService = DorvoLia.loggingService;
    private VFUsersService usersService = DorvoLia.usersService;

    /**
     * Lazily created shared instance handed out by getInstance.
     */
    private static VFAuthServiceImplementation instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call; it
     * does not call initialize, so callers must do that once before use.
     */
    public static VFAuthServiceImplementation getInstance() {
        if (instance == null) {
            instance = new VFAuthServiceImplementation();
        }
        return instance;
    }

    @Override
    public void initialize() {
        // The session manager and the three API services are looked up here rather than at
        // construction, so until this runs, the login, logout, status and refresh methods
        // dereference null fields and throw a NullPointerException.
        this.sessionManager = SessionManager.getInstance();
        this.mainApiService = MainRestClient.getInstance().createService(MainApiService.class);
        this.authApiService = AuthRestClient.getInstance().createService(AuthApiService.class);
        this.loginRadiusApiService = LoginRadiusRestClient.getInstance().createService(LoginRadiusApiService.class);
    }

    @Override
    public void getUserLoginStatus(UserLoginStatusCallback callback) {
        // Answers synchronously on the caller's thread, so the callback runs before this method
        // returns. A user counts as logged in only when the session manager says so and a UUID is
        // stored; if either is missing the result is (false, null).
        if (!sessionManager.isLoggedIn()) {
            callback.onSuccess(false, null);
        } else {
            String userUUID = sessionManager.getUserUUID();
            if (userUUID == null) {
                callback.onSuccess(false, null);
            } else {
                callback.onSuccess(true, userUUID);
            }
        }
    }

    // region PUBLIC AUTHENTICATION
    @Override
    public void openIdLogin(String openIdToken, OpenIdLoginCallback callback) {
        // Wraps the OpenID token for the main backend; the response carries the user record plus
        // an access and refresh token pair.
        OpenIdLoginRequest openIdLoginRequest = new OpenIdLoginRequest(openIdToken);
        mainApiService.openIdLogin(DorvoLia.siteDomain, openIdLoginRequest, false).enqueue(new Callback<OpenIdLoginResponse>() {
            @Override
            public void onResponse(Call<OpenIdLoginResponse> call, Response<OpenIdLoginResponse> response) {
                // Response is valid, we can pick up the user UUID and access token.
                if (response.isSuccessful() && response.body() != null) {
                    // A first-time account is recorded as a signup in addition to the login
                    // success below, under the oauth type.
                    if (response.body().result.isNewUser) {
                        analyticsService.logSignup(EventLoginType.oauth.toString());
                    }

                    // The UUID, user and tokens are all stored before the broadcast and the
                    // callback, so listeners and the caller both find a complete session;
                    // getUserLoginStatus reports false while the UUID is still null.
                    sessionManager.setUserUUID(response.body().result.uuid);
                    sessionManager.setCurrentUser(response.body().result);
                    sessionManager.createLoginSession(response.body().accessToken, response.body().refreshToken);
                    analyticsService.logLoginSuccess();

                    notifyAuthChanged();

                    callback.onSuccess(response.body());
                } else {
                    // Error text is chosen in three tiers: the formatted errorData message when
                    // errorData and its permanent field are both set, else the top-level error
                    // string, else the fixed fallback. For example, a body with only error set
                    // yields that string, and a body that cannot be parsed keeps the fallback.
                    ApiError apiError = NetworkErrorUtils.parseError(response);

                    String error = "OpenID login failed";
                    if (apiError != null) {
                        if (apiError.errorData != null && apiError.errorData.permanent != null) {
                            error = apiError.errorData.errorMessageFormatted();
                        } else if (apiError.error != null) {
                            error = apiError.error;
                        }
                    }

                    analyticsService.logLoginFailure(EventLoginType.oauth.toString(), error);
                    callback.onError(new NetworkError(error));
                }
            }

            @Override
            public void onFailure(Call<OpenIdLoginResponse> call, Throwable t) {
                // A transport failure, with no HTTP response at all, is logged with an empty
                // reason; the caller gets the throwable's localized message, which Java allows to
                // be null.
                analyticsService.logLoginFailure(EventLoginType.oauth.toString(), "");
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void loginRadiusLogin(String loginRadiusToken, LoginRadiusLoginCallback callback) {
        LoginRadiusLoginRequest loginRadiusLoginRequest = new LoginRadiusLoginRequest(loginRadiusToken);
        mainApiService.loginRadiusLogin(DorvoLia.siteDomain, loginRadiusLoginRequest, false).enqueue(new Callback<LoginRadiusLoginResponse>() {
            @Override
            public void onResponse(Call<LoginRadiusLoginResponse> call, Response<LoginRadiusLoginResponse> response) {
                // Response is valid, we can pick up the user UUID and access token.
                if (response.isSuccessful() && response.body() != null) {
                    // Same flow as openIdLogin. Only the request type, the fallback text and the
                    // loginradius analytics type differ.
                    if (response.body().result.isNewUser) {
                        analyticsService.logSignup(EventLoginType.loginradius.toString());
                    }

                    sessionManager.setUserUUID(response.body().result.uuid);
                    sessionManager.setCurrentUser(response.body().result);
                    sessionManager.createLoginSession(response.body().accessToken, response.body().refreshToken);
                    analyticsService.logLoginSuccess();

                    notifyAuthChanged();

                    callback.onSuccess(response.body());
                } else {
                    ApiError apiError = NetworkErrorUtils.parseError(response);

                    String error = "LoginRadius login failed";
                    if (apiError != null) {
                        if (apiError.errorData != null && apiError.errorData.permanent != null) {
                            error = apiError.errorData.errorMessageFormatted();
                        } else if (apiError.error != null) {
                            error = apiError.error;
                        }
                    }

                    analyticsService.logLoginFailure(EventLoginType.loginradius.toString(), error);
                    callback.onError(new NetworkError(error));
                }
            }

            @Override
            public void onFailure(Call<LoginRadiusLoginResponse> call, Throwable t) {
                analyticsService.logLoginFailure(EventLoginType.loginradius.toString(), "");
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void socialLogin(String socialLoginToken, SocialLoginCallback callback) {
        // The profile lookup sends the raw social token to the LoginRadius service and uses only
        // the identity list; nothing is stored in the session until the final social login call
        // succeeds.
        loginRadiusApiService.loginRadiusProfile("YOUR_LOGINRADIUS_API_KEY", socialLoginToken).enqueue(new Callback<LoginRadiusProfileResponse>() {
            @Override
            public void onResponse(Call<LoginRadiusProfileResponse> call, Response<LoginRadiusProfileResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // When a profile has several identities, only the first is used. An empty list
                    // ends the flow with an error before any backend login is attempted.
                    if (response.body().identities.size() > 0) {
                        LoginRadiusProfileResponse.LoginRadiusProfileIdentity identity = response.body().identities.get(0);

                        // The composed token joins five comma-separated fields, and the two
                        // adjacent commas leave the fourth empty. With token t, provider p, id 42
                        // and site UUID ABC it becomes t,p,42,,abc.
                        String galverenToken = socialLoginToken + "," + identity.provider + "," + identity.id + "," + "," + DorvoLia.siteUUID.toLowerCase();
                        // Passes on both tokens so the next step can fall back to the raw one; the
                        // caller's callback goes through unchanged and is answered by
                        // performSocialLoginCall.
                        registerThirdPartyCallback(socialLoginToken, galverenToken, callback);
                    } else {
                        // An empty identity list is logged with an empty failure reason, unlike
                        // the HTTP error branch below.
                        analyticsService.logLoginFailure(EventLoginType.loginradius_social.toString(), "");
                        callback.onError(new NetworkError("No identities found"));
                    }
                } else {
                    ApiError apiError = NetworkErrorUtils.parseError(response);

                    String error = "Social login failed";
                    if (apiError != null) {
                        if (apiError.errorData != null && apiError.errorData.permanent != null) {
                            error = apiError.errorData.errorMessageFormatted();
                        } else if (apiError.error != null) {
                            error = apiError.error;
                        }
                    }

                    // Profile-stage failures are logged under the same loginradius_social type as
                    // failures of the final social login, so analytics cannot tell the two stages
                    // apart.
                    analyticsService.logLoginFailure(EventLoginType.loginradius_social.toString(), error);
                    callback.onError(new NetworkError(error));
                }
            }

            @Override
            public void onFailure(Call<LoginRadiusProfileResponse> call, Throwable t) {
                analyticsService.logLoginFailure(EventLoginType.loginradius_social.toString(), "");
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Notifies the backend of the third party login before making the social login request. If the notification
     * fails, the social login is done with the original token instead.
     * @param oldToken The original login radius token that does not contain the social login info.
     * @param newToken The token that contains the social login info, used when the notification succeeds.
     * @param callback The callback that receives the social login response.
     */
    private void registerThirdPartyCallback(String oldToken, final String newToken, final SocialLoginCallback callback) {
        // The notification carries the raw token, not the composed one, along with the lower-cased
        // site UUID. Its body is ignored, and only the outcome decides which token the next call
        // uses.
        authApiService.thirdPartyCallback("", oldToken, "YOUR_THIRD_PARTY_SECRET", DorvoLia.siteUUID.toLowerCase()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only a successful HTTP response counts as acknowledged and switches to the
                // composed token. An error status or a transport failure falls back to the
                // original token.
                if (response.isSuccessful()) {
                    performSocialLoginCall(newToken, callback);
                } else {
                    performSocialLoginCall(oldToken, callback);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                performSocialLoginCall(oldToken, callback);
            }
        });
    }

    /**
     * Last step of the social login chain. It sends whichever token registerThirdPartyCallback
     * chose and handles the response the same way as the other login methods.
     */
    private void performSocialLoginCall(String token, SocialLoginCallback callback) {
        SocialLoginRequest socialLoginRequest = new SocialLoginRequest(token);
        mainApiService.socialLogin(DorvoLia.siteDomain, socialLoginRequest, false).enqueue(new Callback<SocialLoginResponse>() {
            @Override
            public void onResponse(Call<SocialLoginResponse> call, Response<SocialLoginResponse> response) {
                // Response is valid, we can pick up the user UUID and access token.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().result.isNewUser) {
                        analyticsService.logSignup(EventLoginType.loginradius_social.toString());
                    }

                    sessionManager.setUserUUID(response.body().result.uuid);
                    sessionManager.setCurrentUser(response.body().result);
                    sessionManager.createLoginSession(response.body().accessToken, response.body().refreshToken);
                    analyticsService.logLoginSuccess();

                    notifyAuthChanged();

                    callback.onSuccess(response.body());
                } else {
                    ApiError apiError = NetworkErrorUtils.parseError(response);

                    String error = "Social login failed";
                    if (apiError != null) {
                        if (apiError.errorData != null && apiError.errorData.permanent != null) {
                            error = apiError.errorData.errorMessageFormatted();
                        } else if (apiError.error != null) {
                            error = apiError.error;
                        }
                    }

                    analyticsService.logLoginFailure(EventLoginType.loginradius_social.toString(), error);
                    callback.onError(new NetworkError(error));
                }
            }

            @Override
            public void onFailure(Call<SocialLoginResponse> call, Throwable t) {
                analyticsService.logLoginFailure(EventLoginType.loginradius_social.toString(), "");
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void cookieLogin(String azureUsername, CookieLoginCallback callback) {
        // The one-argument overload always sends the fixed cookie name shown and passes the given
        // value on as the client token.
        performCookieLogin(azureUsername, "galverenDefinedCookie", callback);
    }

    @Override
    public void cookieLogin(String clientToken, String cookieName, CookieLoginCallback callback) {
        performCookieLogin(clientToken, cookieName, callback);
    }

    /**
     * Performs a login with a cookie.
     */
    @Override
    public void performCookieLogin(String clientToken, String cookieName, CookieLoginCallback callback) {
        // The request pairs the client token with the cookie name; on success the flow matches the
        // other logins, with analytics typed as cookie.
        CookieLoginRequest cookieLoginRequest = new CookieLoginRequest(clientToken, cookieName);
        mainApiService.cookieLogin(DorvoLia.siteDomain, cookieLoginRequest, false).enqueue(new Callback<CookieLoginResponse>() {
            @Override
            public void onResponse(Call<CookieLoginResponse> call, Response<CookieLoginResponse> response) {
                // Response is valid, we can pick up the user UUID and access token.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().result.isNewUser) {
                        analyticsService.logSignup(EventLoginType.cookie.toString());
                    }

                    sessionManager.setUserUUID(response.body().result.uuid);
                    sessionManager.setCurrentUser(response.body().result);
                    sessionManager.createLoginSession(response.body().accessToken, response.body().refreshToken);
                    analyticsService.logLoginSuccess();

                    notifyAuthChanged();

                    callback.onSuccess(response.body());
                } else {
                    ApiError apiError = NetworkErrorUtils.parseError(response);

                    String error = "Cookie Login failed";
                    if (apiError != null) {
                        if (apiError.errorData != null && apiError.errorData.permanent != null) {
                            error = apiError.errorData.errorMessageFormatted();
                        } else if (apiError.error != null) {
                            error = apiError.error;
                        }
                    }

                    analyticsService.logLoginFailure(EventLoginType.cookie.toString(), error);
                    callback.onError(new NetworkError(error));
                }
            }

            @Override
            public void onFailure(Call<CookieLoginResponse> call, Throwable t) {
                analyticsService.logLoginFailure(EventLoginType.cookie.toString(), "");
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void login(String username, String password, LoginCallback callback) {
        // Unlike the other login routes, this one does not check for a new user and never logs a
        // signup.
        LoginRequest loginRequest = new LoginRequest(username, password);
        mainApiService.login(DorvoLia.siteDomain, loginRequest, false).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Response is valid, we can pick up the user UUID and access token.
                if (response.isSuccessful() && response.body() != null) {
                    sessionManager.setUserUUID(response.body().result.uuid);
                    sessionManager.setCurrentUser(response.body().result);
                    sessionManager.createLoginSession(response.body().accessToken, response.body().refreshToken);
                    analyticsService.logLoginSuccess();

                    notifyAuthChanged();

                    callback.onSuccess(response.body());
                } else {
                    ApiError apiError = NetworkErrorUtils.parseError(response);

                    String error = "Login failed";
                    if (apiError != null) {
                        if (apiError.errorData != null && apiError.errorData.permanent != null) {
                            error = apiError.errorData.errorMessageFormatted();
                        } else if (apiError.error != null) {
                            error = apiError.error;
                        }
                    }

                    analyticsService.logLoginFailure(EventLoginType.galveren.toString(), error);
                    callback.onError(new NetworkError(error));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                analyticsService.logLoginFailure(EventLoginType.galveren.toString(), "");
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void logout() {
        // Returns early when no session exists, so repeated calls send no second logout event,
        // broadcast or backend request.
        if (!sessionManager.isLoggedIn()) {
            return;
        }

        // Logged before the session is cleared, so the event is recorded while the session still
        // exists.
        analyticsService.logLogout();

        // Clear the session and notify our backend that we're logging out
        sessionManager.logout();
        // The broadcast goes out before the backend request is even enqueued, so listeners see the
        // logged-out state at once, whatever the network does.
        notifyAuthChanged();
        // Both callbacks are empty. The local session is already gone, so a failed or rejected
        // backend logout changes nothing on the device and is not reported.
        mainApiService.logout(DorvoLia.siteDomain, false).enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void signup(String username, String email, String password, SignUpCallback callback) {
        // The signup call only creates the account; the session comes from the follow-up login
        // below.
        SignUpRequest signUpRequest = new SignUpRequest(username, email, password);
        mainApiService.signup(DorvoLia.siteDomain, signUpRequest, false).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, final Response<SignUpResponse> response) {
                // Any non-success status or empty body gives the same fixed message. Unlike the
                // login methods, this path does not parse the server's error body and logs no
                // analytics failure.
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onError(new NetworkError("Signup failed"));
                    return;
                }

                // Logged before the follow-up login runs, so a signup event is recorded even when
                // that login then fails.
                analyticsService.logSignup(EventLoginType.galveren.toString());

                // Right after we sign up, we can just hit the login endpoint with the same credentials and get a session
                login(email, password, new LoginCallback() {
                    @Override
                    public void onSuccess(LoginResponse loginResponse) {
                        // The follow-up login sends the email, not the username, as the
                        // identifier. Because login itself records a success event before calling
                        // back, this line adds a second one for the same signup.
                        analyticsService.logLoginSuccess();
                        // The caller receives the signup response, not the login response; login
                        // stored the session before this callback ran.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onError(NetworkError error) {
                        // If an error occurs here, it means we weren't able to log in after a successful signup call,
                        // so we'll inform the delegate that the entire sign up failed (even though the first call was
                        // actually successful).
                        callback.onError(new NetworkError(error.message));
                    }
                });
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // A transport failure during signup skips the follow-up login entirely.
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public boolean refreshToken() {
        // Runs synchronously through execute(), so it blocks the calling thread and must not be
        // called from the Android main thread.
        Call<RefreshTokenResponse> refreshTokenResponseCall = mainApiService.refreshToken(DorvoLia.siteDomain, false);
        Response<RefreshTokenResponse> refreshTokenResponseResponse;
        try {
            refreshTokenResponseResponse = refreshTokenResponseCall.execute();
        } catch (IOException e) {
            // An I/O failure returns false and leaves the stored tokens untouched.
            e.printStackTrace();
            return false;
        }

        // Retrofit gives a null body for non-2xx responses, so any HTTP error status ends here
        // with false and the old tokens stay in place.
        if (refreshTokenResponseResponse.body() == null) {
            return false;
        } else {
            // Both stored tokens are replaced together by the pair from the response.
            sessionManager.createLoginSession(refreshTokenResponseResponse.body().accessToken, refreshTokenResponseResponse.body().refreshToken);

            // User data is refreshed only when more than two whole minutes have passed since the
            // last refresh. Integer division truncates, so 150,000 ms gives 2 minutes and no
            // refresh, while 180,000 ms gives 3 and triggers one. A missing timestamp or UUID
            // skips the step.
            if (sessionManager.getLastUserRefresh() != null && sessionManager.getUserUUID() != null) {
                long minutesSinceRefresh = ((System.currentTimeMillis() - sessionManager.getLastUserRefresh()) / 1000) / 60;
                if (minutesSinceRefresh > 2) {
                    // Runs asynchronously, so this method returns before the user data arrives.
                    refreshUserData();
                }
            }

            // Returns true for any status other than 401.
            return refreshTokenResponseResponse.code() != 401;
        }
    }

    /**
     * Fetches user data details again and updates the session with the latest object.
     */
    private void refreshUserData() {
        // UUID.fromString throws IllegalArgumentException when the stored string is not in
        // standard UUID form; the only caller checks that it is non-null first.
        usersService.getUserInfo(UUID.fromString(sessionManager.getUserUUID()), new VFUsersService.UserInfoCallback() {
            @Override
            public void onSuccess(UserResponse userResponse) {
                loggingService.log("Refreshing user data");
                if (userResponse == null) {
                    return;
                }

                // Only the user object is replaced, leaving the tokens and UUID as they are, and
                // listeners are then told of the change.
                sessionManager.setCurrentUser(userResponse);
                notifyAuthChanged();
            }

            @Override
            public void onError(NetworkError error) {
                // A failed refresh is only logged, and the previously stored user stays in the
                // session.
                loggingService.log("Failed to refresh user data");
            }
        });
    }

    @Override
    public void passwordReset(final String email, final PasswordResetCallback callback) {
        mainApiService.passwordReset(DorvoLia.siteDomain, email, false).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Success is judged by status alone, since the response type is Void; the email is
                // then passed to analytics.
                if (response.isSuccessful()) {
                    analyticsService.logPasswordReset(email);
                    callback.onSuccess();
                } else {
                    ApiError apiError = NetworkErrorUtils.parseError(response);

                    String error = "Password reset failed";
                    if (apiError != null) {
                        // Only the top-level error string is used here. Unlike the login methods,
                        // this path never consults errorData.
                        if (apiError.error != null) {
                            error = apiError.error;
                        }
                    }
                    callback.onError(new NetworkError(error));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    private void notifyAuthChanged() {
        // Only receivers registered with LocalBroadcastManager for this action, in this process,
        // get the intent. It carries no extras, so receivers learn only that auth state changed
        // and must read the details elsewhere, such as the session manager.
        Intent authChangeIntent = new Intent("USER_AUTH_CHANGE");
        // DorvoLia.context must be set before any login or logout completes, or this call
        // fails.
        LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(authChangeIntent);
    }

    // endregion
}
