/*
 * Feeds a RecyclerView a list of chat messages, with one optional loading row in front while more
 * messages are fetched. The loadingMore flag drives three methods together: getItemCount adds one
 * row, getItemViewType marks position 0 as the loading row, and getChatContent shifts chat
 * positions back by one. The section given at construction picks the layout and holder class for
 * chat rows. Binding hands each holder the message, the session's current user, the settings, the
 * UI customization hook and the action callbacks.
 */
package com.dorvolia.src.adapters.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.adapters.HorizontalLoadingViewHolder;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.ChatContent;
import com.dorvolia.src.model.local.LiveChatSection;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.services.auth.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by setChatContents; the adapter only reads this list and never adds to it
     * or removes from it.
     */
    private List<ChatContent> chatContents = new ArrayList<ChatContent>();
    /**
     * When true, an extra loading row sits at position 0 and every chat row moves down by one.
     */
    private boolean loadingMore;
    /**
     * Fixed for the adapter's life. It chooses ChatViewHolder or ModerationChatViewHolder for chat
     * rows, and onBindViewHolder casts the holder using the same test.
     */
    private LiveChatSection section;
    private Context context;
    private VFSettings settings;
    private VFCustomUIInterface customUIInterface;
    private ChatViewHolderInterface chatInterface;
    private SessionManager sessionManager = SessionManager.getInstance();

    private static int VIEW_TYPE_LOADING = 0;
    private static int VIEW_TYPE_CHAT = 1;

    public ChatAdapter(LiveChatSection section, Context context, List<ChatContent> chatContents, VFSettings settings, VFCustomUIInterface customUIInterface, ChatViewHolderInterface chatViewHolderInterface) {
        this.section = section;
        this.context = context;
        this.chatContents = chatContents;
        this.settings = settings;
        this.customUIInterface = customUIInterface;
        this.chatInterface = chatViewHolderInterface;
    }

    /**
     * Keeps a reference to the given list rather than copying it, then rebinds every row.
     */
    public void setChatContents(List<ChatContent> chatContents) {
        this.chatContents = chatContents;

        notifyDataSetChanged();
    }

    /**
     * Toggling the flag moves every chat row by one position, so the whole data set is invalidated
     * rather than a single row being inserted or removed.
     */
    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == VIEW_TYPE_CHAT) {
            if (this.section == LiveChatSection.chatList) {
                view = inflater.inflate(R.layout.row_chat, viewGroup, false);
                viewHolder = new ChatViewHolder(view);

            } else if (this.section == LiveChatSection.moderation){
                view = inflater.inflate(R.layout.row_chat_moderation, viewGroup, false);
                viewHolder = new ModerationChatViewHolder(view);
            }

        } else if (viewType == VIEW_TYPE_LOADING) {
            view = inflater.inflate(R.layout.row_loading_vertical, viewGroup, false);
            viewHolder = new HorizontalLoadingViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == VIEW_TYPE_CHAT) {

            // Read on every bind, so a row reflects whoever is signed in when it is bound.
            UserResponse currentUser = sessionManager.getCurrentUser();

            ChatContent chatContent = getChatContent(position);

            // A null result means the position falls past the end of the list; the recycled holder
            // is then left with whatever it showed before.
            if (chatContent != null) {

                if (this.section == LiveChatSection.chatList) {
                    ((ChatViewHolder) holder).setup(this.context, chatContent, this.customUIInterface, currentUser, this.settings);
                    ((ChatViewHolder) holder).setupChatInterface(this.chatInterface);

                } else if (this.section == LiveChatSection.moderation){
                    ((ModerationChatViewHolder) holder).setup(this.context, chatContent, this.customUIInterface, currentUser, this.settings);
                    ((ModerationChatViewHolder) holder).setupChatInterface(this.chatInterface);
                }
            }

        } else if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
            ((HorizontalLoadingViewHolder) holder).setup(this.settings);
        }
    }

    /**
     * Maps an adapter position to a message, returning null when the index is out of range.
     * Example: with loadingMore true and three messages, getItemCount is 4 and position 2 reads
     * index 1; with loadingMore false, position 2 reads index 2.
     */
    private ChatContent getChatContent(int position) {
        ChatContent chatContent = null;

        // While loading more, position 0 holds the loading row, so chat rows are shifted by one.
        if (this.loadingMore && position > 0 && this.chatContents.size() > position - 1) {
            chatContent = this.chatContents.get(position - 1);
        } else if (this.chatContents.size() > position) {
            chatContent = this.chatContents.get(position);
        }

        return chatContent;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.loadingMore && position == 0) {
            return ChatAdapter.VIEW_TYPE_LOADING;
        }

        return ChatAdapter.VIEW_TYPE_CHAT;
    }

    @Override
    public int getItemCount() {
        return this.loadingMore ? this.chatContents.size() + 1 : this.chatContents.size();
    }
}
