/*
 * Shared steps for the live chat tests, with two ways in. One opens the chat fragment for a fixed
 * match and keeps its activity and root view for the view helpers. The other reaches the chat
 * backend, either through the SDK's callback-based live chat service or over plain HTTP as another
 * user. The service calls go through await, which blocks until a success callback fills an
 * AtomicReference. Other users post through token, which logs them in for a bearer token, and
 * postAs. Both showChat and screen reassign root, and every view helper reads whichever screen was
 * set last.
 */
package com.dorvolia.src.chat;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.fragments.livechat.VFLiveChatFragment;
import com.dorvolia.src.model.local.VFActionData;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.livechat.chatContainer.ChatContainerResponse;
import com.dorvolia.src.model.network.livechat.fetchChats.ChatListResponse;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.liveChat.LiveChatService;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Shared steps of the live chat tests: users, the chat screen and the chat backend. */
public abstract class ChatTestBase extends SdkTestBase {
    /**
     * The same match id is passed to the fragment and to container(), so the screen and the
     * service helpers address one chat.
     */
    static final String MATCH = "match-1";
    final VFArticleMetadata article = new VFArticleMetadata("https://news.example.com/m1", "Final", "Live", "https://news.example.com/m1.png");
    /**
     * Filled by the action callback set in showChat with the data of authPressed actions only; any
     * other action type is dropped.
     */
    final List<VFActionData> authPrompts = new ArrayList<>();
    /**
     * Read by type, text, rows, drag and tapRow; showChat and screen replace it.
     */
    View root;
    FragmentActivity activity;

    /**
     * The action callback is attached before the fragment is shown, and the shown fragment's
     * activity and view become the state the helpers read.
     */
    VFLiveChatFragment showChat() {
        VFLiveChatFragment f = VFLiveChatFragment.newInstance(MATCH, article, new VFSettings(new VFColors(Color.BLUE, Color.CYAN)));
        f.setActionCallback((type, data) -> { if (type == VFActionType.authPressed) authPrompts.add(data); });
        activity = show(f);
        root = f.getView();
        return f;
    }

    /**
     * onError is empty, so a failing call leaves the reference null and await keeps polling; only
     * a success ends the wait.
     */
    ChatContainerResponse container() {
        return await(c -> DorvoLia.liveChatService.getChatContainer(MATCH, 10, new LiveChatService.ChatContainerCallback() {
            public void onSuccess(ChatContainerResponse r) { c.set(r); }
            public void onError(NetworkError e) { }
        }));
    }

    /**
     * The chat id must be a UUID string; UUID.fromString throws IllegalArgumentException
     * otherwise, before any call is made.
     */
    ChatListResponse messages(String c) {
        return await(list -> DorvoLia.liveChatService.fetchChats(UUID.fromString(c), 20, null, new LiveChatService.FetchChatsCallback() {
            public void onSuccess(ChatListResponse r) { list.set(r); }
            public void onError(NetworkError e) { }
        }));
    }

    /** Makes a service call and waits for the answer it hands to its callback. */
    <T> T await(Consumer<AtomicReference<T>> call) {
        AtomicReference<T> answer = new AtomicReference<>();
        call.accept(answer);
        try {
            // Polls until a callback has set the reference; an interruption is rethrown as
            // AssertionError so callers need not declare InterruptedException.
            waitFor(() -> answer.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return answer.get();
    }

    /** Posts as another user straight to the backend, as that user's own app would. */
    String postAs(AccountRoutes.User u, String c, String text) throws Exception {
        // The message is sent with the user's bearer token, and the uuid the backend assigns to it
        // is read from "content_uuid" in the response.
        return call("/v4/chat/" + SITE + "/" + c + "/messages", token(u), "{\"content\":\"" + text + "\"}")
                .get("content_uuid").getAsString();
    }

    /**
     * Logs in without a token header, because call adds Authorization only for a non-null token,
     * and returns "access_token" from the JSON answer.
     */
    String token(AccountRoutes.User u) throws Exception {
        return call("/v2/news.example.com/users/login?session=false", null,
                "{\"username\":\"" + u.email + "\",\"password\":\"" + u.password + "\"}").get("access_token").getAsString();
    }

    /**
     * Always sends a POST with a JSON body on a new OkHttpClient; getAsJsonObject throws
     * IllegalStateException when the response body is not a JSON object.
     */
    JsonObject call(String path, String token, String body) throws Exception {
        Request.Builder r = new Request.Builder().url(backend.baseUrl() + path)
                .post(RequestBody.create(body, MediaType.get("application/json")));
        if (token != null) r.header("Authorization", "Bearer " + token);
        return new JsonParser().parse(new OkHttpClient().newCall(r.build()).execute().body().string()).getAsJsonObject();
    }

    /** Drags the list down with a finger, as a user pulls for older messages. */
    void drag(int id) {
        View v = root.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int y = 60; y <= 300; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    /** Taps a view inside the row at `position` of the list `list`. */
    void tapRow(int list, int position, int id) throws InterruptedException {
        // getChildAt indexes the laid-out children, not adapter positions, so position counts from
        // the first row on screen, and the wait needs more than position children.
        RecyclerView r = root.findViewById(list);
        waitFor(() -> r.getChildCount() > position);
        r.getChildAt(position).findViewById(id).performClick();
        waitFor(() -> true);
    }

    /** Makes the dialog fragment shown under `tag` the screen the helpers read. */
    <T extends Fragment> T screen(String tag) throws InterruptedException {
        // Waits until the tag is registered; the cast to T is unchecked, so a wrong type fails
        // only where the caller assigns the result.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        root = f.getView();
        return (T) f;
    }

    /**
     * With no id given, text goes into the chat input field.
     */
    void type(String s) {
        type(R.id.chat_text, s);
    }

    /**
     * Sets the text directly, so no key events or input method are involved.
     */
    void type(int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 while the list has no adapter, which keeps "not set up" apart from an empty list
     * (0).
     */
    int rows(int id) {
        RecyclerView.Adapter<?> a = ((RecyclerView) root.findViewById(id)).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }
}
