/*
 * Serves as the SDK's static entry point, holding the site identity, the application context and
 * one shared instance of each service in public static fields that are created when the class
 * loads. initialize() must run before services depend on the context or site values. It records a
 * start timestamp that blocks later calls, stores the lowercased site values, initializes each
 * service in a fixed sequence, registers a default-network callback that broadcasts connection
 * changes, and then requests location. auth(), users() and liveComments() return the same objects
 * held in the fields.
 */
package com.dorvolia.src;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.services.analytics.ABTestingService;
import com.dorvolia.src.services.analytics.AnalyticsService;
import com.dorvolia.src.services.analytics.AnalyticsServiceImplementation;
import com.dorvolia.src.services.auth.VFAuthService;
import com.dorvolia.src.services.auth.VFAuthServiceImplementation;
import com.dorvolia.src.services.bootstrap.BootstrapService;
import com.dorvolia.src.services.bootstrap.BootstrapServiceImplementation;
import com.dorvolia.src.services.liveChat.LiveChatService;
import com.dorvolia.src.services.liveChat.LiveChatServiceImplementation;
import com.dorvolia.src.services.liveComments.VFLiveCommentsService;
import com.dorvolia.src.services.liveComments.VFLiveCommentsServiceImplementation;
import com.dorvolia.src.services.location.LocationService;
import com.dorvolia.src.services.location.LocationServiceImplementation;
import com.dorvolia.src.services.logging.LoggingService;
import com.dorvolia.src.services.logging.LoggingServiceImplementation;
import com.dorvolia.src.services.notifications.NotificationsService;
import com.dorvolia.src.services.notifications.NotificationsServiceImplementation;
import com.dorvolia.src.services.persistence.PersistenceService;
import com.dorvolia.src.services.persistence.PersistenceServiceImplementation;
import com.dorvolia.src.services.polls.PollsService;
import com.dorvolia.src.services.polls.PollsServiceImplementation;
import com.dorvolia.src.services.reviews.LiveReviewsService;
import com.dorvolia.src.services.reviews.LiveReviewsServiceImplementation;
import com.dorvolia.src.services.translations.TranslationsService;
import com.dorvolia.src.services.translations.TranslationsServiceImplementation;
import com.dorvolia.src.services.users.VFUsersService;
import com.dorvolia.src.services.users.VFUsersServiceImplementation;

public final class DorvoLia {
    // Site UUID for all the requests
    public static String siteUUID;

    // Site Domain for all the requests
    public static String siteDomain;

    // Context General
    public static Context context;

    // Timestamp when initializing SDK
    public static Long initializedAt;

    // Location Service
    public static LocationService locationService = LocationServiceImplementation.getInstance();

    // Users Service
    public static VFUsersService usersService = VFUsersServiceImplementation.getInstance();

    // Bootstrap Service
    public static BootstrapService bootstrapService = BootstrapServiceImplementation.getInstance();

    // Persistence Service
    public static PersistenceService persistenceService = PersistenceServiceImplementation.getInstance();

    // Analytics Service
    public static AnalyticsService analyticsService = AnalyticsServiceImplementation.getInstance();

    // Logging Service
    public static LoggingService loggingService = LoggingServiceImplementation.getInstance();

    // VF LiveComments Service
    public static VFLiveCommentsService liveCommentsService = VFLiveCommentsServiceImplementation.getInstance();

    // VF LiveReviews Service
    public static LiveReviewsService liveReviewsService = LiveReviewsServiceImplementation.getInstance();

    // A/B Testing Service
    public static ABTestingService abTestingService = ABTestingService.getInstance();

    // VF Chat Service
    public static LiveChatService liveChatService = LiveChatServiceImplementation.getInstance();

    // VF Auth Service
    public static VFAuthService authService = VFAuthServiceImplementation.getInstance();

    // VF Notification Service
    public static NotificationsService notificationsService = NotificationsServiceImplementation.getInstance();

    // VF Polls Service
    public static PollsService pollsService = PollsServiceImplementation.getInstance();

    // VF Translations Service
    public static TranslationsService translationsService = TranslationsServiceImplementation.getInstance();

    // Advertising identifier of the current device
    public static String advertisingIdentifier;

    // Set if the logging of the library is enabled or not
    public static boolean isLoggingEnabled = false;

    /**
     * All three arguments must be non-null, because the method calls getApplicationContext() and
     * toLowerCase() on them.
     */
    public static void initialize(Context context, String siteUUID, String siteDomain) {

        // initializedAt doubles as the run-once flag. A repeated call only logs and returns, so
        // this method never registers a second network callback.
        if (initializedAt != null) {
            loggingService.log("SDK it's already initialized. You can't call the initialize() method twice.");
            return;
        }

        initializedAt = System.currentTimeMillis();
        // The application context lives as long as the process, so keeping it in a static field
        // does not hold on to the component that was passed in.
        DorvoLia.context = context.getApplicationContext();
        // toLowerCase() without a Locale uses the default locale; for example, "AbC-12" is stored
        // as "abc-12", so later requests always see lowercase values.
        DorvoLia.siteUUID = siteUUID.toLowerCase();
        DorvoLia.siteDomain = siteDomain.toLowerCase();

        // Initialize all Services
        usersService.initialize();
        liveCommentsService.initialize();
        persistenceService.initialize();
        locationService.initialize();
        abTestingService.initialize();
        liveChatService.initialize();
        authService.initialize();
        bootstrapService.initializeConfig();
        notificationsService.initialize();
        liveReviewsService.initialize();
        pollsService.initialize();
        analyticsService.initialize();

        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {

                // Bootstrap config is fetched again only while no response exists, so a config
                // that already loaded is not requested on every reconnect.
                if (bootstrapService.getBootstrapResponse() == null) {
                    bootstrapService.initializeConfig();
                }

                // Sent through LocalBroadcastManager, so only receivers in this process that are
                // registered for CONNECTION_CHANGE get it; "STATUS" true means a default network
                // became available.
                Intent intent = new Intent(Constants.NOTIFICATION_CONNECTION_CHANGE);
                intent.putExtra("STATUS", true);
                LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(intent);
            }

            @Override
            public void onLost(Network network) {
                // Mirrors onAvailable but sets "STATUS" to false, so receivers can tell the two
                // cases apart with one action string.
                Intent intent = new Intent(Constants.NOTIFICATION_CONNECTION_CHANGE);
                intent.putExtra("STATUS", false);
                LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(intent);
            }
        };

        ConnectivityManager cm = (ConnectivityManager) DorvoLia.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // registerDefaultNetworkCallback needs Android API 24 or later and the
        // ACCESS_NETWORK_STATE permission; the callback runs each time the default network appears
        // or is lost.
        cm.registerDefaultNetworkCallback(networkCallback);

        // Location is requested only after every service above has been initialized and the
        // callback has been registered.
        locationService.requestLocation();
    }

    /**
     * Returns the current value of the public field, so if other code reassigns authService, this
     * method returns the replacement.
     */
    public static VFAuthService auth() {
        return authService;
    }

    public static VFUsersService users() {
        return usersService;
    }

    public static VFLiveCommentsService liveComments() { return liveCommentsService; }

}
