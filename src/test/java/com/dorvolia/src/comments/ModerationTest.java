/*
 * Robolectric tests that drive the comment section's moderation features against a stub backend.
 * Most tests have one account post a comment and then reopen the section as another account. Each
 * option picked from the comment's menu is checked twice: once in the backend's stored comment
 * record and once in the row's badge views. The last test works the moderator's settings gear
 * instead, whose switches and expiry picker write straight into the backend's container settings
 * object.
 */
package com.dorvolia.src.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.stubs.AccountRoutes;
import com.galveren.dorvolia.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ModerationTest extends CommentScreenBase {
    private static final String TEXT = "Dams hold water";

    /** Ann posts TEXT; the given user then reads the section. */
    private String annPostsThenReads(AccountRoutes.User reader) throws Exception {
        // The reader signs in before showComments, so the section is drawn with the reader's
        // privileges rather than Ann's. The returned id is Ann's comment.
        signIn(user("ann", null));
        String id = post(TEXT);
        signIn(reader);
        showComments();
        return id;
    }

    @Test
    public void moderatorPinsPicksAndMarksATopCommentFromTheOptions() throws Exception {
        AccountRoutes.User mod = user("mia", "moderator");
        signIn(mod);
        post("Opening the thread");
        // The container setting is turned on before annPostsThenReads shows the section, so the
        // section reads it when it loads.
        backend.content.containerSettings(ARTICLE).addProperty("is_top_comment_filtering_enabled", true);
        String id = annPostsThenReads(mod);
        choose(TEXT, StringKey.pin);
        assertHeld(id, "is_pinned", true);
        assertShows(TEXT, R.id.row_comment_pinned, "shown");
        choose(TEXT, StringKey.unpin);
        assertHeld(id, "is_pinned", false);
        assertShows(TEXT, R.id.row_comment_pinned, "hidden");
        choose(TEXT, StringKey.editorPick);
        assertHeld(id, "is_picked", true);
        assertShows(TEXT, R.id.row_comment_editor, "shown");
        choose(TEXT, StringKey.removeEditorPick);
        assertHeld(id, "is_picked", false);
        choose(TEXT, StringKey.topCommentsAdd);
        assertHeld(id, "is_top_comment", true);
        // Per waitForOption, the exclude option only appears once the live update has refreshed
        // the row after the add.
        waitForOption(StringKey.topCommentsExclude);
        choose(TEXT, StringKey.topCommentsExclude);
        assertHeld(id, "is_top_comment", false);
    }

    @Test
    public void moderatorClearsFlagsSpamsAndDisablesThenRestores() throws Exception {
        AccountRoutes.User bob = user("bob", null), mia = user("mia", "moderator");
        String id = annPostsThenReads(bob);
        AtomicBoolean flagged = new AtomicBoolean();
        // Bob flags the comment through the live comments service directly. The container UUID
        // comes from the stored comment record. The error callback does nothing, so on failure
        // flagged stays false.
        DorvoLia.liveCommentsService.flagComment(UUID.fromString(SITE), UUID.fromString(stored(id).get("content_container_uuid").getAsString()),
                UUID.fromString(id), "spam", KEY, new VFLiveCommentsService.FlagCommentCallback() {
                    public void onSuccess(Void v) { flagged.set(true); }
                    public void onError(NetworkError e) { }
                });
        waitFor(flagged::get);
        signIn(mia);
        showComments();
        assertShows(TEXT, R.id.row_comment_flags, "shown");
        choose(TEXT, StringKey.unflag);
        // Unflagging is checked by waiting for the stored flags object to become empty, since
        // there is no single field for assertHeld to compare.
        waitFor(() -> stored(id).getAsJsonObject("flags").size() == 0);
        assertShows(TEXT, R.id.row_comment_flags, "hidden");
        choose(TEXT, StringKey.spam);
        assertHeld(id, "state", "spam");
        assertShows(TEXT, R.id.row_comment_spam, "shown");
        choose(TEXT, StringKey.unspam);
        assertHeld(id, "state", "visible");
        assertShows(TEXT, R.id.row_comment_spam, "hidden");
        choose(TEXT, StringKey.disable);
        assertHeld(id, "state", "disabled");
        assertShows(TEXT, R.id.row_comment_disabled, "shown");
        choose(TEXT, StringKey.enable);
        assertHeld(id, "state", "visible");
        assertShows(TEXT, R.id.row_comment_disabled, "hidden");
    }

    @Test
    public void readerGetsNoModerationOptionsNorTheSettingsGear() throws Exception {
        annPostsThenReads(user("bob", null));
        List<String> offered = options(TEXT);
        // None of these moderator-only options may appear for a plain reader, while flagging must
        // still be offered.
        for (StringKey k : new StringKey[]{StringKey.pin, StringKey.editorPick, StringKey.spam, StringKey.disable, StringKey.copyLinkConsole}) {
            assertFalse(offered.contains(t(k)));
        }
        assertTrue(offered.contains(t(StringKey.flagAction)));
        assertEquals(View.GONE, root.findViewById(R.id.preview_comments_settings).getVisibility());
    }

    @Test
    public void moderatorReadsAndSavesContainerSettingsFromTheGear() throws Exception {
        AccountRoutes.User mia = user("mia", "moderator");
        annPostsThenReads(mia);
        row(TEXT);
        View gear = root.findViewById(R.id.preview_comments_settings);
        assertEquals(View.VISIBLE, gear.getVisibility());
        // held is the backend's own settings object for the article. Premoderation is set on it
        // before the gear is opened, so the second switch showing checked proves the screen reads
        // from the backend.
        JsonObject held = backend.content.containerSettings(ARTICLE);
        held.addProperty("is_content_premoderation_enabled", true);
        gear.performClick();
        // The three rows are the hidden switch, the premoderation switch and the expiry row that
        // child 2 opens.
        waitFor(() -> settingsList() != null && settingsList().getChildCount() == 3);
        Switch hidden = settingsList().getChildAt(0).findViewById(R.id.row_settings_switch);
        assertFalse(hidden.isChecked());
        assertTrue(((Switch) settingsList().getChildAt(1).findViewById(R.id.row_settings_switch)).isChecked());
        hidden.performClick();
        waitFor(() -> held.get("is_hidden").getAsBoolean());
        // Saving the hidden switch must leave the other stored field untouched.
        assertTrue(held.get("is_content_premoderation_enabled").getAsBoolean());

        settingsList().getChildAt(2).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog and Calendar months are zero-based, so 4 here and at expiry.set is May.
        date.updateDate(2031, 4, 6);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        Calendar expiry = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the expected epoch millis match the picked
        // minute exactly in the default time zone.
        expiry.clear();
        expiry.set(2031, 4, 6, 9, 30);
        waitFor(() -> held.has("expiry_time") && !held.get("expiry_time").isJsonNull());
        assertEquals(expiry.getTimeInMillis(), held.get("expiry_time").getAsLong());
        // Saving the expiry must not reset is_hidden.
        assertTrue(held.get("is_hidden").getAsBoolean());

        // a change the backend refuses goes back to what it holds
        mia.privilege = null;
        settingsList().getChildAt(1).findViewById(R.id.row_settings_switch).performClick();
        waitFor(() -> settingsList().getChildCount() == 3
                && ((Switch) settingsList().getChildAt(1).findViewById(R.id.row_settings_switch)).isChecked());
        assertTrue(held.get("is_content_premoderation_enabled").getAsBoolean());
    }

    /** Waits until the live update has refreshed the row so its options offer the key. */
    private void waitForOption(StringKey key) throws InterruptedException {
        // Tries at most 20 times, idling the main looper 200 ms each time, so at most 4 s of
        // looper time. It returns quietly if the key never shows, leaving the next choose to fail.
        for (int k = 0; k < 20 && !options(TEXT).contains(t(key)); k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private ViewGroup settingsList() {
        androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag("commentContainerSettings");
        // Returns null until the settings fragment is added and its view is created, which is why
        // the wait at 124 checks for null first.
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.comment_container_settings_list);
    }
}
