/*
 * Backs the live chat screen: it opens the chat container, loads the chat list and the moderation
 * list a page at a time, and keeps both up to date from socket events. On a successful container
 * fetch it stores the container UUID, opens the socket subscription, then requests the first
 * pages. Each page goes through fetchUsersForChats, which resolves authors and replied-to parents;
 * completePageIfLoaded then calls updateChats, and that publishes the page through the callback
 * fields. Socket events reach onNewEvent and are applied through fetchChat and processNewChat, or
 * through deleteChatFromLocal. The two lists, the paging flags and chatContainerUUID are state
 * shared by all of these paths.
 */
package com.dorvolia.src.fragments.livechat;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import androidx.lifecycle.SavedStateHandle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.AuthStateInterface;
import com.dorvolia.src.interfaces.ChatLoadedInterface;
import com.dorvolia.src.interfaces.ChatScrollingInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.LiveChatSection;
import com.dorvolia.src.model.local.PickerOption;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFOpenProfileAction;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.livechat.chatContainer.ChatContainerResponse;
import com.dorvolia.src.model.network.livechat.chatContainerById.ChatContainerByIdResponse;
import com.dorvolia.src.model.network.livechat.fetchChats.ChatListResponse;
import com.dorvolia.src.model.network.websocket.event.EventActionType;
import com.dorvolia.src.model.network.websocket.event.EventResponse;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.liveChat.LiveChatService;
import com.dorvolia.src.services.network.VFWebSocket;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.src.services.users.VFUsersService;
import com.galveren.dorvolia.R;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Registers itself as the socket listener, so onNewEvent receives each event of the subscription
 * opened in fetchChatContainer. The services it uses (liveChatService, usersService,
 * analyticsService, persistenceService) and savedState are not declared here, so they come from
 * BaseViewModel.
 */
public class LiveChatViewModel extends BaseViewModel implements VFWebSocket.WebSocketInterface {

    /**
     * The view assigns these callbacks. chatLoadingInterface, chatsLoadedInterface,
     * chatsScrollingInterface and authStateInterface are called without a null check, so they must
     * be set before the first fetch or broadcast finishes. Where the others are used, they are
     * checked for null first.
     */
    public ChatLoadingInterface chatLoadingInterface;
    public ChatLoadedInterface chatsLoadedInterface;
    public ChatScrollingInterface chatsScrollingInterface;
    public ChatSectionDelegate chatSectionDelegate;
    public AuthStateInterface authStateInterface;
    public ChatConnectionInterface chatConnectionInterface;
    public VFCustomUIInterface customUIInterface;
    public VFActionsInterface actionCallbacks;

    /**
     * Set by fetchChatContainer. Until then it is null, and getRemainingCharacters uses a limit of
     * 1000.
     */
    public ChatContainerByIdResponse.ChatContainerSettings containerSettings;
    public VFArticleMetadata articleMetadata;
    public VFSettings settings;

    /**
     * chatContents is kept newest first: socket chats are inserted at index 0, and updateChats
     * sorts by dateCreated in descending order. moderationChatContents is only appended to. Both
     * are handed to the UI reversed, so the oldest entry comes first.
     */
    public List<ChatContent> moderationChatContents = new ArrayList<>();
    public List<ChatContent> chatContents = new ArrayList<>();

    public SessionManager sessionManager = SessionManager.getInstance();

    /**
     * Stays null if its constructor throws, which is why onCleared checks it before cancelling.
     */
    private VFWebSocket webSocket;
    private String containerId;
    /**
     * The handle returned by startChatSubscription for this container.
     */
    private UUID subscriptionUUID;
    /**
     * Parsed from the container response. Every chat request passes it, and a chat is a reply
     * exactly when its parentUUID differs from it. It must therefore be set before fetchChats or
     * fetchModerationChats runs.
     */
    private UUID chatContainerUUID;
    private LiveChatSection currentChatSection = LiveChatSection.chatList;

    /**
     * Paging state, one set per list. The hasMore flag turns false after an empty page and is
     * never reset. The isLoading flag covers the first page (null cursor) and the isLoadingMore
     * flag covers later pages. While either flag is true, the next fetch for that list returns at
     * once.
     */
    private boolean hasMoreModerationChats = true;
    private boolean isLoadingModerationChats = false;
    public boolean isLoadingMoreModerationChats = false;

    private boolean hasMoreChats = true;
    private boolean isLoadingChats = false;
    public boolean isLoadingMoreChats = false;

    /**
     * Page size sent with the container request and with every page request.
     */
    private int limit = 10;

    /**
     * Enum names, through toString, are used as the SavedStateHandle keys.
     */
    private enum SavedInstanceKeys {
        containerId,
        articleMetadata,
        settings
    }

    /**
     * Values already in the handle replace the constructor arguments, so a recreated ViewModel
     * keeps the container it first showed. A socket setup failure is only printed. Loading starts
     * before the constructor returns.
     */
    public LiveChatViewModel(Application app, SavedStateHandle handle, String containerId, VFArticleMetadata articleMetadata, VFSettings settings) {
        super(app);
        this.containerId = containerId;
        this.savedState = handle;
        this.articleMetadata = articleMetadata;
        this.settings = settings;

        // Reading comes first so that saved values win; writing them back right after means the
        // next recreation finds all three keys.
        fetchFromSavedState();
        persistToSavedState();

        try {
            this.webSocket = new VFWebSocket();
            this.webSocket.setWebSocketInterface(this);
        } catch (URISyntaxException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // Registered under the same name and uniqueUUID that onCleared removes.
        analyticsService.addWidget("vf-livechat", uniqueUUID);
        fetchChatContainer();
        setupSubscriptions();

    }

    /**
     * Each key is read only when present, so on a fresh handle the constructor arguments stay in
     * place.
     */
    private void fetchFromSavedState() {
        if(savedState.contains(SavedInstanceKeys.containerId.toString())) {
            containerId = savedState.get(SavedInstanceKeys.containerId.toString());
        }

        if(savedState.contains(SavedInstanceKeys.articleMetadata.toString())) {
            articleMetadata = savedState.get(SavedInstanceKeys.articleMetadata.toString());
        }

        if(savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colors are stored for settings, so restoring builds a new VFSettings from
            // those colors.
            settings = new VFSettings((VFColors) savedState.get(SavedInstanceKeys.settings.toString()));
        }

    }

    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.articleMetadata.toString(), articleMetadata);
        // settings must be non-null here because its colors field is read.
        savedState.set(SavedInstanceKeys.settings.toString(), settings.colors);
        savedState.set(SavedInstanceKeys.containerId.toString(), containerId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        analyticsService.removeWidget("vf-livechat", uniqueUUID);
        if(webSocket != null) webSocket.cancel();
        LocalBroadcastManager.getInstance(DorvoLia.context).unregisterReceiver(connectionStateReceiver);
        LocalBroadcastManager.getInstance(DorvoLia.context).unregisterReceiver(authStateReceiver);
    }

    /**
     * Forwards every USER_AUTH_CHANGE broadcast to authStateInterface and ignores the intent's
     * contents.
     */
    private BroadcastReceiver authStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            authStateInterface.authStateChanged();
        }
    };

    private BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(chatConnectionInterface != null) {
                // If the STATUS extra is missing, the status counts as connected (true).
                Boolean status = intent.getBooleanExtra("STATUS", true);
                chatConnectionInterface.chatConnectionStatus(status);
            }
        }
    };

    /**
     * Both receivers go on the app-wide LocalBroadcastManager, and onCleared must unregister these
     * same instances.
     */
    private void setupSubscriptions() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DorvoLia.context);
        localBroadcastManager.registerReceiver(connectionStateReceiver, new IntentFilter(Constants.NOTIFICATION_CONNECTION_CHANGE));
        localBroadcastManager.registerReceiver(authStateReceiver, new IntentFilter("USER_AUTH_CHANGE"));
    }


    /**
     * Errors are ignored, so chatContainerUUID stays null and no page is requested. On success it
     * stores the UUID and settings, opens the subscription, then loads the first chat page, plus
     * the moderation page for moderators.
     */
    public void fetchChatContainer() {
        //fetch chat container to get the uuid and content settings


       liveChatService.getChatContainer(containerId, limit, new LiveChatService.ChatContainerCallback() {
           @Override
           public void onError(NetworkError error) {
           }

           @Override
           public void onSuccess(ChatContainerResponse response) {
                // Must run before fetchChats, which sends chatContainerUUID to the service.
                chatContainerUUID = UUID.fromString(response.contentContainerUUID);
                containerSettings = response.container.settings;
                subscriptionUUID = webSocket.startChatSubscription(chatContainerUUID);

                // A null cursor marks a first load, not pagination.
                fetchChats(null);
               if(canUserModerate()) {
                   fetchModerationChats(null);
               }
           }
       });

    }

    /**
     * True only when a current user exists and isModOrAdmin returns true. If nobody is logged in,
     * it returns false.
     */
    public boolean canUserModerate() {
        UserResponse user = sessionManager.getCurrentUser();
        if(user == null) {
            return false;
        }
        if(user.isModOrAdmin()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The cursor is the contentUUID of the last entry. Because chatContents is newest first, that
     * is the oldest chat loaded so far. An empty list requests nothing.
     */
    public void loadMoreChats() {
        if(chatContents.size() > 0) {
            fetchChats(chatContents.get(chatContents.size() - 1).getChat().contentUUID);
        }
    }



    /**
     * Pages the moderation list the same way fetchChats pages the chat list, using the moderation
     * flags. A null response is ignored.
     */
    public void fetchModerationChats(String contentUUID) {

        // Only one request per list runs at a time; a call made while one is pending is dropped,
        // not queued.
        if(isLoadingModerationChats || isLoadingMoreModerationChats) {
            return;
        }

        // If there are no available chats left to load, don't load more & exit.
        if(!hasMoreModerationChats) {
            chatLoadingInterface.chatContainerCanLoadMore(false);
            return;
        }

        // Update variables & call interface methods to indicate that chats are loading.
        if(contentUUID == null) {
            isLoadingModerationChats = true;
            chatLoadingInterface.chatContainerLoading(isLoadingChats);
        } else {
            isLoadingMoreModerationChats = true;
            chatsLoadedInterface.chatsLoadingMore(LiveChatSection.moderation, isLoadingMoreChats);
        }

        liveChatService.fetchModerationChats(chatContainerUUID, limit, contentUUID, new LiveChatService.FetchChatsCallback() {
            @Override
            public void onError(NetworkError error) {
                if(contentUUID == null) {
                    isLoadingModerationChats = false;
                    chatLoadingInterface.chatContainerLoading(isLoadingModerationChats);
                } else {
                    isLoadingMoreModerationChats = false;
                    chatsLoadedInterface.chatsLoadingMore(LiveChatSection.moderation, isLoadingMoreModerationChats);
                }
            }

            @Override
            public void onSuccess(ChatListResponse response) {
                if(response != null) {
                    // An empty page ends paging for this list for good. It clears the matching
                    // flag and republishes the current list unchanged, with loaded set to false.
                    if(response.contents.size() == 0) {
                        hasMoreModerationChats = false;
                        chatLoadingInterface.chatContainerCanLoadMore(false);

                        if(contentUUID == null) {
                            isLoadingModerationChats = false;
                            chatLoadingInterface.chatContainerLoading(isLoadingModerationChats);
                        } else {
                            isLoadingMoreModerationChats = false;
                            chatsLoadedInterface.chatsLoadingMore(LiveChatSection.moderation, isLoadingMoreModerationChats);
                        }
                        chatsLoadedInterface.chatsLoaded(LiveChatSection.moderation, reverseList(moderationChatContents), false);

                    } else {
                        // Non-empty pages still need their authors. The loading flag is cleared
                        // later, in updateChats, once the whole page is built.
                        fetchUsersForChats(LiveChatSection.moderation, response.contents, response.moreAvailable, ((contentUUID == null) ? false : true));
                    }
                }
            }
        });
    }

    /**
     * Loads one page of the chat list: the first page with a null cursor, later pages with the
     * cursor from loadMoreChats. Results go through fetchUsersForChats and completePageIfLoaded to
     * updateChats, which clears the flag set here.
     */
    public void fetchChats(String contentUUID) {
        // Exit if chats are already loading.
        if(isLoadingChats || isLoadingMoreChats) {
            return;
        }

        // If there are no available chats left to load, don't load more & exit.
        if(!hasMoreChats) {
            chatLoadingInterface.chatContainerCanLoadMore(false);
            return;
        }

        // Update variables & call interface methods to indicate that chats are loading.
        if(contentUUID == null) {
            isLoadingChats = true;
            chatLoadingInterface.chatContainerLoading(isLoadingChats);
        } else {
            isLoadingMoreChats = true;
            chatsLoadedInterface.chatsLoadingMore(LiveChatSection.chatList, isLoadingMoreChats);
        }

        liveChatService.fetchChats(chatContainerUUID, limit, contentUUID, new LiveChatService.FetchChatsCallback() {
            @Override
            public void onError(NetworkError error) {
                if(contentUUID == null) {
                    isLoadingChats = false;
                    chatLoadingInterface.chatContainerLoading(isLoadingChats);
                } else {
                    isLoadingMoreChats = false;
                    chatsLoadedInterface.chatsLoadingMore(LiveChatSection.chatList, isLoadingMoreChats);
                }
            }

            @Override
            public void onSuccess(ChatListResponse response) {
                if(response.contents.size() == 0) {
                    hasMoreChats = false;
                    chatLoadingInterface.chatContainerCanLoadMore(false);

                    if(contentUUID == null) {
                        isLoadingChats = false;
                        chatLoadingInterface.chatContainerLoading(isLoadingChats);
                    } else {
                        isLoadingMoreChats = false;
                        chatsLoadedInterface.chatsLoadingMore(LiveChatSection.chatList, isLoadingMoreChats);
                    }
                    chatsLoadedInterface.chatsLoaded(LiveChatSection.chatList, reverseList(chatContents), false);

                } else {
                    fetchUsersForChats(LiveChatSection.chatList, response.contents, response.moreAvailable, ((contentUUID == null) ? false : true));
                }
            }
        });
    }

    /**
     * Resolves all authors of a page in one batch call, then builds a ChatContent for each chat.
     * For a reply it first fetches the parent chat and that chat's author. Every add or skip is
     * followed by a completion check against the snapshot taken below.
     */
    private void fetchUsersForChats(LiveChatSection section, List<ChatResponse> chatResponses, boolean moreAvailable, boolean isPagination) {
        List<Pair<UUID, String>> usersUUIDs = new ArrayList<>();

        for(int i = 0; i < chatResponses.size(); i++) {
            // The pairs follow the order of chatResponses, because the answer is read back by
            // index.
            usersUUIDs.add(new Pair<>(UUID.fromString(chatResponses.get(i).actorUUID), DorvoLia.siteDomain));
        }

        // The size is captured before anything from this page is added, so completePageIfLoaded
        // counts only this page's entries. The copy into finalPrevCount is needed because
        // anonymous classes can capture only effectively final locals.
        int prevCount = 0;
        if(section == LiveChatSection.chatList) {
            prevCount = chatContents.size();
        }  else if(section == LiveChatSection.moderation) {
            prevCount = moderationChatContents.size();
        }
        int finalPrevCount = prevCount;
        usersService.getUsersInfo(usersUUIDs, new VFUsersService.UsersInfoCallback() {
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onSuccess(List<UserResponse> users) {
                // Chats that cannot be shown lower the number of chats the page waits for.
                final int[] expectedCount = {chatResponses.size()};
                for(int i = 0; i < chatResponses.size(); i++) {
                    // users is read by index, so it must line up with chatResponses; a null entry
                    // makes the chat be skipped.
                    UserResponse user = users.get(i);
                    ChatResponse chat = chatResponses.get(i);

                    // Example: prevCount 10 with a page of 3 and one null user. expectedCount
                    // drops to 2, and the page completes when the list reaches 12.
                    if(user == null) {
                        expectedCount[0]--;
                        completePageIfLoaded(section, finalPrevCount, expectedCount[0], moreAvailable, isPagination);
                        continue;
                    }


                    // A reply is added only after two more requests, so it can land after chats
                    // that come later in this loop. The count check does not depend on that order.
                    if(!chat.parentUUID.toString().equals(chatContainerUUID.toString())) {
                        //find reply
                        liveChatService.fetchSingleChat(chatContainerUUID, UUID.fromString(chat.parentUUID), new LiveChatService.SingleChatCallback() {
                            @Override
                            public void onError(NetworkError error) {
                                // A failed parent lookup skips the chat, the same as a missing
                                // author.
                                expectedCount[0]--;
                                completePageIfLoaded(section, finalPrevCount, expectedCount[0], moreAvailable, isPagination);
                            }

                            @Override
                            public void onSuccess(ChatResponse replyChatResponse) {

                                usersService.getUserInfo(UUID.fromString(replyChatResponse.actorUUID), new VFUsersService.UserInfoCallback() {
                                    @Override
                                    public void onError(NetworkError error) {
                                        expectedCount[0]--;
                                        completePageIfLoaded(section, finalPrevCount, expectedCount[0], moreAvailable, isPagination);
                                    }

                                    @Override
                                    public void onSuccess(UserResponse response) {


                                        // The parent is built without its own reply, so only one
                                        // level of reply is shown.
                                        ChatContent replyChatContent = new ChatContent(replyChatResponse, response, null);
                                        ChatContent chatContent = new ChatContent(chat, user, replyChatContent);


                                        if(section == LiveChatSection.chatList) {
                                            chatContents.add(chatContent);
                                        } else if(section == LiveChatSection.moderation) {
                                            moderationChatContents.add(chatContent);
                                        }

                                        completePageIfLoaded(section, finalPrevCount, expectedCount[0], moreAvailable, isPagination);

                                    }
                                });

                            }
                        });
                    } else {
                        // Top-level chats are added at once. Adds and skips reach the page size
                        // together only after every chat of the page has been resolved.
                        ChatContent chatContent = new ChatContent(chat, user, null);

                        if(section == LiveChatSection.chatList) {
                            chatContents.add(chatContent);
                        } else if(section == LiveChatSection.moderation) {
                            moderationChatContents.add(chatContent);
                        }

                        completePageIfLoaded(section, finalPrevCount, expectedCount[0], moreAvailable, isPagination);

                    }


                }

            }
        });
    }

    /**
     * Applies the chat carried by one socket event. It marks the chat new or existing by
     * contentUUID, resolves the author (and the parent for replies), then hands the result to
     * processNewChat.
     */
    private void fetchChat(ChatResponse chatResponse, EventActionType eventActionType, String actorUUID) {
        boolean exists = false;
        // Only chatContents is searched, so a chat held only in the moderation list counts as not
        // existing.
        for(ChatContent chatContent : chatContents) {
            if(chatContent.getChat().contentUUID.equals(chatResponse.contentUUID)) {
                exists = true;
            }
        }
        // Created chats, and chats made visible that are not listed yet (approved or enabled
        // again), are new. Every other event is applied only when its chat is already in
        // chatContents, so updates for chats that were never loaded are ignored.
        final boolean isNewChat = eventActionType == EventActionType.created || (eventActionType == EventActionType.visible && !exists);

        if(!exists && !isNewChat) {
            return;
        }

        // If the author lookup fails, the event is dropped.
        usersService.getUserInfo(UUID.fromString(chatResponse.actorUUID), new VFUsersService.UserInfoCallback() {
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onSuccess(UserResponse response) {
                if(!chatResponse.parentUUID.toString().equals(chatContainerUUID.toString())) {
                    //find reply
                    findReplyForChat(isNewChat, (actorUUID == null) ? false : actorUUID.equals(sessionManager.getUserUUID()), chatResponse, response);
                } else {
                    ChatContent chatContent = new ChatContent(chatResponse, response, null);

                    // A flagged event hides a top-level chat locally.
                    if(eventActionType == EventActionType.flagged) {
                        chatContent.setHidden(true);
                    }

                    // fromOwnUser compares the event's actor, not the chat's author, with the
                    // session user; a null actor counts as not own.
                    processNewChat(isNewChat,  (actorUUID == null) ? false : actorUUID.equals(sessionManager.getUserUUID()) , chatContent);

                }
            }
        });
    }

    /**
     * Wraps the original chat with its replied-to parent and that parent's author before calling
     * processNewChat. If either lookup fails, the event is dropped silently.
     */
    private void findReplyForChat(boolean isNewChat, boolean fromOwnUser, ChatResponse originalChatResponse, UserResponse originalUserResponse) {
        //find reply
        liveChatService.fetchSingleChat(chatContainerUUID, UUID.fromString(originalChatResponse.parentUUID), new LiveChatService.SingleChatCallback() {
            @Override
            public void onError(NetworkError error) {
            }

            @Override
            public void onSuccess(ChatResponse chatResponse) {

                usersService.getUserInfo(UUID.fromString(chatResponse.actorUUID), new VFUsersService.UserInfoCallback() {
                    @Override
                    public void onError(NetworkError error) {

                    }

                    @Override
                    public void onSuccess(UserResponse response) {
                        ChatContent replyChatContent = new ChatContent(chatResponse, response, null);

                        ChatContent chatContent = new ChatContent(originalChatResponse, originalUserResponse, replyChatContent);

                        processNewChat(isNewChat, fromOwnUser, chatContent);
                    }
                });

            }
        });
    }

    /**
     * A new chat goes to the front, keeping the newest-first order. An existing chat is replaced
     * at every index whose contentUUID matches.
     */
    private void processNewChat(boolean isNewChat, boolean fromOwnUser, ChatContent chatContent) {
        if(isNewChat) {
            chatContents.add(0, chatContent);
        } else {
            for (int i = 0; i < chatContents.size(); i++) {
                if (chatContents.get(i).getChat().contentUUID.equals(chatContent.getChat().contentUUID)) {
                    chatContents.set(i, chatContent);
                }
            }
        }

        // The chat's old entry always leaves the moderation list, so a flagged chat is listed
        // once.
        removeFromModeration(chatContent.getChat().contentUUID);
        // The chat is added back only while it still has flags and is not disabled, and it goes to
        // the end of the list.
        if(chatContent.getChat().totalFlags > 0 && chatContent.getChat().state != ChatResponse.ChatState.disabled) {
            moderationChatContents.add(chatContent);
        }

        // Both lists are republished, reversed, with loaded set to false.
        chatsLoadedInterface.chatsLoaded(LiveChatSection.moderation, reverseList(moderationChatContents), false);
        chatsLoadedInterface.chatsLoaded(LiveChatSection.chatList, reverseList(chatContents), false);

        // A new chat from the session user scrolls the list to the bottom; a chat from anyone else
        // calls newChatPosted instead.
        if(isNewChat) {
            if(fromOwnUser) {
                chatsScrollingInterface.scrollToBottom(LiveChatSection.chatList, true);
            } else {
                chatsLoadedInterface.newChatPosted();
            }
        }
    }


    /**
     * The page is complete once as many items have been added since the fetch began as the page
     * returned, less any skipped chats. For example, with prevCount 10 and a page of 10,
     * updateChats runs when the list reaches 20. Replies arrive asynchronously and out of order,
     * so this count is the only signal that the whole page has landed.
     */
    private void completePageIfLoaded(LiveChatSection section, int prevCount, int expectedCount, boolean moreAvailable, boolean isPagination) {
        // Counts the list of the given section, the same list whose size was captured as
        // prevCount.
        int count = (section == LiveChatSection.chatList) ? chatContents.size() : moderationChatContents.size();
        if((count - prevCount) == expectedCount) {
            updateChats(section, moreAvailable, isPagination);
        }
    }

    /**
     * Finishes a page: it clears the flag for this section and mode, sorts, reports whether more
     * pages exist, and publishes with loaded set to true. Only a first load scrolls to the bottom.
     */
    private void updateChats(LiveChatSection section, boolean canLoadMore, boolean isPagination) {
        //conclude loading
        if(!isPagination) {
            if(section == LiveChatSection.moderation) {
                isLoadingModerationChats = false;
            } else {
                isLoadingChats = false;
            }
            chatLoadingInterface.chatContainerLoading(false);
        } else {
            if(section == LiveChatSection.moderation) {
                isLoadingMoreModerationChats = false;
            } else {
                isLoadingMoreChats = false;
            }
            chatsLoadedInterface.chatsLoadingMore(section, false);
        }

        // Sorts newest first by comparing o2 to o1. It sorts chatContents even when the section is
        // moderation; the moderation list keeps its insertion order.
        Collections.sort(chatContents, new Comparator<ChatContent>() {
            @Override
            public int compare(ChatContent o1, ChatContent o2) {
                return o2.getChat().dateCreated.compareTo(o1.getChat().dateCreated);
            }
        });

        chatLoadingInterface.chatContainerCanLoadMore(canLoadMore);
        // Published reversed, so the UI gets the oldest chat first.
        chatsLoadedInterface.chatsLoaded(section, reverseList((section == LiveChatSection.chatList) ? chatContents : moderationChatContents), true);

        if(!isPagination) {
            chatsScrollingInterface.scrollToBottom(section, true);
        }

    }

    /**
     * Builds a new list in reverse order and leaves the input untouched, so the UI gets its own
     * list of the same entries.
     */
    private List reverseList(List list) {
        List reversed = new ArrayList();
        for (int i = list.size() - 1; i >= 0; i--) {
            reversed.add(list.get(i));
        }
        return reversed;
    }

    /**
     * Does nothing without actionCallbacks. user.uuid must parse as a UUID, because
     * UUID.fromString throws IllegalArgumentException otherwise.
     */
    public void openProfile(UserResponse user) {
        if(actionCallbacks == null) {
            return;
        }
        VFActionData data = new VFActionData();
        data.setOpenProfileAction(new VFOpenProfileAction(UUID.fromString(user.uuid)));
        actionCallbacks.onNewAction(VFActionType.openProfilePressed, data);
    }

    /**
     * A logged-out user gets an auth prompt of type header. A logged-in user opens their own
     * profile. Without actionCallbacks, nothing happens.
     */
    public void userProfileClicked() {
        if(!sessionManager.isLoggedIn()) {
            if(actionCallbacks == null) {
                return;
            }
            VFActionData data = new VFActionData();
            data.setAuthPromptType(VFAuthPromptType.header);
            actionCallbacks.onNewAction(VFActionType.authPressed, data);
        } else {
            if(actionCallbacks == null) {
                return;
            }
            UUID userUUID = UUID.fromString(sessionManager.getUserUUID());
            if(userUUID != null) {
                VFActionData data = new VFActionData();
                data.setOpenProfileAction(new VFOpenProfileAction(userUUID));
                actionCallbacks.onNewAction(VFActionType.openProfilePressed, data);
            }

        }

    }

    /**
     * Example: with a limit of 1000, a trimmed text of 1000 characters leaves 0 and is valid,
     * while 1001 leaves -1 and is rejected. Text that is empty after trimming is always invalid.
     */
    public boolean isChatValid(String text) {
        text = text.trim();
        if(text.isEmpty()) {
            return false;
        }

        if(getRemainingCharacters(text) >= 0) {
            return true;
        }
        return false;
    }

    public interface SendChatInterface {
        void onChatSent(String error);
    }

    /**
     * Sends the trimmed text; the callback gets null on success or the error message. The list is
     * not changed here. In this class, entries come only from page loads and socket events.
     */
    public void sendMessage(String message, SendChatInterface sendInterface) {
        liveChatService.newChat(chatContainerUUID, articleMetadata, message.trim(), new LiveChatService.CreateChatCallback() {
            @Override
            public void onError(NetworkError error) {
                sendInterface.onChatSent(error.message);

            }

            @Override
            public void onSuccess(Void response) {
                sendInterface.onChatSent(null);

            }
        });
    }

    /**
     * Returns true once the request is sent, not when it succeeds. Both outcomes are ignored, so
     * the list changes only through a later socket event. A logged-out user gets a plain auth
     * prompt instead, and the method returns false.
     */
    public boolean disableChat(ChatContent chatContent) {
        if(sessionManager.isLoggedIn()) {
            liveChatService.disableChat(chatContainerUUID, UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.DisableChatCallback() {
                @Override
                public void onError(NetworkError error) {

                }

                @Override
                public void onSuccess(Void response) {

                }
            });

            return true;

        } else {
            if(actionCallbacks != null) {
                VFActionData data = new VFActionData();
                actionCallbacks.onNewAction(VFActionType.authPressed, data);
            }
        }
        return false;
    }

    /**
     * Works like disableChat, except that a successful delete removes the local copies at once.
     */
    public boolean deleteChat(ChatContent chatContent) {
        if(sessionManager.isLoggedIn()) {
            liveChatService.deleteChat(chatContainerUUID, UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.DeleteChatCallback() {
                @Override
                public void onError(NetworkError error) {

                }

                @Override
                public void onSuccess(Void response) {
                    deleteChatFromLocal(chatContent.getChat());
                }
            });
            return true;
        } else {
            if(actionCallbacks != null) {
                VFActionData data = new VFActionData();
                actionCallbacks.onNewAction(VFActionType.authPressed, data);
            }
        }
        return false;
    }

    /**
     * Removes local entries whose contentUUID matches from both lists, then republishes them.
     * Null entries are skipped.
     */
    private void deleteChatFromLocal(ChatResponse chatResponse) {
        for (int i = 0; i < chatContents.size(); i++) {
            if (chatContents.get(i) != null) {
                if (chatContents.get(i).getChat().contentUUID.equals(chatResponse.contentUUID)) {
                    chatContents.remove(i);
                }
            }
        }
        removeFromModeration(chatResponse.contentUUID);
        chatsLoadedInterface.chatsLoaded(LiveChatSection.moderation, reverseList(moderationChatContents), false);
        chatsLoadedInterface.chatsLoaded(LiveChatSection.chatList, reverseList(chatContents), true);
    }

    /**
     * Loops backward so that removing an entry does not shift an unchecked one into the current
     * index.
     */
    private void removeFromModeration(String contentUUID) {
        for (int i = moderationChatContents.size() - 1; i >= 0; i--) {
            if (moderationChatContents.get(i).getChat().contentUUID.equals(contentUUID)) {
                moderationChatContents.remove(i);
            }
        }
    }

    /**
     * Same contract as disableChat: true means the request was sent, and the list changes only
     * through socket events.
     */
    public boolean enableChat(ChatContent chatContent) {
        if(sessionManager.isLoggedIn()) {
            liveChatService.enableChat(chatContainerUUID, UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.EnableChatCallback() {
                @Override
                public void onError(NetworkError error) {

                }

                @Override
                public void onSuccess(Void response) {

                }
            });
            return true;
        } else {
            if(actionCallbacks != null) {
                VFActionData data = new VFActionData();
                actionCallbacks.onNewAction(VFActionType.authPressed, data);
            }

        }
        return false;
    }

    /**
     * Example: with no container settings, "  hello  " trims to 5 characters and leaves 1000 - 5 =
     * 995.
     */
    int getRemainingCharacters(String text) {
        int maxLength = 1000;
        if(containerSettings != null) {
            maxLength = containerSettings.maximum_content_length;
        }
        return maxLength - text.trim().length();
    }


    /**
     * A local change only; it republishes just the chat list, with loaded set to true.
     */
    public void setChatHidden(ChatContent chatContent, Boolean isHidden) {
        chatContent.setHidden(isHidden);
        chatsLoadedInterface.chatsLoaded(LiveChatSection.chatList, reverseList(chatContents), true);
    }
    
    /**
     * Same contract as disableChat, but the logged-out prompt uses the flag prompt type.
     */
    public boolean unflagChat(ChatContent chatContent) {
        if(sessionManager.isLoggedIn()) {
            liveChatService.unflagChat(chatContainerUUID, UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.UnflagChatCallback() {
                @Override
                public void onError(NetworkError error) {

                }

                @Override
                public void onSuccess(Void response) {

                }
            });
            return true;
        } else {
            if(actionCallbacks != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.flag);
                actionCallbacks.onNewAction(VFActionType.authPressed, data);
            }
        }
        return false;
    }


    /**
     * The moderation actions for a message: enable (which approves a held message) for any state
     * but visible, remove report while it is flagged and not disabled, disable unless disabled,
     * and delete.
     */
    public List<PickerOption> generateOptions(final ChatContent chatContent) {
        List<PickerOption> options = new ArrayList<>();
        ChatResponse chat = chatContent.getChat();
        if(chat.state != ChatResponse.ChatState.visible) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.enable), R.drawable.icon_check_simple, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    // Each option calls the matching method, which checks the login itself.
                    enableChat(chatContent);
                }
            }));
        }
        if(chat.totalFlags != 0 && chat.state != ChatResponse.ChatState.disabled) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.unflag), R.drawable.icon_check_simple, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    unflagChat(chatContent);
                }
            }));
        }
        if(chat.state != ChatResponse.ChatState.disabled) {
            options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.disable), R.drawable.icon_close, false, new PickerOption.PickerOptionInterface() {
                @Override
                public void onAction() {
                    disableChat(chatContent);
                }
            }));
        }
        // Delete is offered in every state.
        options.add(new PickerOption(DorvoLia.translationsService.getLocalizedString(StringKey.removeChatAction), R.drawable.icon_delete, false, new PickerOption.PickerOptionInterface() {
            @Override
            public void onAction() {
                deleteChat(chatContent);
            }
        }));
        return options;
    }

    /**
     * Stores the section and tells chatSectionDelegate, if one is set.
     */
    public void setCurrentChatSection(LiveChatSection currentChatSection) {
        this.currentChatSection = currentChatSection;
        if(chatSectionDelegate != null) {
            chatSectionDelegate.chatSectionSelected(currentChatSection);
        }
    }

    /**
     * Drafts are stored per containerId, so each container keeps its own unfinished text.
     */
    public void logResumeTyping(String message) {
        persistenceService.logLiveChatUnfinishedContent(message, containerId);
    }

    /**
     * Reading consumes the draft: it is overwritten with an empty string, so it is restored once.
     * If no draft is stored, the result is an empty string.
     */
    public String getResumeTyping() {
        String draft = persistenceService.getUnfinishedContentLiveChat(containerId);
        if(draft != null) {
            persistenceService.logLiveChatUnfinishedContent("", containerId);
            return draft;
        }
        return "";
    }

    public LiveChatSection getCurrentChatSection() {
        return currentChatSection;
    }

    public void cleanUp() {
    }

    /**
     * Dispatches on the event action, and actions not listed here are ignored. The payload is
     * converted once, and every branch uses that same ChatResponse.
     */
    @Override
    public void onNewEvent(EventResponse eventResponse) {
        ChatResponse chatResponse = eventResponse.event.payload.toChatResponse();
        if(eventResponse.event.action == EventActionType.created) {
            // immediately show new chat
            fetchChat(chatResponse, eventResponse.event.action, eventResponse.event.actorUUID);

        } else if(eventResponse.event.action == EventActionType.liked
                || eventResponse.event.action == EventActionType.unliked
                || eventResponse.event.action == EventActionType.disliked
                || eventResponse.event.action == EventActionType.undisliked) {
            // Only reactions by the session user change the actions set, so the rebuilt entry
            // shows that user's like or dislike state.
            if(eventResponse.event.actorUUID.equals(sessionManager.getUserUUID())) {
                if(eventResponse.event.action == EventActionType.liked) {
                    chatResponse.actions.add(ChatResponse.ChatAction.like);
                } else if(eventResponse.event.action == EventActionType.unliked) {
                    chatResponse.actions.remove(ChatResponse.ChatAction.like);
                } else if(eventResponse.event.action == EventActionType.disliked) {
                    chatResponse.actions.add(ChatResponse.ChatAction.dislike);
                } else if(eventResponse.event.action == EventActionType.undisliked) {
                    chatResponse.actions.remove(ChatResponse.ChatAction.dislike);
                }
            }
            fetchChat(chatResponse, eventResponse.event.action, eventResponse.event.actorUUID);
        } else if(eventResponse.event.action == EventActionType.disabled || eventResponse.event.action == EventActionType.visible) {
            fetchChat(chatResponse, eventResponse.event.action, eventResponse.event.actorUUID);
        } else if(eventResponse.event.action == EventActionType.deleted) {
            // A delete removes the chat locally without any author lookup.
            deleteChatFromLocal(chatResponse);
        } else if(eventResponse.event.action == EventActionType.flagged || eventResponse.event.action == EventActionType.flags_cleared) {
            // As with reactions, only the session user's flag events change the flag action before
            // the chat is rebuilt.
            if(eventResponse.event.actorUUID.equals(sessionManager.getUserUUID())) {
                if (eventResponse.event.action == EventActionType.flagged) {
                    chatResponse.actions.add(ChatResponse.ChatAction.flag);
                } else {
                    chatResponse.actions.remove(ChatResponse.ChatAction.flag);
                }
            }
            fetchChat(chatResponse, eventResponse.event.action, eventResponse.event.actorUUID);
        }
    }

    /**
     * Container-level callbacks: whether a first load is running, and whether more pages can be
     * requested.
     */
    public interface ChatLoadingInterface {
        void chatContainerLoading(boolean isLoading);
        void chatContainerCanLoadMore(boolean canLoadMore);
    }

    /**
     * Called when setCurrentChatSection switches between the chat list and the moderation list.
     */
    public interface ChatSectionDelegate {
        void chatSectionSelected(LiveChatSection chatSection);
    }

    /**
     * Receives the STATUS value from connection-change broadcasts.
     */
    public interface ChatConnectionInterface {
        void chatConnectionStatus(boolean isConnected);
    }
}
