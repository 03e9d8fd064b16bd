/*
 * Builds the reply view model with a saved-state handle from the owner's registry, passing along
 * the chat item and settings captured when the factory was made.
 */
package com.dorvolia.src.fragments.viewChatReply;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFSettings;

public class ViewChatReplyViewModelFactory extends AbstractSavedStateViewModelFactory implements ViewModelProvider.Factory {
    private Application application;
    private ChatContent originalChatContent;
    private VFSettings settings;
    
    public ViewChatReplyViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs, Application application, ChatContent originalChatContent, VFSettings settings) {
        super(owner, defaultArgs);
        this.application = application;
        this.originalChatContent = originalChatContent;
        this.settings = settings;
    }
    
    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // The key and requested class are ignored, so any request gets a ViewChatReplyViewModel
        // cast to T; the stored values are used only when the provider has no existing instance
        // and calls this.
        return (T) new ViewChatReplyViewModel(application, handle, originalChatContent, settings);
    }
}
