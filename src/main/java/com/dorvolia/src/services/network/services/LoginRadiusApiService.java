/*
 * Declares one Retrofit GET that fetches an account profile, sending the API key and access token
 * as query parameters in the request URL.
 */
package com.dorvolia.src.services.network.services;

import com.dorvolia.src.model.network.authentication.loginRadiusProfile.LoginRadiusProfileResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginRadiusApiService {
    @GET("auth/account")
   Call<LoginRadiusProfileResponse> loginRadiusProfile(@Query("apiKey") final String apiKey, @Query("access_token") final String accessToken);
}
