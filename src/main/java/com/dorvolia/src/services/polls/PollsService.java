/*
 * Declares asynchronous poll operations keyed by container and poll UUIDs, each reporting through
 * its own callback interface instead of a return value. In the shown implementation every request
 * ends in exactly one onSuccess or onError call.
 */
package com.dorvolia.src.services.polls;

import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.polls.createPoll.CreatePollRequest;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;

import java.util.List;
import java.util.UUID;

public interface PollsService {
    void initialize();

    void getPollContainer(UUID container, PollContainerCallback callback);

    void votePoll(UUID container, UUID poll, UUID option, VotePollCallback callback);

    void removePoll(UUID container, UUID poll, RemovePollCallback callback);

    /**
     * In the shown implementation this closes the poll through the closePoll call; it takes no new
     * poll content.
     */
    void updatePoll(UUID container, UUID poll, UpdatePollCallback callback);

    void createPoll(UUID container, String title, String description, List<CreatePollRequest.CreatePollQuestion> questions, CreatePollCallback callback);


    interface PollContainerCallback {
        void onSuccess(PollContainerResponse pollContainerResponse);

        void onError(NetworkError networkError);

    }

    interface  VotePollCallback {
        void onSuccess(PollContainerResponse pollContainerResponse);

        void onError(NetworkError networkError);

    }

    /**
     * Carries Void, so onSuccess receives no payload and only signals that the server answered.
     */
    interface RemovePollCallback {
        void onSuccess(Void response);

        void onError(NetworkError networkError);

    }

    interface UpdatePollCallback {
        void onSuccess(PollContainerResponse pollContainerResponse);

        void onError(NetworkError networkError);

    }

    interface CreatePollCallback {
        void onSuccess(PollContainerResponse pollContainerResponse);

        void onError(NetworkError networkError);

    }
}
