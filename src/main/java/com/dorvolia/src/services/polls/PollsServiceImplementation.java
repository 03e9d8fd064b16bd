/*
 * Sends poll requests through a Retrofit service created in initialize(), which also captures the
 * SessionManager used for the visitor id. Every call identifies the site by DorvoLia.siteUUID in
 * upper case, passes container and poll UUIDs as strings, and enqueues the request so results
 * reach the callback asynchronously. Transport failures become a NetworkError holding the
 * throwable's localized message. Only getPollContainer turns a missing body into an error; the
 * other methods hand response.body() to onSuccess as is, which Retrofit leaves null for non-2xx
 * responses.
 */
package com.dorvolia.src.services.polls;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.polls.createPoll.CreatePollRequest;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;
import com.dorvolia.src.model.network.polls.updatePoll.UpdatePollRequest;
import com.dorvolia.src.model.network.polls.vote.VotePollRequest;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.network.clients.PollsRestClient;
import com.dorvolia.src.services.network.services.PollsApiService;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PollsServiceImplementation implements PollsService {

    private static PollsServiceImplementation instance = null;
    private SessionManager sessionManager;
    private PollsApiService pollsRestClient;

    /**
     * Lazily creates one shared instance; initialize() must be called on it before any request, or
     * pollsRestClient is still null.
     */
    public static PollsServiceImplementation getInstance() {
        if (instance == null) {
            instance = new PollsServiceImplementation();
        }
        return instance;
    }


    @Override
    public void initialize() {
        sessionManager = SessionManager.getInstance();
        pollsRestClient = PollsRestClient.getInstance().createService(PollsApiService.class);
    }

    @Override
    public void getPollContainer(UUID container, final PollContainerCallback callback) {
        // The tracker id is read on each call, so it follows the login state at the moment of the
        // request.
        Call<PollContainerResponse> call = pollsRestClient.pollContainer(DorvoLia.siteUUID.toUpperCase(), container.toString(), getTrackerUUID());
        call.enqueue(new Callback<PollContainerResponse>() {
            @Override
            public void onResponse(Call<PollContainerResponse> call, Response<PollContainerResponse> response) {
                // A null body, for example from a 404 reply, yields NetworkError("Could not parse
                // container", 404) with the HTTP code attached.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    NetworkError error = new NetworkError("Could not parse container", response.code());
                    callback.onError(error);
                }
            }

            @Override
            public void onFailure(Call<PollContainerResponse> call, Throwable throwable) {
                NetworkError error = new NetworkError(throwable.getLocalizedMessage());
                callback.onError(error);
            }
        });
    }

    // Visitor id is only sent for users that are not logged in
    private String getTrackerUUID() {
        return !sessionManager.isLoggedIn() ? sessionManager.getVisitorId() : null;
    }

    @Override
    public void votePoll(UUID container, UUID poll, UUID option, final VotePollCallback callback) {
        // The chosen option and the visitor id travel in the request object, while site, container
        // and poll are passed as separate call arguments.
        VotePollRequest votePollRequest = new VotePollRequest(option.toString(), getTrackerUUID());
        Call<PollContainerResponse> call = pollsRestClient.votePoll(DorvoLia.siteUUID.toUpperCase(), container.toString(), poll.toString(), votePollRequest);
        call.enqueue(new Callback<PollContainerResponse>() {
            @Override
            public void onResponse(Call<PollContainerResponse> call, Response<PollContainerResponse> response) {
                // Called for any HTTP status, so callers must handle a null PollContainerResponse
                // when the server rejects the vote.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PollContainerResponse> call, Throwable throwable) {
                NetworkError error = new NetworkError(throwable.getLocalizedMessage());
                callback.onError(error);
            }
        });
    }

    @Override
    public void removePoll(UUID container, UUID poll, final RemovePollCallback callback) {
        // Sends no visitor id, unlike getPollContainer and votePoll.
        Call<Void> call = pollsRestClient.removePoll(DorvoLia.siteUUID.toUpperCase(), container.toString(), poll.toString());
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The body of a Void call is always null, so onSuccess only means the server
                // replied, whatever its status code.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                NetworkError error = new NetworkError(throwable.getLocalizedMessage());
                callback.onError(error);
            }
        });
    }

    @Override
    public void updatePoll(UUID container, UUID poll, final UpdatePollCallback callback) {
        // The request object holds a fixed value regardless of the arguments, and the request goes
        // through the closePoll call.
        UpdatePollRequest updatePollRequest = new UpdatePollRequest("");
        Call<PollContainerResponse> call = pollsRestClient.closePoll(DorvoLia.siteUUID.toUpperCase(), container.toString(), poll.toString(), updatePollRequest);
        call.enqueue(new Callback<PollContainerResponse>() {
            @Override
            public void onResponse(Call<PollContainerResponse> call, Response<PollContainerResponse> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PollContainerResponse> call, Throwable throwable) {
                NetworkError error = new NetworkError(throwable.getLocalizedMessage());
                callback.onError(error);
            }
        });
    }


    @Override
    public void createPoll(UUID container, String question, String description, List<CreatePollRequest.CreatePollQuestion> options, final CreatePollCallback callback) {
        // The description is the poll's question; this call sets no close time.
        CreatePollRequest createPollRequest = new CreatePollRequest(null, description, options);
        // The options list is passed through unchanged inside the request; no visitor id is sent
        // when creating.
        Call<PollContainerResponse> call = pollsRestClient.createPoll(DorvoLia.siteUUID.toUpperCase(), container.toString(), createPollRequest);
        call.enqueue(new Callback<PollContainerResponse>() {
            @Override
            public void onResponse(Call<PollContainerResponse> call, Response<PollContainerResponse> response) {
                // As with the other writes, a failed HTTP status still reaches onSuccess, with a
                // null body.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<PollContainerResponse> call, Throwable throwable) {
                NetworkError error = new NetworkError(throwable.getLocalizedMessage());
                callback.onError(error);
            }
        });
    }

}
