/*
 * Holds one comment with its author and links it into a reply tree, where replyingTo points up and
 * children point down. Tree helpers search by content UUID, count descendants, print an indented
 * outline, and check a node's place among its parent's children. The expansion, loading-children
 * and follow-prompt flags are UI state that callers set. canLoadReplies compares the loaded
 * children with the server's reply totals.
 */
package com.dorvolia.src.model.local;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.comments.CommentResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class CommentContent {
    private CommentResponse comment;
    private UserResponse user;
    private boolean isAuthor;
    private CommentContent replyingTo;
    private List<CommentContent> children = new ArrayList<>();
    /**
     * Nesting depth, starting at 0; callers set it, and it is not derived from replyingTo here.
     */
    private Integer level = 0;
    /**
     * Starts at 0 and is subtracted from the direct-reply total in canLoadReplies.
     */
    private Integer failedComments = 0;
    private Boolean isLoadingChildren = false;
    private boolean shouldShowFollowPrompt = false;
    public boolean animated;

    private boolean isExpanded;

    public CommentContent(CommentResponse comment, UserResponse user, boolean isAuthor) {
        this.comment = comment;
        this.user = user;
        this.isAuthor = isAuthor;
    }

    /**
     * Looks up the author's UUID in the notifications service; UUID.fromString throws
     * IllegalArgumentException if user.uuid is not a valid UUID string.
     */
    public boolean isUserSubscribedTo() {
        return DorvoLia.notificationsService.isSubscribedToUser(UUID.fromString(this.user.uuid));
    }

    public void setShouldShowFollowPrompt(boolean shouldShowFollowPrompt) {
        this.shouldShowFollowPrompt = shouldShowFollowPrompt;
    }

    public boolean shouldShowFollowPrompt() {
        return shouldShowFollowPrompt;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public CommentContent getReplyingTo() {
        return replyingTo;
    }

    public CommentResponse getComment() {
        return comment;
    }

    public void setComment(CommentResponse comment) {
        this.comment = comment;
    }

    public UserResponse getUser() {
        return user;
    }

    public void setUser(UserResponse user) {
        this.user = user;
    }

    public List<CommentContent> getChildren() {
        return children;
    }

    public void setChildren(List<CommentContent> children) {
        this.children = children;
    }

    public Integer getLevel() {
        return level;
    }

    public void setReplyingTo(CommentContent replyingTo) {
        this.replyingTo = replyingTo;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getLoadingChildren() {
        return isLoadingChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setLoadingChildren(Boolean loadingChildren) {
        isLoadingChildren = loadingChildren;
    }

    public Integer getFailedComments() {
        return failedComments;
    }

    /**
     * Depth-first search by contentUUID string, starting with this node; returns the matching
     * node, or null when nothing in this subtree matches.
     */
    public CommentContent find(UUID uuid) {
        if (this.comment.contentUUID.equals(uuid.toString())) {
            return this;
        }

        for (CommentContent commentContent : this.children) {
            if (commentContent.find(uuid) != null) {
                return commentContent.find(uuid);
            }
        }

        return null;
    }

    /**
     * Returns this node if it matches; otherwise returns the direct child whose subtree contains
     * the UUID, which may be the match itself; otherwise returns null.
     */
    public CommentContent findParent(UUID uuid) {
        if (this.comment.contentUUID.equals(uuid.toString())) {
            return this;
        }

        for (CommentContent commentContent : this.children) {
            if (commentContent.find(uuid) != null) {
                return commentContent;
            }
        }

        return null;
    }

    /**
     * Compares the string forms of the container UUID and the thread UUID; a null field throws
     * NullPointerException.
     */
    public boolean canBePinned() {
        return this.comment.contentContainerUUID.toString().equals(this.comment.threadUUID.toString());
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder(50);
        print(buffer, "", "");
        return buffer.toString();
    }
    private void print(StringBuilder buffer, String prefix, String childrenPrefix) {
        buffer.append(prefix);
        buffer.append(this.comment.content);
        buffer.append('\n');
        // An explicit iterator lets hasNext detect the last child, which gets the corner branch
        // and blank indentation instead of a continuing vertical bar.
        for (Iterator<CommentContent> it = children.iterator(); it.hasNext();) {
            CommentContent next = it.next();
            if (it.hasNext()) {
                next.print(buffer, childrenPrefix + "├── ", childrenPrefix + "│   ");
            } else {
                next.print(buffer, childrenPrefix + "└── ", childrenPrefix + "    ");
            }
        }
    }


    /**
     * Counts all descendants, not just direct children: each child adds one plus its own count.
     * For example, two children where one has a reply give 3, and a leaf returns 0.
     */
    public int getNumberOfChildren() {
        int count = 0;
        for (CommentContent commentContent : this.children) {
            count += commentContent.getNumberOfChildren() + 1;
        }

        return count;
    }

    /**
     * Position checks read the parent's children list and match by contentUUID; a node without
     * replyingTo, or with an empty sibling list, is neither first nor last.
     */
    public boolean isFirstChildren() {
        if (this.replyingTo == null) {
            return false;
        }

        if (this.replyingTo.children.size() == 0) {
            return false;
        }

        return this.replyingTo.children.get(0).comment.contentUUID.equals(this.comment.contentUUID);
    }

    /**
     * Only checks that the parent has exactly one child.
     */
    public boolean isOnlyChildren() {
        if (this.replyingTo == null) {
            return false;
        }

        return this.replyingTo.children.size() == 1;
    }

    public boolean isLastChildren() {
        if (this.replyingTo == null) {
            return false;
        }

        if (this.replyingTo.children.size() == 0) {
            return false;
        }

        return this.replyingTo.children.get(this.replyingTo.children.size() - 1).comment.contentUUID.equals(this.comment.contentUUID);
    }

    /**
     * True when the server's direct-reply total, minus failed and banned replies, exceeds the
     * loaded children and the comment is not deleted. For example, 5 total, 1 failed, 1 banned and
     * 2 loaded gives 2 < 3, so true.
     */
    public boolean canLoadReplies() {
        return this.comment.totalDirectReplies > 0 && this.children.size() < (this.comment.totalDirectReplies - this.failedComments - this.comment.totalBannedReplies) && this.comment.state != CommentResponse.CommentState.deleted;
    }
}
