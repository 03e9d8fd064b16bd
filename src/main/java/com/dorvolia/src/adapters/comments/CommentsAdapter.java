/*
 * Shows a comment tree as a flat RecyclerView list of comment rows, dividers, reply boxes and ads.
 * commentNodes holds the top-level nodes. getCommentList flattens them on each call, inserting
 * every reply of a comment node depth-first after its parent, and getItemCount, getItemViewType
 * and onBindViewHolder all index into that flat order. Each node type maps to a view type and a
 * view holder. Binding hands the rows the shared settings, customization hook, container settings,
 * current session user and the comment interface that receives row actions. New data arrives
 * through setCommentNodes or the commentsLoaded callback, which replace the list and redraw
 * everything.
 */
package com.dorvolia.src.adapters.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.galveren.dorvolia.R;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.interfaces.CommentsLoadedInterface;
import com.dorvolia.src.interfaces.VFCustomUIInterface;
import com.dorvolia.src.model.local.CommentContent;
import com.dorvolia.src.model.local.CommentNode;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.commentContainerById.CommentContainerByIdResponse;
import com.dorvolia.src.services.auth.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommentsLoadedInterface {
    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder treats any value other than
     * comment, divider or write-reply as an ad.
     */
    static int VIEW_TYPE_COMMENT = 0;
    static int VIEW_TYPE_AD = 1;
    static int VIEW_TYPE_DIVIDER = 2;
    static int VIEW_TYPE_WRITE_REPLY = 3;

    private Context context;
    private VFSettings settings;
    private VFCustomUIInterface customUIInterface;
    private VFCommentsContainerType containerType;
    private SessionManager sessionManager = SessionManager.getInstance();
    private CommentContainerByIdResponse.CommentContainerSettings commentContainerSettings;

    /**
     * Top-level nodes only; replies live inside each comment's children and are expanded by
     * getCommentList.
     */
    private List<CommentNode> commentNodes = new ArrayList<>();
    private CommentViewHolderInterface commentInterface;

    public CommentsAdapter(Context context, List<CommentNode> commentNodes, VFCommentsContainerType containerType, VFSettings settings, VFCustomUIInterface customUIInterface, CommentContainerByIdResponse.CommentContainerSettings commentContainerSettings, CommentViewHolderInterface commentInterface) {
        this.context = context;
        this.containerType = containerType;
        this.commentNodes = commentNodes;
        this.settings = settings;
        this.customUIInterface = customUIInterface;
        this.commentContainerSettings = commentContainerSettings;
        this.commentInterface = commentInterface;
    }

    /**
     * Does not notify the list, so rows pick up the new settings only when they are next bound.
     */
    public void setCommentContainerSettings(CommentContainerByIdResponse.CommentContainerSettings commentContainerSettings) {
        this.commentContainerSettings = commentContainerSettings;
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change tracking.
     */
    public void setCommentNodes(List<CommentNode> commentNodes) {
        this.commentNodes = commentNodes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_COMMENT) {
            // inflate comment holders
            return new CommentViewHolder(inflater.inflate(R.layout.row_comment, parent, false));
        } else if (viewType == VIEW_TYPE_DIVIDER) {
            return new DividerViewHolder(inflater.inflate(R.layout.row_divider, parent, false));
        } else if (viewType == VIEW_TYPE_WRITE_REPLY) {
            return new WriteReplyViewHolder(inflater.inflate(R.layout.row_write_reply, parent, false));
        } else {
            return new AdViewHolder(inflater.inflate(R.layout.row_ad_container, parent, false));
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops a fade that is still running when the row leaves the window, so a recycled row
        // does not appear mid-animation.
        holder.itemView.clearAnimation();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_AD) {
            final AdViewHolder viewHolder = (AdViewHolder) holder;
            viewHolder.setup(getAd(position), settings);
        } else if (holder.getItemViewType() == VIEW_TYPE_COMMENT) {
            final CommentViewHolder viewHolder = (CommentViewHolder) holder;
            CommentContent content = getCommentList().get(position).commentContent;

            // enableDislikes defaults to true and is read from the bootstrap settings only when
            // both the response and its settings exist; there it is true only for the value 1.
            UserResponse currentUser = this.sessionManager.getCurrentUser();
            boolean enableDislikes = true;
            if (DorvoLia.bootstrapService.getBootstrapResponse() != null && DorvoLia.bootstrapService.getBootstrapResponse().settings != null) {
                enableDislikes = DorvoLia.bootstrapService.getBootstrapResponse().settings.enableDislikes == 1;
            }
            viewHolder.setup(context, content, containerType, customUIInterface, settings, commentContainerSettings, currentUser, enableDislikes);
            viewHolder.setupCommentInterface(commentInterface);

            // The animated flag lives on the content, so each comment fades in once, the first
            // time it is bound, and not again when it is rebound while scrolling.
            if (!content.animated) {
                setFadeAnimation(holder.itemView);
                content.animated = true;
            }

        } else if (holder.getItemViewType() == VIEW_TYPE_DIVIDER) {
            final DividerViewHolder viewHolder = (DividerViewHolder) holder;
            viewHolder.setup(context, settings);
        } else if (holder.getItemViewType() == VIEW_TYPE_WRITE_REPLY) {
            final WriteReplyViewHolder viewHolder = (WriteReplyViewHolder) holder;
            UserResponse currentUser = this.sessionManager.getCurrentUser();
            // Uses the holder's current adapter position to look up the comment that the reply box
            // belongs to.
            CommentContent content = getCommentList().get(holder.getAdapterPosition()).commentContent;
            viewHolder.setup(context, customUIInterface, settings, content, currentUser);
            viewHolder.setupCommentInterface(commentInterface);
        }
    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        // Fades from fully transparent to opaque over 800 ms.
        anim.setDuration(800);
        view.startAnimation(anim);
    }

    /**
     * Any node type other than comment, divider or write-reply is shown as an ad.
     */
    @Override
    public int getItemViewType(int position) {
        CommentNode node = getCommentList().get(position);
        if (node.commentNodeType == CommentNode.CommentNodeType.COMMENT) {
            return VIEW_TYPE_COMMENT;
        } else if (node.commentNodeType == CommentNode.CommentNodeType.DIVIDER) {
            return VIEW_TYPE_DIVIDER;
        } else if (node.commentNodeType == CommentNode.CommentNodeType.WRITE_REPLY) {
            return VIEW_TYPE_WRITE_REPLY;
        }
        return VIEW_TYPE_AD;
    }

    /**
     * Counts one row for each ad, divider or write-reply node and, for each comment node, one row
     * plus every reply beneath it. For example, a comment with two replies, the first of which has
     * one reply, gives 1 + 3 = 4 rows, which matches the four entries getCommentList produces for
     * it.
     */
    @Override
    public int getItemCount() {
        int numberOfItemsInComment = 0;
        for (CommentNode node : commentNodes) {
            if (node.commentNodeType == CommentNode.CommentNodeType.AD || node.commentNodeType == CommentNode.CommentNodeType.DIVIDER || node.commentNodeType == CommentNode.CommentNodeType.WRITE_REPLY) {
                numberOfItemsInComment += 1;
            } else {
                numberOfItemsInComment += (1 + getRowsInCommentContent(node.commentContent));
            }
        }
        return numberOfItemsInComment;
    }

    /**
     * Returns the ad view stored on the node at this flat position.
     */
    private ViewGroup getAd(int position) {
        CommentNode node = getCommentList().get(position);
        return node.commentAd;
    }

    /**
     * Rebuilt from scratch on every call, so each lookup walks the whole tree. The order is each
     * top-level node followed by its replies depth-first, for example parent, first reply, that
     * reply's reply, second reply.
     */
    private List<CommentNode> getCommentList() {
        List<CommentNode> listAll = new ArrayList<>();
        for (CommentNode node : commentNodes) {
            listAll.add(node);
            if (node.commentNodeType == CommentNode.CommentNodeType.COMMENT && node.commentContent != null) {
                for (CommentContent content : node.commentContent.getChildren()) {
                    addItemsToArray(content, listAll);
                }
            }
        }
        return listAll;
    }

    /**
     * Wraps each reply in a new CommentNode built from its content, then recurses into that
     * reply's own replies.
     */
    private void addItemsToArray(CommentContent content, List<CommentNode> listAll) {
        listAll.add(new CommentNode(content));
        for (CommentContent childContent : content.getChildren()) {
            addItemsToArray(childContent, listAll);
        }
    }

    /**
     * Counts all descendants but not the comment itself: each child adds one plus its own
     * descendants.
     */
    int getRowsInCommentContent(CommentContent content) {
        int numberOfItemsInComment = 0;
        for (CommentContent childContent : content.getChildren()) {
            numberOfItemsInComment += 1;
            numberOfItemsInComment += getRowsInCommentContent(childContent);
        }
        return numberOfItemsInComment;
    }

    /**
     * Only commentsLoaded changes the adapter; the count, loading and failure callbacks are
     * ignored here.
     */
    @Override
    public void commentCountLoaded(int countByContainer, boolean commentsClosed) {

    }

    @Override
    public void commentsLoaded(List<CommentNode> commentNodes) {
        setCommentNodes(commentNodes);
    }

    @Override
    public void commentsLoadingMore(boolean isLoading) {

    }

    @Override
    public void commentsFailedToLoad() {

    }
}
