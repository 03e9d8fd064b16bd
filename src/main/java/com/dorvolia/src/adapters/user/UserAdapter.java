/*
 * Feeds a RecyclerView with row_user rows for either muted users or subscription entries. The list
 * type set by the constructor decides which of the two backing lists is counted and read, and the
 * other stays an empty list. On bind, subscription rows pass the holder either a topic or a user
 * together with a creation date, and mute rows pass a user with a date of zero.
 */
package com.dorvolia.src.adapters.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.SubscriptionData;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserViewHolder> {

    /**
     * Only one of mutes and subscriptions is filled, depending on which constructor is used; the
     * other keeps this empty list.
     */
    private List<UserResponse> mutes = new ArrayList<>();
    private List<SubscriptionData> subscriptions = new ArrayList<>();
    private UserListType userListType;
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;
    private Context context;
    /**
     * Selects the backing list, and the holder uses it to choose the row's label, date text and
     * follow button.
     */
    public enum UserListType {
        mute, subscribers, subscriptions
    }

    private UserViewHolderInterface userViewHolderInterface;

    /**
     * Used for subscribers and subscriptions lists; the callback passed here is handed to every
     * bound holder for unfollow and profile clicks.
     */
    public UserAdapter(Context context, List<SubscriptionData> subscriptions, UserListType userListType, VFCustomUIInterface customUIInterface, VFSettings settings, UserViewHolderInterface userViewHolderInterface) {
        this.context = context;
        this.subscriptions = subscriptions;
        this.customUIInterface = customUIInterface;
        this.settings = settings;
        this.userListType = userListType;
        this.userViewHolderInterface = userViewHolderInterface;
    }

    /**
     * Takes no callback, so userViewHolderInterface stays unset for mute lists.
     */
    public UserAdapter(Context context, List<UserResponse> mutes, VFCustomUIInterface customUIInterface, VFSettings settings) {
        this.context = context;
        this.mutes = mutes;
        this.userListType = UserListType.mute;
        this.settings = settings;
        this.customUIInterface = customUIInterface;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_user, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        // A topic entry takes its date from the topic and passes no user; any other entry takes
        // the date from the subscription record and passes the user with no topic.
        if (userListType == UserListType.subscriptions || userListType == UserListType.subscribers) {
            SubscriptionData subscriptionData = subscriptions.get(position);
            if (subscriptionData.subscriptionType == SubscriptionData.SubscriptionType.topic) {
                holder.setup(context, userListType, subscriptionData.topic.dateCreated, null, subscriptionData.topic, customUIInterface, settings);
            } else {
                holder.setup(context, userListType, subscriptionData.subscription.dateCreated, subscriptionData.user, null, customUIInterface, settings);
            }
            holder.userInterface = userViewHolderInterface;
        } else if (userListType == UserListType.mute) {
            // A date of zero makes the holder skip the relative timestamp.
            holder.setup(context, userListType, 0, mutes.get(position), null, customUIInterface, settings);
        }

    }

    @Override
    public int getItemCount() {
        // The count must match the list read in onBindViewHolder, or get(position) goes out of
        // range.
        if (userListType == UserListType.mute) {
            return mutes.size();
        } else {
            return subscriptions.size();
        }
    }
}
