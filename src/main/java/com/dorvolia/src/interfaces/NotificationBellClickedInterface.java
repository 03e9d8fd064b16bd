package com.dorvolia.src.interfaces;

import java.util.UUID;

public interface NotificationBellClickedInterface {
    //Fired when the user clicks the notification button when the container is using the bell in a standalone place from the comments section
    void bellPressed(UUID containerUUID);
}
