/*
 * Robolectric tests for the users service reached through DorvoLia.users(): looking up one or
 * several users, muting and unmuting, and the failures for a signed-out caller or unknown ids, all
 * answered by the in-memory account backend. Each request goes through call(), which hands a fresh
 * Got to the request and waits until that object holds a result or an error. Mute changes are also
 * observed as local broadcasts, which receive() starts collecting before the request is sent so
 * that none is missed.
 */
package com.dorvolia.src.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.users.mute.MuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UnmuteUserResponse;
import com.dorvolia.src.model.network.users.mute.UserMutesResponse;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.users.VFUsersService;
import com.dorvolia.stubs.AccountRoutes;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class UsersTest extends SdkTestBase {

    @Test
    public void userInfoForOneAndSeveralUsers() throws Exception {
        AccountRoutes.User ana = backend.accounts.register("Ana", "ana@example.com", "pw", null);
        AccountRoutes.User bo = backend.accounts.register("Bo", "bo@example.com", "pw", null);
        Got one = new Got(), several = new Got(), missing = new Got();
        DorvoLia.users().getUserInfo(UUID.fromString(ana.uuid), one);
        // The batch mixes a user given with another domain, a uuid nobody has and a known user;
        // the result list keeps the request order and holds null in the unknown one's place, while
        // a single lookup of an unknown uuid fails with 404 instead.
        DorvoLia.users().getUsersInfo(Arrays.asList(new Pair<>(UUID.fromString(bo.uuid), "other.example.com"),
                new Pair<>(UUID.randomUUID(), null), new Pair<>(UUID.fromString(ana.uuid), null)), several);
        DorvoLia.users().getUserInfo(UUID.randomUUID(), missing);
        waitFor(() -> one.done() && several.done() && missing.done());
        assertEquals("Ana", ((UserResponse) one.ok).name);
        List<?> users = (List<?>) several.ok;
        assertEquals("Bo", ((UserResponse) users.get(0)).name);
        assertNull(users.get(1));
        assertEquals("Ana", ((UserResponse) users.get(2)).name);
        assertEquals(404, missing.error.statusCode.intValue());
    }

    @Test
    public void muteAndUnmuteAnotherUser() throws Exception {
        AccountRoutes.User ana = backend.accounts.register("Ana", "ana@example.com", "pw", null);
        AccountRoutes.User bo = backend.accounts.register("Bo", "bo@example.com", "pw", null);
        signIn("ana@example.com");
        // Receivers are registered before the mute so the broadcast sent when it succeeds is
        // caught.
        List<String> broadcasts = receive(Constants.NOTIFICATION_USER_MUTED, Constants.NOTIFICATION_USER_UNMUTED);
        UUID boUuid = UUID.fromString(bo.uuid);

        Got mute = call(g -> DorvoLia.users().muteUser(boUuid, g));
        assertTrue(mute.ok instanceof MuteUserResponse);
        waitFor(() -> broadcasts.contains(Constants.NOTIFICATION_USER_MUTED));
        // isUserMuted and getUserMutes take the signed-in user's numeric id as a string, while
        // mute and unmute take the target's uuid.
        assertEquals(true, call(g -> DorvoLia.users().isUserMuted(String.valueOf(ana.id), boUuid, g)).ok);
        UserMutesResponse list = (UserMutesResponse) call(g -> DorvoLia.users().getUserMutes(String.valueOf(ana.id), g)).ok;
        assertEquals(bo.uuid, list.result.results.get(0).uuid);

        assertTrue(call(g -> DorvoLia.users().unmuteUser(boUuid, g)).ok instanceof UnmuteUserResponse);
        waitFor(() -> broadcasts.contains(Constants.NOTIFICATION_USER_UNMUTED));
        assertEquals(false, call(g -> DorvoLia.users().isUserMuted(String.valueOf(ana.id), boUuid, g)).ok);
        // The backend's own mute record confirms the unmute removed Bo, not only that the SDK's
        // answer changed.
        assertTrue(backend.accounts.mutesOf(ana.uuid).isEmpty());
    }

    @Test
    public void signedOutMuteAndUnknownUserFail() throws Exception {
        AccountRoutes.User bo = backend.accounts.register("Bo", "bo@example.com", "pw", null);
        List<String> broadcasts = receive(Constants.NOTIFICATION_USER_MUTED);
        // Without a sign-in the mute fails with the SDK's message, and the last assertion checks
        // that no mute broadcast was sent.
        assertEquals("Failed to mute user", call(g -> DorvoLia.users().muteUser(UUID.fromString(bo.uuid), g)).error.message);

        signIn("bo@example.com");
        // Signed in, a random uuid or the id 12345 names no user registered in this test, so these
        // calls still fail.
        assertEquals("Failed to mute user", call(g -> DorvoLia.users().muteUser(UUID.randomUUID(), g)).error.message);
        assertEquals("Failed to get mute status",
                call(g -> DorvoLia.users().isUserMuted("12345", UUID.randomUUID(), g)).error.message);
        assertTrue(broadcasts.isEmpty());
    }

    private void signIn(String email) throws InterruptedException {
        List<Object> done = new ArrayList<>();
        DorvoLia.auth().login(email, "pw", new VFAuthService.LoginCallback() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                done.add(loginResponse);
            }

            @Override
            public void onError(NetworkError error) {
                done.add(error);
            }
        });
        waitFor(() -> !done.isEmpty());
        // An error also ends the wait, so a failed login shows up here as a failed assertion
        // rather than as a timeout.
        assertTrue(done.get(0) instanceof LoginResponse);
    }

    private List<String> receive(String... actions) {
        List<String> into = new ArrayList<>();
        for (String action : actions) {
            // One receiver per action; each appends the action of every broadcast it gets, so the
            // list also shows how many times an action arrived.
            LocalBroadcastManager.getInstance(DorvoLia.context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    into.add(intent.getAction());
                }
            }, new IntentFilter(action));
        }
        return into;
    }

    /**
     * Blocks until the request's callback has fired, then returns the holder so the caller can
     * read ok or error.
     */
    private Got call(java.util.function.Consumer<Got> request) throws InterruptedException {
        Got g = new Got();
        request.accept(g);
        waitFor(g::done);
        return g;
    }

    /** One callback for every users call: keeps the answer or the error. */
    private static class Got implements VFUsersService.UserInfoCallback, VFUsersService.UsersInfoCallback,
            VFUsersService.MuteUserCallback, VFUsersService.UnmuteUserCallback, VFUsersService.UserMutesCallback,
            VFUsersService.UserMutedCallback {
        /**
         * ok is typed Object because the callbacks deliver different types; isUserMuted stores a
         * boxed Boolean, so a false answer still counts as done.
         */
        Object ok;
        NetworkError error;

        boolean done() {
            return ok != null || error != null;
        }

        public void onSuccess(UserResponse r) { ok = r; }
        public void onSuccess(List<UserResponse> r) { ok = r; }
        public void onSuccess(MuteUserResponse r) { ok = r; }
        public void onSuccess(UnmuteUserResponse r) { ok = r; }
        public void onSuccess(UserMutesResponse r) { ok = r; }
        public void onSuccess(boolean muted) { ok = muted; }
        public void onError(NetworkError e) { error = e; }
    }
}
