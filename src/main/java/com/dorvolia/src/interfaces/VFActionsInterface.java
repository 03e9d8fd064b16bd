package com.dorvolia.src.interfaces;

import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;

/**
 * An interface used for triggering a listener when an action happened
 */

public interface VFActionsInterface {
    /**
     * actionData carries only the field matching actionType; the other fields stay null.
     */
    void onNewAction(VFActionType actionType, VFActionData actionData);
}
