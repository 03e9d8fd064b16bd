/*
 * Tests DorvoLia.initialize after SdkTestBase has already run it against a new test backend before
 * each test. They check the stored site, the loaded configuration and the location fix. They also
 * check that a second call changes nothing, that a restart refreshes or ends the stored session,
 * and that the connectivity callback loads a missing configuration and broadcasts connection
 * changes. The tests that replace the backend or the bootstrap service leave them usable for the
 * next test.
 */
package com.dorvolia.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.bootstrap.BootstrapService;
import com.dorvolia.src.services.bootstrap.BootstrapServiceImplementation;
import com.dorvolia.stubs.AccountRoutes;
import com.dorvolia.stubs.BackendStub;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends SdkTestBase {

    @Test
    public void initializeSetsUpServicesAndLoadsTheSiteConfiguration() throws Exception {
        // Both values are stored lower-cased, from the mixed-case SITE and DOMAIN that SdkTestBase
        // passes in.
        assertEquals(SITE.toLowerCase(), DorvoLia.siteUUID);
        assertEquals("news.example.com", DorvoLia.siteDomain);
        assertEquals(1, DorvoLia.bootstrapService.getBootstrapResponse().settings.enableMuting.intValue());
        assertFalse(DorvoLia.bootstrapService.isLoadingConfig());
        // A visitor id exists straight after initialize, with no sign-in.
        assertNotNull(SessionManager.getInstance().getVisitorId());

        // The single GPS update asked for at the end of initialize reaches the location service.
        LocationManager lm = (LocationManager) DorvoLia.context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.37);
        fix.setLongitude(4.89);
        shadowOf(lm).simulateLocation(fix);
        // Matching the latitude makes sure the stored location is this fix, not just any earlier
        // one.
        waitFor(() -> DorvoLia.locationService.getLastObtainedLocation() != null
                && DorvoLia.locationService.getLastObtainedLocation().getLatitude() == 52.37);
    }

    @Test
    public void secondInitializeOnlyLogs() {
        // Logging is on only around this call; finally turns it off even if initialize throws.
        DorvoLia.isLoggingEnabled = true;
        try {
            DorvoLia.initialize(RuntimeEnvironment.getApplication(), "00000000-0000-4000-8000-000000000001", "other.example.com");
        } finally {
            DorvoLia.isLoggingEnabled = false;
        }
        // The second call's site and domain are ignored, and the first call's values remain.
        assertEquals(SITE.toLowerCase(), DorvoLia.siteUUID);
        assertEquals("news.example.com", DorvoLia.siteDomain);
        assertTrue(ShadowLog.getLogsForTag("[Galveren] ").get(0).msg.contains("already initialized"));
    }

    @Test
    public void restartRefreshesTheStoredUserAndDropsAnUnknownOne() throws Exception {
        AccountRoutes.User u = backend.accounts.register("Ana", "ana@example.com", "pw", null);
        List<Object> got = new ArrayList<>();
        DorvoLia.auth().login("ana@example.com", "pw", new VFAuthService.LoginCallback() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                got.add(loginResponse);
            }

            @Override
            public void onError(NetworkError error) {
                got.add(error);
            }
        });
        waitFor(() -> !got.isEmpty());
        // The name changes only on the backend, so the session can get it only from the refresh
        // that initialize starts.
        u.name = "Ana Maria";

        restart();
        waitFor(() -> "Ana Maria".equals(SessionManager.getInstance().getCurrentUser().name));
        assertTrue(SessionManager.getInstance().isLoggedIn());

        // A backend that no longer knows the stored user answers 404, which ends the session.
        backend.shutdown();
        // Reassigning the field makes @After shut down this backend rather than the one already
        // stopped.
        backend = BackendStub.start();
        backend.pointSdkAtMe();
        restart();
        waitFor(() -> !SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void networkCallbackLoadsAMissingConfigurationAndBroadcastsConnectionChanges() throws Exception {
        List<Intent> connection = new ArrayList<>(), auth = new ArrayList<>();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(DorvoLia.context);
        lbm.registerReceiver(collect(connection), new IntentFilter(Constants.NOTIFICATION_CONNECTION_CHANGE));
        lbm.registerReceiver(collect(auth), new IntentFilter(Constants.NOTIFICATION_USER_AUTH_CHANGE));
        ConnectivityManager cm = (ConnectivityManager) DorvoLia.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The test calls the network callback that initialize registered directly, without
        // changing real connectivity; iterator().next() takes the first registered callback.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        // As when the device was offline at start: no configuration yet.
        BootstrapService started = DorvoLia.bootstrapService;
        // A new service holds no configuration yet; finally puts the started one back so later
        // tests keep the loaded configuration.
        DorvoLia.bootstrapService = new BootstrapServiceImplementation();
        try {
            callback.onAvailable(ShadowNetwork.newInstance(1));
            waitFor(() -> DorvoLia.bootstrapService.getBootstrapResponse() != null && connection.size() == 1);
            assertTrue(connection.get(0).getBooleanExtra("STATUS", false));
            callback.onLost(ShadowNetwork.newInstance(1));
            waitFor(() -> connection.size() == 2);
            assertFalse(connection.get(1).getBooleanExtra("STATUS", true));
            // Once a configuration is stored, a reconnect does not fetch it again.
            long loads = backend.received.stream().filter(r -> r.getPath().contains("/bootstrap/")).count();
            callback.onAvailable(ShadowNetwork.newInstance(1));
            waitFor(() -> connection.size() == 3);
            assertEquals(loads, backend.received.stream().filter(r -> r.getPath().contains("/bootstrap/")).count());
            // No auth-change broadcast sent during the test may carry STATUS; the loop also passes
            // when none was sent.
            for (Intent i : auth) assertFalse(i.hasExtra("STATUS"));
        } finally {
            DorvoLia.bootstrapService = started;
        }
    }

    private void restart() {
        // Clearing initializedAt makes initialize run its full setup again instead of only
        // logging.
        DorvoLia.initializedAt = null;
        DorvoLia.initialize(RuntimeEnvironment.getApplication(), SITE, DOMAIN);
    }

    /**
     * Collects received intents in arrival order, so tests can count broadcasts and read their
     * extras.
     */
    private static BroadcastReceiver collect(List<Intent> into) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                into.add(intent);
            }
        };
    }
}
