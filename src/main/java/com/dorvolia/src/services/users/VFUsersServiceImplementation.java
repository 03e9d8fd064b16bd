/*
 * Talks to the main REST API through Retrofit to mute and unmute users, read mute lists, fetch
 * user profiles and upload an avatar, reporting each outcome through the caller's callback. One
 * shared instance comes from getInstance, and initialize must run before any request method
 * because it creates the MainApiService those methods call. Each network request is enqueued
 * asynchronously; a successful status with a body goes to onSuccess, while other statuses,
 * transport failures and JSON errors become a NetworkError passed to onError. Profile lookups for
 * many users go through getUsersInfo, which splits them by site and merges the per-site batch
 * replies from getUsersForSite back into the caller's order.
 */
package com.dorvolia.src.services.users;

import android.content.Intent;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.users.UserInfoResponse;
import com.dorvolia.src.model.network.users.mute.MuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UnmuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UserMutesResponse;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.network.clients.MainRestClient;
import com.dorvolia.src.services.network.services.MainApiService;
import com.dorvolia.src.utils.UUIDUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VFUsersServiceImplementation implements VFUsersService {
    /**
     * Created lazily by getInstance on first use and reused afterwards.
     */
    private static VFUsersServiceImplementation instance;
    /**
     * Null until initialize runs; every request method dereferences it.
     */
    private MainApiService mainApiService;
    /**
     * Used only by getUsersForSite to turn each batch entry's result object into a UserResponse.
     */
    private Gson gson = new Gson();

    /**
     * Keyed by UUID string; getUserInfo answers from it without a network call when an entry
     * exists, and updateUserAvatar removes an entry after an upload.
     */
    private HashMap<String, UserResponse> usersCache = new HashMap<>();

    public static VFUsersServiceImplementation getInstance() {
        if (instance == null) {
            instance = new VFUsersServiceImplementation();
        }

        return instance;
    }

    @Override
    public void initialize() {
        // Builds the Retrofit service from the shared MainRestClient; calling this again replaces
        // the service used by later requests.
        MainApiService mainApiService = MainRestClient.getInstance().createService(MainApiService.class);
        this.mainApiService = mainApiService;
    }

    @Override
    public void muteUser(UUID uuid, MuteUserCallback callback) {
        // The UUID is turned into a long with UUIDUtils.uuidToLong and sent as its decimal string.
        Call<MuteUserResponse> call = this.mainApiService.muteUser(DorvoLia.siteDomain, String.valueOf(UUIDUtils.uuidToLong(uuid)),false);

        call.enqueue(new Callback<MuteUserResponse>() {
            @Override
            public void onResponse(Call<MuteUserResponse> call, Response<MuteUserResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The local USER_MUTED broadcast goes out before the callback and carries no
                    // extras, so receivers learn only that some mute happened and must reload
                    // state themselves.
                    Intent intent = new Intent("USER_MUTED");
                    LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(intent);

                    callback.onSuccess(response.body());
                } else {
                    // A non-2xx status and an empty body both end here with the same message; the
                    // HTTP code is not kept.
                    callback.onError(new NetworkError("Failed to mute user"));
                }
            }

            @Override
            public void onFailure(Call<MuteUserResponse> call, Throwable t) {
                // Transport failures and Retrofit conversion errors pass their localized message
                // through.
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void unmuteUser(UUID uuid, UnmuteUserCallback callback) {
        Call<UnmuteUserResponse> call = this.mainApiService.unmuteUser(DorvoLia.siteDomain, String.valueOf(UUIDUtils.uuidToLong(uuid)),false);

        call.enqueue(new Callback<UnmuteUserResponse>() {
            @Override
            public void onResponse(Call<UnmuteUserResponse> call, Response<UnmuteUserResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Same flow as muteUser: USER_UNMUTED is broadcast locally, without extras,
                    // before the caller's callback runs.
                    Intent intent = new Intent("USER_UNMUTED");
                    LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(intent);

                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to unmute user"));
                }
            }

            @Override
            public void onFailure(Call<UnmuteUserResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getUserMutes(String user, UserMutesCallback callback) {
        // Unlike the mute calls, the user string is sent as given, with no UUID conversion.
        Call<UserMutesResponse> call = this.mainApiService.userMutes(DorvoLia.siteDomain, user,false);

        call.enqueue(new Callback<UserMutesResponse>() {
            @Override
            public void onResponse(Call<UserMutesResponse> call, Response<UserMutesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(new NetworkError("Failed to get user mutes"));
                }
            }

            @Override
            public void onFailure(Call<UserMutesResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void isUserMuted(String user, UUID mutedUserUUID, UserMutedCallback callback) {
        // Uses the same mute-list endpoint as getUserMutes and searches the result on the client.
        Call<UserMutesResponse> call = this.mainApiService.userMutes(DorvoLia.siteDomain, user,false);

        call.enqueue(new Callback<UserMutesResponse>() {
            @Override
            public void onResponse(Call<UserMutesResponse> call, Response<UserMutesResponse> response) {
                // Each nested level is checked so a reply missing result or results becomes an
                // error instead of a NullPointerException.
                if (response.isSuccessful() && response.body() != null && response.body().result != null && response.body().result.results != null) {
                    boolean resultMuted = false;

                    for (UserResponse mutedUser: response.body().result.results) {
                        // Matched by string form; the loop does not stop at a match, which leaves
                        // the result unchanged.
                        if (mutedUser.uuid.toString().equals(mutedUserUUID.toString())) {
                            resultMuted = true;
                        }
                    }
                    // An empty mute list yields false, not an error.
                    callback.onSuccess(resultMuted);
                } else {
                    callback.onError(new NetworkError("Failed to get mute status"));
                }
            }

            @Override
            public void onFailure(Call<UserMutesResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void getUsersInfo(List<Pair<UUID, String>> usersUUID, UsersInfoCallback callback) {
        // Group the requested users by site so each site gets one batch request
        Map<String, List<UUID>> uuidsBySite = new HashMap<>();

        for (Pair<UUID, String> pair: usersUUID) {
            // Pairs without a site use the current site domain, so [(A,null),(B,"x"),(C,null)]
            // becomes {siteDomain:[A,C], "x":[B]} and two batch requests are sent.
            String site = pair.second != null ? pair.second : DorvoLia.siteDomain;

            if (!uuidsBySite.containsKey(site)) {
                uuidsBySite.put(site, new ArrayList<>());
            }

            uuidsBySite.get(site).add(pair.first);
        }

        // Keyed by UUID alone, so a UUID asked for under two sites keeps whichever site's answer
        // is stored last.
        Map<UUID, UserResponse> userResponsesMap = new HashMap<>();

        int totalGroups = uuidsBySite.size();
        // Counts finished groups; the combined list is built only when it reaches totalGroups,
        // once every site's batch has succeeded.
        AtomicInteger completedRequests = new AtomicInteger(0);

        // Without this, an empty input would never reach the completion check and the callback
        // would never fire.
        if (totalGroups == 0) {
            callback.onSuccess(new ArrayList<>());
            return;
        }

        for (Map.Entry<String, List<UUID>> entry: uuidsBySite.entrySet()) {
            String site = entry.getKey();
            List<UUID> uuids = entry.getValue();

            getUsersForSite(uuids, site, new UsersInfoCallback() {
                @Override
                public void onSuccess(List<UserResponse> users) {
                    // getUsersForSite returns one entry per requested UUID in request order, with
                    // null for missing ones, so index i lines up with uuids.get(i).
                    for (int i = 0; i < uuids.size(); i++) {
                        userResponsesMap.put(uuids.get(i), users.get(i));
                    }

                    if (completedRequests.incrementAndGet() == totalGroups) {
                        List<UserResponse> responseList = new ArrayList<>();

                        // Rebuilds the list in the caller's original order, one entry per input
                        // pair, so the example above returns [userA, userB, userC]; users the
                        // server did not return stay null in their slot.
                        for (Pair<UUID, String> pair: usersUUID) {
                            responseList.add(userResponsesMap.containsKey(pair.first) ? userResponsesMap.get(pair.first) : null);
                        }
                        callback.onSuccess(responseList);
                    }
                }

                @Override
                public void onError(NetworkError networkError) {
                    // A site's failure is passed straight through, and since the counter then
                    // never reaches totalGroups, onSuccess is not called for this request.
                    callback.onError(networkError);
                }
            });
        }
    }

    /**
     * Sends one batch request whose requests object holds, per UUID string, a GET on /users/
     * followed by the converted id; the reply's responses object uses the same keys, which is how
     * each answer is matched back to its UUID.
     */
    private void getUsersForSite(List<UUID> usersUUID, String site, UsersInfoCallback callback) {
        try {
            JSONObject usersArray = new JSONObject();

            for (UUID uuid : usersUUID) {
                JSONObject singleUser = new JSONObject();

                singleUser.put("verb", "get");
                singleUser.put("route", "/users/" + UUIDUtils.uuidToLong(uuid));

                usersArray.put(uuid.toString(), singleUser);
            }

            // The body has the shape
            // {"site":site,"requests":{uuidString:{"verb":"get","route":"/users/"+id},...}}.
            JSONObject json = new JSONObject();
            json.put("site", site);
            json.put("requests", usersArray);

            Call<ResponseBody> call = this.mainApiService.batchRequest(json.toString(), false);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            // string() reads and consumes the body, so it can be read only once; a
                            // missing responses object throws JSONException and the whole batch
                            // becomes an error.
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            JSONObject responsesObject = jsonObject.getJSONObject("responses");

                            List<UserResponse> userResponses = new ArrayList<>();

                            for (UUID uuid : usersUUID) {
                                // A missing key or an entry without a result object gives null in
                                // that slot instead of failing the batch, keeping the list as long
                                // as usersUUID.
                                if (responsesObject.has(uuid.toString())) {
                                    try {
                                        JSONObject userResponse = responsesObject.getJSONObject(uuid.toString());
                                        JSONObject userResultObject = userResponse.getJSONObject("result");

                                        UserResponse user = gson.fromJson(userResultObject.toString(), UserResponse.class);
                                        userResponses.add(user);
                                    } catch (JSONException e) {
                                        userResponses.add(null);
                                    }
                                } else {
                                    userResponses.add(null);
                                }
                            }

                            callback.onSuccess(userResponses);
                        } catch (JSONException | IOException e) {
                            callback.onError(new NetworkError(e.getLocalizedMessage()));
                        }
                    } else {
                        // Unlike most other failure paths here, the HTTP status code is kept in
                        // the NetworkError.
                        callback.onError(new NetworkError("Failed to get user profile", response.code()));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    callback.onError(new NetworkError(t.getLocalizedMessage()));
                }
            });
        } catch (JSONException e) {
            // Only building the request JSON can throw here; errors after enqueue are reported
            // inside the Retrofit callback.
            callback.onError(new NetworkError(e.getLocalizedMessage()));
        }
    }

    @Override
    public void getUserInfo(UUID uuid, UserInfoCallback callback) {
        // A cached entry is returned before this method returns, while a miss answers later from
        // the network; the fetched user is not added to the cache here.
        if (usersCache.containsKey(uuid.toString())) {
            callback.onSuccess(usersCache.get(uuid.toString()));
            return;
        }

        this.mainApiService.userInfo(DorvoLia.siteDomain, String.valueOf(UUIDUtils.uuidToLong(uuid)),false).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserInfoResponse userInfoResponse = response.body();
                    // Only the wrapper's result field is passed on to the caller.
                    callback.onSuccess(userInfoResponse.result);
                } else {
                    callback.onError(new NetworkError("Failed to get user profile", response.code()));
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }

    @Override
    public void updateUserAvatar(byte[] avatar, UUID uuid, UpdateUserAvatarCallback callback) {
        // The upload targets the signed-in user's id from SessionManager, not the uuid argument.
        UserResponse currentUser = SessionManager.getInstance().getCurrentUser();

        if (currentUser == null) {
            return;
        }

        // The image bytes go in a form part named avatar with file name avatar, and a separate
        // part carrying the text patch is sent in the same multipart request.
        MultipartBody.Part body = MultipartBody.Part.createFormData(
                "avatar",
                "avatar",
                RequestBody.create(MediaType.parse("multipart/form-data"), avatar));

        RequestBody method = RequestBody.create(MediaType.parse("multipart/form-data"), "patch");

        Call<UserInfoResponse> call = this.mainApiService.updateUserAvatar(DorvoLia.siteDomain, String.valueOf(currentUser.id), method, body, false);

        call.enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    UserInfoResponse userInfoResponse = response.body();

                    // Removes the entry for the returned user's uuid from usersCache before
                    // handing the updated user to the caller.
                    usersCache.remove(userInfoResponse.result.uuid);
                    callback.onSuccess(userInfoResponse.result);
                } else {
                    callback.onError(new NetworkError("Failed to update avatar"));
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                callback.onError(new NetworkError(t.getLocalizedMessage()));
            }
        });
    }
}
