/*
 * Declares the comment endpoints as Retrofit calls covering container lookup and creation,
 * signatures, listing, posting, replying, editing and deleting comments, reactions, top-comment,
 * editor-pick and pin markers, moderation and spam actions, trending and per-user views. Most
 * methods take an X-Request-Signature value, which Retrofit sends as a header and leaves out when
 * it is null. commentContainer, commentContainerByUUID, updateCommentContainerSettings, signature,
 * moderationList, trendingList, commentsProfile and userComments take none. Paths are relative to
 * the base URL of the client that builds the service, and bodies go out as JSON through that
 * client's converter.
 */
package com.dorvolia.src.services.network.services;

import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainer.CommentContainerResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.comments.commentsProfile.CommentsProfileResponse;
import com.dorvolia.src.model.network.comments.containerSignature.CommentContainerSignatureResponse;
import com.dorvolia.src.model.network.comments.createComment.CreateCommentRequest;
import com.dorvolia.src.model.network.comments.createCommentContainer.CreateCommentContainerRequest;
import com.dorvolia.src.model.network.comments.createCommentContainer.CreateCommentContainerResponse;
import com.dorvolia.src.model.network.comments.fetchComments.CommentsListResponse;
import com.dorvolia.src.model.network.comments.flagComment.FlagCommentRequest;
import com.dorvolia.src.model.network.comments.replyComment.ReplyCommentRequest;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.model.network.comments.updateCommentContainer.UpdateCommentContainerSettingsRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LiveCommentsApiService {

    /**
     * Five query strings; any passed as null is left out of the URL, so callers can send only the
     * ones they need.
     */
    @GET("{siteId}")
    Call<CommentContainerResponse> commentContainer(
            @Path("siteId") String siteId,
            @Query("container_id") String container_id,
            @Query("limit") String limit,
            @Query("reply_limit") String reply_limit,
            @Query("sorted_by") String sorted_by
    );

    /**
     * Same bare site path as commentContainer; POST with a JSON body creates a container, GET with
     * container_id reads one.
     */
    @POST("{siteId}")
    Call<CreateCommentContainerResponse> createCommentContainer(
            @Path("siteId") String siteId,
            @Body CreateCommentContainerRequest body,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Looks up a container under the fixed contentcontainer/id segments and parses the result into
     * the same type as the UUID lookup below.
     */
    @GET("{siteId}/contentcontainer/id")
    Call<CommentContainerByIdResponse> commentContainerById(
            @Path("siteId") String siteId,
            @Query("container_id") String container_id,
            @Header("X-Request-Signature") String signature
    );

    /**
     * UUID variant of the lookup, sent without a signature header.
     */
    @GET("{siteId}/contentcontainer/uuid")
    Call<CommentContainerByIdResponse> commentContainerByUUID(
            @Path("siteId") String siteId,
            @Query("content_container_uuid") String uuid
    );

    /**
     * Settings change is a POST to a settings sub-path, not the PUT on the container path that the
     * chat service uses.
     */
    @POST("{siteId}/{containerId}/settings")
    Call<Void> updateCommentContainerSettings(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Body UpdateCommentContainerSettingsRequest body
    );

    /**
     * Returns a CommentContainerSignatureResponse for one container, and this call carries no
     * signature header of its own.
     */
    @GET("{siteId}/{containerId}/signature")
    Call<CommentContainerSignatureResponse> signature(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId
    );

    /**
     * Paging, reply count, sort and filter all go as query strings, and null ones are dropped from
     * the URL.
     */
    @GET("{siteId}/{containerId}/comments")
    Call<CommentsListResponse> commentList(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Query("starting_from") String starting_from,
            @Query("limit") String limit,
            @Query("reply_limit") String reply_limit,
            @Query("sorted_by") String sorted_by,
            @Query("filtered_by") String filtered_by,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Returns the raw ResponseBody unparsed; the caller must read or close it, since OkHttp holds
     * the connection until the body is consumed or closed.
     */
    @POST("{siteId}/{containerId}/comments")
    Call<ResponseBody> createComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Body CreateCommentRequest body,
            @Header("X-Request-Signature") String signature
    );

    /**
     * The trailing single segment keeps this GET apart from the reply and delete routes on the
     * bare comments/{contentId} path.
     */
    @GET("{siteId}/{containerId}/comments/{contentId}/single")
    Call<CommentResponse> fetchComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Same path as deleteComment; POST with a ReplyCommentRequest body replies under contentId
     * and, like createComment, returns the raw body.
     */
    @POST("{siteId}/{containerId}/comments/{contentId}")
    Call<ResponseBody> replyComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Body ReplyCommentRequest body,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Top-comment, editor-pick, like, dislike and flag markers all hang off comments/{contentId},
     * each pairing POST to set with DELETE to clear.
     */
    @POST("{siteId}/{containerId}/comments/{contentId}/top-comment")
    Call<Void> makeTopComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @DELETE("{siteId}/{containerId}/comments/{contentId}/top-comment")
    Call<Void> removeTopComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @POST("{siteId}/{containerId}/comments/{contentId}/pick")
    Call<Void> editorPickComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @DELETE("{siteId}/{containerId}/comments/{contentId}/pick")
    Call<Void> removeEditorPickComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Pin uses the content segment rather than comments, so its path differs from the other
     * markers for the same contentId.
     */
    @POST("{siteId}/{containerId}/content/{contentId}/pin")
    Call<Void> pinComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @DELETE("{siteId}/{containerId}/content/{contentId}/pin")
    Call<Void> unpinComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    /**
     * The like toggle and the dislike toggle below return no body, so success is judged by the
     * status code alone.
     */
    @POST("{siteId}/{containerId}/comments/{contentId}/like")
    Call<Void> likeComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @DELETE("{siteId}/{containerId}/comments/{contentId}/like")
    Call<Void> unlikeComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @POST("{siteId}/{containerId}/comments/{contentId}/dislike")
    Call<Void> dislikeComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @DELETE("{siteId}/{containerId}/comments/{contentId}/dislike")
    Call<Void> undislikeComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Flagging is the only marker that carries a body, a FlagCommentRequest; unflagComment clears
     * the flag without one.
     */
    @POST("{siteId}/{containerId}/comments/{contentId}/flag")
    Call<Void> flagComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Body FlagCommentRequest body,
            @Header("X-Request-Signature") String signature
    );

    @DELETE("{siteId}/{containerId}/comments/{contentId}/flag")
    Call<Void> unflagComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Moderation actions are POSTs on moderation/{contentId} paths that differ only in the final
     * segment: enable, disable, unspam or spam.
     */
    @POST("{siteId}/{containerId}/moderation/{contentId}/enable")
    Call<Void> enableComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @POST("{siteId}/{containerId}/moderation/{contentId}/disable")
    Call<Void> disableComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Spam and unspam form a pair of separate POST paths, like enable and disable, instead of a
     * POST and DELETE on one path.
     */
    @POST("{siteId}/{containerId}/moderation/{contentId}/unspam")
    Call<Void> unspamComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    @POST("{siteId}/{containerId}/moderation/{contentId}/spam")
    Call<Void> spamComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Shares the comments/{contentId} path with replyComment; the DELETE verb alone separates
     * removal from replying.
     */
    @DELETE("{siteId}/{containerId}/comments/{contentId}")
    Call<Void> deleteComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Edit reuses CreateCommentRequest as its body and posts to the content segment, as pin does;
     * the response body is discarded.
     */
    @POST("{siteId}/{containerId}/content/{contentId}/edit")
    Call<Void> editComment(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Body CreateCommentRequest body,
            @Header("X-Request-Signature") String signature
    );

    /**
     * Takes the same paging pair as commentList but no signature header, and parses into the same
     * CommentsListResponse.
     */
    @GET("{siteId}/{containerId}/moderation")
    Call<CommentsListResponse> moderationList(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Query("starting_from") String starting_from,
            @Query("limit") String limit
    );

    /**
     * Site-wide, with no container segment; the container_window_days argument is sent under the
     * content_container_window_days query key.
     */
    @GET("{siteId}/trending")
    Call<TrendingResponse> trendingList(
            @Path("siteId") String siteId,
            @Query("content_container_window_days") String container_window_days,
            @Query("limit") String limit,
            @Query("content_window_hours") String content_window_hours,
            @Query("sorted_by") String sorted_by
    );

    /**
     * Direct replies to one comment, paged like commentList and parsed into the same
     * CommentsListResponse.
     */
    @GET("{siteId}/{containerId}/content/{contentId}/direct")
    Call<CommentsListResponse> commentReplies(
            @Path("siteId") String siteId,
            @Path("containerId") String containerId,
            @Path("contentId") String contentId,
            @Query("starting_from") String starting_from,
            @Query("limit") String limit,
            @Header("X-Request-Signature") String signature
    );

    /**
     * The user id sits where other routes put a container id, and the trailing profile or recent
     * segment tells these routes apart from them.
     */
    @GET("{siteId}/{userId}/profile")
    Call<CommentsProfileResponse> commentsProfile(
            @Path("siteId") String siteId,
            @Path("userId") String userId
    );

    /**
     * Takes only a limit query value, sent without a signature header.
     */
    @GET("{siteId}/{userId}/recent")
    Call<CommentsListResponse> userComments(
            @Path("siteId") String siteId,
            @Path("userId") String userId,
            @Query("limit") String limit
    );
}
