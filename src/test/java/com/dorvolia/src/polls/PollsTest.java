/*
 * Robolectric tests of the poll screen against a stub backend. seed signs in and creates a
 * two-option poll through PollsService, then open shows a VFPollFragment for this test's
 * container. Assertions read both the screen's RecyclerView rows and the poll JSON the backend
 * stores for the container. Votes, creation, closing and removal are exercised, along with
 * signed-out, refused and unreachable-server cases. Host actions raised by the fragment are
 * gathered in actions for comparison.
 */
package com.dorvolia.src.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.fragments.polls.PollViewModel;
import com.dorvolia.src.fragments.polls.VFPollFragment;
import com.dorvolia.src.model.local.VFActionType;
import com.dorvolia.src.model.local.VFAuthPromptType;
import com.dorvolia.src.model.local.VFColors;
import com.dorvolia.src.model.local.VFSettings;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.polls.createPoll.CreatePollRequest;
import com.dorvolia.src.model.network.polls.pollContainer.PollContainerResponse;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.network.clients.PollsRestClient;
import com.dorvolia.src.services.polls.PollsService;
import com.galveren.dorvolia.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;

public class PollsTest extends SdkTestBase {
    /**
     * ARGB primary color passed into VFSettings. The publish test checks that the Post button
     * background uses it.
     */
    private static final int PRIMARY = 0xFF1565C0;
    /**
     * JUnit builds a new instance for each test method, so each test gets its own container and
     * its polls stay separate.
     */
    private final UUID container = UUID.randomUUID();
    /**
     * Filled by the fragment's action callback with action type followed by auth prompt type, one
     * pair per action.
     */
    private final List<Object> actions = new ArrayList<>();
    private VFPollFragment fragment;
    private View root;

    @Test
    public void signedInUserVotesAndSeesTheResults() throws Exception {
        String poll = seed();
        open();
        waitFor(() -> rows(R.id.row_poll_title).equals(Arrays.asList("Tea", "Coffee")));
        assertEquals("Tea or coffee?", text(R.id.poll_title));
        assertEquals(View.GONE, root.findViewById(R.id.poll_create_holder).getVisibility());

        tapOption(1);
        // Tapping Coffee (index 1) turns the rows into results, with vote counts 0 for Tea and 1
        // for Coffee.
        waitFor(() -> rows(R.id.row_poll_result_value_text).equals(Arrays.asList("0", "1")));
        assertEquals(Arrays.asList("Tea", "Coffee"), rows(R.id.row_poll_result_title));
        assertEquals(poll, backend.content.pollIn(container.toString()).get("pollUuid").getAsString());
        assertEquals(1, option(1).get("votes").getAsInt());
        // With 0 and 1 votes out of 1, the result bars read 0 and 100 percent.
        assertEquals(Arrays.asList(0, 100), bars());
        // the title passed to createPoll is not a close time
        assertTrue(backend.content.pollIn(container.toString()).get("closeTime").isJsonNull());

        // the screen brought back after the system ended the process loads the same poll
        root = restoreInNewProcess().findViewById(android.R.id.content);
        waitFor(() -> rows(R.id.row_poll_result_value_text).equals(Arrays.asList("0", "1")));
        assertEquals("Tea or coffee?", text(R.id.poll_title));
    }

    @Test
    public void signedOutVoteGoesToTheHostsAuthPrompt() throws Exception {
        seed();
        // Logging out after seeding leaves the poll in place but the voter signed out.
        DorvoLia.auth().logout();
        open();
        waitFor(() -> rows(R.id.row_poll_title).size() == 2);

        tapOption(0);
        // The tap goes to the host as an authPressed action with the postContent prompt, and no
        // vote is stored.
        assertEquals(Arrays.asList(VFActionType.authPressed, VFAuthPromptType.postContent), actions);
        assertEquals(0, option(0).get("votes").getAsInt());
    }

    @Test
    public void publishCreatesThePollOnceSignedIn() throws Exception {
        open();
        View form = root.findViewById(R.id.poll_create_holder);
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        View button = root.findViewById(R.id.button_background);
        assertEquals("Post", ((TextView) button.findViewById(R.id.button_text)).getText().toString());
        assertEquals(PRIMARY, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        type(R.id.poll_question, "Best drink?");
        type(R.id.poll_option1, "Tea");
        type(R.id.poll_option2, "Coffee");
        type(R.id.poll_option3, "  ");
        type(R.id.poll_option4, " Juice ");

        button.performClick();
        // The first click happens while signed out, so no poll is created.
        assertNull(backend.content.pollIn(container.toString()));

        signIn();
        button.performClick();
        // The blank third option is dropped and " Juice " is trimmed.
        waitFor(() -> rows(R.id.row_poll_title).equals(Arrays.asList("Tea", "Coffee", "Juice")));
        assertEquals("Best drink?", text(R.id.poll_title));
        assertEquals(View.GONE, form.getVisibility());
        // Juice keeps order 4 from its field position rather than being renumbered to 3.
        assertEquals(4, option(2).get("order").getAsInt());
    }

    @Test
    public void authorClosesThePollThenRemovesIt() throws Exception {
        String poll = seed();
        open();
        waitFor(() -> rows(R.id.row_poll_title).size() == 2);

        // closePoll is called on the fragment's own view model, since ViewModelProvider on the
        // same fragment returns that instance.
        new ViewModelProvider(fragment).get(PollViewModel.class).closePoll();
        waitFor(() -> rows(R.id.row_poll_result_value_text).size() == 2);
        // The poll had no votes, so both result bars are at zero.
        assertEquals(Arrays.asList(0, 0), bars());
        assertEquals("false", backend.content.pollIn(container.toString()).get("active").getAsString());

        boolean[] removed = {false};
        DorvoLia.pollsService.removePoll(container, UUID.fromString(poll), new PollsService.RemovePollCallback() {
            public void onSuccess(Void response) { removed[0] = true; }
            public void onError(NetworkError networkError) { }
        });
        waitFor(() -> removed[0]);
        assertNull(backend.content.pollIn(container.toString()));
        open();
        // After removal, a freshly opened screen finds no poll and shows the creation form.
        waitFor(() -> root.findViewById(R.id.poll_create_holder).getVisibility() == View.VISIBLE);
    }

    @Test
    public void refusedVoteAndUnreachableServerLeaveTheScreenAsIs() throws Exception {
        String poll = seed();
        open();
        waitFor(() -> rows(R.id.row_poll_title).size() == 2);
        PollContainerResponse[] closed = {null};
        // updatePoll is awaited before the vote. The vote at tapOption(0) is then refused, leaving
        // two rows and zero votes.
        DorvoLia.pollsService.updatePoll(container, UUID.fromString(poll), new PollsService.UpdatePollCallback() {
            public void onSuccess(PollContainerResponse response) { closed[0] = response; }
            public void onError(NetworkError networkError) { }
        });
        waitFor(() -> closed[0] != null);

        tapOption(0);
        settle();
        assertEquals(2, rows(R.id.row_poll_title).size());
        assertEquals(0, option(0).get("votes").getAsInt());

        // With the backend stopped, a new screen shows neither a poll title nor the creation form.
        backend.shutdown();
        open();
        settle();
        assertEquals("", text(R.id.poll_title));
        assertEquals(View.GONE, root.findViewById(R.id.poll_create_holder).getVisibility());
    }

    private void signIn() throws Exception {
        backend.accounts.register("Ann", "ann@example.com", "secret12", null);
        // Single-element array so the anonymous callback can set it. The error callback does
        // nothing, so a failed login leaves it false.
        boolean[] done = {false};
        DorvoLia.auth().login("ann@example.com", "secret12", new VFAuthService.LoginCallback() {
            public void onSuccess(LoginResponse r) { done[0] = true; }
            public void onError(NetworkError error) { }
        });
        waitFor(() -> done[0]);
    }

    /** Signs in and creates the poll through the service; returns its UUID. */
    private String seed() throws Exception {
        signIn();
        PollContainerResponse[] made = {null};
        DorvoLia.pollsService.createPoll(container, "Drinks", "Tea or coffee?", Arrays.asList(
                new CreatePollRequest.CreatePollQuestion("Tea", 1), new CreatePollRequest.CreatePollQuestion("Coffee", 2)),
                new PollsService.CreatePollCallback() {
                    public void onSuccess(PollContainerResponse response) { made[0] = response; }
                    public void onError(NetworkError networkError) { }
                });
        waitFor(() -> made[0] != null);
        // The poll UUID from the create response, which the tests compare with the stored pollUuid
        // and pass to update and remove calls.
        return made[0].pollUUID;
    }

    private void open() {
        fragment = VFPollFragment.newInstance(container, new VFSettings(new VFColors(PRIMARY, 0xFF90CAF9)));
        // Assumes data is never null. Each action adds its type and auth prompt type as a pair.
        fragment.setActionCallback((type, data) -> actions.addAll(Arrays.asList(type, data.getAuthPromptType())));
        show(fragment);
        root = fragment.getView();
    }

    /** Waits until no poll call is in flight and its answer has reached the screen. */
    private void settle() throws Exception {
        // Reaches the OkHttp client under the polls Retrofit instance. The test waits for its
        // dispatcher to have no running calls, then idles the main looper so the posted answers
        // reach the views.
        OkHttpClient client = (OkHttpClient) PollsRestClient.getInstance().retrofit().callFactory();
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> rows(int id) {
        RecyclerView list = root.findViewById(R.id.poll_list);
        List<String> out = new ArrayList<>();
        // Only views the RecyclerView has currently laid out are read. Children without the id are
        // skipped, so one helper serves both option rows and result rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private List<Integer> bars() {
        RecyclerView list = root.findViewById(R.id.poll_list);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must have a result bar, so call this only once the rows show results.
            out.add(((ProgressBar) list.getChildAt(i).findViewById(R.id.row_poll_result_value)).getProgress());
        }
        return out;
    }

    private void tapOption(int index) {
        RecyclerView list = root.findViewById(R.id.poll_list);
        // index is the child position in the list, which matches option order while all rows are
        // laid out.
        list.getChildAt(index).findViewById(R.id.row_poll_container).performClick();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    /**
     * index is the position in the stored options array, not the option's order field.
     */
    private JsonObject option(int index) {
        JsonArray options = backend.content.pollIn(container.toString()).getAsJsonArray("options");
        return options.get(index).getAsJsonObject();
    }
}
