/*
 * Payload that goes with a VFActionType in VFActionsInterface.onNewAction, with one slot for each
 * action kind: auth prompt type, notification presentation, open profile, trending pressed and new
 * comment. It starts empty, and each setter fills one slot, so a getter for a slot never set
 * returns null. Nothing ties a slot to the action type, so the reader must pick the getter that
 * matches the type.
 */
package com.dorvolia.src.model.local;

public class VFActionData {
    private VFAuthPromptType authPromptType;
    private VFNotificationPresentationAction notificationPresentationAction;
    private VFOpenProfileAction openProfileAction;
    private VFTrendingPressedAction trendingPressedAction;
    private VFNewCommentAction newCommentAction;

    /**
     * All five slots start null.
     */
    public VFActionData() {

    }

    public void setAuthPromptType(VFAuthPromptType authPromptType) {
        this.authPromptType = authPromptType;
    }
    public VFAuthPromptType getAuthPromptType() {
        return authPromptType;
    }
    public void setNotificationPresentationAction(VFNotificationPresentationAction notificationPresentationAction) {
        this.notificationPresentationAction = notificationPresentationAction;
    }
    public VFNotificationPresentationAction getNotificationPresentationAction() {
        return notificationPresentationAction;
    }
    public void setOpenProfileAction(VFOpenProfileAction openProfileAction) {
        this.openProfileAction = openProfileAction;
    }
    public VFOpenProfileAction getOpenProfileAction() {
        return openProfileAction;
    }
    public void setTrendingPressedAction(VFTrendingPressedAction trendingPressedAction) {
        this.trendingPressedAction = trendingPressedAction;
    }
    public VFTrendingPressedAction getTrendingPressedAction() {
        return trendingPressedAction;
    }
    public void setNewCommentAction(VFNewCommentAction newCommentAction) {
        this.newCommentAction = newCommentAction;
    }
    public VFNewCommentAction getNewCommentAction() {
        return newCommentAction;
    }
}
