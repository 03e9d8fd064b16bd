/*
 * Robolectric tests of chat moderation and container settings against the stubbed backend:
 * disabling, enabling, unflagging and deleting messages from the moderation tab, approving a held
 * message, and renaming and scheduling the chat. moderate() opens a fresh chat screen and switches
 * to its moderation tab once that tab has rows. choose() taps a queued message and then the picker
 * option whose content description matches the localized title. stored() reads a message back from
 * the moderation queue first and falls back to the main list, so a message is found whether or not
 * it is still queued.
 */
package com.dorvolia.src.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.livechat.fetchChats.ChatListResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveChat.LiveChatService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.UUID;

public class ChatModerationTest extends ChatTestBase {
    String c;

    @Test
    public void theModerationTabDisablesEnablesUnflagsAndDeletesReportedMessages() throws Exception {
        c = container().contentContainerUUID;
        AccountRoutes.User ann = user("ann", null);
        // Only bob's token is kept; it is used to flag each message directly on the backend, with
        // no UI involved.
        String bob = token(user("bob", null));
        for (String text : new String[]{"Buy now", "Nice pass", "Old news"}) {
            // postAs returns the new message's id, which is appended to the flags path, so each of
            // the three texts is flagged once.
            call("/v4/chat/" + SITE + "/" + c + "/flags/" + postAs(ann, c, text), bob, "{}");
        }
        // The "moderator" privilege is what makes the moderation tab and settings appear for this
        // user.
        signIn(user("mia", "moderator"));
        moderate();
        // The tab title carries the queue size, so three flagged messages end it with "(3)".
        assertTrue(((TabLayout) root.findViewById(R.id.chat_section)).getTabAt(1).getText().toString().endsWith("(3)"));

        choose("Buy now", StringKey.disable);
        // Disabling takes the message out of the queue, so the queue drops from 3 rows to 2.
        waitFor(() -> stored("Buy now").state == ChatResponse.ChatState.disabled && rows(R.id.chat_list_moderation) == 2);
        // the chat tab shows the message disabled once the feed reports it
        RecyclerView chat = root.findViewById(R.id.chat_list);
        // The chat tab keeps all 3 messages; the disabled one stays listed, with its badge shown.
        waitFor(() -> chat.getAdapter().getItemCount() == 3 && disabledBadge(chat) == View.VISIBLE);

        // a fresh screen lists the disabled message in both tabs and enables it again
        moderate();
        RecyclerView fresh = root.findViewById(R.id.chat_list);
        // A new screen built after the disable shows the same 3 items with the badge already set,
        // without waiting for a live update.
        waitFor(() -> fresh.getAdapter().getItemCount() == 3 && disabledBadge(fresh) == View.VISIBLE);
        choose("Buy now", StringKey.enable);
        // Enabling restores the visible state and hides the badge, and the item count stays at 3.
        waitFor(() -> stored("Buy now").state == ChatResponse.ChatState.visible && disabledBadge(fresh) == View.GONE);
        assertEquals(3, fresh.getAdapter().getItemCount());

        choose("Nice pass", StringKey.unflag);
        waitFor(() -> stored("Nice pass").totalFlags == 0 && rows(R.id.chat_list_moderation) == 2);
        // Deletion is checked on the backend's raw item state; the message also leaves both the
        // queue and the chat list.
        choose("Old news", StringKey.removeChatAction);
        waitFor(() -> backend.content.itemWith("Old news").get("state").getAsString().equals("deleted")
                && rows(R.id.chat_list_moderation) == 1 && fresh.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aHeldMessageReachesReadersOnlyOnceAModeratorApprovesIt() throws Exception {
        c = container().contentContainerUUID;
        // Turns on premoderation for the container keyed by MATCH, so new messages are held until
        // approved.
        backend.content.containerSettings(MATCH).addProperty("is_content_premoderation_enabled", true);
        showChat();
        // Keeps the reader's screen, because moderate() replaces root with a new one.
        View reader = root;
        waitFor(() -> root.findViewById(R.id.chat_empty).getVisibility() == View.VISIBLE);
        postAs(user("bo", null), c, "Lineups are out");
        signIn(user("mia", "moderator"));
        moderate();
        waitFor(() -> rows(R.id.chat_list_moderation) == 1);
        // Before approval, the held message is missing from the moderator's chat tab as well as
        // from the reader's list.
        assertEquals(0, rows(R.id.chat_list));
        assertEquals(0, ((RecyclerView) reader.findViewById(R.id.chat_list)).getAdapter().getItemCount());

        choose("Lineups are out", StringKey.enable);
        // After approval, the message leaves the queue and shows up on both the moderator's and
        // the reader's chat lists.
        waitFor(() -> rows(R.id.chat_list_moderation) == 0 && rows(R.id.chat_list) == 1
                && ((RecyclerView) reader.findViewById(R.id.chat_list)).getAdapter().getItemCount() == 1);
        assertEquals("visible", backend.content.itemWith("Lineups are out").get("state").getAsString());
    }

    @Test
    public void aModeratorRenamesAndSchedulesTheChatWhileOthersSeeNoModeration() throws Exception {
        signIn(user("bob", null));
        showChat();
        waitFor(() -> root.findViewById(R.id.chat_empty).getVisibility() == View.VISIBLE);
        // A signed-in user without the moderator privilege gets neither the moderation tabs nor
        // the settings entry.
        assertEquals(View.GONE, root.findViewById(R.id.chat_section_holder).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.chat_settings_holder).getVisibility());

        AccountRoutes.User mia = user("mia", "moderator");
        signIn(mia);
        showChat();
        root.findViewById(R.id.chat_settings_holder).performClick();
        screen("chatContainerSettings");
        waitFor(() -> rows(R.id.chat_container_settings_list) == 3);
        RecyclerView list = root.findViewById(R.id.chat_container_settings_list);
        // Waits for laid-out children as well as adapter rows, since getChildAt reads only views
        // that exist.
        waitFor(() -> list.getChildCount() == 3);
        TextView title = list.getChildAt(0).findViewById(R.id.row_settings_text);
        assertEquals(MATCH, title.getText().toString());
        title.setText("Final: live");
        // The rename is sent on the IME done action; the wait below checks that the backend stored
        // it.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "Final: live".equals(container().container.title));

        list.getChildAt(2).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, as both the date picker and Calendar count months from zero.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(20, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar close = Calendar.getInstance();
        // Builds the expected close time in the default time zone with seconds and milliseconds
        // zeroed, matching what the two pickers set.
        close.set(2030, 0, 15, 20, 30, 0);
        close.set(Calendar.MILLISECOND, 0);
        waitFor(() -> Long.valueOf(close.getTimeInMillis()).equals(container().container.settings.expiryTime));
        // Only the closing time was picked, so the activation time stays null.
        assertNull(container().container.settings.activation_time);

        // the settings brought back after the system ended the process load the same chat
        activity = restoreInNewProcess();
        screen("chatContainerSettings");
        RecyclerView restored = root.findViewById(R.id.chat_container_settings_list);
        waitFor(() -> restored.getChildCount() == 3);
        TextView name = restored.getChildAt(0).findViewById(R.id.row_settings_text);
        assertEquals("Final: live", name.getText().toString());

        // a rename the backend refuses goes back to the name it holds
        mia.privilege = null;
        name.setText("Final: off");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> restored.getChildCount() == 3 && "Final: live".equals(
                ((TextView) restored.getChildAt(0).findViewById(R.id.row_settings_text)).getText().toString()));
        assertEquals("Final: live", container().container.title);

        // with the backend out of reach, the settings stop loading and show no rows
        ((DialogFragment) screen("chatContainerSettings")).dismiss();
        // Runs the dismissal now, so the click below opens a new settings screen instead of
        // finding the old one.
        activity.getSupportFragmentManager().executePendingTransactions();
        backend.shutdown();
        activity.findViewById(R.id.chat_settings_holder).performClick();
        screen("chatContainerSettings");
        // With the backend down, loading ends with the spinner hidden and no rows.
        waitFor(() -> root.findViewById(R.id.chat_container_settings_loading).getVisibility() == View.GONE);
        assertEquals(0, rows(R.id.chat_container_settings_list));
    }

    /** The message as the moderation queue of the backend now holds it. */
    ChatResponse stored(String text) {
        // Goes through the SDK's real moderation fetch: a page of 10 with no starting point.
        ChatListResponse queue = await(list -> DorvoLia.liveChatService.fetchModerationChats(UUID.fromString(c), 10, null,
                new LiveChatService.FetchChatsCallback() {
                    public void onSuccess(ChatListResponse r) { list.set(r); }
                    public void onError(NetworkError e) { }
                }));
        for (ChatResponse m : queue.contents) if (m.content.equals(text)) return m;
        // Messages that have left the queue, such as approved or enabled ones, are found in the
        // main list instead.
        for (ChatResponse m : messages(c).contents) if (m.content.equals(text)) return m;
        throw new AssertionError("gone");
    }

    /** Opens a fresh chat screen on its moderation tab, once that has loaded. */
    void moderate() throws InterruptedException {
        showChat();
        // Waits for queued rows, so moderate() can only be used while the queue holds at least one
        // message.
        waitFor(() -> root.findViewById(R.id.chat_section_holder).getVisibility() == View.VISIBLE && rows(R.id.chat_list_moderation) > 0);
        ((TabLayout) root.findViewById(R.id.chat_section)).getTabAt(1).select();
        waitFor(() -> root.findViewById(R.id.chat_list_moderation).getVisibility() == View.VISIBLE);
    }

    /** Taps the moderation row with the text, then the option titled by the key. */
    void choose(String text, StringKey option) throws InterruptedException {
        // screen() may change root, so the chat screen is saved here and restored at the end.
        View screen = root;
        RecyclerView queue = root.findViewById(R.id.chat_list_moderation);
        View[] row = {null};
        waitFor(() -> {
            for (int k = 0; k < queue.getChildCount(); k++) {
                // Every child is checked; if two rows share the text, the last one wins.
                if (((TextView) queue.getChildAt(k).findViewById(R.id.row_chat_content)).getText().toString().equals(text)) row[0] = queue.getChildAt(k);
            }
            return row[0] != null;
        });
        row[0].findViewById(R.id.row_chat_holder).performClick();
        RecyclerView picker = this.<Fragment>screen("bottomPicker").getView().findViewById(R.id.bottom_picker_list);
        // The option is found by its localized title, so the match holds in any active language.
        String title = DorvoLia.translationsService.getLocalizedString(option);
        View[] item = {null};
        waitFor(() -> {
            for (int k = 0; k < picker.getChildCount(); k++) {
                View v = picker.getChildAt(k).findViewById(R.id.row_bottom_picker_holder);
                if (title.contentEquals(v.getContentDescription())) item[0] = v;
            }
            return item[0] != null;
        });
        item[0].performClick();
        // Returns only once the picker has closed, so the next step sees the chat screen again.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("bottomPicker") == null);
        root = screen;
    }

    int disabledBadge(RecyclerView chat) {
        for (int k = 0; k < chat.getChildCount(); k++) {
            View row = chat.getChildAt(k);
            if (((TextView) row.findViewById(R.id.row_chat_content)).getText().toString().equals("Buy now")) {
                return row.findViewById(R.id.row_chat_disabled).getVisibility();
            }
        }
        // -1 means the "Buy now" row isn't laid out; it is distinct from View.VISIBLE (0) and
        // View.GONE (8).
        return -1;
    }
}
