/*
 * Describes, as a Retrofit interface, a site's account and session endpoints: bootstrap, several
 * login flows, signup, token refresh, logout, password reset, user info and avatar, and user
 * mutes. Apart from batchRequest, every route begins with the site domain as a path segment. Every
 * method also takes a session flag, sent as a query parameter. Each method only builds a Call, and
 * nothing is sent until the caller executes or enqueues it.
 */
package com.dorvolia.src.services.network.services;

import com.dorvolia.src.model.network.authentication.cookieLogin.CookieLoginRequest;
import com.dorvolia.src.model.network.authentication.cookieLogin.CookieLoginResponse;
import com.dorvolia.src.model.network.authentication.login.LoginRequest;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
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
import com.dorvolia.src.model.network.bootstrap.BootstrapResponse;
import com.dorvolia.src.model.network.users.UserInfoResponse;
import com.dorvolia.src.model.network.users.mute.MuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UnmuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UserMutesResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MainApiService {

    /**
     * The leading slash makes this path resolve from the root of the base URL's host and drops any
     * path the base URL carries, unlike the relative routes below. The whole batch travels in the
     * json query parameter, which Retrofit URL-encodes. The reply comes back unparsed as a
     * ResponseBody, which the caller must close.
     */
    @GET("/v2/")
    Call<ResponseBody> batchRequest(@Query("json") final String json, @Query("session") final Boolean useToken);

    /**
     * Bootstrap is a POST with no body, so only the site domain and the session flag shape the
     * request. Retrofit leaves out a query parameter whose value is null, so a null useToken sends
     * no session parameter at all.
     */
    @POST("{siteDomain}/bootstrap/v2")
    Call<BootstrapResponse> bootstrap(@Path("siteDomain") final String siteDomain, @Query("session") final Boolean useToken);

    @POST("{siteDomain}/users/login/cookie")
    Call<CookieLoginResponse> cookieLogin(@Path("siteDomain") final String siteDomain, @Body final CookieLoginRequest body, @Query("session") final Boolean useToken);

    /**
     * The login routes differ only in their path suffix and request body type. Each body is
     * serialized by the converter the Retrofit instance was built with.
     */
    @POST("{siteDomain}/users/login")
    Call<LoginResponse> login(@Path("siteDomain") final String siteDomain, @Body final LoginRequest body, @Query("session") final Boolean useToken);

    @POST("{siteDomain}/users/login/loginradius")
    Call<LoginRadiusLoginResponse> loginRadiusLogin(@Path("siteDomain") final String siteDomain, @Body final LoginRadiusLoginRequest body, @Query("session") final Boolean useToken);

    @DELETE("{siteDomain}/users/logout")
    Call<LogoutResponse> logout(@Path("siteDomain") final String siteDomain, @Query("session") final Boolean useToken);

    /**
     * Muting, unmuting and listing mutes share this path and differ only by HTTP verb: PUT here,
     * DELETE in unmuteUser and GET in userMutes.
     */
    @PUT("{siteDomain}/mutes/{userId}")
    Call<MuteUserResponse> muteUser(@Path("siteDomain") final String siteDomain, @Path("userId") final String userId, @Query("session") final Boolean useToken);

    @POST("{siteDomain}/users/login/openidconnect")
    Call<OpenIdLoginResponse> openIdLogin(@Path("siteDomain") final String siteDomain, @Body final OpenIdLoginRequest body, @Query("session") final Boolean useToken);

    /**
     * The email goes as a URL-encoded query parameter, so it appears in the request URL rather
     * than in a body. The call is typed Void, so no response body is parsed.
     */
    @POST("{siteDomain}/account/password")
    Call<Void> passwordReset(@Path("siteDomain") final String siteDomain, @Query("email") final String email, @Query("session") final Boolean useToken);

    @GET("{siteDomain}/users/refreshusertoken")
    Call<RefreshTokenResponse> refreshToken(@Path("siteDomain") final String siteDomain, @Query("session") final Boolean useToken);

    @POST("{siteDomain}/users")
    Call<SignUpResponse> signup(@Path("siteDomain") final String siteDomain, @Body final SignUpRequest body, @Query("session") final Boolean useToken);

    @POST("{siteDomain}/users/sociallogin")
    Call<SocialLoginResponse> socialLogin(@Path("siteDomain") final String siteDomain, @Body final SocialLoginRequest body, @Query("session") final Boolean useToken);

    @DELETE("{siteDomain}/mutes/{userId}")
    Call<UnmuteUserResponse> unmuteUser(@Path("siteDomain") final String siteDomain, @Path("userId") final String userId, @Query("session") final Boolean useToken);

    @Multipart
    @POST("{siteDomain}/users/{userId}")
    Call<UserInfoResponse> updateUserAvatar(@Path("siteDomain") final String siteDomain, @Path("userId") final String userId, @Part("verb") final RequestBody verb, @Part final MultipartBody.Part avatar, @Query("session") final Boolean useToken);

    @GET("{siteDomain}/users/{userId}")
    Call<UserInfoResponse> userInfo(@Path("siteDomain") final String siteDomain, @Path("userId") final String userId, @Query("session") final Boolean useToken);

    @GET("{siteDomain}/mutes/{userId}")
    Call<UserMutesResponse> userMutes(@Path("siteDomain") final String siteDomain, @Path("userId") final String userId, @Query("session") final Boolean useToken);
}
