/*
 * Adapts the comments service interface to a Retrofit API proxy, held in a lazily created
 * singleton. Callers get the instance, call initialize once so the proxy exists, and then call any
 * request method. Before initialize, every request dereferences a null proxy. Each method turns
 * its UUIDs into strings, enqueues one asynchronous call and later reports through the caller's
 * callback. Reads hand the body straight through, actions check the HTTP status first, and the
 * string-id container lookup chains a create and a second lookup on 404. Two private helpers turn
 * sort enums into the query strings sent to the server.
 */
package com.dorvolia.src.services.liveComments;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFSortType;
import com.dorvolia.src.model.local.VFTrendingSortType;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.comments.commentsProfile.CommentsProfileResponse;
import com.dorvolia.src.model.network.comments.containerSignature.CommentContainerSignatureResponse;
import com.dorvolia.src.model.network.comments.createComment.CreateCommentMetadata;
import com.dorvolia.src.model.network.comments.createComment.CreateCommentRequest;
import com.dorvolia.src.model.network.comments.createCommentContainer.CreateCommentContainerRequest;
import com.dorvolia.src.model.network.comments.createCommentContainer.CreateCommentContainerResponse;
import com.dorvolia.src.model.network.comments.fetchComments.CommentsListResponse;
import com.dorvolia.src.model.network.comments.flagComment.FlagCommentRequest;
import com.dorvolia.src.model.network.comments.replyComment.ReplyCommentMetadata;
import com.dorvolia.src.model.network.comments.replyComment.ReplyCommentRequest;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.model.network.comments.updateCommentContainer.UpdateCommentContainerSettingsRequest;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.network.NetworkErrorUtils;
import com.dorvolia.src.services.network.clients.LiveCommentsRestClient;
import com.dorvolia.src.services.network.services.LiveCommentsApiService;

import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request state. Each anonymous Callback captures its method's parameters and the
 * caller's callback, so each reply reaches the right caller through the closure rather than
 * through a lookup table.
 */
public class VFLiveCommentsServiceImplementation implements VFLiveCommentsService {

    /**
     * Null until the first getInstance call. After that, every call returns this same object, so
     * all callers of getInstance share one proxy once initialize has run.
     */
    private static VFLiveCommentsServiceImplementation instance;

    /**
     * Set only by initialize. Every request method calls it without a null check, so a request
     * made before initialize throws NullPointerException on the calling thread instead of reaching
     * onError.
     */
    private LiveCommentsApiService apiService;

    /**
     * Creates the instance on the first call and returns that same object on every later call. It
     * does not call initialize, so a freshly created instance has no proxy yet.
     */
    public static VFLiveCommentsServiceImplementation getInstance() {
        if (instance == null) {
            instance = new VFLiveCommentsServiceImplementation();
        }

        return instance;
    }

    @Override
    public void initialize() {
        // Builds the proxy from the shared rest client. Calling initialize again replaces the
        // proxy, but Call objects already created by the old proxy still run and report to their
        // callbacks.
        apiService = LiveCommentsRestClient.getInstance().createService(LiveCommentsApiService.class);
    }

    /**
     * Passes arguments to trendingList by position: site, page, perPage, pageSize, sort. A null
     * page is passed on as null rather than as text. perPage and pageSize are always sent as
     * decimal text, so perPage 20 becomes "20". The sort value comes from getTrendingSortType, so
     * a null sort_by sends the empty string.
     */
    @Override
    public void getTrendingContent(UUID siteUUID, int perPage, Integer page, int pageSize, VFTrendingSortType sort_by, TrendingContentCallback callback) {
        // The site UUID is upper-cased before it goes into the path or query. Every method here
        // does this, so requests keyed by site UUID expect the upper-case
        // form.
        apiService.trendingList(siteUUID.toString().toUpperCase(),
                page != null ? String.valueOf(page) : null,
                String.valueOf(perPage),
                String.valueOf(pageSize),
                getTrendingSortType(sort_by))
                .enqueue(new Callback<TrendingResponse>() {
                    @Override
                    public void onResponse(Call<TrendingResponse> call, Response<TrendingResponse> response) {
                        // onResponse runs for every HTTP status, so a non-2xx reply arrives here
                        // as onSuccess with a null body rather than as onError. The same holds for
                        // every plain pass-through read in this class; the actions check the status.
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<TrendingResponse> call, Throwable t) {
                        // Reached when no usable HTTP response was obtained, for example on a
                        // timeout or a body the converter could not parse. Only the throwable's
                        // localized message is kept, which may itself be null, and no status code
                        // is set.
                        callback.onError(new NetworkError(t.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Looks up the container by its UUID. Only the site UUID is upper-cased. UUID.toString yields
     * lower-case hex, so the container id goes out in lower case. A 404 gets no special handling
     * here and reaches onSuccess with a null body.
     */
    @Override
    public void getCommentContainer(UUID siteUUID, UUID containerUUID, CommentContainerCallback callback) {
        apiService
                .commentContainerByUUID(siteUUID.toString().toUpperCase(), containerUUID.toString())
                .enqueue(new Callback<CommentContainerByIdResponse>() {
                    @Override
                    public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<CommentContainerByIdResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Find-or-create lookup by a caller-chosen string id. A first lookup runs. On 404 it asks the
     * server to create a container with that id, and if creation returns 2xx it repeats the lookup
     * once. Any other status, success or not, goes straight to onSuccess. The syndication key goes
     * with all three requests, so they all address the same container.
     */
    @Override
    public void getCommentContainer(UUID siteUUID, String containerId, String syndicationKey, CommentContainerCallback callback) {
        apiService
                .commentContainerById(siteUUID.toString().toUpperCase(), containerId, syndicationKey)
                .enqueue(new Callback<CommentContainerByIdResponse>() {
                    @Override
                    public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                        // container not found: create it, then fetch it again
                        if (response.code() == 404) {
                            // The create request body carries only the container id. The
                            // upper-cased site UUID and the syndication key travel as separate
                            // arguments, exactly as in the lookup call.
                            apiService.createCommentContainer(
                                    siteUUID.toString().toUpperCase(), new CreateCommentContainerRequest(containerId), syndicationKey
                            ).enqueue(new Callback<CreateCommentContainerResponse>() {
                                @Override
                                public void onResponse(Call<CreateCommentContainerResponse> call, Response<CreateCommentContainerResponse> response) {
                                    // Only a 2xx create leads to the second lookup. Any non-2xx
                                    // create reply is not retried and ends in onError.
                                    if (response.isSuccessful()) {
                                        // The second lookup runs once, without another create, so
                                        // the caller's callback fires only once, with the body of
                                        // the second lookup, and never with the create response.
                                        apiService.commentContainerById(siteUUID.toString().toUpperCase(), containerId, syndicationKey)
                                                .enqueue(new Callback<CommentContainerByIdResponse>() {
                                                    @Override
                                                    public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                                                        // The second lookup's body is forwarded whatever its
                                                        // status. If the container is still not found, the
                                                        // caller gets onSuccess with null rather than an
                                                        // error.
                                                        callback.onSuccess(response.body());
                                                    }

                                                    @Override
                                                    public void onFailure(Call<CommentContainerByIdResponse> call, Throwable throwable) {
                                                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                                                    }
                                                });
                                    } else {
                                        // This error carries only a fixed message. The create
                                        // response's status code and error body are not passed on.
                                        callback.onError(new NetworkError("Failure to create container"));
                                    }
                                }

                                @Override
                                public void onFailure(Call<CreateCommentContainerResponse> call, Throwable throwable) {
                                    // A transport failure during create ends the chain here, and
                                    // the second lookup never runs.
                                    callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                                }
                            });

                        } else {
                            // Covers every status other than 404, including 2xx and server errors
                            // such as 500. Retrofit's body() is null when the status is not 2xx,
                            // so a 500 reaches the caller as onSuccess(null).
                            callback.onSuccess(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentContainerByIdResponse> call, Throwable throwable) {
                        // A transport failure on the first lookup is reported at once. No create
                        // is tried, because only an HTTP 404 response triggers creation.
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * The API arguments are not in Java parameter order. pageSize, already a string, goes before
     * perPage, which is converted to text, and criteria comes last. Container and comment ids are
     * sent as lower-case UUID strings.
     */
    @Override
    public void getCommentReplies(UUID siteUUID, UUID containerId, UUID commentId, int perPage, String pageSize, String criteria, GetCommentsCallback callback) {
        apiService.commentReplies(
                siteUUID.toString().toUpperCase(),
                containerId.toString(),
                commentId.toString(),
                pageSize,
                String.valueOf(perPage),
                criteria

        ).enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable throwable) {
                callback.onError(new NetworkError(throwable.getLocalizedMessage()));
            }
        });
    }

    /**
     * Fetches the moderation list for one container. As in getCommentReplies, the string pageSize
     * is passed before the converted perPage. There is no sort, criteria or app id argument.
     */
    public void getModerationComments(UUID siteUUID, UUID containerId, int perPage, String pageSize, GetCommentsCallback callback) {
        apiService.moderationList(
                siteUUID.toString().toUpperCase(),
                containerId.toString(),
                pageSize,
                String.valueOf(perPage)

        ).enqueue(new Callback<CommentsListResponse>() {
            @Override
            public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<CommentsListResponse> call, Throwable throwable) {
                callback.onError(new NetworkError(throwable.getLocalizedMessage()));
            }
        });
    }

    /**
     * Sends site, container, page, perPage, pageSize, sort, attributes and app id in that order.
     * The page token is passed unchanged. The sort string comes from getSortType, which throws
     * NullPointerException for a null sort_by before any request is made. The second toUpperCase
     * leaves the already upper-cased string unchanged.
     */
    @Override
    public void getComments(UUID siteUUID, UUID containerId, int perPage, int pageSize, String page, VFSortType sort_by, String attributes, String appId, GetCommentsCallback callback) {
        apiService.commentList(
                siteUUID.toString().toUpperCase().toUpperCase(),
                containerId.toString(),
                page,
                String.valueOf(perPage),
                String.valueOf(pageSize),
                getSortType(sort_by),
                attributes,
                appId)
                .enqueue(new Callback<CommentsListResponse>() {
                    @Override
                    public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<CommentsListResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Lists comments for one owner id and sends only the page size, as text. No page token or sort
     * is passed, so only the server's default ordering and first page are requested.
     */
    @Override
    public void getUserComments(UUID siteUUID, UUID owenerId, int pageSize, GetUserCommentsCallback callback) {
        apiService.userComments(
                siteUUID.toString().toUpperCase(),
                owenerId.toString(),
                String.valueOf(pageSize))
                .enqueue(new Callback<CommentsListResponse>() {
                    @Override
                    public void onResponse(Call<CommentsListResponse> call, Response<CommentsListResponse> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<CommentsListResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Fetches the comments profile for a site and app id. The app id is sent exactly as given, and
     * only the site UUID is upper-cased.
     */
    @Override
    public void getCommentsProfile(UUID siteUUID, String appId, CommentsProfileCallback callback) {
        apiService
                .commentsProfile(siteUUID.toString().toUpperCase(), appId)
                .enqueue(new Callback<CommentsProfileResponse>() {
                    @Override
                    public void onResponse(Call<CommentsProfileResponse> call, Response<CommentsProfileResponse> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<CommentsProfileResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Fetches one comment by container UUID and comment UUID for the given app id. Both ids go out
     * as lower-case UUID strings.
     */
    @Override
    public void getComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, GetCommentCallback callback) {
        apiService.fetchComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<CommentResponse>() {
                    @Override
                    public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<CommentResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Builds the request body from the article metadata, then posts it. metadata, its thumbnail
     * URL and its URL must all be non-null, because toString is called on each. A null there
     * throws NullPointerException before anything is sent.
     */
    @Override
    public void createComment(UUID siteUUID, UUID containerId, VFArticleMetadata metadata, String text, String appId, CreateCommentCallback callback) {

        CreateCommentMetadata commentMetadata = new CreateCommentMetadata(metadata.getTitle(), metadata.getSubtitle(), metadata.getThumbnailUrl().toString(), metadata.getUrl().toString());

        // The body pairs the comment text with the article metadata. The target container is named
        // only by the path argument.
        CreateCommentRequest request = new CreateCommentRequest(text, commentMetadata);
        apiService.createComment(siteUUID.toString().toUpperCase(), containerId.toString(), request, appId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Unlike the pass-through reads, this one checks the status. A non-2xx
                        // reply becomes onError with the status code and the decoded error body.
                        if (response.isSuccessful()) {
                            // On 2xx the callback receives the raw OkHttp ResponseBody unread. An
                            // OkHttp body holds its connection until read or closed, so the
                            // receiver must consume or close it.
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to post comment", response.code(), NetworkErrorUtils.errorResponseBody(response)));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Posts a reply to the comment identified by inResponse. The container id and parent id go out
     * twice, as path arguments and inside the request body. Both copies come from the same UUIDs,
     * so they always agree.
     */
    @Override
    public void replyComment(UUID siteUUID, UUID containerId, UUID inResponse, VFArticleMetadata metadata, String text, String appId, ReplyCommentCallback callback) {

        // Same metadata conversion as createComment, so the thumbnail URL and URL must be non-null
        // here too.
        ReplyCommentMetadata replyMetadata = new ReplyCommentMetadata(metadata.getTitle(), metadata.getSubtitle(), metadata.getThumbnailUrl().toString(), metadata.getUrl().toString());

        ReplyCommentRequest request = new ReplyCommentRequest(text, replyMetadata, containerId.toString(), inResponse.toString());

        apiService.replyComment(siteUUID.toString().toUpperCase(), containerId.toString(), inResponse.toString(), request, appId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            // Unlike createComment, this error carries the status code but no
                            // decoded error body.
                            callback.onError(new NetworkError("Failed to post comment reply", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Edits a comment using the create request types. An edit therefore sends the full text plus
     * the article metadata, not just the changed text.
     */
    @Override
    public void editComment(UUID siteUUID, UUID containerId, UUID commentId, VFArticleMetadata metadata, String text, String appId, EditCommentCallback callback) {
        CreateCommentMetadata commentMetadata = new CreateCommentMetadata(metadata.getTitle(), metadata.getSubtitle(), metadata.getThumbnailUrl().toString(), metadata.getUrl().toString());

        CreateCommentRequest request = new CreateCommentRequest(text, commentMetadata);

        apiService.editComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), request, appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            // With a Void response type Retrofit yields a null body, so onSuccess
                            // always receives null here. Reaching onSuccess is itself the signal
                            // that the call worked.
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to edit comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Deletes one comment. Success is decided by isSuccessful, so any 2xx status, such as 200 or
     * 204, counts as deleted.
     */
    @Override
    public void deleteComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, DeleteCommentCallback callback) {
        apiService.deleteComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            // The error keeps the HTTP status code, so callers can tell statuses
                            // apart. The response's error body is not included.
                            callback.onError(new NetworkError("Failed to delete comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Likes a comment. Like, unlike, dislike and undislike each call their own endpoint with the
     * same four arguments and the same status handling. Only the endpoint and the error message
     * differ.
     */
    @Override
    public void likeComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, LikeCommentCallback callback) {
        apiService.likeComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to like comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Removes a like. The id arguments and the 2xx check are the same as in likeComment.
     */
    @Override
    public void unlikeComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, UnlikeCommentCallback callback) {
        apiService.unlikeComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to unlike comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Records a dislike. A non-2xx reply becomes onError with its status code.
     */
    @Override
    public void dislikeComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, DislikeCommentCallback callback) {
        apiService.dislikeComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to dislike comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Removes a dislike. The arguments and reporting are the same as in the other reaction calls.
     */
    @Override
    public void undislikeComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, UndislikeCommentCallback callback) {
        apiService.undislikeComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to undislike comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Clears a flag on one comment. The request has no body, only the path ids and app id.
     */
    @Override
    public void unflagComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, UnflagCommentCallback callback) {
        apiService.unflagComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to unflag comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Flags a comment. The reason string is the only field of the request body. All other values
     * go as separate arguments, in the same order as the other per-comment actions.
     */
    @Override
    public void flagComment(UUID siteUUID, UUID containerId, UUID commentId, String reason, String appId, FlagCommentCallback callback) {
        apiService.flagComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), new FlagCommentRequest(reason), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to flag comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Enables a comment. It pairs with disableComment, which calls a separate endpoint with
     * identical arguments.
     */
    @Override
    public void enableComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, EnableCommentCallback callback) {
        // Like every other site-keyed request, this call upper-cases the site UUID.
        apiService.enableComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to enable comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Disables a comment. Status handling matches enableComment, with a different error message.
     */
    @Override
    public void disableComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, DisableCommentCallback callback) {
        apiService.disableComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to disable comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Marks a comment as spam. unspamComment reverses it through its own endpoint with the same
     * arguments.
     */
    @Override
    public void spamComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, SpamCommentCallback callback) {
        apiService.spamComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to spam comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Clears the spam mark. Any 2xx reply counts as success, and the null Void body is passed to
     * onSuccess.
     */
    @Override
    public void unspamComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, UnspamCommentCallback callback) {
        apiService.unspamComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to unspam comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Pins a comment. pinComment and unpinComment take the same arguments and report errors the
     * same way.
     */
    @Override
    public void pinComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, PinCommentCallback callback) {
        apiService.pinComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to pin comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Unpins a comment. A non-2xx reply gives onError with the message and status code only.
     */
    @Override
    public void unpinComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, UnpinCommentCallback callback) {
        apiService.unpinComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to unpin comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Marks a comment as an editor pick. removeEditorPickComment reverses it through a separate
     * endpoint.
     */
    @Override
    public void editorPickComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, EditorPickCommentCallback callback) {
        apiService.editorPickComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to editor pick comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Makes a comment a top comment. removeTopComment reverses it with identical arguments.
     */
    @Override
    public void makeTopComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, TopCommentCallback callback) {
        apiService.makeTopComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to make top comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Removes the top-comment mark. It is reported like every other per-comment action.
     */
    @Override
    public void removeTopComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, RemoveTopCommentCallback callback) {
        apiService.removeTopComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to remove top comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Removes the editor-pick mark. The status check and error reporting match editorPickComment.
     */
    @Override
    public void removeEditorPickComment(UUID siteUUID, UUID containerId, UUID commentId, String appId, RemoveEditorPickCommentCallback callback) {
        apiService.removeEditorPickComment(siteUUID.toString().toUpperCase(), containerId.toString(), commentId.toString(), appId)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to remove editor pick comment", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Sends all three settings in one body. endsOn is a boxed Long and is handed to the request
     * object unchanged, so it may be null. canComment and allowAnonymous are primitives and always
     * hold a value. No app id is sent, unlike the per-comment actions.
     */
    @Override
    public void updateCommentContainerSettings(UUID siteUUID, UUID containerId, boolean canComment, Long endsOn, boolean allowAnonymous, UpdateCommentContainerSettingsCallback callback) {
        apiService.updateCommentContainerSettings(siteUUID.toString().toUpperCase(), containerId.toString(), new UpdateCommentContainerSettingsRequest(canComment, endsOn, allowAnonymous))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to update comment container settings", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Requests the signature for one container, keyed by the upper-cased site UUID and the
     * lower-case container UUID string.
     */
    @Override
    public void containerSignature(UUID siteUUID, UUID containerId, CommentContainerSignatureCallback callback) {
        apiService.signature(siteUUID.toString().toUpperCase(), containerId.toString())
                .enqueue(new Callback<CommentContainerSignatureResponse>() {
                    @Override
                    public void onResponse(Call<CommentContainerSignatureResponse> call, Response<CommentContainerSignatureResponse> response) {
                        callback.onSuccess(response.body());
                    }

                    @Override
                    public void onFailure(Call<CommentContainerSignatureResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Reuses the container lookup endpoint and reduces its reply to total_visible_content. The app
     * id fills the argument slot that the find-or-create lookup uses for the syndication key. No
     * 404 handling or container creation happens here.
     */
    @Override
    public void getCommentCount(UUID siteUUID, String containerId, String appId, CommentCountCallback callback) {
        apiService.commentContainerById(siteUUID.toString().toUpperCase(), containerId, appId)
                .enqueue(new Callback<CommentContainerByIdResponse>() {
                    @Override
                    public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                        // A null body, from any non-2xx status such as 404, becomes a count of 0
                        // instead of an error, so 0 can mean an empty container or a failed
                        // lookup. For example, a 200 body with total_visible_content 12 gives 12,
                        // and a 404 gives 0.
                        callback.onSuccess(response.body() == null ? 0 : response.body().total_visible_content);
                    }

                    @Override
                    public void onFailure(Call<CommentContainerByIdResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Shorter form of getCommentCount that takes only the container id. The site comes from shared
     * state, and no app id is sent.
     */
    @Override
    public void getCommentCount(String containerId, CommentCountCallback callback) {
        // This uses the SDK-wide DorvoLia.siteUUID string. It must be set before the call, or
        // toUpperCase throws NullPointerException. The third argument is null, so that query
        // parameter is omitted.
        apiService.commentContainerById(DorvoLia.siteUUID.toUpperCase(), containerId, null)
                .enqueue(new Callback<CommentContainerByIdResponse>() {
                    @Override
                    public void onResponse(Call<CommentContainerByIdResponse> call, Response<CommentContainerByIdResponse> response) {
                        // Same null-to-zero rule as the other overload. A missing body reports a
                        // count of 0 through onSuccess.
                        callback.onSuccess(response.body() == null ? 0 : response.body().total_visible_content);
                    }

                    @Override
                    public void onFailure(Call<CommentContainerByIdResponse> call, Throwable throwable) {
                        // Only transport failures reach onError here. HTTP error statuses have
                        // already become a count of 0 above.
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    /**
     * Maps the trending sort enum to its query value. comments gives "total_visible_contents".
     * null, or any constant without a case, gives the empty string.
     */
    private String getTrendingSortType(VFTrendingSortType sortType) {
        if (sortType == null) {
            return "";
        }

        // Only the comments constant has a case. Every other constant leaves the switch and
        // reaches the final return of the empty string.
        switch (sortType) {
            case comments:
                return "total_visible_contents";
        }

        return "";
    }


    /**
     * Maps the comment sort enum to its query value. For example, newest gives "newest", mostLiked
     * gives "num_likes_desc" and mostReplies gives "num_replies_desc". Unlike getTrendingSortType
     * there is no null check, and switching on a null enum throws NullPointerException.
     */
    private String getSortType(VFSortType sortType) {
        switch (sortType) {

            case newest:
                return "newest";
            case oldest:
                return "oldest";
            case mostLiked:
                return "num_likes_desc";
            case mostReplies:
                return "num_replies_desc";
        }

        // Reached by any constant that has no case above, which then sends an empty sort string to
        // commentList.
        return "";
    }
}
