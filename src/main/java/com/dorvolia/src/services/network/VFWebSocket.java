/*
 * A client for the event-feed websocket. The constructor opens an OkHttp websocket for the current
 * site and starts a 20-second keep-alive timer. The start methods send JSON subscribe requests
 * built from filter rules and return the random UUID that names each subscription, which
 * endSubscription later uses to unsubscribe. Every outgoing frame passes through sendMessage,
 * which logs it and retries when sending throws. Incoming frames arrive in onMessage, where only
 * frames of type event are parsed and passed to the WebSocketInterface. cancel stops the timer and
 * drops the connection.
 */
package com.dorvolia.src.services.network;

import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFCommentsContainerType;
import com.dorvolia.src.model.network.websocket.event.EventMessageType;
import com.dorvolia.src.model.network.websocket.event.EventResponse;
import com.dorvolia.src.model.network.websocket.keepalive.KeepAliveRequest;
import com.dorvolia.src.model.network.websocket.subscribe.SubscribeRequest;
import com.dorvolia.src.model.network.websocket.subscribe.SubscribeRequestFilter;
import com.dorvolia.src.model.network.websocket.subscribe.SubscribeRequestRule;
import com.dorvolia.src.model.network.websocket.subscribe.SubscribeResponse;
import com.dorvolia.src.model.network.websocket.unsuscribe.UnsuscribeRequest;
import com.dorvolia.src.model.network.websocket.unsuscribe.UnsuscribeResponse;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

public class VFWebSocket extends WebSocketListener {

    /**
     * Set once in the constructor. Every send and cancel go through it.
     */
    private WebSocket mWebSocketClient;
    /**
     * Must be set before the first event frame arrives. onMessage calls it without a null check,
     * and the resulting exception is only caught and printed.
     */
    private WebSocketInterface webSocketInterface;
    private Gson gson = new Gson();
    /**
     * Websocket close code 1000 (normal closure), used when answering the server's close.
     */
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    /**
     * Starting from 0, sendMessage makes one attempt plus up to three retries, so four attempts in
     * all.
     */
    private static final int SEND_RETRY_LIMIT = 3;
    /**
     * Keep-alive ticker. It is stopped only by cancel().
     */
    private CountDownTimer countDownTimer;

    public interface WebSocketInterface {

        /**
         * Receives each incoming frame whose type is event, already parsed by Gson into an
         * EventResponse.
         */
        void onNewEvent(EventResponse event);
    }

    public void setWebSocketInterface(WebSocketInterface webSocketInterface) {
        this.webSocketInterface = webSocketInterface;
    }

    /**
     * Connects right away; the site is taken from DorvoLia.siteUUID at construction time.
     */
    public VFWebSocket() throws URISyntaxException, NoSuchAlgorithmException, KeyManagementException {
        // DorvoLia.siteUUID is read only here, so a later change to it needs a new VFWebSocket.
        String endPoint = Constants.eventFeedBasePath + "?site_uuid=" + DorvoLia.siteUUID;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(endPoint).build();

        // Returns at once while connecting continues in the background. OkHttp queues frames sent
        // before onOpen.
        mWebSocketClient = client.newWebSocket(request, this);
        // This client serves only this websocket. Shutting down its dispatcher executor stops it
        // from taking new calls without closing the connection already started.
        client.dispatcher().executorService().shutdown();

        // With a Long.MAX_VALUE duration, onFinish is effectively never reached, so onTick sends a
        // keep-alive every 20,000 ms until cancel(). CountDownTimer posts its ticks through a
        // Handler on the constructing thread, so that thread needs a Looper.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 20000) {
            public void onTick(long millisUntilFinished) {
                keepAlive();
            }

            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Called only from the timer. It sends one serialized KeepAliveRequest.
     */
    private void keepAlive() {
        KeepAliveRequest req = new KeepAliveRequest();
        String message = gson.toJson(req);

        sendMessage(message, 0);
    }

    /**
     * subId should be a UUID returned by one of the start methods. Its string form becomes the
     * unsubscribe id, and a null subId throws before anything is sent.
     */
    public void endSubscription(UUID subId) {

        UnsuscribeRequest request = new UnsuscribeRequest(subId.toString());
        String message = gson.toJson(request);

        sendMessage(message, 0);
    }

    /**
     * The filter asks for events whose section_uuid is the lowercased site UUID, whose action is
     * notified and whose event_type is broadcast_notification. The returned UUID is made locally;
     * the server's subscribe reply is parsed but not used in onMessage.
     */
    public UUID startNotificationsSusbcription() {

        // Subscribe request
        UUID uuid = UUID.randomUUID();

        ArrayList<String> section_uuid_array = new ArrayList<>();
        section_uuid_array.add(DorvoLia.siteUUID.toLowerCase());

        // Each rule pairs a field name with the one_of operator and the list of values accepted
        // for that field.
        SubscribeRequestRule rule1 = new SubscribeRequestRule("section_uuid", "one_of", section_uuid_array);

        ArrayList<String> actions_array = new ArrayList<>();
        actions_array.add("notified");

        SubscribeRequestRule rule2 = new SubscribeRequestRule("action", "one_of", actions_array);

        ArrayList<String> message_types_array = new ArrayList<>();
        message_types_array.add(EventMessageType.broadcast_notification.toString());

        SubscribeRequestRule rule3 = new SubscribeRequestRule("event_type", "one_of", message_types_array);


        ArrayList<SubscribeRequestRule> rules = new ArrayList<>();
        rules.add(rule1);
        rules.add(rule2);
        rules.add(rule3);


        SubscribeRequestFilter filter = new SubscribeRequestFilter(rules);


        SubscribeRequest request = new SubscribeRequest(uuid.toString(), filter);

        String message = gson.toJson(request);

        sendMessage(message, 0);

        return uuid;
    }

    /**
     * Subscribes to chat_message and reply_to_chat_message frames in one container, limited to the
     * listed creation, moderation and reaction actions. Here the rules are added with the
     * container rule first, then action, then message type.
     */
    public UUID startChatSubscription(UUID container_uuid_gen) {

        // Subscribe request
        UUID uuid = UUID.randomUUID();

        ArrayList<String> msg_type_array = new ArrayList<>();
        msg_type_array.add(EventMessageType.reply_to_chat_message.toString());
        msg_type_array.add(EventMessageType.chat_message.toString());

        SubscribeRequestRule rule1 = new SubscribeRequestRule("message_type", "one_of", msg_type_array);

        ArrayList<String> container_uuid_array = new ArrayList<>();
        container_uuid_array.add(container_uuid_gen.toString().toLowerCase());

        SubscribeRequestRule rule2 = new SubscribeRequestRule("container_uuid", "one_of", container_uuid_array);

        ArrayList<String> actions_array = new ArrayList<>();
        actions_array.add("created");
        actions_array.add("visible");
        actions_array.add("spammed");
        actions_array.add("disabled");
        actions_array.add("flagged");
        actions_array.add("flags_cleared");
        actions_array.add("deleted");
        actions_array.add("liked");
        actions_array.add("unliked");
        actions_array.add("disliked");
        actions_array.add("undisliked");

        SubscribeRequestRule rule3 = new SubscribeRequestRule("action", "one_of", actions_array);


        ArrayList<SubscribeRequestRule> rules = new ArrayList<>();
        rules.add(rule2);
        rules.add(rule3);
        rules.add(rule1);


        SubscribeRequestFilter filter = new SubscribeRequestFilter(rules);


        SubscribeRequest request = new SubscribeRequest(uuid.toString(), filter);

        String message = gson.toJson(request);
        sendMessage(message, 0);

        return uuid;
    }

    /**
     * Subscribes to a comments container. It covers a broader action list that includes typing,
     * pick and pin actions, and message types that depend on containerType.
     */
    public UUID startSubscription(UUID container_uuid_gen, VFCommentsContainerType containerType) {

        // Subscribe request
        UUID uuid = UUID.randomUUID();

        ArrayList<String> container_uuid_array = new ArrayList<>();
        container_uuid_array.add(container_uuid_gen.toString().toLowerCase());

        SubscribeRequestRule rule1 = new SubscribeRequestRule("container_uuid", "one_of", container_uuid_array);


        ArrayList<String> actions_array = new ArrayList<>();
        actions_array.add("created");
        actions_array.add("updated");
        actions_array.add("visible");
        actions_array.add("spammed");
        actions_array.add("disabled");
        actions_array.add("flagged");
        actions_array.add("flags_cleared");
        actions_array.add("deleted");
        actions_array.add("liked");
        actions_array.add("unliked");
        actions_array.add("disliked");
        actions_array.add("undisliked");
        actions_array.add("started_typing");
        actions_array.add("picked");
        actions_array.add("unpicked");
        actions_array.add("pinned");
        actions_array.add("unpinned");

        SubscribeRequestRule rule2 = new SubscribeRequestRule("action", "one_of", actions_array);


        ArrayList<String> message_types_array = new ArrayList<>();

        // For example, conversations gives livecomment, livecomment_post and
        // reply_to_livecomment_post. Any other value, including null, gives the three livereview
        // types. interaction is added in both cases.
        if (containerType == VFCommentsContainerType.conversations) {
            message_types_array.add(EventMessageType.livecomment.toString());
            message_types_array.add(EventMessageType.livecomment_post.toString());
            message_types_array.add(EventMessageType.reply_to_livecomment_post.toString());
        } else {
            message_types_array.add(EventMessageType.livereview.toString());
            message_types_array.add(EventMessageType.livereview_post.toString());
            message_types_array.add(EventMessageType.reply_to_livereview_post.toString());
        }

        message_types_array.add(EventMessageType.interaction.toString());

        SubscribeRequestRule rule3 = new SubscribeRequestRule("message_type", "one_of", message_types_array);


        ArrayList<SubscribeRequestRule> rules = new ArrayList<>();
        rules.add(rule1);
        rules.add(rule2);
        rules.add(rule3);

        SubscribeRequestFilter filter = new SubscribeRequestFilter(rules);


        SubscribeRequest request = new SubscribeRequest(uuid.toString(), filter);

        String message = gson.toJson(request);

        sendMessage(message, 0);

        return uuid;
    }

    /**
     * Every caller here passes 0. When send throws, the method calls itself at once with
     * retryCount + 1 and no delay, and gives up after the attempt made with retryCount 3. The
     * frame is logged again on each attempt.
     */
    public void sendMessage(String message, int retryCount) {
        DorvoLia.loggingService.log(message);
        try {
            mWebSocketClient.send(message);

        } catch (Exception e) {
            if (DorvoLia.isLoggingEnabled) {
                e.printStackTrace();
            }

            if (retryCount != SEND_RETRY_LIMIT) {
                sendMessage(message, retryCount + 1);
            }
        }
    }

    /**
     * Either field may be null. WebSocket.cancel drops the connection at once, discards queued
     * frames and skips the close handshake.
     */
    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (mWebSocketClient != null) {
            mWebSocketClient.cancel();
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);

        DorvoLia.loggingService.log("Opened websocket");

    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);

        // Parse errors and exceptions thrown by the interface callback both end here. They are
        // printed only when logging is enabled.
        try {
            JSONObject jsonObject = new JSONObject(text);

            // Frames without a type field are only logged.
            if (jsonObject.has("type")) {

                String type = jsonObject.getString("type");

                // Subscribe and unsubscribe replies are parsed and then dropped. Only event frames
                // reach webSocketInterface.
                if (type.equals("subscribe")) {
                    SubscribeResponse response = gson.fromJson(text, SubscribeResponse.class);
                } else if (type.equals("unsubscribe")) {
                    UnsuscribeResponse response = gson.fromJson(text, UnsuscribeResponse.class);
                } else if (type.equals("event")) {
                    EventResponse response = gson.fromJson(text, EventResponse.class);
                    webSocketInterface.onNewEvent(response);
                }
            }

            // Runs after dispatch, so a frame that threw earlier is never logged through
            // loggingService.
            DorvoLia.loggingService.log("New WebSocket message");
            DorvoLia.loggingService.log(text);

        } catch (Exception e) {
            if (DorvoLia.isLoggingEnabled) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);

        // Answers the server's close with code 1000 so the close handshake can finish, after which
        // onClosed is called.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
        DorvoLia.loggingService.log(reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);

        DorvoLia.loggingService.log(reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);

        // Nothing here reconnects or stops the timer, so cancel() is still needed to end
        // keep-alives. A null message from t is dropped by the logging service.
        DorvoLia.loggingService.log(t.getMessage());
    }

}
