/*
 * Declares the chat endpoints as Retrofit calls for posting, listing, fetching, replying to and
 * deleting messages, for toggling likes, dislikes and flags, for moderation switches, and for
 * reading, creating and updating chat containers. Paths are relative, so they resolve under the
 * base URL of the client that builds the service, and bodies go out as JSON through that client's
 * Gson converter. Each toggle pairs a POST that sets it with a DELETE that clears it on the same
 * path, returning Call<Void> so that only the status code matters.
 */
package com.dorvolia.src.services.network.services;

import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.livechat.chatContainer.ChatContainerResponse;
import com.dorvolia.src.model.network.livechat.createChat.CreateChatRequest;
import com.dorvolia.src.model.network.livechat.createChatContainer.CreateChatContainerRequest;
import com.dorvolia.src.model.network.livechat.createChatContainer.CreateChatContainerResponse;
import com.dorvolia.src.model.network.livechat.fetchChats.ChatListResponse;
import com.dorvolia.src.model.network.livechat.replyChat.ReplyChatRequest;
import com.dorvolia.src.model.network.livechat.updateChatContainerSettings.UpdateChatContainerSettingsRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveChatApiService {

    /**
     * Shares its path with chatList; the verb alone separates posting a message from listing them.
     */
    @POST("{siteId}/{containerId}/messages")
    Call<Void> newChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Body CreateChatRequest body
    );

    /**
     * limit and starting_from are query strings, and a null value leaves that parameter out of the
     * URL.
     */
    @GET("{siteId}/{containerId}/messages")
    Call<ChatListResponse> chatList(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Query("limit") String limit,
            @Query("starting_from") String starting_from
    );

    /**
     * Same path as unlikeChat; POST sets the like and DELETE clears it, and dislikes and flags
     * below follow the same pairing.
     */
    @POST("{siteId}/{containerId}/likes/{contentId}")
    Call<Void> likeChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    @DELETE("{siteId}/{containerId}/likes/{contentId}")
    Call<Void> unlikeChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    @POST("{siteId}/{containerId}/dislikes/{contentId}")
    Call<Void> dislikeChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    @DELETE("{siteId}/{containerId}/dislikes/{contentId}")
    Call<Void> undislikeChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    @POST("{siteId}/{containerId}/flags/{contentId}")
    Call<Void> flagChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    @DELETE("{siteId}/{containerId}/flags/{contentId}")
    Call<Void> unflagChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    /**
     * Moderation uses two POST paths that differ only in the last segment, not a POST and DELETE
     * pair.
     */
    @POST("{siteId}/{containerId}/moderation/{contentId}/enable")
    Call<Void> enableChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    @POST("{siteId}/{containerId}/moderation/{contentId}/disable")
    Call<Void> disableChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    /**
     * The extra single segment keeps this route apart from the messages list; the reply is parsed
     * into a ChatResponse.
     */
    @GET("{siteId}/{containerId}/messages/single/{contentId}")
    Call<ChatResponse> singleChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    /**
     * Three segments with no resource name, unlike the toggle DELETEs, which sit under likes,
     * dislikes or flags.
     */
    @DELETE("{siteId}/{containerId}/{contentId}")
    Call<Void> deleteChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId
    );

    /**
     * Sends the JSON reply body to the replies path keyed by the parent message id.
     */
    @POST("{siteId}/{containerId}/replies/{contentId}")
    Call<Void> replyChat(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Body ReplyChatRequest body
    );

    /**
     * uuids is sent as one query string, so the caller must join several ids into it beforehand.
     */
    @GET("{siteId}/{containerId}/messages/selection")
    Call<ChatListResponse> chatSelection(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Query("uuids") String uuids
    );

    /**
     * GET and POST on the bare site path separate reading a container from creating one.
     */
    @GET("{siteId}")
    Call<ChatContainerResponse> chatContainer(
            @Path("siteId") String siteId,
            @Query("container_id") String container_id,
            @Query("limit") String limit
    );

    @POST("{siteId}")
    Call<CreateChatContainerResponse> createChatContainer(
            @Path("siteId") String siteId,
            @Body CreateChatContainerRequest body
    );

    /**
     * Settings are updated by a PUT on the container path itself, carrying a JSON body.
     */
    @PUT("{siteId}/{containerId}")
    Call<Void> updateChatContainerSettings(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Body UpdateChatContainerSettingsRequest body
    );

    /**
     * Same paging values as chatList on a separate moderation path, parsed into the same
     * ChatListResponse type.
     */
    @GET("{siteId}/{containerId}/moderation")
    Call<ChatListResponse> moderationList(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Query("limit") String limit,
            @Query("starting_from") String starting_from
    );
}
