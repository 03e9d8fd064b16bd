/*
 * Declares one body-less POST to a typing endpoint addressed by four id path segments, discarding
 * the response body; Retrofit rejects a null path value, so every id must be set.
 */
package com.dorvolia.src.services.network.services;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface InteractionApiService {

    @POST("{siteId}/{contentContainerId}/{threadId}/{contentId}/typing")
    Call<Void> userTyping(
            @Path("siteId") String siteId,
            @Path("contentContainerId") String contentContainerId,
            @Path("threadId") String threadId,
            @Path("contentId") String contentId
    );
}
