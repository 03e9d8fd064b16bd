/*
 * Keeps the chat item and display settings for the reply view across recreation: the constructor
 * takes fresh values, swaps in any copies already in the saved-state handle, then writes the
 * current ones back.
 */
package com.dorvolia.src.fragments.viewChatReply;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;

public class ViewChatReplyViewModel extends BaseViewModel {
    
    public ChatContent originalChatContent;
    public VFSettings settings;
    
    public ViewChatReplyViewModel(@NonNull Application application, SavedStateHandle savedStateHandle, ChatContent originalChatContent, VFSettings settings) {
        super(application);
        this.savedState = savedStateHandle;
        this.originalChatContent = originalChatContent;
        this.settings = settings;
        
        // Fetching must come before persisting, or the values just passed in would overwrite
        // whatever was saved earlier.
        fetchFromSavedState();
        persistToSavedState();
    }
    
    private void fetchFromSavedState() {
        if (savedState.contains(SavedInstanceKeys.originalChatContent.toString())) {
            originalChatContent = savedState.get(SavedInstanceKeys.originalChatContent.toString());
        }
        
        if (savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colors are saved, so a restored instance gets a new VFSettings built from
            // them rather than the original object.
            settings = new VFSettings((VFColors) savedState.get(SavedInstanceKeys.settings.toString()));
        }
    }
    
    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.settings.toString(), settings.colors);
        savedState.set(SavedInstanceKeys.originalChatContent.toString(), originalChatContent);
    }
    
    /**
     * Constant names double as saved-state keys through toString(), so renaming one loses
     * previously saved values.
     */
    private enum SavedInstanceKeys {
        originalChatContent,
        settings
    }
}
