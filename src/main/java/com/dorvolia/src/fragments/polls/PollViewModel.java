/*
 * Holds the state of one poll screen: the container UUID, the display settings and the last poll
 * response received. On construction it restores any UUID and colours saved in the
 * SavedStateHandle, writes the current values back, and starts loading the poll container from
 * pollsService. Server answers reach the owner through pollLoadedInterface, which the owning
 * fragment sets. Successful vote, create and close requests all go through pollResponse, so the
 * stored response and the shown poll stay in step. Voting without a login raises an auth prompt
 * through actionCallbacks instead of calling the server.
 */
package com.dorvolia.src.fragments.polls;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.dorvolia.src.fragments.base.BaseViewModel;
import com.dorvolia.src.interfaces.AuthStateInterface;
import com.dorvolia.src.interfaces.VFActionsInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.interfaces.VFLayoutInterface;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.polls.createPoll.CreatePollRequest;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.polls.PollsService;

import java.util.List;
import java.util.UUID;

public class PollViewModel extends BaseViewModel {

    /**
     * These callbacks are assigned from outside by the owner, and none is kept in the
     * SavedStateHandle, so the owner sets them again each time it obtains this ViewModel.
     */
    public VFCustomUIInterface customUIInterface;
    public VFActionsInterface actionCallbacks;
    public VFLayoutInterface layoutInterface;
    public AuthStateInterface authStateInterface;
    public PollLoadedInterface pollLoadedInterface;

    private UUID contentContainerUUID;
    public VFSettings settings;
    /**
     * Shared session singleton, read at each vote, create and close call to decide whether a
     * request goes to the server at all.
     */
    private SessionManager sessionManager = SessionManager.getInstance();

    /**
     * Last poll received from a successful load, vote, create or close. It is null until the first
     * success, and votePollOption does nothing while it is null.
     */
    private PollContainerResponse pollContainerResponse;

    /**
     * The enum constant names, through toString, serve as the SavedStateHandle keys, so renaming a
     * constant means earlier saved values are no longer found.
     */
    private enum SavedInstanceKeys {
        contentContainerUUID,
        settings;
    }

    public PollViewModel(Application application,
                         SavedStateHandle savedStateHandle,
                         UUID contentContainerUUID,
                         VFSettings settings) {
        super(application);
        this.contentContainerUUID = contentContainerUUID;
        this.savedState = savedStateHandle;
        this.settings = settings;

        // Restore runs before persist so that values saved by an earlier instance override the
        // constructor arguments and are then written back. Reversing the order would overwrite the
        // saved UUID and colours with the fresh arguments.
        fetchFromSavedState();
        persistToSavedState();

        // Fetch the poll container, with the restored UUID after a restore
        fetchPollContainer();
    }


    /// Fetches existing values from the SavedStateHandle and stores them
    /// in the appropriate class member variables
    private void fetchFromSavedState() {
        if (savedState.contains(SavedInstanceKeys.contentContainerUUID.toString())) {
            this.contentContainerUUID = (UUID)savedState.get(SavedInstanceKeys.contentContainerUUID.toString());
        }

        if (savedState.contains(SavedInstanceKeys.settings.toString())) {
            // Only the colours are kept under this key, so the restored settings object is rebuilt
            // from them through the VFSettings constructor.
            this.settings = new VFSettings((VFColors) savedState.get(SavedInstanceKeys.settings.toString()));
        }
    }

    /// Persist the current class member variables into the SavedStateHandle
    private void persistToSavedState() {
        savedState.set(SavedInstanceKeys.contentContainerUUID.toString(), this.contentContainerUUID);
        // Stores settings.colors rather than the whole settings object, matching the cast in
        // fetchFromSavedState. settings must be non-null by this point or this line throws.
        savedState.set(SavedInstanceKeys.settings.toString(), this.settings.colors);
    }

    /**
     * The owner of the ViewModel implements this to receive the outcome of poll loads and poll
     * actions.
     */
    interface PollLoadedInterface {
        void pollLoaded(PollContainerResponse response);
        void pollNotFound();
        void pollFailedToLoad();
    }

    private void fetchPollContainer() {
        pollsService.getPollContainer(contentContainerUUID, new PollsService.PollContainerCallback() {
            @Override
            public void onSuccess(PollContainerResponse response) {
                PollViewModel.this.pollContainerResponse = response;
                pollLoadedInterface.pollLoaded(response);
            }

            @Override
            public void onError(NetworkError error) {
                // statusCode is checked for null first because comparing a null boxed value with
                // 404 would throw on unboxing. For example, 404 leads to pollNotFound, while 500
                // or a missing status code leads to pollFailedToLoad.
                if (error.statusCode != null && error.statusCode == 404) {
                    pollLoadedInterface.pollNotFound();
                } else {
                    pollLoadedInterface.pollFailedToLoad();
                }
            }
        });
    }

    public void votePollOption(PollContainerResponse.PollOptionResponse option) {
        // With no poll loaded there is no poll UUID to vote on, so the tap is ignored.
        if (this.pollContainerResponse == null) {
            return;
        }

        if (sessionManager.isLoggedIn()) {
            // Both UUIDs arrive as strings in the response and are parsed here. UUID.fromString
            // throws IllegalArgumentException on a malformed value.
            pollsService.votePoll(this.contentContainerUUID,
                    UUID.fromString(this.pollContainerResponse.pollUUID),
                    UUID.fromString(option.optionUuid),
                    new PollsService.VotePollCallback() {
                        @Override
                        public void onSuccess(PollContainerResponse response) {
                            pollResponse(response);
                        }

                        @Override
                        public void onError(NetworkError error) {
                            pollLoadedInterface.pollFailedToLoad();
                        }
                    });
        } else {
            // Without a login no request is sent. The host is asked to show a post-content auth
            // prompt, and if no action callback was set the tap has no effect.
            if (actionCallbacks != null) {
                VFActionData data = new VFActionData();
                data.setAuthPromptType(VFAuthPromptType.postContent);

                actionCallbacks.onNewAction(VFActionType.authPressed, data);
            }
        }
    }

    /**
     * Without a login this returns silently; the poll is created in this container.
     */
    public void createPoll(String title, String question, List<CreatePollRequest.CreatePollQuestion> options) {
        if (sessionManager.isLoggedIn()) {
            pollsService.createPoll(this.contentContainerUUID,
                    title,
                    question,
                    options,
                    new PollsService.CreatePollCallback() {
                        @Override
                        public void onSuccess(PollContainerResponse response) {
                            pollResponse(response);
                        }

                        @Override
                        public void onError(NetworkError error) { }
                    });
        }
    }

    /**
     * Needs a loaded poll and a logged-in user; the closed poll is passed to the UI.
     */
    public void closePoll() {
        if (sessionManager.isLoggedIn()) {
            pollsService.updatePoll(this.contentContainerUUID,
                    UUID.fromString(pollContainerResponse.pollUUID),
                    new PollsService.UpdatePollCallback() {
                        @Override
                        public void onSuccess(PollContainerResponse response) {
                            pollResponse(response);
                        }

                        @Override
                        public void onError(NetworkError error) {

                        }
                    });
        }
    }

    /** Keeps and shows a poll answer; a refused call has no body. */
    private void pollResponse(PollContainerResponse response) {
        // A null response is reported as a load failure, and the previously stored poll stays in
        // place.
        if (response == null) {
            pollLoadedInterface.pollFailedToLoad();
            return;
        }
        // The response is stored before the listener is notified, so a vote made from the
        // refreshed list already uses this poll's UUID.
        this.pollContainerResponse = response;
        pollLoadedInterface.pollLoaded(response);
    }

}
