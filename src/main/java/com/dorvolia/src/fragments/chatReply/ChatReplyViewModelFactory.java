/*
 * Builds ChatReplyViewModel instances for the AndroidX saved-state ViewModel machinery. The
 * constructor captures the chat content, container settings, container id, article metadata and
 * settings. The superclass uses the owner and default args to give each ViewModel key its own
 * SavedStateHandle, and create passes that handle on together with the captured values.
 */
package com.dorvolia.src.fragments.chatReply;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.livechat.chatContainerById.ChatContainerByIdResponse;

public class ChatReplyViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory  {

    private Application application;
    private VFArticleMetadata articleMetadata;
    private ChatContent chatContent;
    private ChatContainerByIdResponse.ChatContainerSettings chatContainerSettings;
    private String containerId;
    public VFSettings settings;

    @SuppressLint("StaticFieldLeak")
    public ChatReplyViewModelFactory(@NonNull SavedStateRegistryOwner owner, @Nullable Bundle defaultArgs, Application application, ChatContent chatContent, ChatContainerByIdResponse.ChatContainerSettings chatContainerSettings, String containerId, VFArticleMetadata articleMetadata, VFSettings settings) {
        // The owner and default args must reach the superclass, because it is what creates and
        // restores the SavedStateHandle later passed to create.
        super(owner, defaultArgs);
        this.application = application;
        this.articleMetadata = articleMetadata;
        this.chatContent = chatContent;
        this.chatContainerSettings = chatContainerSettings;
        this.containerId = containerId;
        this.settings = settings;
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // modelClass is not checked, so every request gets a ChatReplyViewModel, and the cast to T
        // relies on callers only asking for that class.
        return (T) new ChatReplyViewModel(this.application, handle, this.chatContent, this.chatContainerSettings, this.containerId, this.articleMetadata, this.settings);
    }


}
