/*
 * Holds the data for one chat message's dialog and sends the like, unlike, dislike, undislike and
 * flag requests for it. The constructor takes the values passed through the factory, replaces each
 * one that the SavedStateHandle already holds, then writes all five back, so after re-creation the
 * saved copies win over the null values the fragment passes. Each action first checks the session:
 * when logged out it sends an authPressed action with a matching prompt type to actionCallbacks,
 * if set, and returns false without a request. When logged in it sends the chat's container and
 * content UUIDs to liveChatService and returns true at once.
 */
package com.dorvolia.src.fragments.singleChat;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livechat.chatContainerById.ChatContainerByIdResponse;
import com.dorvolia.src.services.liveChat.LiveChatService;

import java.util.UUID;

public class SingleChatViewModel extends BaseViewModel {

    public SingleChatViewModel(@NonNull Application application, SavedStateHandle savedState, ChatContent chatContent, ChatContainerByIdResponse.ChatContainerSettings chatSettings, String containerId, VFArticleMetadata articleMetadata, VFSettings galverenSettings) {
        super(application);

        // savedState must be assigned before fetchFromSavedState and persistToSavedState, which
        // both use it.
        this.savedState = savedState;
        this.chatContainerSettings = chatSettings;
        this.containerId = containerId;
        this.articleMetadata = articleMetadata;
        this.chatContent = chatContent;
        this.settings = galverenSettings;

        // Fetching before persisting lets saved values override the arguments. If a re-created
        // fragment passes a null chatContent but the handle holds one, the field takes the saved
        // one, and persisting then writes the merged set back.
        fetchFromSavedState();
        persistToSavedState();
    }

    //Data
    private String containerId;
    public VFArticleMetadata articleMetadata;
    public ChatContent chatContent;
    public ChatContainerByIdResponse.ChatContainerSettings chatContainerSettings;

    //Logic
    public VFActionsInterface actionCallbacks;

    public VFSettings settings;

    /**
     * Keys are the constant names through toString, for example "chatContent".
     */
    private enum SavedInstanceKeys {
        chatContent,
        containerId,
        chatContainerSettings,
        articleMetadata,
        settings
    }

    private void fetchFromSavedState() {

        if(savedState.contains(SavedInstanceKeys.containerId.toString())) {
            this.containerId = savedState.get(SavedInstanceKeys.containerId.toString());
        }

        if(savedState.contains(SavedInstanceKeys.articleMetadata.toString())) {
            this.articleMetadata = savedState.get(SavedInstanceKeys.articleMetadata.toString());
        }

        if(savedState.contains(SavedInstanceKeys.chatContent.toString())) {
            this.chatContent = savedState.get(SavedInstanceKeys.chatContent.toString());
        }

        if(savedState.contains(SavedInstanceKeys.chatContainerSettings.toString())) {
            this.chatContainerSettings = savedState.get(SavedInstanceKeys.chatContainerSettings.toString());
        }

        if(savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colors are stored, so settings is rebuilt from them through the
            // VFSettings(colors) constructor.
            VFColors colors = savedState.get(SavedInstanceKeys.settings.toString());
            this.settings = new VFSettings(colors);
        }
    }

    private void persistToSavedState() {
        // settings must be non-null by now, either passed in or rebuilt from saved colors, because
        // its colors field is read. SavedStateHandle.set throws IllegalArgumentException for a
        // value that a Bundle cannot hold.
        savedState.set(SavedInstanceKeys.settings.toString(), settings.colors);
        savedState.set(SavedInstanceKeys.chatContainerSettings.toString(), chatContainerSettings);
        savedState.set(SavedInstanceKeys.chatContent.toString(), chatContent);
        savedState.set(SavedInstanceKeys.articleMetadata.toString(), articleMetadata);
        savedState.set(SavedInstanceKeys.containerId.toString(), containerId);
    }

    public boolean likeChat() {

        if(!sessionManager.isLoggedIn()) {

            //Call callbacks
            if(actionCallbacks != null) {

                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.like);
                // likeChat and unlikeChat both use the like prompt type.
                actionCallbacks.onNewAction(VFActionType.authPressed, data);

            }

            return false;
        }

        // UUID.fromString throws IllegalArgumentException if either UUID string from the chat is
        // malformed.
        liveChatService.likeChat(UUID.fromString(chatContent.getChat().contentContainerUUID), UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.LikeChatCallback() {
            // The result is not used here and the chat's actions list is not updated, so the icons
            // the fragment shows keep the state from when the dialog opened.
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onSuccess(Void unused) {

            }
        });

        // true means the request was sent, not that it succeeded.
        return true;
    }

    public boolean unlikeChat() {

        if(!sessionManager.isLoggedIn()) {

            //Call callbacks
            if(actionCallbacks != null) {

                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.like);
                actionCallbacks.onNewAction(VFActionType.authPressed, data);

            }

            return false;
        }

        liveChatService.unlikeChat(UUID.fromString(chatContent.getChat().contentContainerUUID), UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.UnlikeChatCallback() {
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onSuccess(Void unused) {

            }
        });

        return true;
    }

    public boolean dislikeChat() {

        if(!sessionManager.isLoggedIn()) {

            //Call callbacks
            if(actionCallbacks != null) {

                VFActionData data = new VFActionData();
                // dislikeChat and undislikeChat both use the dislike prompt type.
                data.setAuthPromptType(VFAuthPromptType.dislike);
                actionCallbacks.onNewAction(VFActionType.authPressed, data);

            }

            return false;
        }

        liveChatService.dislikeChat(UUID.fromString(chatContent.getChat().contentContainerUUID), UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.DislikeChatCallback() {
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onSuccess(Void unused) {

            }
        });

        return true;
    }

    public boolean undislikeChat() {

        if(!sessionManager.isLoggedIn()) {

            //Call callbacks
            if(actionCallbacks != null) {

                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.dislike);
                actionCallbacks.onNewAction(VFActionType.authPressed, data);

            }

            return false;
        }

        liveChatService.undislikeChat(UUID.fromString(chatContent.getChat().contentContainerUUID), UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.UndislikeChatCallback() {
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onSuccess(Void unused) {

            }
        });

        return true;
    }

    /**
     * Returns true as soon as the request is sent; flagged runs only once the backend has accepted
     * the flag, and drives the flagged UI in the fragment.
     */
    public boolean flagChat(final Runnable flagged) {

        if(!sessionManager.isLoggedIn()) {

            //Call callbacks
            if(actionCallbacks != null) {

                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.flag);
                actionCallbacks.onNewAction(VFActionType.authPressed, data);

            }

            return false;
        }

        liveChatService.flagChat(UUID.fromString(chatContent.getChat().contentContainerUUID), UUID.fromString(chatContent.getChat().contentUUID), new LiveChatService.FlagChatCallback() {
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onSuccess(Void unused) {
                // flagged is run without a null check, so a logged-in caller must pass a Runnable.
                flagged.run();
            }
        });

        return true;
    }
}
