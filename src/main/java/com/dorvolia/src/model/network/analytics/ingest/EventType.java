/*
 * Names the analytics event types as string constants rather than an enum, so nothing stops a
 * caller from passing some other string where these are expected. Because they are compile-time
 * constants, Java inlines them into callers, which must be recompiled after a value changes.
 */
package com.dorvolia.src.model.network.analytics.ingest;

public class EventType {
    public static final String PAGE_VIEW = "analytics.view";
    public static final String INTERACTION = "analytics.interaction";
    public static final String ENGAGE = "analytics.engage";
    public static final String LOGIN_SUCCESS = "analytics.login_success";
    public static final String LOGIN_FAILURE = "analytics.login_failure";
    public static final String LOGOUT = "analytics.logout";
    public static final String SIGNUP = "analytics.signup";
    public static final String PASSWORD_RESET = "analytics.password_reset";
    public static final String ATTEMPTED_ACTION = "analytics.attempted_action";
    /**
     * The suffix is camelCase, unlike the snake_case neighbours, so values cannot be derived from
     * constant names.
     */
    public static final String SORT_COMMENTS = "analytics.sortComments";
    public static final String LOAD_MORE_CLICK = "analytics.load_more_click";
    public static final String LOAD_MORE_INITIAL_HEIGHT_CLICK = "analytics.load_more_initial_height_click";
    public static final String TRAY_TRIGGER_CLICK = "analytics.tray_trigger_click";

    /**
     * These ad values do not follow their constant names, for example AD_LOAD maps to
     * analytics.trackAd.
     */
    public static final String AD_LOAD = "analytics.trackAd";
    public static final String AD_VIEW = "analytics.trackAdView";
    public static final String AD_CODE = "analytics.trackAdCode";
    public static final String AB_TEST = "analytics.ab_test";

    /**
     * This is the only value with a third dot-separated segment.
     */
    public static final String CONTAINER_LOAD = "analytics.container.load";
    public static final String CHAT_PAGINATION = "analytics.chatPagination";

    public static final String CONVERSATIONS_BELL_CLICK = "analytics.conversations_bell_click";
    public static final String CONVERSATION_STARTER_CLICK = "analytics.conversation_starter_click";
    public static final String CONVERSATION_STARTER_VIEW = "analytics.conversation_starter_view";
    public static final String CONVERSATION_STARTER_LOAD = "analytics.conversation_starter_load";
}
