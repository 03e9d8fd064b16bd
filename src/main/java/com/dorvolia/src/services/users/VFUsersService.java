/*
 * Declares the asynchronous user operations: muting and unmuting users, reading a mute list,
 * checking one mute, fetching one or several user profiles and uploading an avatar. Each operation
 * takes its own callback interface with a typed onSuccess and an onError that receives a
 * NetworkError. Results arrive later through these callbacks, never as return values.
 */
package com.dorvolia.src.services.users;

import android.util.Pair;

import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.users.mute.MuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UnmuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UserMutesResponse;

import java.util.List;
import java.util.UUID;

public interface VFUsersService {
    void initialize();

    void muteUser(UUID uuid, MuteUserCallback callback);
    void unmuteUser(UUID uuid, UnmuteUserCallback callback);
    /**
     * The user here is passed as a String, while the mute and unmute calls identify users by UUID.
     */
    void getUserMutes(String user, UserMutesCallback callback);
    void isUserMuted(String user, UUID mutedUserUUID, UserMutedCallback callback);

    /**
     * Each pair holds a user UUID and that user's site; in the implementation a null site falls
     * back to the current site domain.
     */
    void getUsersInfo(List<Pair<UUID, String>> usersUUID, UsersInfoCallback callback);
    void getUserInfo(UUID uuid, UserInfoCallback callback);
    void updateUserAvatar(byte[] avatar, UUID uuid, UpdateUserAvatarCallback callback);

    interface MuteUserCallback {
        void onSuccess(MuteUserResponse response);
        void onError(NetworkError error);
    }

    interface UnmuteUserCallback {
        void onSuccess(UnmuteUserResponse response);
        void onError(NetworkError error);
    }

    interface UserMutesCallback {
        void onSuccess(UserMutesResponse response);
        void onError(NetworkError error);
    }

    interface UserMutedCallback {
        /**
         * True when the given UUID appears in the user's mute list.
         */
        void onSuccess(boolean status);
        void onError(NetworkError error);
    }

    interface UserInfoCallback {
        void onSuccess(UserResponse user);
        void onError(NetworkError error);
    }

    interface UsersInfoCallback {
        void onSuccess(List<UserResponse> user);
        void onError(NetworkError error);
    }

    interface UpdateUserAvatarCallback {
        void onSuccess(UserResponse user);
        void onError(NetworkError error);
    }
}
