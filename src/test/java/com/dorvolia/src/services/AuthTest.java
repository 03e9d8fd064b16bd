/*
 * Calls each sign-in entry point of the auth service against the test backend and checks three
 * things. These are the callback's response or error, the session kept by SessionManager, and side
 * effects such as auth-change broadcasts, analytics events and requests the backend received. Got
 * collects whatever a call returns so waitFor can poll its done method. authChanges registers a
 * local broadcast receiver before an action so the broadcasts that follow are counted, and event
 * waits for the newest analytics event of a type. The refresh test resets a static throttle field
 * by reflection.
 */
package com.dorvolia.src.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.Constants;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.model.network.authentication.cookieLogin.CookieLoginResponse;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.authentication.loginradius.LoginRadiusLoginResponse;
import com.dorvolia.src.model.network.authentication.openId.OpenIdLoginResponse;
import com.dorvolia.src.model.network.authentication.signup.SignUpResponse;
import com.dorvolia.src.model.network.authentication.socialLogin.SocialLoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.model.network.users.mute.MuteUserResponse;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.network.SessionAuthenticator;
import com.dorvolia.src.services.users.VFUsersService;
import com.dorvolia.stubs.AccountRoutes;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AuthTest extends SdkTestBase {

    @Test
    public void passwordLoginStoresTheSessionAndTellsReceivers() throws Exception {
        AccountRoutes.User ana = backend.accounts.register("Ana", "ana@example.com", "secret", null);
        // Registered before logging in so the broadcast sent on sign-in is captured.
        List<Intent> changes = authChanges();
        Got got = new Got();
        DorvoLia.auth().login("ana@example.com", "secret", got);
        // Waits for both the callback and at least one broadcast, which may arrive in either
        // order.
        waitFor(() -> got.done() && !changes.isEmpty());
        assertEquals(ana.uuid, ((LoginResponse) got.ok).result.uuid);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        Got status = new Got();
        // The assertion right after expects this callback to have run already, joining the flag
        // and uuid into one string.
        DorvoLia.auth().getUserLoginStatus((in, uuid) -> status.ok = in + " " + uuid);
        assertEquals("true " + ana.uuid, status.ok);
        assertEquals("ana@example.com", event("analytics.login_success").getAsJsonObject("user_data").get("email").getAsString());
    }

    @Test
    public void wrongPasswordAndBanComeBackAsTheCallersError() throws Exception {
        AccountRoutes.User ana = backend.accounts.register("Ana", "ana@example.com", "secret", null);
        Got got = new Got();
        DorvoLia.auth().login("ana@example.com", "wrong", got);
        waitFor(got::done);
        // The backend's message reaches onError unchanged and also appears in the failure
        // analytics event.
        assertEquals("Invalid e-mail or password", got.error);
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertEquals("Invalid e-mail or password", event("analytics.login_failure").getAsJsonObject("loginData").get("error").getAsString());

        // With a login-level ban and a reason, the error must end with that reason and no session
        // is stored.
        ana.banLevel = "login";
        ana.banReason = "spam";
        Got banned = new Got();
        DorvoLia.auth().login("ana@example.com", "secret", banned);
        waitFor(banned::done);
        assertTrue(banned.error, banned.error.endsWith("spam"));
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void tokenLoginsSignTheUserIn() throws Exception {
        AccountRoutes.User bo = backend.accounts.register("Bo", "bo@example.com", "pw", null);
        VFAuthService auth = DorvoLia.auth();
        // One Got per call; all five logins are started before any is awaited.
        Got[] calls = {new Got(), new Got(), new Got(), new Got(), new Got()};
        auth.cookieLogin("bo@example.com", calls[0]);
        // This overload also passes a host cookie.
        auth.cookieLogin("bo@example.com", "hostCookie", calls[1]);
        auth.loginRadiusLogin("bo@example.com", calls[2]);
        auth.openIdLogin("bo@example.com", calls[3]);
        auth.socialLogin("bo@example.com", calls[4]);
        for (Got g : calls) {
            waitFor(g::done);
            assertNull(g.error);
        }
        assertEquals(bo.uuid, ((SocialLoginResponse) calls[4].ok).result.uuid);
        // After all five succeed, the session holds the user's uuid.
        assertEquals(bo.uuid, SessionManager.getInstance().getUserUUID());
        // The social login sends the composed token after the third-party callback.
        String social = backend.received.stream().filter(r -> r.getPath().contains("/users/sociallogin"))
                .findFirst().get().getBody().clone().readUtf8();
        // The body must hold the e-mail, the provider, the uuid, an empty field and the site uuid,
        // joined by commas.
        assertTrue(social, social.contains("bo@example.com,loginradius," + bo.uuid + ",," + DorvoLia.siteUUID));

        // For an address with no account, openId and social logins each fail with their own
        // message.
        Got unknown = new Got(), unknownSocial = new Got();
        auth.openIdLogin("nobody@example.com", unknown);
        auth.socialLogin("nobody@example.com", unknownSocial);
        waitFor(() -> unknown.done() && unknownSocial.done());
        assertEquals("Invalid token", unknown.error);
        assertEquals("Invalid access token", unknownSocial.error);
    }

    @Test
    public void signupCreatesTheAccountAndSignsIn() throws Exception {
        Got got = new Got();
        DorvoLia.auth().signup("Cy", "cy@example.com", "pw1", got);
        waitFor(got::done);
        assertEquals("cy@example.com", ((SignUpResponse) got.ok).result.email);
        // Signup also signs in: the session uuid matches the new account's.
        assertEquals(((SignUpResponse) got.ok).result.uuid, SessionManager.getInstance().getUserUUID());
        assertNotNull(event("analytics.signup"));

        Got taken = new Got();
        // A second signup with the same e-mail fails with the generic message, even with a
        // different password.
        DorvoLia.auth().signup("Cy", "cy@example.com", "pw2", taken);
        waitFor(taken::done);
        assertEquals("Signup failed", taken.error);
    }

    @Test
    public void passwordResetForKnownAndUnknownAddress() throws Exception {
        backend.accounts.register("Di", "di@example.com", "pw", null);
        Got got = new Got(), unknown = new Got();
        DorvoLia.auth().passwordReset("di@example.com", got);
        DorvoLia.auth().passwordReset("nobody@example.com", unknown);
        waitFor(() -> got.done() && unknown.done());
        // The reset success callback has no argument, so Got records the marker "reset" instead.
        assertEquals("reset", got.ok);
        assertEquals("No account with that e-mail", unknown.error);
        assertEquals("di@example.com", event("analytics.password_reset").get("email_to_reset").getAsString());
    }

    @Test
    public void expiredTokenIsRefreshedOnA401AndLogoutEndsTheSession() throws Exception {
        AccountRoutes.User ana = backend.accounts.register("Ana", "ana@example.com", "secret", null);
        AccountRoutes.User bo = backend.accounts.register("Bo", "bo@example.com", "pw", null);
        Got login = new Got();
        DorvoLia.auth().login("ana@example.com", "secret", login);
        waitFor(login::done);
        // Kept to prove that the refresh replaced the token.
        String oldToken = SessionManager.getInstance().getAuthToken();
        // Let the sign-in's own follow-up calls finish, so the mute is the call that meets the 401,
        // and open the SDK's once-a-minute refresh window, which other tests in this process share.
        settle();
        Field lastRefresh = SessionAuthenticator.class.getDeclaredField("lastRefresh");
        lastRefresh.setAccessible(true);
        // lastRefresh is static, hence the null receiver; setting it to 0 makes the last refresh
        // look long past.
        lastRefresh.setLong(null, 0L);

        // From here on the backend rejects the current access token, so the mute meets a 401 and
        // must refresh before succeeding.
        backend.accounts.expireAccessTokens();
        List<Object> muted = new ArrayList<>();
        DorvoLia.users().muteUser(UUID.fromString(bo.uuid), new VFUsersService.MuteUserCallback() {
            @Override
            public void onSuccess(MuteUserResponse response) {
                muted.add(response);
            }

            @Override
            public void onError(NetworkError error) {
                muted.add(error.message);
            }
        });
        waitFor(() -> !muted.isEmpty());
        // If the mute failed, the assertion message shows the error text instead.
        assertTrue(String.valueOf(muted.get(0)), muted.get(0) instanceof MuteUserResponse);
        assertNotEquals(oldToken, SessionManager.getInstance().getAuthToken());
        assertTrue(backend.accounts.mutesOf(ana.uuid).contains(bo.uuid));

        // Registered only now, so the count covers just the logouts.
        List<Intent> changes = authChanges();
        DorvoLia.auth().logout();
        // The second logout comes while already signed out, and the test expects exactly one
        // change in all.
        DorvoLia.auth().logout();
        waitFor(() -> !changes.isEmpty() && backend.received.stream().anyMatch(r -> r.getPath().contains("/users/logout")) && find("analytics.logout") != null);
        assertEquals(1, changes.size());
        Got status = new Got();
        DorvoLia.auth().getUserLoginStatus((in, uuid) -> status.ok = in + " " + uuid);
        // Signed out, the status reports false and a null uuid, which string concatenation writes
        // as "null".
        assertEquals("false null", status.ok);
    }

    /** runs the looper until the backend has had no new request for a while */
    private void settle() throws InterruptedException {
        // seen[0] is the last request count and seen[1] the number of polls in a row it stayed
        // unchanged; starting at -1 means the first poll never counts as unchanged.
        int[] seen = {-1, 0};
        waitFor(() -> {
            int n = backend.received.size();
            seen[1] = n == seen[0] ? seen[1] + 1 : 0;
            seen[0] = n;
            // With the count steady at 7, the first poll sets seen[1] to 0 and each later one adds
            // 1, so the twelfth poll reaches 11 and ends the wait.
            return seen[1] > 10;
        });
    }

    private List<Intent> authChanges() {
        List<Intent> into = new ArrayList<>();
        // The list fills from the moment of registration onward.
        LocalBroadcastManager.getInstance(DorvoLia.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                into.add(intent);
            }
        }, new IntentFilter(Constants.NOTIFICATION_USER_AUTH_CHANGE));
        return into;
    }

    /** the last analytics event of that type the ingest stand-in received, after waiting for it */
    private JsonObject event(String type) throws InterruptedException {
        waitFor(() -> find(type) != null);
        return find(type);
    }

    private JsonObject find(String type) {
        JsonObject last = null;
        // Scans every event and keeps the last match, so the newest event of that type wins; it
        // returns null if none match.
        for (JsonObject e : backend.accounts.ingested()) if (type.equals(e.get("event_type").getAsString())) last = e;
        return last;
    }

    /** One callback for every sign-in call: keeps the response or the error message. */
    private static class Got implements VFAuthService.LoginCallback, VFAuthService.CookieLoginCallback,
            VFAuthService.LoginRadiusLoginCallback, VFAuthService.OpenIdLoginCallback, VFAuthService.SocialLoginCallback,
            VFAuthService.SignUpCallback, VFAuthService.PasswordResetCallback {
        /**
         * The response object, or the marker "reset" for password reset.
         */
        Object ok;
        /**
         * Only the message text of a NetworkError is kept.
         */
        String error;

        boolean done() {
            // A call counts as done once either field is set.
            return ok != null || error != null;
        }

        public void onSuccess(LoginResponse r) { ok = r; }
        public void onSuccess(CookieLoginResponse r) { ok = r; }
        public void onSuccess(LoginRadiusLoginResponse r) { ok = r; }
        public void onSuccess(OpenIdLoginResponse r) { ok = r; }
        public void onSuccess(SocialLoginResponse r) { ok = r; }
        public void onSuccess(SignUpResponse r) { ok = r; }
        public void onSuccess() { ok = "reset"; }
        public void onError(NetworkError e) { error = e.message; }
    }
}
