/*
 * Robolectric tests that drive the SDK's analytics, A/B testing, persistence, translation and
 * logging services through the static DorvoLia entry point. Each test checks either what the
 * in-memory account backend received or what a service returns. Network replies and location
 * updates arrive asynchronously, so each test polls with waitFor before it asserts, and event()
 * reads analytics events back from the backend's ingest list in arrival order. signIn registers
 * and logs in one fixed user, and useLanguage edits the backend's bootstrap settings before asking
 * the SDK to reload them. Tests that set static DorvoLia fields restore them in finally blocks so
 * later tests start from the defaults.
 */
package com.dorvolia.src.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.SdkTestBase;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.network.analytics.ingest.EventTestInfo;
import com.dorvolia.src.model.network.authentication.login.LoginResponse;
import com.dorvolia.src.model.network.error.NetworkError;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.persistence.PersistenceService;
import com.dorvolia.src.services.translations.StringKey;
import com.dorvolia.stubs.AccountRoutes;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SupportServicesTest extends SdkTestBase {

    @Test
    public void analyticsEventsCarryWhatTheSdkFillsIn() throws Exception {
        // A GPS fix is pushed through Robolectric's LocationManager shadow, and the test waits
        // until the SDK's location service holds it, because the event's device.lat is asserted to
        // be this latitude.
        LocationManager lm = (LocationManager) DorvoLia.context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        shadowOf(lm).simulateLocation(fix);
        waitFor(() -> DorvoLia.locationService.getLastObtainedLocation() != null
                && DorvoLia.locationService.getLastObtainedLocation().getLatitude() == 48.85);
        DorvoLia.advertisingIdentifier = "ad-42";
        // Two visits to the same article are logged, so the event's view.visitCount is expected to
        // be "2".
        DorvoLia.persistenceService.logVisit("article-1");
        DorvoLia.persistenceService.logVisit("article-1");
        // Registering a widget for article-1 is what puts the entry "article-1: 1" into the
        // event's wStats.
        DorvoLia.analyticsService.addWidget("article-1", null);
        VFArticleMetadata article = new VFArticleMetadata("https://news.example.com/a1", "A1", "", "https://news.example.com/a1.png");
        try {
            DorvoLia.analyticsService.logInteraction("article-1", null, article, null, "click", "like", "comments");
            // event() waits for the first ingested event of this type; the later call asks for the
            // second, so both interactions must reach the ingest route.
            JsonObject e = event("analytics.interaction", 1);
            assertEquals("ad-42", e.get("adid").getAsString());
            assertEquals("adid", e.get("adid_type").getAsString());
            assertEquals(48.85, e.getAsJsonObject("device").get("lat").getAsDouble(), 0.001);
            assertEquals(DorvoLia.context.getPackageName(), e.getAsJsonObject("device").get("bundleId").getAsString());
            JsonObject view = e.getAsJsonObject("view");
            assertEquals(SessionManager.getInstance().getVisitorId(), view.get("uniqueId").getAsString());
            assertEquals("2", view.get("visitCount").getAsString());
            JsonObject meta = e.getAsJsonObject("meta");
            // Signed out, the event carries the guest privilege; after signIn the next event
            // carries the new user's uuid and "user", which matches what the backend's register
            // gives when no privilege is passed.
            assertEquals("guest", meta.get("privilege").getAsString());
            assertEquals("https://news.example.com/a1", meta.get("url").getAsString());
            assertEquals(DorvoLia.siteUUID, meta.get("site").getAsString());
            assertTrue(e.get("wStats").toString().contains("article-1: 1"));

            AccountRoutes.User ana = signIn();
            DorvoLia.analyticsService.logInteraction("article-1", null, article, null, "click", "like", "comments");
            meta = event("analytics.interaction", 2).getAsJsonObject("meta");
            assertEquals(ana.uuid, meta.get("user").getAsString());
            assertEquals("user", meta.get("privilege").getAsString());
        } finally {
            // Static state is put back even when an assertion fails, so later tests see no
            // advertising id and no registered widget.
            DorvoLia.advertisingIdentifier = null;
            DorvoLia.analyticsService.removeWidget("article-1", null);
        }
    }

    @Test
    public void abTestAssignmentIsKeptAndFollowsTheSignedInUser() throws Exception {
        boolean anonymous = DorvoLia.abTestingService.initializeTest("anonymous-test");
        // A second initializeTest for the same key must return the stored group rather than draw a
        // new one; the kept record has a control of 50 and an expiry 90 days ahead, checked with
        // one minute of slack for the time the calls took.
        assertEquals(anonymous, DorvoLia.abTestingService.initializeTest("anonymous-test"));
        EventTestInfo kept = DorvoLia.persistenceService.getAbTestInfo("anonymous-test");
        assertEquals(50, kept.getControl().intValue());
        assertEquals(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(90), kept.getExpiry(), 60000);

        // the stored hash decides the group, signed out and signed in, each signed-in key by
        // another user
        int signedInTestGroup = 0;
        for (int i = 0; i < 40; i++) {
            if (i >= 20) signIn(user("user" + i, null));
            boolean in = DorvoLia.abTestingService.initializeTest("test-" + i);
            // A test counts as joined exactly when its stored hash is above 50, so a hash of
            // exactly 50 falls in the other group.
            assertEquals(DorvoLia.persistenceService.getAbTestInfo("test-" + i).getHash() > 50, in);
            // Only the 20 signed-in runs are counted; the assertion below fails if all of them or
            // none of them joined.
            if (i >= 20 && in) signedInTestGroup++;
        }
        // signed-in users fall in both groups
        assertTrue(signedInTestGroup > 0 && signedInTestGroup < 20);
    }

    @Test
    public void draftsAndVisitorIdStayOnTheDevice() throws Exception {
        PersistenceService store = DorvoLia.persistenceService;
        // The comment draft and the live chat draft are stored separately for the same article and
        // are read back through different getters.
        store.logUnfinishedContent("half a comment", "article-1", 4);
        store.logLiveChatUnfinishedContent("half a message", "article-1");
        // The visitor id is captured before the sign-in and sign-out, so the later assertion shows
        // that neither changes it.
        String visitor = SessionManager.getInstance().getVisitorId();
        signIn();
        DorvoLia.auth().logout();

        // initializedAt is cleared before initialize runs a second time with the same site and
        // domain; the asserts then read drafts through the store reference taken before the
        // restart, and article-2, which never had a draft, gives null.
        DorvoLia.initializedAt = null;
        DorvoLia.initialize(RuntimeEnvironment.getApplication(), SITE, DOMAIN);
        assertEquals(visitor, SessionManager.getInstance().getVisitorId());
        assertEquals("half a comment", store.getUnfinishedContent("article-1"));
        assertEquals("half a message", store.getUnfinishedContentLiveChat("article-1"));
        assertNull(store.getUnfinishedContent("article-2"));
    }

    @Test
    public void textFollowsTheSiteLanguage() throws Exception {
        useLanguage("en");
        assertEquals("Cancel", DorvoLia.translationsService.getLocalizedString(StringKey.cancel));
        // Switching to fr changes the text for the same key, so the service must read strings from
        // the reloaded settings, not from the first load.
        useLanguage("fr");
        assertEquals("Annuler", DorvoLia.translationsService.getLocalizedString(StringKey.cancel));
        // A language the SDK has no texts for gets English.
        useLanguage("xx");
        assertEquals("Cancel", DorvoLia.translationsService.getLocalizedString(StringKey.cancel));
    }

    @Test
    public void loggingFollowsTheSwitch() {
        // Logging must be off at this point: the assertion allows exactly one entry under the tag,
        // so this message must not be written.
        DorvoLia.loggingService.log("quiet");
        DorvoLia.isLoggingEnabled = true;
        try {
            DorvoLia.loggingService.log("heard");
        } finally {
            DorvoLia.isLoggingEnabled = false;
        }
        // ShadowLog keeps entries per tag; the tag string includes the brackets and trailing space
        // exactly as the logging service must write it.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[Galveren] ");
        assertEquals(1, logs.size());
        assertEquals("heard", logs.get(0).msg);
    }

    private void useLanguage(String lang) throws InterruptedException {
        // settings() returns the backend's live object for the domain, so replacing lang there
        // changes what the next bootstrap request answers.
        backend.accounts.settings(DOMAIN).addProperty("lang", lang);
        DorvoLia.bootstrapService.initializeConfig();
        // initializeConfig can return before the reply is applied; the wait ends only when the
        // parsed bootstrap settings report the requested language.
        waitFor(() -> lang.equals(DorvoLia.bootstrapService.getBootstrapResponse().settings.language));
    }

    private AccountRoutes.User signIn() throws InterruptedException {
        // Each call registers Ana again; each test here calls it at most once.
        AccountRoutes.User u = backend.accounts.register("Ana", "ana@example.com", "pw", null);
        // The single slot holds either the login response or the error message, so the assertion
        // below shows the server's message when login fails.
        Object[] done = new Object[1];
        DorvoLia.auth().login("ana@example.com", "pw", new VFAuthService.LoginCallback() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                done[0] = loginResponse;
            }

            @Override
            public void onError(NetworkError error) {
                done[0] = error.message;
            }
        });
        waitFor(() -> done[0] != null);
        assertTrue(String.valueOf(done[0]), done[0] instanceof LoginResponse);
        return u;
    }

    /** the n-th analytics event of that type the ingest stand-in received, after waiting for it */
    private JsonObject event(String type, int n) throws InterruptedException {
        JsonObject[] found = new JsonObject[1];
        // Each poll scans a fresh copy of everything ingested and counts matches of the type from
        // 1, keeping the n-th; with n = 2 the wait lasts until a second interaction event has
        // arrived, whatever other event types came in between.
        waitFor(() -> {
            int seen = 0;
            for (JsonObject e : backend.accounts.ingested()) {
                if (type.equals(e.get("event_type").getAsString()) && ++seen == n) found[0] = e;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
