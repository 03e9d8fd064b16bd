/*
 * End-to-end tests of the live chat screen against the test backend. They cover loading older
 * pages and posting, the signed-out and too-long send paths, and other users' messages arriving
 * live, with a dropped connection and a kept draft. Other users post through postAs straight to
 * the backend, the signed-in user acts on the shown fragment, and
 * messages(container().contentContainerUUID) reads what the backend stored.
 */
package com.dorvolia.src.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.network.livechat.fetchChats.ChatListResponse;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;

import org.junit.Test;

public class LiveChatTest extends ChatTestBase {

    @Test
    public void chatIsCreatedOnFirstUseThenReadsPagesBackAndPosts() throws Exception {
        // The container is fetched before any chat screen exists, and a non-null uuid shows it was
        // returned on this first use.
        String c = container().contentContainerUUID;
        assertNotNull(c);
        AccountRoutes.User ann = user("ann", null), bob = user("bob", null);
        for (int i = 1; i <= 12; i++) postAs(ann, c, "message " + i);
        signIn(bob);
        showChat();
        // Twelve messages exist but the first page lists 10; pulling the list down loads the other
        // 2 for 12 rows.
        waitFor(() -> rows(R.id.chat_list) == 10);
        drag(R.id.chat_list);
        waitFor(() -> rows(R.id.chat_list) == 12);

        // The surrounding spaces are trimmed before posting, as the stored "Hello all" below
        // shows; success adds a 13th row and clears the input.
        type("  Hello all  ");
        root.findViewById(R.id.chat_send).performClick();
        waitFor(() -> rows(R.id.chat_list) == 13 && text(R.id.chat_text).isEmpty());
        ChatListResponse stored = messages(c);
        // The first stored entry is the message just sent, and its author is bob, compared in
        // lower case.
        assertEquals("Hello all", stored.contents.get(0).content);
        assertEquals(bob.uuid.toLowerCase(), stored.contents.get(0).actorUUID);
    }

    @Test
    public void signedOutSendAsksHostToSignInAndTooLongTextIsNotSent() throws Exception {
        showChat();
        waitFor(() -> root.findViewById(R.id.chat_empty).getVisibility() == View.VISIBLE);
        type("Hello");
        root.findViewById(R.id.chat_send).performClick();
        // Signed out, the send tap produces one postContent auth prompt for the host instead of
        // posting.
        assertEquals(1, authPrompts.size());
        assertEquals(VFAuthPromptType.postContent, authPrompts.get(0).getAuthPromptType());

        signIn(user("bob", null));
        // 5001 'x' characters, built by replacing the NUL chars of a fresh char array.
        type(new String(new char[5001]).replace('\0', 'x'));
        assertEquals("-1", text(R.id.chat_remaining_text));
        root.findViewById(R.id.chat_send).performClick();
        // The over-long text is not sent: the send spinner stays hidden and the backend holds no
        // message.
        assertEquals(View.GONE, root.findViewById(R.id.chat_send_loading).getVisibility());
        assertEquals(0, messages(container().contentContainerUUID).contents.size());
    }

    @Test
    public void messagesOfOtherUsersArriveLiveAndTheDraftIsKept() throws Exception {
        AccountRoutes.User ann = user("ann", null);
        signIn(user("bob", null));
        showChat();
        waitFor(() -> root.findViewById(R.id.chat_empty).getVisibility() == View.VISIBLE);
        postAs(ann, container().contentContainerUUID, "Goal!");
        waitFor(() -> rows(R.id.chat_list) == 1);
        assertEquals(View.GONE, root.findViewById(R.id.chat_empty).getVisibility());
        waitFor(() -> root.findViewById(R.id.chat_scroll_down).getAlpha() == 1f);
        // A connection-change broadcast with STATUS false makes the screen show its bottom loader
        // and hide the send button, both by alpha.
        LocalBroadcastManager.getInstance(DorvoLia.context)
                .sendBroadcast(new Intent(Constants.NOTIFICATION_CONNECTION_CHANGE).putExtra("STATUS", false));
        waitFor(() -> root.findViewById(R.id.chat_loading_bottom).getAlpha() == 1f && root.findViewById(R.id.chat_send).getAlpha() == 0f);

        type("half a thought");
        // A new fragment instance is shown, and the text typed into the previous one appears in
        // it.
        showChat();
        assertEquals("half a thought", text(R.id.chat_text));
    }
}
