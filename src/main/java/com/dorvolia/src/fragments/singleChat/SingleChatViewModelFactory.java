/*
 * Builds SingleChatViewModel instances from the chat content, container settings, container id,
 * article metadata and settings captured at construction. The SavedStateHandle comes from
 * AbstractSavedStateViewModelFactory for the given owner. create passes every stored object
 * unchanged, so all view models built by one factory share the same instances.
 */
package com.dorvolia.src.fragments.singleChat;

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

public class SingleChatViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {

    private Application application;
    private ChatContent chatContent;
    private ChatContainerByIdResponse.ChatContainerSettings chatContainerSettings;
    private String containerId;
    private VFArticleMetadata articleMetadata;
    private VFSettings settings;

    public SingleChatViewModelFactory(@NonNull SavedStateRegistryOwner owner, @Nullable Bundle defaultArgs, Application application, ChatContent content, ChatContainerByIdResponse.ChatContainerSettings chatContainerSettings, String containerId, VFArticleMetadata articleMetadata, VFSettings settings) {
        // The base class ties the handle to the owner's SavedStateRegistry, and defaultArgs seeds
        // the handle when no saved state exists yet.
        super(owner, defaultArgs);

        this.application = application;
        chatContent = content;
        this.containerId = containerId;
        this.articleMetadata = articleMetadata;
        this.chatContainerSettings = chatContainerSettings;
        this.settings = settings;

    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {

        // key and modelClass are not consulted, so this factory must only be asked for
        // SingleChatViewModel, because the cast to T is unchecked.
        return (T) new SingleChatViewModel(this.application, handle, this.chatContent, this.chatContainerSettings, this.containerId, this.articleMetadata, this.settings);
    }

}
