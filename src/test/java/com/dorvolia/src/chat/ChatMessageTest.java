/*
 * Robolectric tests of the single-message screen: liking, disliking, flagging and replying, each
 * checked against the stubbed backend's stored copy of the message. open() records the container
 * id in c, posts ann's message before the chat screen loads, keeps that screen's view in chat and
 * taps the message. tapMessage() and stored() both rely on the fields open() sets, so open() must
 * run first in each test. A signed-out run checks that every action raises the host's sign-in
 * prompt instead of reaching the backend.
 */
package com.dorvolia.src.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.services.network.clients.LiveChatRestClient;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;

import org.junit.Test;

import java.time.Duration;

import okhttp3.OkHttpClient;

public class ChatMessageTest extends ChatTestBase {
    String c;
    View chat;

    @Test
    public void aTappedMessageIsLikedDislikedAndFlagged() throws Exception {
        // Signing in comes before open(), so the actions below are sent to the backend rather than
        // turned into sign-in prompts.
        signIn(user("bob", null));
        open();
        root.findViewById(R.id.single_chat_like_circle).performClick();
        // Waits on the backend's copy, not the view, so the like is known to be stored along with
        // the like action on the message.
        waitFor(() -> stored().totalLikes == 1 && stored().actions.contains(ChatResponse.ChatAction.like));
        // Taps the row again so the next click lands on a freshly opened message screen.
        tapMessage();
        root.findViewById(R.id.single_chat_dislike_circle).performClick();
        // The dislike also takes the earlier like away: the counts move from 1 like and 0 dislikes
        // to 0 likes and 1 dislike.
        waitFor(() -> stored().totalDislikes == 1 && stored().totalLikes == 0);
        tapMessage();
        root.findViewById(R.id.single_chat_flag_circle).performClick();
        waitFor(() -> root.findViewById(R.id.single_chat_flagged).getAlpha() == 1f && stored().totalFlags == 1);
    }

    @Test
    public void aFlagThatNeverReachesTheBackendLeavesTheMessageUnflagged() throws Exception {
        signIn(user("bob", null));
        open();
        // With the backend gone, the flag request fails at the transport level rather than with an
        // HTTP status.
        backend.shutdown();
        root.findViewById(R.id.single_chat_flag_circle).performClick();
        // Takes the OkHttp client behind the live-chat Retrofit instance, so the wait below ends
        // only once the failed flag call has finished.
        OkHttpClient client = (OkHttpClient) LiveChatRestClient.getInstance().retrofit().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // 25 steps of 20 ms give the main looper 500 ms to run the failure callback and any view
        // change it triggers before the assertions.
        for (int k = 0; k < 25; k++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0f, root.findViewById(R.id.single_chat_flagged).getAlpha(), 0f);
        assertEquals(1f, root.findViewById(R.id.single_chat_content_view).getAlpha(), 0f);
    }

    @Test
    public void aSignedOutUserIsSentToTheHostsSignInInsteadOfActing() throws Exception {
        // No sign-in here, so each action below is expected to raise an auth prompt.
        open();
        root.findViewById(R.id.single_chat_like_circle).performClick();
        tapMessage();
        root.findViewById(R.id.single_chat_flag_circle).performClick();
        root.findViewById(R.id.single_chat_reply_circle).performClick();
        screen("chatReplyFragment");
        type(R.id.chat_reply_edit_text, "Me too");
        root.findViewById(R.id.chat_reply_send).performClick();
        // Exactly three prompts: the like, the flag and the reply send. Opening the reply screen
        // raises none, since screen("chatReplyFragment") succeeds.
        assertEquals(3, authPrompts.size());
        assertEquals(VFAuthPromptType.like, authPrompts.get(0).getAuthPromptType());
        assertEquals(VFAuthPromptType.flag, authPrompts.get(1).getAuthPromptType());
        assertEquals(VFAuthPromptType.postContent, authPrompts.get(2).getAuthPromptType());
        // The summed counts stay zero, so none of the three actions reached the backend.
        assertEquals(0L, stored().totalLikes + stored().totalFlags + stored().totalReplies);
    }

    @Test
    public void aReplyIsPostedAndItsThreadShowsBothMessages() throws Exception {
        signIn(user("bob", null));
        open();
        root.findViewById(R.id.single_chat_reply_circle).performClick();
        screen("chatReplyFragment");
        type(R.id.chat_reply_edit_text, "Great start");
        root.findViewById(R.id.chat_reply_send).performClick();
        waitFor(() -> stored().totalReplies == 1);
        // first the reply that arrived live, then the same thread paged in by a fresh screen
        for (int fresh = 0; fresh < 2; fresh++) {
            // On the first pass the original chat view is reused; on the second a new chat screen
            // is shown and must page the thread in itself.
            root = fresh == 0 ? chat : showChat().getView();
            // Two rows: ann's message at index 0 and bob's reply at index 1.
            waitFor(() -> rows(R.id.chat_list) == 2);
            tapRow(R.id.chat_list, 1, R.id.row_chat_replying_holder);
            // getChildAt(1) depends on both rows being laid out, which the row wait above ensures.
            View reply = ((RecyclerView) root.findViewById(R.id.chat_list)).getChildAt(1);
            assertEquals("Kick-off", ((TextView) reply.findViewById(R.id.row_chat_replying_content)).getText().toString());
            screen("viewChatReplyFragment");
            assertEquals("ann", text(R.id.view_chat_reply_content_name));
            assertEquals("Kick-off", text(R.id.view_chat_reply_content_content));
            assertEquals("bob", text(R.id.view_chat_reply_reply_name));
            assertEquals("Great start", text(R.id.view_chat_reply_reply_content));
        }
    }

    /** ann's message in a chat opened by the current user, tapped open. */
    void open() throws Exception {
        // ann posts before the chat screen is shown, so her message is already in the first load.
        c = container().contentContainerUUID;
        postAs(user("ann", null), c, "Kick-off");
        chat = showChat().getView();
        tapMessage();
    }

    void tapMessage() throws InterruptedException {
        // Points root back at the chat screen so tapRow searches its list, whatever screen was
        // shown last.
        root = chat;
        tapRow(R.id.chat_list, 0, R.id.row_chat_content_holder);
        screen("singleChatFragment");
    }

    /** ann's message as the backend now holds it. */
    ChatResponse stored() {
        // Matches on the text. With only one message posted, this is ann's message or the lookup
        // fails.
        for (ChatResponse m : messages(c).contents) if (m.content.equals("Kick-off")) return m;
        throw new AssertionError("gone");
    }
}
