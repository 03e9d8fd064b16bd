/*
 * Callbacks a user row raises: unfollow a topic or a user, or open a user profile.
 */
package com.dorvolia.src.adapters.user;

import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.notifications.topics.Topic;

public interface UserViewHolderInterface {
    void unfollowTopic(Topic topic);
    void unfollowUser(UserResponse user);
    void openProfile(UserResponse user);
}
