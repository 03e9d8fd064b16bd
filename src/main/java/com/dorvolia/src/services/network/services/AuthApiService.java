/*
 * Declares two form-encoded POSTs whose fields travel in an application/x-www-form-urlencoded
 * body.
 */
package com.dorvolia.src.services.network.services;

import com.dorvolia.src.model.network.authorize.AuthorizeResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AuthApiService {

    /**
     * The leading slash resolves the path from the host root, dropping any path the base URL
     * carries.
     */
    @FormUrlEncoded
    @POST("/authorize_client")
    Call<AuthorizeResponse> authorize(
            @Field("grant_type") String grantType,
            @Field("scope") String scope
    );

    /**
     * uid is sent as the token field, apiKey as the code query value and selected_site as the site
     * query value; the response body is discarded.
     */
    @FormUrlEncoded
    @POST("/thirdpartycallback")
    Call<Void> thirdPartyCallback(
            @Field("id") String id,
            @Field("token") String uid,
            @Query("code") String apiKey,
            @Query("site") String selected_site
    );
}
