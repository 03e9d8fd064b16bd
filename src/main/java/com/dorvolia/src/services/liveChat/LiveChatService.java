/*
 * Declares the asynchronous live chat operations: getting a chat container, enabling, disabling
 * and scheduling it, and reading, posting, replying to, deleting, rating and flagging chats. Each
 * operation takes its own callback type. Every callback pairs an onSuccess with an onError that
 * receives a non-null NetworkError. Results come back through the callback rather than as return
 * values.
 */
package com.dorvolia.src.services.liveChat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.livechat.chatContainer.ChatContainerResponse;
import com.dorvolia.src.model.network.livechat.fetchChats.ChatListResponse;

import java.util.UUID;

public interface LiveChatService {

  interface ChatContainerCallback {
    void onSuccess(ChatContainerResponse chatContainerResponse);
    void onError(@NonNull NetworkError error);
  }

  /**
   * A Void success argument carries no data, so the call itself is the only result a handler gets.
   */
  interface EnableChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface DisableChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface SingleChatCallback {
    void onSuccess(ChatResponse chatResponse);
    void onError(@NonNull NetworkError error);
  }

  interface CreateChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  /**
   * Shared by both fetchChats overloads and by fetchModerationChats, so one handler type can serve
   * all three.
   */
  interface FetchChatsCallback {
    void onSuccess(ChatListResponse chatListResponse);
    void onError(@NonNull NetworkError error);
  }

  interface ReplyChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface DeleteChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface LikeChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UnlikeChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface DislikeChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UndislikeChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface FlagChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UnflagChatCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }

  interface UpdateChatContainerCallback {
    void onSuccess(@Nullable Void response);
    void onError(@NonNull NetworkError error);
  }


  void initialize();
  /**
   * Looks a container up by a page descriptor string and an int livePage, not by site and
   * container UUIDs.
   */
  void getChatContainer(final String pageDescriptor, final int livePage, ChatContainerCallback callback);
  void enableChat(final UUID siteId, final UUID containerId, final EnableChatCallback callback);
  void disableChat(final UUID siteId, final UUID containerId, DisableChatCallback callback);
  /**
   * containerId is a String here, while enableChat and disableChat take a UUID. liveAt and closeAt
   * are boxed Long, so null can be passed.
   */
  void updateChatContainerSettings(final UUID siteId,
                                   final String containerId,
                                   final Long liveAt,
                                   final Long closeAt,
                                   final UpdateChatContainerCallback callback);
  void fetchSingleChat(final UUID siteId,
                       final UUID chatId,
                       final SingleChatCallback callback);
  /**
   * Overload without a page number; the other overload adds an int page before the visitor.
   */
  void fetchChats(final UUID siteId,
                  final String visitor,
                  final FetchChatsCallback callback);
  void fetchChats(final UUID siteId,
                  final int page,
                  final String visitor,
                  final FetchChatsCallback callback);

  /**
   * Same parameters and callback type as the paged fetchChats, so only the method name tells the
   * two calls apart.
   */
  void fetchModerationChats(final UUID siteId,
                  final int page,
                  final String visitor,
                  final FetchChatsCallback callback);

  /**
   * Each reaction and its undo are separate methods with separate callback types, though every one
   * reports only completion or a NetworkError.
   */
  void likeChat(final UUID siteId,
                final UUID chatId,
                final LikeChatCallback callback);

  void unlikeChat(final UUID siteId,
                final UUID chatId,
                final UnlikeChatCallback callback);

  void dislikeChat(final UUID siteId,
                final UUID chatId,
                final DislikeChatCallback callback);

  void undislikeChat(final UUID siteId,
                final UUID chatId,
                final UndislikeChatCallback callback);

  /**
   * Unlike flagComment in the comments service, flagChat takes no reason argument.
   */
  void flagChat(final UUID siteId,
                final UUID chatId,
                final FlagChatCallback callback);

  void unflagChat(final UUID siteId,
                  final UUID chatId,
                  final UnflagChatCallback callback);

  /**
   * newChat and replyChat share the metadata and text arguments; replyChat adds a parentId UUID
   * before them.
   */
  void newChat(final UUID siteId,
               final VFArticleMetadata metadata,
               final String chatText,
               final CreateChatCallback callback);

  void replyChat(final UUID siteId,
               final UUID parentId,
               final VFArticleMetadata metadata,
               final String chatText,
               final ReplyChatCallback callback );

  void deleteChat(final UUID siteId,
                 final UUID chatId,
                 final DeleteChatCallback callback);
}
