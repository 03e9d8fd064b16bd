/*
 * Lists event actions; each lowercase constant name is the exact JSON string Gson matches.
 */
package com.dorvolia.src.model.network.websocket.event;

/**
 * EventActionType
 */
public enum EventActionType {
    liked, undisliked, disliked, created, updated, visible, spammed, disabled, flagged,
    flags_cleared, deleted, unliked, started_typing, picked, unpicked, pinned, notified, unpinned,
}
