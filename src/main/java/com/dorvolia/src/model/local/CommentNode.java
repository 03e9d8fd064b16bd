/*
 * A single row in a comment list: a comment, an ad view, a divider or a write-reply slot, told
 * apart by commentNodeType; each constructor sets only the fields for its type.
 */
package com.dorvolia.src.model.local;

import android.view.ViewGroup;

import java.util.UUID;

public class CommentNode {
    public enum CommentNodeType {
        AD,
        COMMENT,
        DIVIDER,
        WRITE_REPLY
    }
    /**
     * A fresh random UUID per node gives each row its own identity, even when two nodes wrap the
     * same comment.
     */
    public UUID uuid = UUID.randomUUID();
    public CommentNodeType commentNodeType;
    public CommentContent commentContent;
    public ViewGroup commentAd;

    public CommentNode(CommentNodeType commentNodeType) {
        this.commentNodeType = commentNodeType;
    }

    public CommentNode(CommentNodeType commentNodeType, CommentContent commentContent) {
        this.commentNodeType = commentNodeType;
        this.commentContent = commentContent;
    }

    public CommentNode(ViewGroup commentAd) {
        this.commentNodeType = CommentNodeType.AD;
        this.commentAd = commentAd;
    }

    public CommentNode(CommentContent commentContent) {
        this.commentNodeType = CommentNodeType.COMMENT;
        this.commentContent = commentContent;
    }
}
