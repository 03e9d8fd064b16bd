/*
 * Holds compile-time settings and shared keys used across the SDK: request identifiers, timing and
 * threshold numbers, local broadcast action names, service endpoint paths, preference file names,
 * build flags and an avatar palette. Each public endpoint path is built once, when the class
 * loads, by joining a private base with a versioned suffix, and other code reads those public
 * paths.
 */
package com.dorvolia.src;

import com.dorvolia.src.services.translations.Language;

public final class Constants {
    public final static String USER_AGENT = "galveren/android";
    public final static int VERSION_CODE = 123;
    /**
     * Derived from VERSION_CODE when the class initializes, so changing the int also changes the
     * string; 123 gives "123".
     */
    public final static String VERSION_CODE_STRING = String.valueOf(VERSION_CODE);
    public final static String PRIVACY_POLICY_URL = "https://galveren.com/privacy-policy/";
    public static final String POWERED_BY_URL = "https://galveren.com";

    //MARK - context related
    public final static int USER_REFRESH_FREQUENCY = 2;
    public final static int TYPING_EVENT_INTERVAL = 5;
    public final static int TYPING_PROMPT_DURATION = 5;
    public final static int HEIGHT_UPDATE_FREQUENCY = 200;

    //MARK - Character Counter
    public static final int SHOW_CARACTER_WARNING_BEFORE = 20;
    /**
     * The warning threshold (20) is larger than the error threshold (10), so both values are
     * checked against the same count but at different distances from the limit.
     */
    public static final int SHOW_CARACTER_ERROR_BEFORE = 10;

    // Notifications
    public final static String NOTIFICATION_REFRESH_NOTIFICATION_COUNT = "REFRESH_NOTIFICATIONS";
    /**
     * These are action strings for local broadcasts and receivers match them exactly, so each
     * value must stay distinct; DorvoLia sends CONNECTION_CHANGE with a boolean "STATUS" extra.
     */
    public final static String NOTIFICATION_CONNECTION_CHANGE = "CONNECTION_CHANGE";
    public final static String NOTIFICATION_USER_AUTH_CHANGE = "USER_AUTH_CHANGE";
    public final static String NOTIFICATION_REFRESH_CONTAINER_TIME = "REFRESH_CONTAINER_TIME";
    public final static String NOTIFICATION_USER_MUTED = "USER_MUTED";
    public final static String NOTIFICATION_USER_UNMUTED = "USER_UNMUTED";
    public final static String NOTIFICATION_REFRESH_CONTAINER_TIME_START = "REFRESH_CONTAINER_TIME_START";

    // API Keys
    public final static String RECAPTCHA_API_KEY = "YOUR_RECAPTCHA_API_KEY";
    public final static String LOGIN_RADIUS_API_KEY = "YOUR_LOGIN_RADIUS_API_KEY";

    // Services base Urls
    private static String liveCommentsBaseUrl = "https://livecomments.galveren.co/";
    /**
     * Each path is computed from its base only when the class initializes, and the path fields are
     * neither final nor tied to the base afterwards. Assigning a new base later leaves the path
     * unchanged, while any code can reassign a public path at runtime.
     */
    public static String liveCommentsBasePath = liveCommentsBaseUrl + "v4/livecomments/";

    private static String liveReviewsBaseUrl = "https://livereviews.galveren.co/";
    public static String liveReviewsBasePath = liveReviewsBaseUrl + "v1/livereviews/";

    private static String liveChatBaseUrl = "https://chat.galveren.co/";
    public static String liveChatBasePath = liveChatBaseUrl + "v4/chat/";

    private static String pollsBaseUrl = "https://polls.galveren.co/";
    public static String pollsBasePath = pollsBaseUrl + "v1/polls/";

    private static String mainBaseUrl = "https://api.galveren.co/";
    public static String mainBasePath = mainBaseUrl + "v2/";

    /**
     * Unlike the other services, this URL is public, has no version suffix and has no trailing
     * slash, so callers must supply the separator themselves.
     */
    public static String authBaseUrl = "https://auth.galveren.co";

    private static String interactionsBaseUrl = "https://interaction.galveren.co/";
    public static String interactionsBasePath = interactionsBaseUrl + "v4/interaction/";

    private static String notificationsBaseUrl = "https://notifications.galveren.co/";
    public static String notificationsBasePath = notificationsBaseUrl + "v5/";

    private static String ingestorBaseUrl = "https://i.galveren.co/";
    public static String ingestorBasePath = ingestorBaseUrl + "v3/";

    private static String eventFeedBaseUrl = "wss://realtimeeventfeeds.galveren.co/";
    /**
     * Uses the WebSocket "wss" scheme and ends without a trailing slash, unlike the HTTP paths
     * above.
     */
    public static String eventFeedBasePath = eventFeedBaseUrl + "eventfeed";

    private static String loginRadiusBaseUrl = "https://api.loginradius.com/";
    public static String loginRadiusBasePath = loginRadiusBaseUrl + "identity/v2/";

    // General
    public final static Language DEFAULT_LANGUAGE = Language.ENGLISH;
    public static final int DEFAULT_FIRST_AD_POSITION = 3;

    // Preferences
    public static final String PREFERENCES_NAME = "us.playwiththepros.swingshot.UserAuthInfo";
    /**
     * Two distinct preference names name two separate SharedPreferences-style stores, so data
     * written under one is not visible under the other.
     */
    public static final String NEW_PREFERENCES_NAME = "galveren.sdk.UserAuthInfo";
    public static final String SYNDICATION_HEADER_NAME = "X-Request-Signature";

    // IS THIS A DEV VERSION?
    public final static boolean IS_DEV_VERSION = false;

    // Is this a mock build?
    public final static boolean IS_MOCK_BUILD = false;

    // Color scheme
    public final static int[] AVATAR_COLORS = {
            0xffd4145a,
            0xff8e78ff,
            0xffff7300,
            0xfffbb03b,
            0xffed1e79,
            0xff009244,
            0xffed1c24,
            0xff2e3192,
            0xfffc7d7b,
            0xffffcc00,
            0xff3aa17e,
            0xff4f00bc,
            0xff09c9be,
            0xff662d8c,
            0xff00a8c5,
            0xff0053ae
    };
}
