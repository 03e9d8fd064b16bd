/*
 * Lists event message kinds; each constant name is the exact message_type string Gson matches.
 */
package com.dorvolia.src.model.network.websocket.event;

public enum EventMessageType {

    reply_to_livecomment_post,
    livecomment_post,
    interaction,
    livereview_post,
    reply_to_livereview_post,
    livereview,
    livecomment,
    broadcast_notification,
    reply_to_chat_message,
    chat_message;

}
