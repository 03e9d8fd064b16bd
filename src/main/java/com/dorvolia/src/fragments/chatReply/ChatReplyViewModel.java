/*
 * Holds the reply dialog's inputs and sends the reply. The constructor takes the values given by
 * the fragment; fetchFromSavedState then replaces each one already stored in the SavedStateHandle,
 * and persistToSavedState writes the resulting values back. Validation and counting both work on
 * trimmed text measured against the container's maximum length. sendMessage replies through
 * liveChatService and reports back through the callback, with null on success or the network error
 * message.
 */
package com.dorvolia.src.fragments.chatReply;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.fragments.livechat.LiveChatViewModel;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livechat.chatContainerById.ChatContainerByIdResponse;
import com.dorvolia.src.services.liveChat.LiveChatService;

import java.util.UUID;

public class ChatReplyViewModel extends BaseViewModel {

    private String containerId;
    private VFArticleMetadata articleMetadata;
    public ChatContent chatContent;
    private ChatContainerByIdResponse.ChatContainerSettings containerSettings;

    public VFSettings settings;

    public ChatReplyViewModel(Application application, SavedStateHandle savedStateHandle, ChatContent chatContent, ChatContainerByIdResponse.ChatContainerSettings settings, String containerId, VFArticleMetadata articleMetadata, VFSettings savedSettings) {
        super(application);
        this.containerId = containerId;
        this.savedState = savedStateHandle;
        this.articleMetadata = articleMetadata;
        this.chatContent = chatContent;
        this.containerSettings = settings;

        this.settings = savedSettings;


        // Fetching before persisting lets stored values win over constructor arguments, and the
        // persist step then stores whichever values remain.
        fetchFromSavedState();
        persistToSavedState();
    }

    private enum SavedInstanceKeys {
        containerId,
        articleMetadata,
        chatContent,
        containerSettings,
        settings;
    }

    private void fetchFromSavedState() {
        if (savedState.contains(SavedInstanceKeys.containerId.toString())) {
            this.containerId =  savedState.get(SavedInstanceKeys.containerId.toString());
        }
        if (savedState.contains(SavedInstanceKeys.articleMetadata.toString())) {
            this.articleMetadata =  savedState.get(SavedInstanceKeys.articleMetadata.toString());
        }
        if (savedState.contains(SavedInstanceKeys.chatContent.toString())) {
            this.chatContent =  savedState.get(SavedInstanceKeys.chatContent.toString());
        }
        if (savedState.contains(SavedInstanceKeys.containerSettings.toString())) {
            this.containerSettings =  savedState.get(SavedInstanceKeys.containerSettings.toString());
        }
        if (savedState.contains(SavedInstanceKeys.settings.toString())) {
           // Only the colors part of VFSettings is stored, so a restored instance is rebuilt from
           // colors alone through new VFSettings(colors).
           VFColors colors = savedState.get(SavedInstanceKeys.settings.toString());
           this.settings = new VFSettings(colors);
        }
    }

    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.settings.toString(), settings.colors);
        savedState.set(SavedInstanceKeys.containerSettings.toString(), containerSettings);
        savedState.set(SavedInstanceKeys.chatContent.toString(), chatContent);
        savedState.set(SavedInstanceKeys.articleMetadata.toString(), articleMetadata);
        savedState.set(SavedInstanceKeys.containerId.toString(), containerId);
    }

    /**
     * Text made only of whitespace trims to empty and is rejected; any other text is valid while
     * it stays within the limit. For example, "  hi " trims to "hi" and is valid.
     */
    public boolean isChatValid(String content) {
        content = content.trim();

        if (content.isEmpty()) {
            return false;
        }
        return getRemainingCharacters(content) >= 0;
    }

    /**
     * Uses 1000 when containerSettings is null. A limit of 280 with 300 trimmed characters returns
     * -20; a negative result means the text is over the limit.
     */
    int getRemainingCharacters(String chatContent) {
        int maximumContentLength = 1000;

        if (containerSettings != null) {
            maximumContentLength = containerSettings.maximum_content_length;
        }
        return maximumContentLength - chatContent.trim().length();
    }

    public void sendMessage(String message, LiveChatViewModel.SendChatInterface callback) {
        message = message.trim();
        // The replied-to message is identified by the container UUID and content UUID of the
        // original chat. UUID.fromString throws IllegalArgumentException for a string that is not
        // a valid UUID.
        liveChatService.replyChat(UUID.fromString(chatContent.getChat().contentContainerUUID), UUID.fromString(chatContent.getChat().contentUUID), articleMetadata, message, new LiveChatService.ReplyChatCallback() {
            @Override
            public void onSuccess(Void unused) {
                callback.onChatSent(null);
            }

            @Override
            public void onError(NetworkError networkError) {
                callback.onChatSent(networkError.message);
            }
        });
    }

}
