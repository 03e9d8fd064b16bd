/*
 * Assigns the user to the test or control group for a named test and remembers that choice.
 * initializeTest first looks up a stored EventTestInfo in the persistence service. Only when none
 * is stored does it compute a 0 to 99 bucket, compare it with the control percentage, set an
 * expiry 90 days ahead and store the result. Logged-in users with a UUID get a bucket derived from
 * their UUID and the key, so the same pair always gives the same bucket, while everyone else gets
 * a random one. initialize must run before initializeTest, since both collaborators start out
 * null.
 */
package com.dorvolia.src.services.analytics;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.analytics.ingest.EventTestInfo;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.persistence.PersistenceService;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ABTestingService {

    private PersistenceService persistenceService;
    private SessionManager sessionManager;
    private static ABTestingService instance;
    private static int CONTROL_GROUP_PERCENTAGE = 50;
    private static int DEFAULT_TEST_DURATION = 90;

    public class Constants {
        public static final String TOP_COMMENTS = "DXP-2114-top-comments-phase1";
    }

    /**
     * Creates the shared instance on the first call; it does not call initialize.
     */
    public static ABTestingService getInstance() {
        if (instance == null) {
            instance = new ABTestingService();
        }

        return instance;
    }

    public void initialize() {
        sessionManager = SessionManager.getInstance();
        persistenceService = DorvoLia.persistenceService;
    }

    /**
     * Returns the stored group flag for the key when present, otherwise computes and stores one,
     * so later calls give the same answer.
     */
    public boolean initializeTest(String eventActionKey) {
        EventTestInfo eventTestInfo = persistenceService.getAbTestInfo(eventActionKey);

        if (eventTestInfo == null) {
            eventTestInfo = calculateTestInfo(eventActionKey);
            persistenceService.logAbTestInfo(eventActionKey, eventTestInfo);
        }

        return eventTestInfo.getIn();
    }

    /**
     * A bucket above 50 puts the user in the test group: 51 gives true and 50 gives false, so 49
     * of the 100 buckets are in.
     */
    private boolean getUserState(double hash) {
        return hash > CONTROL_GROUP_PERCENTAGE;
    }

    /**
     * The expiry is now plus 90 × 86,400,000 = 7,776,000,000 ms; the product is a long because
     * toMillis returns long, so the int duration cannot overflow.
     */
    private EventTestInfo calculateTestInfo(String eventActionKey) {
        // test duration in days converted to milliseconds
        long expiresAt = System.currentTimeMillis() + DEFAULT_TEST_DURATION * TimeUnit.DAYS.toMillis(1);

        // The group is decided from the stored hash, so the two always agree.
        double hash = getTestHash(eventActionKey);
        return new EventTestInfo(hash, getUserState(hash), CONTROL_GROUP_PERCENTAGE, expiresAt, eventActionKey);
    }

    /**
     * A logged-in session without a UUID falls back to the random bucket; UUID.fromString throws
     * IllegalArgumentException on a malformed string.
     */
    private double getTestHash(String eventActionKey) {
        if (sessionManager.isLoggedIn()) {
            String userUUID = sessionManager.getUserUUID();
            if (userUUID != null) {
                return getRegisteredTestHash(UUID.fromString(userUUID), eventActionKey);
            }
        }
        return getAnonymousTestHash();
    }

    /**
     * Strips a fixed prefix from the UUID text before appending the key; floorMod keeps the result
     * in 0 to 99 even when hashCode is negative, so −7 gives 93.
     */
    private double getRegisteredTestHash(UUID userUUID, String eventActionKey) {
        String input = userUUID.toString().replace("00000000-0000-4000-8000-0", "") + eventActionKey;
        // A sum of the hex digits clusters near its mean, so the percent comes from the string
        // hash of the input, spread evenly over 0 to 99.
        return Math.floorMod(input.hashCode(), 100);
    }

    /**
     * Math.random lies in [0, 1), so the floored value is a whole number from 0 to 99, drawn anew
     * on each call.
     */
    private double getAnonymousTestHash() {
        double hash = Math.random() * 100;

        return Math.floor(hash);
    }
}
