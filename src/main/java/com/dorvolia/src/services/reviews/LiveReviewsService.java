/*
 * Declares the asynchronous comment and review operations: counts, comment lists, single comments,
 * replies and trending items, posting and editing reviews, per-comment reactions and moderation,
 * and container settings. Each operation reports through a dedicated callback interface with
 * onSuccess and onError(NetworkError) instead of returning a value. Fetches deliver parsed
 * response models, the create and reply calls hand back a raw ResponseBody, and most
 * state-changing calls complete with a Void payload.
 */
package com.dorvolia.src.services.reviews;

import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFSortType;
import com.dorvolia.src.model.local.VFTrendingSortType;
import com.dorvolia.src.model.network.comments.CommentResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.model.network.comments.commentsProfile.CommentsProfileResponse;
import com.dorvolia.src.model.network.comments.containerSignature.CommentContainerSignatureResponse;
import com.dorvolia.src.model.network.comments.fetchComments.CommentsListResponse;
import com.dorvolia.src.model.network.comments.trending.TrendingResponse;
import com.dorvolia.src.model.network.error.NetworkError;

import java.util.UUID;

import okhttp3.ResponseBody;

public interface LiveReviewsService {
    void initialize();

    /**
     * Two overloads: one identifies the article by site UUID, article id string and URL, the other
     * by the article id alone; both report an Integer count.
     */
    void getCommentCount(UUID siteUuid, String articleId, String url, CommentCountCallback commentCountCallback);

    void getCommentCount(String articleId, CommentCountCallback commentCountCallback);

    /**
     * Takes both limit/offset paging and startingParentId/startingId values, and both a sort
     * string and a VFSortType; results share GetCommentsCallback with getCommentReplies.
     */
    void getComments(UUID containerUuid, UUID articleId, int limit, int offset, String sort, VFSortType vfSort, String startingParentId, String startingId, final GetCommentsCallback callback);

    void getComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, final GetCommentCallback callback);

    /**
     * The overloads differ in how the article is identified, a string id with a URL or a UUID, and
     * both deliver a CommentContainerByIdResponse.
     */
    void getCommentContainer(UUID siteUuid, String articleId, String url, final CommentContainerCallback callback);

    void getCommentContainer(UUID siteUuid, UUID articleId, final CommentContainerCallback callback);

    /**
     * Paging here uses a limit and a pageId string instead of an offset.
     */
    void getCommentReplies(UUID containerId, UUID articleId, UUID referringId, int limit, String embedRelated, String pageId, final GetCommentsCallback callback);

    /**
     * offset is a boxed Integer and may be passed as null, while limit and hours are primitive
     * ints and must always be given.
     */
    void getTrendingContent(UUID siteUuid, int limit, Integer offset, int hours, VFTrendingSortType type, final TrendingContentCallback callback);

    /**
     * The reply carries article metadata and an author string next to the text, and the callback
     * gets the unparsed ResponseBody.
     */
    void replyComment(UUID containerUuid, UUID articleId, UUID parentId, VFArticleMetadata articleMetadata, String text, String author, final ReplyCommentCallback callback);

    /**
     * rating is a boxed Double, so a review can be submitted without one; success yields a raw
     * ResponseBody the caller must read.
     */
    void createReview(UUID containerId, UUID articleId, VFArticleMetadata articleMetadata, String content, Double rating, String pros, CreateReviewCallback callback);

    /**
     * Takes the same rating and pros fields as createReview, but completion carries only Void, so
     * the updated comment is not returned here.
     */
    void editComment(UUID containerUuid, UUID articleId, UUID commentId, VFArticleMetadata articleMetadata, String text, Double rating, String pros, final EditCommentCallback callback);

    void containerSignature(UUID siteUuid, UUID articleId, final CommentContainerSignatureCallback callback);

    /**
     * timeout is a nullable Long, while enable and moderate are required booleans.
     */
    void updateCommentContainerSettings(UUID siteUuid, UUID articleId, boolean enable, Long timeout, boolean moderate, UpdateCommentContainerSettingsCallback containerSettingsCallback);

    /**
     * Shares GetCommentCallback with getComment, so both deliver a single CommentResponse.
     */
    void getUserCommentForContainer(UUID containerUuid, UUID articleId, UUID userId, String embed, final GetCommentCallback callback);

    void getUserComments(UUID userId, UUID articleId, int limit, GetUserCommentsCallback callback);

    void getCommentsProfile(UUID articleId, String embed, final CommentsProfileCallback callback);

    /**
     * From here on, each reaction or moderation call addresses one comment by container, article
     * and comment UUIDs plus a depth string, and its callback succeeds with Void.
     */
    void likeComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, final LikeCommentCallback callback);

    void unlikeComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, final UnlikeCommentCallback callback);

    void dislikeComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, final DislikeCommentCallback callback);

    void undislikeComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, final UndislikeCommentCallback callback);

    /**
     * Among these calls only flagComment also sends a text string with the request.
     */
    void flagComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, String text, final FlagCommentCallback callback);

    void unflagComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, final UnflagCommentCallback callback);

    void deleteComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, final DeleteCommentCallback callback);

    void spamComment(UUID containerUuid, UUID articleId, UUID commentId, String depth, final SpamCommentCallback callback);

    void unspamComment(UUID containerId, UUID articleId, UUID commentId, String depth, final UnspamCommentCallback callback);

    void disableComment(UUID containerId, UUID articleId, UUID commentId, String depth, final DisableCommentCallback callback);

    void enableComment(UUID containerId, UUID articleId, UUID commentId, String depth, final EnableCommentCallback callback);

    void editorPickComment(UUID containerId, UUID articleId, UUID commentId, String depth, final EditorPickCommentCallback callback);

    void removeEditorPickComment(UUID containerId, UUID articleId, UUID commentId, String depth, final RemoveEditorPickCommentCallback callback);

    void pinComment(UUID containerId, UUID articleId, UUID commentId, String depth, final PinCommentCallback callback);

    void unpinComment(UUID containerId, UUID articleId, UUID commentId, String depth, final UnpinCommentCallback callback);

    interface CommentCountCallback {
        void onSuccess(Integer commentCount);

        void onError(NetworkError networkError);
    }

    interface GetCommentsCallback {
        void onSuccess(CommentsListResponse fetch);

        void onError(NetworkError errorFetch);
    }

    interface GetCommentCallback {
        void onSuccess(CommentResponse fetchComment);

        void onError(NetworkError errorFetchComment);
    }

    interface CommentContainerCallback {
        void onSuccess(CommentContainerByIdResponse fetchComment);

        void onError(NetworkError errorFetchComment);
    }

    /**
     * Both creation callbacks receive an okhttp3 ResponseBody rather than a model, so reading and
     * closing it is left to the receiver.
     */
    interface CreateReviewCallback {
        void onSuccess(ResponseBody response);

        void onError(NetworkError errorFetchComment);
    }

    interface ReplyCommentCallback {
        void onSuccess(ResponseBody response);

        void onError(NetworkError errorFetchComment);
    }

    /**
     * Every callback below that carries Void gives onSuccess no data to read.
     */
    interface DeleteCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }


    interface LikeCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface UnlikeCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface DislikeCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface FlagCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface UnflagCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface UndislikeCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface EditCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface SpamCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface DisableCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface EnableCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface EditorPickCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface RemoveEditorPickCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface TopCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface RemoveTopCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface PinCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface UnpinCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface UnspamCommentCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    /**
     * Used by containerSignature, delivering a CommentContainerSignatureResponse for the given
     * site and article UUIDs.
     */
    interface CommentContainerSignatureCallback {
        void onSuccess(CommentContainerSignatureResponse response);

        void onError(NetworkError errorFetchComment);
    }

    interface UpdateCommentContainerSettingsCallback {
        void onSuccess(Void response);

        void onError(NetworkError errorFetchComment);
    }

    interface TrendingContentCallback {
        void onSuccess(TrendingResponse trendingResponse);

        void onError(NetworkError errorFetchComment);
    }

    /**
     * Delivers the same CommentsListResponse model as GetCommentsCallback, under a separate
     * interface for getUserComments.
     */
    interface GetUserCommentsCallback {
        void onSuccess(CommentsListResponse response);

        void onError(NetworkError errorFetchComment);
    }

    interface CommentsProfileCallback {
        void onSuccess(CommentsProfileResponse response);

        void onError(NetworkError errorFetchComment);
    }
}
