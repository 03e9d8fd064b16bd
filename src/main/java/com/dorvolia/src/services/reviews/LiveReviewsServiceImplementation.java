/*
 * Sends the app's review and comment requests for a site through one Retrofit API service and
 * reports each result to a callback supplied by the caller. Each public method turns its UUIDs and
 * numbers into strings, enqueues one asynchronous call and returns at once. The one exception is
 * creating a container, which chains a create call and then a fetch. The site UUID is always sent
 * upper-case, while other UUIDs use the lower-case form that UUID.toString gives. The lazily
 * created singleton holds the only service proxy, and initialize() must build that proxy before
 * any request method runs. Read methods pass the decoded body on whatever the HTTP status. Write
 * and moderation methods check isSuccessful and report the status code when it fails.
 */
package com.dorvolia.src.services.reviews;

import androidx.annotation.NonNull;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFSortType;
import com.dorvolia.src.model.local.VFTrendingSortType;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.comments.commentsProfile.CommentsProfileResponse;
import com.dorvolia.src.model.network.comments.containerSignature.CommentContainerSignatureResponse;
import com.dorvolia.src.model.network.comments.createCommentContainer.CreateCommentContainerRequest;
import com.dorvolia.src.model.network.comments.createCommentContainer.CreateCommentContainerResponse;
import com.dorvolia.src.model.network.comments.fetchComments.CommentsListResponse;
import com.dorvolia.src.model.network.comments.flagComment.FlagCommentRequest;
import com.dorvolia.src.model.network.comments.replyComment.ReplyCommentMetadata;
import com.dorvolia.src.model.network.comments.replyComment.ReplyCommentRequest;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.model.network.comments.updateCommentContainer.UpdateCommentContainerSettingsRequest;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livereviews.createReview.CreateReviewMetadata;
import com.dorvolia.src.model.network.livereviews.createReview.CreateReviewRequest;
import com.dorvolia.src.services.network.clients.LiveReviewsRestClient;
import com.dorvolia.src.services.network.services.LiveReviewsApiService;

import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Methods do no work on the calling thread beyond building the request. Each one reports exactly
 * one outcome, onSuccess or onError, through its callback later, from Retrofit's callback
 * delivery.
 */
public class LiveReviewsServiceImplementation implements LiveReviewsService {

    /**
     * Stays null until initialize() runs. Every request method dereferences it with no check, so
     * calling one before initialize() throws NullPointerException on the caller's thread.
     */
    private LiveReviewsApiService apiService;

    /**
     * Holds the single shared object once getInstance() has first created it. Nothing here ever
     * clears or replaces it.
     */
    private static LiveReviewsServiceImplementation instance;

    /**
     * The first call constructs the instance and every later call returns that same object. It
     * does not call initialize(), so a freshly created instance cannot send requests yet.
     */
    public static LiveReviewsServiceImplementation getInstance() {
        if (null == instance) {
            instance = new LiveReviewsServiceImplementation();
        }

        return instance;
    }

    @Override
    public void initialize() {
        // Asks the shared LiveReviewsRestClient for a proxy of LiveReviewsApiService. Calling this
        // again replaces the proxy, and calls already enqueued keep running on the Call objects
        // they were built from.
        apiService = LiveReviewsRestClient.getInstance().createService(LiveReviewsApiService.class);
    }

    @Override
    public void getTrendingContent(@NonNull UUID siteUUID, int limit, Integer days, int offsetHours, VFTrendingSortType sort, @NonNull final TrendingContentCallback trendingContentCallback) {
        // The arguments reach trendingList in a different order from this method's parameters:
        // site, days, limit, offset hours, then sort. With days 7, limit 10 and offsetHours 0, the
        // call sends "7", "10" and "0". A null days is passed as null, not as the text "null", and
        // sort is mapped through getTrendingSortType, which accepts null.
        apiService.trendingList(
                siteUUID.toString().toUpperCase(),
                days != null ? String.valueOf(days) : null,
                String.valueOf(limit),
                String.valueOf(offsetHours),
                getTrendingSortType(sort)
        ).enqueue(new Callback<TrendingResponse>() {
            // Retrofit calls onResponse for every HTTP status, not only success. On a non-2xx
            // reply the body is null, and that null is what the callback receives here and in the
            // similar read handlers below.
            @Override
            public void onResponse(Call<TrendingResponse> call, Response<TrendingResponse> response) {
                trendingContentCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<TrendingResponse> call, Throwable t) {
                // onFailure fires only when no HTTP response arrived, for example on a network
                // error, a timeout, a body that could not be parsed or a cancelled call.
                // Throwable.getLocalizedMessage can be null, so the NetworkError message may be
                // null here and in every other failure handler below.
                trendingContentCallback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getCommentContainer(@NonNull UUID siteUUID, UUID commentContainerUUID, @NonNull final CommentContainerCallback callback) {
        // Fetches a container by its UUID through reviewContainerByUUID. commentContainerUUID has
        // no @NonNull, but toString is called on it, so a null value throws before any request is
        // made.
        apiService.reviewContainerByUUID(
                siteUUID.toString().toUpperCase(),
                commentContainerUUID.toString()
        ).enqueue(new Callback<CommentContainerByIdResponse>() {
            @Override
            public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentContainerByIdResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getCommentContainer(@NonNull final UUID siteUUID, @NonNull final String containerId, String authorization, @NonNull final CommentContainerCallback callback) {
        // Sends the container id inside a CreateCommentContainerRequest body, together with the
        // caller's authorization, and then loads the container by that same string id through
        // reviewContainerById rather than the UUID endpoint.
        apiService.createReviewContainer(
                siteUUID.toString().toUpperCase(),
                new CreateCommentContainerRequest(containerId),
                authorization
        ).enqueue(new Callback<CreateCommentContainerResponse>() {
            // This handler runs for any HTTP status of the create reply, including a rejection, so
            // the fetch below always follows. The create body is never read, and only the fetch's
            // body reaches the callback.
            @Override
            public void onResponse(Call<CreateCommentContainerResponse> call, Response<CreateCommentContainerResponse> response) {
                // Once the create request has answered, load the container by its id
                apiService.reviewContainerById(siteUUID.toString().toUpperCase(), containerId)
                        .enqueue(new Callback<CommentContainerByIdResponse>() {
                            @Override
                            public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                                // The callback gets exactly one result for the pair of calls: this
                                // fetched body, which is null on a non-2xx fetch, or an error from
                                // either stage.
                                callback.onSuccess(response.body());
                            }

                            @Override
                            public void onFailure(Call<CommentContainerByIdResponse> call, Throwable t) {
                                callback.onError(new NetworkError(t.getLocalizedMessage()));
                            }
                        });
            }

            @Override
            public void onFailure(Call<CreateCommentContainerResponse> call, Throwable t) {
                // A transport failure on the create call ends the chain here, and the fetch is
                // never sent.
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getCommentReplies(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID parentUUID, int limit, String offset, String authorization, final GetCommentsCallback callback) {
        // offset goes before limit in this call, the reverse of the parameter order. offset is a
        // String and is passed through unchanged, null included, while limit is turned into text,
        // so 25 becomes "25".
        apiService.reviewsReplies(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                parentUUID.toString(),
                offset,
                String.valueOf(limit),
                authorization
        ).enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Uses the same argument order as getCommentReplies, with offset before limit, but sends no
     * authorization value, because this method takes none.
     */
    public void getModerationComments(@NonNull UUID siteUUID, @NonNull UUID containerUUID, int limit, String offset, final GetCommentsCallback callback) {
        apiService.moderationList(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                offset,
                String.valueOf(limit)
        ).enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getComments(@NonNull UUID siteUUID, @NonNull UUID containerUUID, int limit, int offset, String after, VFSortType sort, String parentUUID, String authorization, @NonNull final GetCommentsCallback callback) {
        // The argument order for reviewsList is site, container, after, limit, offset, sort,
        // parent UUID, an author slot and then authorization. getUserCommentForContainer fills the
        // author slot, and it is null here. With limit 20 and offset 40 the query carries "20" and
        // "40". sort must not be null, because getSortType switches on it.
        apiService.reviewsList(
                siteUUID.toString().toUpperCase().toUpperCase(),
                containerUUID.toString(),
                after,
                String.valueOf(limit),
                String.valueOf(offset),
                getSortType(sort),
                parentUUID,
                null,
                authorization
        ).enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getUserComments(@NonNull UUID siteUUID, @NonNull UUID authorUUID, int limit, final GetUserCommentsCallback callback) {
        // Only the limit is sent, as text, with no offset or authorization, so each call asks for
        // a single page starting from whatever the endpoint treats as its first page.
        apiService.userComments(
                siteUUID.toString().toUpperCase(),
                authorUUID.toString(),
                String.valueOf(limit)
        ).enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getCommentsProfile(@NonNull UUID siteUUID, String authorization, final CommentsProfileCallback callback) {
        // Passes the authorization string with the site UUID and hands the decoded profile, or
        // null on a non-2xx reply, to the callback.
        apiService.reviewsProfile(
                siteUUID.toString().toUpperCase(),
                authorization
        ).enqueue(new Callback<CommentsProfileResponse>() {
            @Override
            public void onResponse(Call<CommentsProfileResponse> call, Response<CommentsProfileResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentsProfileResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getUserCommentForContainer(
            @NonNull UUID siteUUID,
            @NonNull UUID containerUUID,
            @NonNull UUID authorUUID,
            @NonNull String authorization,
            @NonNull final GetCommentCallback callback
    ) {
        // Reuses reviewsList to find one author's comment: limit "1", offset "0", newest first,
        // with authorUUID in the author slot. The request therefore asks for the author's most
        // recent comment in the container. The sort is sent as VFSortType.newest.toString() rather
        // than through getSortType, whose mapping for newest is also "newest".
        apiService.reviewsList(
                siteUUID.toString().toUpperCase().toUpperCase(),
                containerUUID.toString(),
                null,
                "1",
                "0",
                VFSortType.newest.toString(),
                null,
                authorUUID.toString(),
                authorization
        ).enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                // All three checks are needed before the element can be read safely. The body is
                // null on a non-2xx reply, contents may be absent, and the list may be empty.
                if (response.body() != null
                        && response.body().contents != null
                        && response.body().contents.size() > 0) {
                    // Only the first element is used, which is the newest matching comment given
                    // the limit and sort sent above.
                    callback.onSuccess(response.body().contents.get(0));
                } else {
                    // Unlike the other read handlers, which pass a null body on, this one turns
                    // both an empty result and a non-2xx reply into the same "Not found" error,
                    // which carries no status code.
                    callback.onError(new NetworkError("Not found"));
                }
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, UUID commentUUID, String authorization, @NonNull final GetCommentCallback callback) {
        // commentUUID is not marked @NonNull but is converted with toString, so it must be
        // non-null. The decoded comment, or null on a non-2xx reply, goes to the callback.
        apiService.fetchReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                authorization
        ).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void createReview(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull VFArticleMetadata articleMetadata, String text, Double rating, String authorization, @NonNull final CreateReviewCallback callback) {
        // The request body carries a copy of the article's title, subtitle, thumbnail URL and page
        // URL. toString is called on both URLs, so articleMetadata must supply non-null values for
        // them.
        CreateReviewMetadata metadata = new CreateReviewMetadata(
                articleMetadata.getTitle(),
                articleMetadata.getSubtitle(),
                articleMetadata.getThumbnailUrl().toString(),
                articleMetadata.getUrl().toString()
        );
        // The rating is cut to an int by Double.intValue, which truncates toward zero: 4.9 becomes
        // 4 and -0.5 becomes 0. A null rating throws NullPointerException before anything is sent.
        CreateReviewRequest request = new CreateReviewRequest(text, rating.intValue(), metadata);

        // The container and site go in the request path, and the text, rating and metadata go in
        // the body. The reply is read as a raw OkHttp ResponseBody rather than a decoded model.
        apiService.createReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                request,
                authorization)
        .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Like the actions, this one checks the HTTP status. A non-2xx reply
                // reaches onError with its status code, for example 403.
                if (response.isSuccessful()) {
                    // The raw ResponseBody is handed to the callback unread. OkHttp expects
                    // whoever holds a ResponseBody to close it.
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to post comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void replyComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, @NonNull VFArticleMetadata articleMetadata, String text, String authorization, @NonNull final ReplyCommentCallback callback) {
        // A reply carries the same four article fields as a review, built the same way, so the
        // thumbnail and page URLs must be non-null here as well. A reply has no rating.
        ReplyCommentMetadata metadata = new ReplyCommentMetadata(
                articleMetadata.getTitle(),
                articleMetadata.getSubtitle(),
                articleMetadata.getThumbnailUrl().toString(),
                articleMetadata.getUrl().toString()
        );

        // The container UUID and the parent comment UUID are written into the body here, and they
        // also go into the request path below, so both places name the same comment.
        ReplyCommentRequest request = new ReplyCommentRequest(text, metadata, containerUUID.toString(), commentUUID.toString());

        apiService.replyReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                request,
                authorization)
        .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // On success the raw reply body goes to the callback. Any non-2xx status becomes
                // an error that carries response.code(), for example 404.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to post comment reply", response.code()));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void editComment(
            @NonNull UUID siteUUID,
            @NonNull UUID containerUUID,
            @NonNull UUID commentUUID,
            @NonNull VFArticleMetadata metadata,
            String text,
            Double rating,
            String authorization,
            @NonNull final EditCommentCallback callback
    ) {
        // An edit sends the same CreateReviewRequest shape as createReview, so the full text,
        // rating and article metadata are sent again rather than only the changed fields.
        CreateReviewMetadata articleMetadata = new CreateReviewMetadata(
                metadata.getTitle(),
                metadata.getSubtitle(),
                metadata.getThumbnailUrl().toString(),
                metadata.getUrl().toString()
        );
        // The rating is truncated in the same way as in createReview, so 3.7 is stored as 3, and
        // it must be non-null.
        CreateReviewRequest request = new CreateReviewRequest(text, rating.intValue(), articleMetadata);

        apiService.editReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                request,
                authorization)
        .enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // For a Response<Void>, Retrofit always yields a null body, so onSuccess
                    // receives null here and in every other Void action below. The call to
                    // onSuccess is the only success signal.
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to edit comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void deleteComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final DeleteCommentCallback callback) {
        // Delete is one of the actions that forward the caller's authorization, along with like,
        // unlike, dislike, undislike, flag and unflag.
        apiService.deleteReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                authorization
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // A rejected delete reports its HTTP status, so the caller can tell, for
                    // instance, a 403 from a 404 through the error's code.
                    callback.onError(new NetworkError("Failed to delete comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void likeComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final LikeCommentCallback callback) {
        // Like and unlike are separate endpoints, not a toggle, so the caller must pick the method
        // that matches the state it wants the comment to end in.
        apiService.likeReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                authorization
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to like comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void unlikeComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final UnlikeCommentCallback callback) {
        // Reverses likeReview on its own endpoint, with the same path ids and authorization as
        // like.
        apiService.unlikeReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                authorization
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to unlike comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void dislikeComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final DislikeCommentCallback callback) {
        // Dislike has its own endpoint and is not sent through likeReview with a flag, so the like
        // and dislike states are changed by separate requests.
        apiService.dislikeReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                authorization
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to dislike comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void undislikeComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final UndislikeCommentCallback callback) {
        // Removes a dislike through a dedicated endpoint, mirroring unlikeComment's role for
        // likes.
        apiService.undislikeReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                authorization
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to undislike comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void unflagComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final UnflagCommentCallback callback) {
        // Unflag sends no body, only the three ids in the path and the authorization.
        apiService.unflagReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                authorization
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to unflag comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void flagComment(
            @NonNull UUID siteUUID,
            @NonNull UUID containerUUID,
            @NonNull UUID commentUUID,
            String reason,
            String authorization,
            @NonNull final FlagCommentCallback callback
    ) {
        // The free-text reason is wrapped in a FlagCommentRequest body. A null reason is passed
        // into that request object as it is.
        apiService.flagReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString(),
                new FlagCommentRequest(reason),
                authorization
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to flag comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void enableComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final EnableCommentCallback callback) {
        // The authorization argument is not sent with this request.
        apiService.enableReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to enable comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void disableComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final DisableCommentCallback callback) {
        // Like enableComment, this moderation call sends only the site, container and comment ids.
        // The authorization parameter is accepted but not sent, and the same is true of spam,
        // unspam, pin, unpin, editor pick and remove editor pick.
        apiService.disableReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to disable comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void spamComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final SpamCommentCallback callback) {
        // Marks the comment as spam through its own endpoint, and any non-2xx status comes back as
        // an error with that status code.
        apiService.spamReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to spam comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void unspamComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final UnspamCommentCallback callback) {
        // Reverses spamReview, taking the same three path ids and also leaving authorization
        // unsent.
        apiService.unspamReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to unspam comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void pinComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final PinCommentCallback callback) {
        // Pinning uses its own endpoint, paired with unpinReview for the reverse, and passes only
        // the ids.
        apiService.pinReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to pin comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void unpinComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final UnpinCommentCallback callback) {
        // The reverse of pinComment. A failure reports the HTTP status under the message "Failed
        // to unpin comment".
        apiService.unpinReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to unpin comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void editorPickComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final EditorPickCommentCallback callback) {
        // Sets the editor-pick mark on a comment, and removeEditorPickComment clears it through a
        // separate endpoint.
        apiService.editorPickReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to editor pick comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void removeEditorPickComment(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull UUID commentUUID, String authorization, @NonNull final RemoveEditorPickCommentCallback callback) {
        // Clears the editor-pick mark, with the same id-only request shape as editorPickComment.
        apiService.removeEditorPickReview(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                commentUUID.toString()
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to remove editor pick comment", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void updateCommentContainerSettings(
            @NonNull UUID siteUUID,
            @NonNull UUID containerUUID,
            boolean allowNewComments,
            Long closingTimeInSeconds,
            boolean requireApprovalForNewComments,
            @NonNull final UpdateCommentContainerSettingsCallback callback
    ) {
        // The three settings go together in one UpdateCommentContainerSettingsRequest body, so
        // every call sends all of them. closingTimeInSeconds is a boxed Long and is passed through
        // even when it is null. This method takes no authorization.
        apiService.updateReviewContainerSettings(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString(),
                new UpdateCommentContainerSettingsRequest(allowNewComments, closingTimeInSeconds, requireApprovalForNewComments)
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to update comment container settings", response.code()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void containerSignature(@NonNull UUID siteUUID, @NonNull UUID containerUUID, @NonNull final CommentContainerSignatureCallback callback) {
        // Reads the container's signature and, like the other read methods, hands over whatever
        // body was decoded, which is null on a non-2xx reply.
        apiService.signature(
                siteUUID.toString().toUpperCase(),
                containerUUID.toString()
        ).enqueue(new Callback<CommentContainerSignatureResponse>() {
            @Override
            public void onResponse(Call<CommentContainerSignatureResponse> call, Response<CommentContainerSignatureResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentContainerSignatureResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getCommentCount(@NonNull UUID siteUUId, String containerId, String jwt, final CommentCountCallback countCallback) {
        // Counts by fetching the whole container through its string id. The jwt argument is not
        // sent with this request.
        apiService.reviewContainerById(
                siteUUId.toString().toUpperCase(),
                containerId
        ).enqueue(new Callback<CommentContainerByIdResponse>() {
            @Override
            public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                // A null body, which is what any non-2xx reply gives, is reported as 0, the same
                // value as a real empty container. Otherwise total_visible_content is narrowed to
                // an int, so 12 visible items give 12.
                countCallback.onSuccess(response.body() == null ? 0 : response.body().total_visible_content.intValue());
            }

            @Override
            public void onFailure(Call<CommentContainerByIdResponse> call, Throwable t) {
                countCallback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getCommentCount(String containerId, CommentCountCallback callback) {
        // Takes the site from the static DorvoLia.siteUUID string instead of a parameter, so that
        // string must be set and non-null before this runs. Otherwise toUpperCase throws.
        apiService.reviewContainerById(
                DorvoLia.siteUUID.toUpperCase(),
                containerId
        ).enqueue(new Callback<CommentContainerByIdResponse>() {
            @Override
            public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                // Applies the same rule as the other overload: no body gives 0, and otherwise the
                // visible-content total is converted to an int.
                callback.onSuccess(response.body() == null ? 0 : response.body().total_visible_content.intValue());
            }

            @Override
            public void onFailure(Call<CommentContainerByIdResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Turns the trending sort choice into its query value. Null gives "", comments gives
     * "total_visible_contents" and any other constant falls to "", so only comments changes the
     * sort sent.
     */
    private String getTrendingSortType(VFTrendingSortType sort) {
        if (sort == null) {
            return "";
        }

        switch (sort) {
            case comments:
                return "total_visible_contents";
            default:
                return "";
        }
    }

    /**
     * Turns the comment sort choice into its query value: newest and oldest keep their names,
     * mostLiked becomes "num_likes_desc" and mostReplies becomes "num_replies_desc". Any other
     * constant gives "". A Java switch on a null enum throws NullPointerException, so unlike
     * getTrendingSortType this needs a non-null sort.
     */
    private String getSortType(VFSortType sort) {
        switch (sort) {
            case newest:
                return "newest";
            case oldest:
                return "oldest";
            case mostLiked:
                return "num_likes_desc";
            case mostReplies:
                return "num_replies_desc";
            default:
                return "";
        }
    }
}
