/*
 * Feeds a mixed list of notifications to a RecyclerView, choosing per item between a regular
 * notification row and a trending row. An item counts as trending only when its trendingResponse
 * is set. getItemViewType makes that choice and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then casts the holder back and passes on the shared context, callbacks and
 * settings.
 */
package com.dorvolia.src.adapters.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.NotificationData;
import com.dorvolia.src.model.local.VFSettings;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<NotificationData> notificationData = new ArrayList<>();
    private NotificationViewHolderInterface notificationViewHolderInterface;
    private VFCustomUIInterface customUIInterface;
    private VFSettings settings;

    /**
     * These are arbitrary distinct view-type ids. onCreateViewHolder treats any id other than
     * VIEW_TYPE_NOTIFICATION as trending.
     */
    private int VIEW_TYPE_TRENDING = 1;
    private int VIEW_TYPE_NOTIFICATION = 2;

    public NotificationAdapter(Context context, List<NotificationData> notificationData, NotificationViewHolderInterface notificationViewHolderInterface, VFCustomUIInterface customUIInterface, VFSettings settings) {
        this.context = context;
        // Stores the caller's list reference in place of the empty default, so items the caller
        // later adds or removes are what the adapter reads.
        this.notificationData = notificationData;
        this.notificationViewHolderInterface = notificationViewHolderInterface;
        this.customUIInterface = customUIInterface;
        this.settings = settings;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == VIEW_TYPE_NOTIFICATION) {
            itemView = inflater.inflate(R.layout.row_notification, parent, false);
            return new NotificationViewHolder(itemView);
        }

        itemView = inflater.inflate(R.layout.row_notification_trending, parent, false);
        return new TrendingNotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reports each regular notification as seen every time it is bound, including rebinds
        // while scrolling, before the row is filled in. Trending rows are given only their
        // trendingResponse.
        if (holder.getItemViewType() == VIEW_TYPE_NOTIFICATION) {
            notificationViewHolderInterface.seenNotification(notificationData.get(position));

            ((NotificationViewHolder) holder).setup(context, notificationData.get(position), notificationViewHolderInterface, customUIInterface, settings);
        } else {
            ((TrendingNotificationViewHolder) holder).setup(context, notificationData.get(position).trendingResponse, notificationViewHolderInterface, customUIInterface, settings);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (notificationData.get(position).trendingResponse == null) {
            return VIEW_TYPE_NOTIFICATION;
        }
        return VIEW_TYPE_TRENDING;
    }

    @Override
    public int getItemCount() {
        return notificationData.size();
    }
}
