package com.dorvolia.src.services.network.services;

import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainer.CommentContainerResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.comments.commentsProfile.CommentsProfileResponse;
import com.dorvolia.src.model.network.comments.containerSignature.CommentContainerSignatureResponse;
import com.dorvolia.src.model.network.comments.createCommentContainer.CreateCommentContainerRequest;
import com.dorvolia.src.model.network.comments.createCommentContainer.CreateCommentContainerResponse;
import com.dorvolia.src.model.network.comments.fetchComments.CommentsListResponse;
import com.dorvolia.src.model.network.comments.flagComment.FlagCommentRequest;
import com.dorvolia.src.model.network.comments.replyComment.ReplyCommentRequest;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.model.network.comments.updateCommentContainer.UpdateCommentContainerSettingsRequest;
import com.dorvolia.src.model.network.livereviews.createReview.CreateReviewRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoint set for reviews. Every path is relative, so the base URL given to the Retrofit
 * builder must end with a slash or the last segment of that base is dropped.
 */
public interface LiveReviewsApiService {

    /**
     * Returns the raw ResponseBody instead of a typed model, so the caller must close the body
     * after reading it or the connection is leaked.
     */
    @POST("{siteId}/{containerId}/reviews")
    Call<ResponseBody> createReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Body CreateReviewRequest request, @Header("X-Request-Signature") String requestSignature);

    /**
     * Shares the bare "{siteId}" path with reviewContainer; only the HTTP method tells container
     * creation apart from the container lookup.
     */
    @POST("{siteId}")
    Call<CreateCommentContainerResponse> createReviewContainer(@Path("siteId") String siteId, @Body CreateCommentContainerRequest request, @Header("X-Request-Signature") String requestSignature);

    @DELETE("{siteId}/{containerId}/reviews/{contentId}")
    Call<Void> deleteReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Header("X-Request-Signature") String requestSignature);

    /**
     * The moderation toggles (disable, enable, spam, unspam) take no signature header, unlike the
     * user actions on the same review.
     */
    @POST("{siteId}/{containerId}/moderation/{contentId}/disable")
    Call<Void> disableReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId);

    /**
     * Dislike is added with POST and taken back with DELETE on the same path in undislikeReview;
     * both must keep the same path shape.
     */
    @POST("{siteId}/{containerId}/reviews/{contentId}/dislike")
    Call<Void> dislikeReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Header("X-Request-Signature") String requestSignature);

    /**
     * Editing goes under "content/" rather than "reviews/", but it reuses CreateReviewRequest as
     * the body, so the full review fields are sent again.
     */
    @POST("{siteId}/{containerId}/content/{contentId}/edit")
    Call<Void> editReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Body CreateReviewRequest request, @Header("X-Request-Signature") String requestSignature);

    /**
     * Picks are set with POST here and cleared with DELETE on the same path in
     * removeEditorPickReview.
     */
    @POST("{siteId}/{containerId}/reviews/{contentId}/pick")
    Call<Void> editorPickReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId);

    /**
     * Reverses disableReview on the same moderation path.
     */
    @POST("{siteId}/{containerId}/moderation/{contentId}/enable")
    Call<Void> enableReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId);

    /**
     * The "single" suffix is what tells this GET apart from the reviewsList route that shares the
     * same prefix.
     */
    @GET("{siteId}/{containerId}/reviews/{contentId}/single")
    Call<CommentResponse> fetchReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Header("X-Request-Signature") String requestSignature);

    /**
     * Flags are set with POST and a body here; unflagReview clears them on the same path with
     * DELETE and no body.
     */
    @POST("{siteId}/{containerId}/reviews/{contentId}/flag")
    Call<Void> flagReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Body FlagCommentRequest request, @Header("X-Request-Signature") String requestSignature);

    /**
     * Paired with unlikeReview, which uses DELETE on the same path.
     */
    @POST("{siteId}/{containerId}/reviews/{contentId}/like")
    Call<Void> likeReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Header("X-Request-Signature") String requestSignature);

    /**
     * @param siteId        Site Id generated in the admin console.
     * @param containerId   Review container reference.
     * @param startingFrom  Review reference to start from.
     * @param limit         Page size.
     */
    @GET("{siteId}/{containerId}/moderation")
    Call<CommentsListResponse> moderationList(@Path("siteId") String siteId, @Path("containerId") String containerId, @Query("starting_from") String startingFrom, @Query("limit") String limit);

    /**
     * Pinning goes under "content/" like editReview and carries no signature; unpinReview deletes
     * on the same path.
     */
    @POST("{siteId}/{containerId}/content/{contentId}/pin")
    Call<Void> pinReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId);

    /**
     * Same path as editorPickReview; only DELETE versus POST tells set and clear apart.
     */
    @DELETE("{siteId}/{containerId}/reviews/{contentId}/pick")
    Call<Void> removeEditorPickReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId);

    /**
     * A reply is a POST straight onto the parent review's path. It returns a raw body that the
     * caller must close.
     */
    @POST("{siteId}/{containerId}/reviews/{contentId}")
    Call<ResponseBody> replyReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Body ReplyCommentRequest request, @Header("X-Request-Signature") String requestSignature);

    /**
     * @param siteId          Site Id generated in the admin console
     * @param containerId     Review container reference
     * @param limit           Page size
     * @param replyLimit      Maximum number of replies per review
     * @param sortBy          Sort order
     */
    @GET("{siteId}")
    Call<CommentContainerResponse> reviewContainer(@Path("siteId") String siteId, @Query("container_id") String containerId, @Query("limit") String limit, @Query("reply_limit") String replyLimit, @Query("sorted_by") String sortBy);

    /**
     * Get content container by Id
     *
     * @param siteId         Site Id generated in the admin console
     * @param containerId    Content container id reference
     */
    @GET("{siteId}/contentcontainer/id")
    Call<CommentContainerByIdResponse> reviewContainerById(@Path("siteId") String siteId, @Query("container_id") String containerId);

    /**
     * Get review container by UUID
     *
     * @param siteId         Site Id generated in the admin console
     * @param uuid           Content container UUID
     */
    @GET("{siteId}/contentcontainer/uuid")
    Call<CommentContainerByIdResponse> reviewContainerByUUID(@Path("siteId") String siteId, @Query("content_container_uuid") String uuid);

    /**
     * @param siteId            Site Id generated in the admin console.
     * @param containerId       Review container reference.
     * @param startingFrom      Review reference to start from.
     * @param limit             Page size
     * @param replyLimit        Maximum number of replies per review
     * @param sortedBy          Sort order
     * @param filteredBy        Filters joined by comma.
     * @param userUUID          user uuid to determine previous votes
     * @param signature         X-Request-Signature header value
     */
    @GET("{siteId}/{containerId}/reviews")
    Call<CommentsListResponse> reviewsList(@Path("siteId") String siteId, @Path("containerId") String containerId, @Query("starting_from") String startingFrom, @Query("limit") String limit, @Query("reply_limit") String replyLimit, @Query("sorted_by") String sortedBy, @Query("filtered_by") String filteredBy, @Query("userUUID") String userUUID,  @Header("X-Request-Signature") String signature);

    /**
     * @param siteId            Site Id generated in the admin console.
     * @param userId            User reference.
     */
    @GET("{siteId}/{userId}/profile")
    Call<CommentsProfileResponse> reviewsProfile(@Path("siteId") String siteId, @Path("userId") String userId);

    /**
     * @param siteId            Site Id generated in the admin console
     * @param containerId       Review container reference
     * @param contentId         Content reference
     * @param startingFrom      Review reference to start from
     * @param limit             Page size
     * @param signature         X-Request-Signature header value
     */
    @GET("{siteId}/{containerId}/content/{contentId}/direct")
    Call<CommentsListResponse> reviewsReplies(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Query("starting_from") String startingFrom, @Query("limit") String limit, @Header("X-Request-Signature") String signature);

    /**
     * @param siteId         Site Id generated in the admin console
     * @param containerId    Review container reference
     */
    @GET("{siteId}/{containerId}/signature")
    Call<CommentContainerSignatureResponse> signature(@Path("siteId") String siteId, @Path("containerId") String containerId);

    /**
     * Reversed by unspamReview; neither call is signed.
     */
    @POST("{siteId}/{containerId}/moderation/{contentId}/spam")
    Call<Void> spamReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId);

    /**
     * @param siteId                       Site Id generated in the admin console
     * @param contentContainerWindowDays   Time in days of collected content containers to be considered for trending section of the feed
     * @param limit                        Limit of trending content shown on the section
     * @param contentWindowHours           Time window in hours to make trending sections of the feed
     * @param sortedBy                     Sorting on the trending section
     */
    @GET("{siteId}/trending")
    Call<TrendingResponse> trendingList(@Path("siteId") String siteId, @Query("content_container_window_days") String contentContainerWindowDays, @Query("limit") String limit, @Query("content_window_hours") String contentWindowHours, @Query("sorted_by") String sortedBy);

    /**
     * Reverses dislikeReview.
     */
    @DELETE("{siteId}/{containerId}/reviews/{contentId}/dislike")
    Call<Void> undislikeReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Header("X-Request-Signature") String requestSignature);

    /**
     * Reverses flagReview; no body is sent.
     */
    @DELETE("{siteId}/{containerId}/reviews/{contentId}/flag")
    Call<Void> unflagReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Header("X-Request-Signature") String requestSignature);

    /**
     * Reverses likeReview.
     */
    @DELETE("{siteId}/{containerId}/reviews/{contentId}/like")
    Call<Void> unlikeReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId, @Header("X-Request-Signature") String requestSignature);

    /**
     * Reverses pinReview.
     */
    @DELETE("{siteId}/{containerId}/content/{contentId}/pin")
    Call<Void> unpinReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId);

    /**
     * Reverses spamReview on the moderation path.
     */
    @POST("{siteId}/{containerId}/moderation/{contentId}/unspam")
    Call<Void> unspamReview(@Path("siteId") String siteId, @Path("containerId") String containerId, @Path("contentId") String contentId);

    /**
     * @param siteId                        Site Id generated in the admin console.
     * @param containerId                   Review container reference.
     * @param request                       Container settings to apply
     */
    @POST("{siteId}/{containerId}/settings")
    Call<Void> updateReviewContainerSettings(@Path("siteId") String siteId, @Path("containerId") String containerId, @Body UpdateCommentContainerSettingsRequest request);

    /**
     * Limit is a String query value; a null limit leaves the parameter out of the URL.
     */
    @GET("{siteId}/{userId}/recent")
    Call<CommentsListResponse> userComments(@Path("siteId") String siteId, @Path("userId") String userId, @Query("limit") String limit);
}
