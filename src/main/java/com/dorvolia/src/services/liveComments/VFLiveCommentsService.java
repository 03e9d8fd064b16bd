/*
 * Declares the asynchronous comments API. It covers loading and configuring comment containers;
 * listing, posting, editing and deleting comments; reacting to and moderating them; and reading
 * counts, user profiles and trending content. Every method returns void and reports through a
 * callback whose onSuccess takes a @Nullable value and whose onError takes a non-null
 * NetworkError. Most per-comment methods share the argument shape of site id, parent id, comment
 * id and visitor id, so argument order matters when adding or changing calls.
 */
package com.dorvolia.src.services.liveComments;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

public interface VFLiveCommentsService {

  // Callback interfaces
  interface CommentContainerCallback {
    /**
     * Both getCommentContainer overloads report through this one callback, and the value may be
     * null.
     */
    void onSuccess(@Nullable CommentContainerByIdResponse commentContainerByIdResponse);
    void onError(@NonNull NetworkError error);
  }

  interface CommentContainerSignatureCallback {
    void onSuccess(@Nullable CommentContainerSignatureResponse commentContainerSignatureResponse);
    void onError(@NonNull NetworkError error);
  }

  interface UpdateCommentContainerSettingsCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  /**
   * The count arrives as a boxed Integer, so a null success value has to be handled before
   * unboxing.
   */
  interface CommentCountCallback {
    void onSuccess(@Nullable Integer response);
    void onError(@NonNull NetworkError error);
  }

  /**
   * Create and reply deliver a raw okhttp3 ResponseBody instead of a parsed model, and it may be
   * null.
   */
  interface CreateCommentCallback {
    void onSuccess(@Nullable ResponseBody responseBody);
    void onError(@NonNull NetworkError error);
  }

  interface GetCommentsCallback {
    void onSuccess(@Nullable CommentsListResponse commentsListResponse);
    void onError(@NonNull NetworkError error);
  }

  /**
   * Same payload type as GetCommentsCallback but a separate interface, so a GetCommentsCallback
   * handler cannot be passed to getUserComments.
   */
  interface GetUserCommentsCallback {
    void onSuccess(@Nullable CommentsListResponse commentsListResponse);
    void onError(@NonNull NetworkError error);
  }

  interface CommentsProfileCallback {
    void onSuccess(@Nullable CommentsProfileResponse commentsProfileResponse);
    void onError(@NonNull NetworkError error);
  }

  interface DeleteCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface GetCommentCallback {
    void onSuccess(@Nullable CommentResponse commentResponse);
    void onError(@NonNull NetworkError error);
  }

  interface FlagCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UnflagCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface LikeCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UnlikeCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface DislikeCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UndislikeCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface ReplyCommentCallback {
    void onSuccess(@Nullable ResponseBody response);
    void onError(@NonNull NetworkError error);
  }

  /**
   * Editing reports only completion, unlike create and reply, which hand back a body.
   */
  interface EditCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface PinCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UnpinCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface SpamCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UnspamCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface DisableCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface EnableCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface EditorPickCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface RemoveEditorPickCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface TopCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface RemoveTopCommentCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface TrendingContentCallback {
    void onSuccess(@Nullable TrendingResponse response);
    void onError(@NonNull NetworkError error);
  }

  // Service methods
  void initialize();

  void getCommentContainer(UUID siteId, String url, String title, CommentContainerCallback callback);

  /**
   * Takes page and count numbers, startAfter and endBefore strings and a sort type together;
   * userId is a String here.
   */
  void getComments(UUID siteId, UUID contentId, int page, int count, String userId, VFSortType sortType, String startAfter, String endBefore, GetCommentsCallback callback);

  /**
   * Replies take a page and startAfter but no count, endBefore or sort type.
   */
  void getCommentReplies(UUID siteId, UUID contentId, UUID parentId, int page, String startAfter, String userId, GetCommentsCallback callback);

  void getComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, GetCommentCallback callback);

  void likeComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, LikeCommentCallback callback);

  void dislikeComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, DislikeCommentCallback callback);

  void deleteComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, DeleteCommentCallback callback);

  void unlikeComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, UnlikeCommentCallback callback);

  void undislikeComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, UndislikeCommentCallback callback);

  /**
   * The only moderation call with an extra argument: a reason string placed after visitorId.
   */
  void flagComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, String reason, FlagCommentCallback callback);

  void unflagComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, UnflagCommentCallback callback);

  /**
   * commentId comes before parentId here, the reverse of the other per-comment methods. Swapping
   * them still compiles because both are UUIDs.
   */
  void replyComment(UUID siteId, UUID commentId, UUID parentId, VFArticleMetadata articleMetadata, String text, String visitorId, ReplyCommentCallback callback);

  /**
   * Top-level posts take a contentId and no parentId or commentId.
   */
  void createComment(UUID siteId, UUID contentId, VFArticleMetadata articleMetadata, String text, String visitorId, CreateCommentCallback callback);

  /**
   * Editing resends the article metadata along with the new text.
   */
  void editComment(UUID siteId, UUID parentId, UUID commentId, VFArticleMetadata articleMetadata, String text, String visitorId, EditCommentCallback callback);

  void spamComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, SpamCommentCallback callback);

  void unspamComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, UnspamCommentCallback callback);

  void disableComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, DisableCommentCallback callback);

  void enableComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, EnableCommentCallback callback);

  void editorPickComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, EditorPickCommentCallback callback);

  void removeEditorPickComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, RemoveEditorPickCommentCallback callback);

  void pinComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, PinCommentCallback callback);

  void unpinComment(UUID siteId, UUID parentId, UUID commentId, String visitorId, UnpinCommentCallback callback);

  /**
   * The third UUID here is contentId rather than commentId, as it is in removeTopComment.
   */
  void makeTopComment(UUID siteId, UUID parentId, UUID contentId, String visitorId, TopCommentCallback callback);

  void removeTopComment(UUID siteId, UUID parentId, UUID contentId, String visitorId, RemoveTopCommentCallback callback);

  /**
   * Two getCommentCount overloads exist. One takes site, url and title; the other takes a single
   * page descriptor string.
   */
  void getCommentCount(UUID siteId, String url, String title, CommentCountCallback callback);

  void getCommentCount(String pageDescriptor, CommentCountCallback callback);

  /**
   * Container lookup by content UUID, the counterpart of the url-and-title overload.
   */
  void getCommentContainer(UUID siteId, UUID contentId, CommentContainerCallback callback);

  /**
   * Takes the same siteId and contentId pair as getCommentContainer but returns a signature
   * response.
   */
  void containerSignature(UUID siteId, UUID contentId, CommentContainerSignatureCallback callback);

  /**
   * moderation and isEnabled are primitive booleans and must always be supplied, while closeAt is
   * a boxed Long and may be null.
   */
  void updateCommentContainerSettings(UUID siteId, UUID containerId, boolean moderation, Long closeAt, boolean isEnabled, UpdateCommentContainerSettingsCallback callback);

  /**
   * userId is a UUID here, while getComments and getCommentReplies take userId as a String.
   */
  void getUserComments(UUID siteId, UUID userId, int count, GetUserCommentsCallback callback);

  /**
   * Profile lookup keyed by the visitor id string rather than by a user UUID.
   */
  void getCommentsProfile(UUID siteId, String visitorId, CommentsProfileCallback callback);

  /**
   * trendingPeriod is a boxed Integer and may be null, whereas siteCount and count are primitive
   * ints.
   */
  void getTrendingContent(UUID siteId, int siteCount, Integer trendingPeriod, int count, VFTrendingSortType sortType, TrendingContentCallback callback);
}
