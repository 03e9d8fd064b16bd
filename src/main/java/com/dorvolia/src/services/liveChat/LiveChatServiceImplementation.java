/*
 * Runs each live-chat operation as one asynchronous Retrofit call on the API service that
 * initialize() builds, and reports the result through the caller's callback instead of a return
 * value. Each method builds the request path from the upper-cased site UUID plus the container and
 * chat identifiers it is given, then enqueues the call. Outcomes map the same way everywhere: a
 * 2xx response goes to onSuccess with the parsed body, any other status goes to onError with a
 * fixed message and the HTTP code, and a transport failure goes to onError with only the
 * throwable's localized message. Only getChatContainer chains calls: it creates a missing
 * container, then fetches it again. The singleton and its apiService field are shared by every
 * caller.
 */
package com.dorvolia.src.services.liveChat;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.livechat.chatContainer.ChatContainerResponse;
import com.dorvolia.src.model.network.livechat.createChat.CreateChatMetadata;
import com.dorvolia.src.model.network.livechat.createChat.CreateChatRequest;
import com.dorvolia.src.model.network.livechat.createChatContainer.CreateChatContainerRequest;
import com.dorvolia.src.model.network.livechat.createChatContainer.CreateChatContainerResponse;
import com.dorvolia.src.model.network.livechat.fetchChats.ChatListResponse;
import com.dorvolia.src.model.network.livechat.replyChat.ReplyChatMetadata;
import com.dorvolia.src.model.network.livechat.replyChat.ReplyChatRequest;
import com.dorvolia.src.model.network.livechat.updateChatContainerSettings.UpdateChatContainerSettings;
import com.dorvolia.src.model.network.livechat.updateChatContainerSettings.UpdateChatContainerSettingsRequest;
import com.dorvolia.src.services.network.NetworkErrorUtils;
import com.dorvolia.src.services.network.clients.LiveChatRestClient;
import com.dorvolia.src.services.network.services.LiveChatApiService;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live chat over the chat API. The site is always DorvoLia.siteUUID, upper-cased; the UUID the
 * interface calls siteId is the chat container's content_container_uuid.
 */
public class LiveChatServiceImplementation implements LiveChatService {

    /**
     * Filled by getInstance() on first use and never cleared, so every caller in the process
     * shares one instance and its apiService.
     */
    private static LiveChatServiceImplementation instance;

    /**
     * Null until initialize() runs. Every request method dereferences it without a check, so a
     * request made before initialize() throws a NullPointerException on the caller's thread and
     * its callback never runs.
     */
    private LiveChatApiService apiService;

    /**
     * Lazily creates the shared instance. initialize() must run before any request method.
     */
    public static LiveChatServiceImplementation getInstance() {
        if (instance == null) {
            instance = new LiveChatServiceImplementation();
        }

        return instance;
    }

    @Override
    public void initialize() {
        // Builds the service from the shared REST client. Calling this again replaces the field,
        // and requests made afterwards use the new service.
        apiService = LiveChatRestClient.getInstance().createService(LiveChatApiService.class);
    }

    @Override
    public void getChatContainer(String containerId, int limit, ChatContainerCallback callback) {
        // The limit travels as a string, so 50 is sent as "50". containerId is passed exactly as
        // given, while the UUID-typed methods below call toString() on their arguments.
        apiService.chatContainer(DorvoLia.siteUUID.toUpperCase(), containerId, String.valueOf(limit))
                .enqueue(new Callback<ChatContainerResponse>() {
                    @Override
                    public void onResponse(Call<ChatContainerResponse> call, Response<ChatContainerResponse> response) {
                        // container not found: create it, then fetch it again
                        if (response.code() == 404) {
                            // containerId fills both constructor arguments of the create request,
                            // so the container is created under the same string the failed fetch
                            // looked up.
                            apiService.createChatContainer(
                                    DorvoLia.siteUUID.toUpperCase(), new CreateChatContainerRequest(containerId, containerId)
                            ).enqueue(new Callback<CreateChatContainerResponse>() {
                                @Override
                                public void onResponse(Call<CreateChatContainerResponse> call, Response<CreateChatContainerResponse> response) {
                                    if (response.isSuccessful()) {
                                        // After a successful create, the whole method runs again
                                        // with the same id, limit and callback. The caller
                                        // therefore receives the fetched container body, never the
                                        // create response, and that second fetch passes through
                                        // the same 404, success and error branches.
                                        getChatContainer(containerId, limit, callback);
                                    } else {
                                        // Carries only a message, so the create call's HTTP status
                                        // is not passed on to the caller.
                                        callback.onError(new NetworkError("Failure to create container"));
                                    }
                                }

                                @Override
                                public void onFailure(Call<CreateChatContainerResponse> call, Throwable throwable) {
                                    callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                                }
                            });

                        } else if (response.isSuccessful()) {
                            // The 404 test runs first, so a 404 never reaches this branch. Any 2xx
                            // passes the parsed body along, which Retrofit leaves null for a
                            // response with no content.
                            callback.onSuccess(response.body());
                        } else {
                            // Every other status, for example 401 or 500, is reported with its
                            // code so the caller can branch on it.
                            callback.onError(new NetworkError("Failed to fetch container", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatContainerResponse> call, Throwable throwable) {
                        // Transport failures such as a refused connection or a body that can't be
                        // parsed arrive here. They carry the exception's localized message and no
                        // status code.
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void enableChat(UUID containerUUID, UUID chatUUID, EnableChatCallback callback) {
        // The site segment is upper-cased, but the container and chat segments come from
        // UUID.toString(), which yields lower-case hex, so one path mixes both cases.
        apiService.enableChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            // The response type is Void, so body() is null here and the caller's
                            // onSuccess receives null; a success means only that the server
                            // accepted the call.
                            callback.onSuccess(response.body());
                        } else {
                            // Any non-2xx status, including 404 for an unknown chat, ends here
                            // with its code; no create-and-retry happens outside getChatContainer.
                            callback.onError(new NetworkError("Failed to enable chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void disableChat(UUID containerUUID, UUID chatUUID, DisableChatCallback callback) {
        // Same call shape as enableChat; only the endpoint and the error text differ, and success
        // again hands over a null body.
        apiService.disableChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to disable chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void updateChatContainerSettings(UUID containerUUID, String title, Long liveAt, Long closeAt, UpdateChatContainerCallback callback) {
        // liveAt and closeAt are boxed, so either may be null and is placed in the settings object
        // unchanged; the title travels beside the settings in the same request.
        UpdateChatContainerSettingsRequest request = new UpdateChatContainerSettingsRequest(title, new UpdateChatContainerSettings(liveAt, closeAt));
        apiService.updateChatContainerSettings(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), request)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            // Void response, so the caller learns only that the update was
                            // accepted and must fetch the container to see the stored values.
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to update container settings", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void fetchSingleChat(UUID containerUUID, UUID chatUUID, SingleChatCallback callback) {
        // Unlike the Void actions, a success here delivers a parsed ChatResponse, which Retrofit
        // leaves null if the server sends no content.
        apiService.singleChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<ChatResponse>() {
                    @Override
                    public void onResponse(Call<ChatResponse> call, Response<ChatResponse> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to fetch chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void fetchChats(UUID containerUUID, String startingFrom, FetchChatsCallback callback) {
        // Passes null where the other overload passes the limit, so this request carries no
        // caller-chosen limit. startingFrom is passed through unchanged and may be null.
        apiService.chatList(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), null, startingFrom)
                .enqueue(new Callback<ChatListResponse>() {
                    @Override
                    public void onResponse(Call<ChatListResponse> call, Response<ChatListResponse> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to fetch chats", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatListResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void fetchChats(UUID containerUUID, int limit, String startingFrom, FetchChatsCallback callback) {
        // Same request as the overload above, but the limit is sent as a string: a limit of 10
        // becomes "10".
        apiService.chatList(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), String.valueOf(limit), startingFrom)
                .enqueue(new Callback<ChatListResponse>() {
                    @Override
                    public void onResponse(Call<ChatListResponse> call, Response<ChatListResponse> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to fetch chats", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatListResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void fetchModerationChats(UUID containerUUID, int limit, String startingFrom, FetchChatsCallback callback) {
        // Calls the moderation list endpoint with the same argument order and callback type as
        // fetchChats, so both lists arrive as ChatListResponse.
        apiService.moderationList(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), String.valueOf(limit), startingFrom)
                .enqueue(new Callback<ChatListResponse>() {
                    @Override
                    public void onResponse(Call<ChatListResponse> call, Response<ChatListResponse> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to fetch moderation chats", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatListResponse> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void likeChat(UUID containerUUID, UUID chatUUID, LikeChatCallback callback) {
        // Only sends the action. The callback receives null on success, so updated like counts
        // have to come from a later fetch.
        apiService.likeChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to like chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void unlikeChat(UUID containerUUID, UUID chatUUID, UnlikeChatCallback callback) {
        // Mirrors likeChat against the unlike endpoint; success again delivers a null body.
        apiService.unlikeChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to unlike chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void dislikeChat(UUID containerUUID, UUID chatUUID, DislikeChatCallback callback) {
        // Only sends the action. Any change the server makes to like and dislike counts is visible
        // only through a later fetch.
        apiService.dislikeChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to dislike chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void undislikeChat(UUID containerUUID, UUID chatUUID, UndislikeChatCallback callback) {
        // Mirrors dislikeChat against the undislike endpoint, with the same null body on success.
        apiService.undislikeChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to undislike chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void flagChat(UUID containerUUID, UUID chatUUID, FlagChatCallback callback) {
        // Only reports acceptance; whether the message now counts as flagged is known only after a
        // later fetch.
        apiService.flagChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to flag chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void unflagChat(UUID containerUUID, UUID chatUUID, UnflagChatCallback callback) {
        // Same shape as flagChat against the unflag endpoint.
        apiService.unflagChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to unflag chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void newChat(UUID containerUUID, VFArticleMetadata metadata, String chatText, CreateChatCallback callback) {
        // toString() is called on the thumbnail URL and the article URL before any request is
        // built. Metadata and both URLs must therefore be non-null, or this throws on the caller's
        // thread and the callback is never invoked.
        CreateChatMetadata chatMetadata = new CreateChatMetadata(metadata.getTitle(), metadata.getSubtitle(), metadata.getThumbnailUrl().toString(), metadata.getUrl().toString());

        apiService.newChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), new CreateChatRequest(chatText, chatMetadata))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            // This is the only error path that also attaches the error response
                            // body, read through NetworkErrorUtils, so the caller can see the
                            // server's reason for refusing the post.
                            callback.onError(new NetworkError("Failed to post chat", response.code(), NetworkErrorUtils.errorResponseBody(response)));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void replyChat(UUID containerUUID, UUID parentUUID, VFArticleMetadata metadata, String chatText, ReplyChatCallback callback) {
        // Built from the same four metadata fields as newChat, so the same non-null requirement
        // holds for metadata and both URLs.
        ReplyChatMetadata replyMetadata = new ReplyChatMetadata(metadata.getTitle(), metadata.getSubtitle(), metadata.getThumbnailUrl().toString(), metadata.getUrl().toString());

        // The parent UUID goes into the path, so the endpoint ties the reply to its parent; the
        // request body holds only the text and metadata.
        apiService.replyChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), parentUUID.toString(), new ReplyChatRequest(chatText, replyMetadata))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            // Carries only the message and status code; no error body is read
                            // here.
                            callback.onError(new NetworkError("Failed to post chat reply", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }

    @Override
    public void deleteChat(UUID containerUUID, UUID chatUUID, DeleteChatCallback callback) {
        // Void response, so success delivers null and the caller must fetch again to see the
        // message's new state.
        apiService.deleteChat(DorvoLia.siteUUID.toUpperCase(), containerUUID.toString(), chatUUID.toString())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response.body());
                        } else {
                            callback.onError(new NetworkError("Failed to delete chat", response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                        callback.onError(new NetworkError(throwable.getLocalizedMessage()));
                    }
                });
    }
}
