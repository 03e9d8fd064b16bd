/*
 * Declares Retrofit routes for polls held in a content container, addressed by site id and
 * container UUID. Actions on a single poll add the poll UUID as a further segment. Creating,
 * closing, voting and reading are all typed to return the whole PollContainerResponse, while
 * removePoll returns nothing.
 */
package com.dorvolia.src.services.network.services;

import com.dorvolia.src.model.network.polls.createPoll.CreatePollRequest;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;
import com.dorvolia.src.model.network.polls.updatePoll.UpdatePollRequest;
import com.dorvolia.src.model.network.polls.vote.VotePollRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PollsApiService {

    /**
     * Closing is a PATCH of the poll's own path carrying an UpdatePollRequest body; there is no
     * dedicated close route.
     */
    @PATCH("{siteId}/{contentContainerUUID}/{pollUUID}")
    Call<PollContainerResponse> closePoll(@Path("siteId") String siteId, @Path("contentContainerUUID") String contentContainerUUID, @Path("pollUUID") String pollUUID, @Body UpdatePollRequest request);

    /**
     * A POST on the container path creates a poll, and a GET on the same path is pollContainer.
     */
    @POST("{siteId}/{contentContainerUUID}")
    Call<PollContainerResponse> createPoll(@Path("siteId") String siteId, @Path("contentContainerUUID") String contentContainerUUID, @Body CreatePollRequest request);

    /**
     * @param siteId                    Site Id generated in the admin console.
     * @param contentContainerUuid      Poll container UUID.
     * @param trackerUUID               User uuid to determine if the user participated in the current poll.
     */
    @GET("{siteId}/{contentContainerUUID}")
    Call<PollContainerResponse> pollContainer(@Path("siteId") String siteId, @Path("contentContainerUUID") String contentContainerUuid, @Query("trackerUuid") String trackerUUID);

    /**
     * A DELETE on the same path that closePoll patches; no response body is parsed.
     */
    @DELETE("{siteId}/{contentContainerUUID}/{pollUUID}")
    Call<Void> removePoll(@Path("siteId") String siteId, @Path("contentContainerUUID") String contentContainerUUID, @Path("pollUUID") String pollUUID);

    /**
     * The vote is the only poll action with a further path segment below the poll UUID.
     */
    @POST("{siteId}/{contentContainerUUID}/{pollUUID}/vote")
    Call<PollContainerResponse> votePoll(@Path("siteId") String siteId, @Path("contentContainerUUID") String contentContainerUUID, @Path("pollUUID") String pollUUID, @Body VotePollRequest request);
}
