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

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.livechat.ChatResponse;
import com.dorvolia.src.model.network.livechat.fetchChats.ChatListResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveChat.LiveChatService;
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
    public void theModerationTabListsReportedMessagesAndDisablesAndEnablesThem() throws Exception {
        c = container().contentContainerUUID;
        AccountRoutes.User ann = user("ann", null);
        String spam = postAs(ann, c, "Buy now");
        postAs(ann, c, "Nice pass");
        call("/v4/chat/" + SITE + "/" + c + "/flags/" + spam, token(user("bob", null)), "{}");
        signIn(user("mia", "moderator"));
        showChat();
        assertEquals(View.VISIBLE, root.findViewById(R.id.chat_section_holder).getVisibility());
        TabLayout tabs = root.findViewById(R.id.chat_section);
        waitFor(() -> rows(R.id.chat_list_moderation) == 1);
        assertTrue(tabs.getTabAt(1).getText().toString().endsWith("(1)"));
        tabs.getTabAt(1).select();
        waitFor(() -> root.findViewById(R.id.chat_list_moderation).getVisibility() == View.VISIBLE);

        tapRow(R.id.chat_list_moderation, 0, R.id.row_chat_holder);
        waitFor(() -> flagged().state == ChatResponse.ChatState.disabled);
        // the chat tab shows the message disabled once the feed reports it
        tabs.getTabAt(0).select();
        RecyclerView chat = root.findViewById(R.id.chat_list);
        waitFor(() -> chat.getChildCount() == 2 && chat.getChildAt(0).findViewById(R.id.row_chat_disabled).getVisibility() == View.VISIBLE);
        tabs.getTabAt(1).select();
        tapRow(R.id.chat_list_moderation, 0, R.id.row_chat_holder);
        waitFor(() -> flagged().state == ChatResponse.ChatState.visible);
    }

    @Test
    public void aModeratorRenamesAndSchedulesTheChatWhileOthersSeeNoModeration() throws Exception {
        signIn(user("bob", null));
        showChat();
        waitFor(() -> root.findViewById(R.id.chat_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.chat_section_holder).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.chat_settings_holder).getVisibility());

        signIn(user("mia", "moderator"));
        showChat();
        root.findViewById(R.id.chat_settings_holder).performClick();
        screen("chatContainerSettings");
        waitFor(() -> rows(R.id.chat_container_settings_list) == 3);
        RecyclerView list = root.findViewById(R.id.chat_container_settings_list);
        waitFor(() -> list.getChildCount() == 3);
        TextView title = list.getChildAt(0).findViewById(R.id.row_settings_text);
        assertEquals(MATCH, title.getText().toString());
        title.setText("Final: live");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "Final: live".equals(container().container.title));

        list.getChildAt(2).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(20, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar close = Calendar.getInstance();
        close.set(2030, 0, 15, 20, 30, 0);
        close.set(Calendar.MILLISECOND, 0);
        waitFor(() -> Long.valueOf(close.getTimeInMillis()).equals(container().container.settings.expiryTime));
        assertNull(container().container.settings.activation_time);
    }

    /** The reported message as the moderation queue of the backend now holds it. */
    ChatResponse flagged() {
        return this.<ChatListResponse>await(list -> DorvoLia.liveChatService.fetchModerationChats(UUID.fromString(c), 10, null,
                new LiveChatService.FetchChatsCallback() {
                    public void onSuccess(ChatListResponse r) { list.set(r); }
                    public void onError(NetworkError e) { }
                })).contents.get(0);
    }
}
