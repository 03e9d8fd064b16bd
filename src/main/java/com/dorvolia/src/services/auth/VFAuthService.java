/*
 * Declares the SDK's authentication operations: password login, signup, password reset, social,
 * cookie, LoginRadius-JWT and OpenID logins, and a login-status query. Each asynchronous operation
 * reports through its own nested callback, whose onSuccess carries the matching typed response and
 * whose onError carries a NetworkError. logout, refreshToken and initialize take no callback and
 * return their results directly, if they return any.
 */
package com.dorvolia.src.services.auth;

import com.dorvolia.src.model.network.authentication.cookieLogin.CookieLoginResponse;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.authentication.loginradius.LoginRadiusLoginResponse;
import com.dorvolia.src.model.network.authentication.openId.OpenIdLoginResponse;
import com.dorvolia.src.model.network.authentication.signup.SignUpResponse;
import com.dorvolia.src.model.network.authentication.socialLogin.SocialLoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;

public interface VFAuthService {
    void login(String email, String password, LoginCallback loginCallback);
    void logout();
    /**
     * This is synchronous: the boolean result is the only outcome reported, and no callback is
     * involved.
     */
    boolean refreshToken();
    void signup(String username, String email, String password, SignUpCallback signUpCallback);
    void passwordReset(String email, PasswordResetCallback passwordResetCallback);
    void socialLogin(String accessToken, SocialLoginCallback socialLoginCallback);
    void cookieLogin(String userID, CookieLoginCallback cookieLoginCallback);
    /**
     * This overload adds a social token. performCookieLogin below takes the same three parameters.
     */
    void cookieLogin(String userId, String socialToken, CookieLoginCallback cookieLoginCallback);
    void performCookieLogin(String userId, String socialToken, CookieLoginCallback cookieLoginCallback);
    void loginRadiusLogin(String loginRadiusJwt, LoginRadiusLoginCallback loginRadiusLoginCallback);
    void openIdLogin(String openIdProviderUrl, OpenIdLoginCallback openIdLoginCallback);
    void initialize();
    void getUserLoginStatus(UserLoginStatusCallback userLoginStatusCallback);

    interface LoginCallback {
        void onSuccess(LoginResponse loginResponse);
        void onError(NetworkError error);
    }

    interface SignUpCallback {
        void onSuccess(SignUpResponse signUpResponse);
        void onError(NetworkError error);
    }

    interface PasswordResetCallback {
        void onSuccess();
        void onError(NetworkError error);
    }

    interface SocialLoginCallback {
        void onSuccess(SocialLoginResponse socialLoginResponse);
        void onError(NetworkError error);
    }

    interface CookieLoginCallback {
        void onSuccess(CookieLoginResponse cookieLoginResponse);
        void onError(NetworkError error);
    }

    interface LoginRadiusLoginCallback {
        void onSuccess(LoginRadiusLoginResponse loginRadiusLoginResponse);
        void onError(NetworkError error);
    }

    interface OpenIdLoginCallback {
        void onSuccess(OpenIdLoginResponse openIdLoginResponse);
        void onError(NetworkError error);
    }

    /**
     * Only a success path is declared, which reports whether a user is logged in together with a
     * UUID.
     */
    interface UserLoginStatusCallback {
        void onSuccess(boolean isUserLoggedIn, String userUUID);
    }
}
