package com.dorvolia.src.model.local;

import java.io.Serializable;
import java.util.UUID;

/**
 * Local struct for saving information about a given comment's type of action
 */
public class VFNewCommentAction implements Serializable {
    /**
     * Describes what kind of comment action this is, together with an optional content id.
     */
    public enum VFNewCommentActionType {create, reply, edit}
    public VFNewCommentActionType type;
    public UUID content;

    /**
     * Leaves content null, for actions that have no existing comment to refer to.
     */
    public VFNewCommentAction(VFNewCommentActionType type) {
        this.type = type;
    }

    /**
     * content is the UUID of the comment the action targets.
     */
    public VFNewCommentAction(VFNewCommentActionType type, UUID content) {
        this.type = type;
        this.content = content;
    }
}
