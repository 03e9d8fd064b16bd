package com.dorvolia.src;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.notifications.users.UserSubscribeResponse;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.stubs.AccountRoutes;
import com.dorvolia.stubs.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in on 127.0.0.1, points the SDK at it and initializes the SDK as a
 * host app does, then waits for the bootstrap.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final String SITE = "7B2C5D6E-1F2A-4B3C-8D9E-0A1B2C3D4E5F";
    protected static final String DOMAIN = "News.Example.com";
    protected BackendStub backend;

    @Before
    public void startSdk() throws Exception {
        // Frames run only as the clock advances, so endless spinners can't hold the looper.
        ShadowChoreographer.setPaused(true);
        backend = BackendStub.start();
        backend.pointSdkAtMe();
        DorvoLia.initializedAt = null;
        // The bootstrap service outlives a test: wait for this backend's answer, not the last one.
        Object previous = DorvoLia.bootstrapService.getBootstrapResponse();
        DorvoLia.initialize(RuntimeEnvironment.getApplication(), SITE, DOMAIN);
        waitFor(() -> DorvoLia.bootstrapService.getBootstrapResponse() != null && DorvoLia.bootstrapService.getBootstrapResponse() != previous);
    }

    @After
    public void stopBackend() throws Exception {
        // The session lives in a process-wide singleton; no sign-in may carry over to the next test.
        SessionManager.getInstance().clear();
        backend.shutdown();
    }

    /** Registers a user on the backend; privilege "moderator" for a moderator. */
    protected AccountRoutes.User user(String name, String privilege) {
        return backend.accounts.register(name, name + "@example.com", "pw-" + name, privilege);
    }

    /** Signs the user in through the SDK, as the host does after its login prompt. */
    protected void signIn(AccountRoutes.User u) throws InterruptedException {
        AtomicReference<Object> done = new AtomicReference<>();
        DorvoLia.auth().login(u.email, u.password, new VFAuthService.LoginCallback() {
            public void onSuccess(LoginResponse r) { done.set(r); }
            public void onError(NetworkError e) { done.set(e); }
        });
        waitFor(() -> done.get() != null);
    }

    /** Starts a call that reports done through the runnable, and waits for it. */
    protected void awaitCall(Consumer<Runnable> call) throws Exception {
        boolean[] done = {false};
        call.accept(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** The signed-in user follows `user` through the SDK. */
    protected void follow(AccountRoutes.User user) throws Exception {
        awaitCall(done -> DorvoLia.notificationsService.subscribeToUser(UUID.fromString(user.uuid), new NotificationsService.UserSubscribeCallback() {
            public void onSuccess(UserSubscribeResponse r) { done.run(); }
            public void onError(NetworkError e) { }
        }));
    }

    private ActivityController<FragmentActivity> host;

    /** Adds the fragment to a host activity, as a host app does, and lets it lay out. */
    protected FragmentActivity show(Fragment fragment) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }

    /**
     * Saves the last shown activity's state and ends it with its view models, as the system does
     * when it stops the app's process, then starts a new activity from that state.
     */
    protected FragmentActivity restoreInNewProcess() {
        Bundle state = new Bundle();
        host.pause().saveInstanceState(state).stop().destroy();
        host = Robolectric.buildActivity(FragmentActivity.class).setup(state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return host.get();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }
}
