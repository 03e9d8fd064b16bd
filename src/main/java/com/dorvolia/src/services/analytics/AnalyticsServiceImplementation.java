/*
 * Builds analytics events and sends them to an ingest endpoint, and reports typing activity to an
 * interaction endpoint. Each public log method fills an IngestRequest with its own event type and
 * data, adds metadata from getMetadata and visit data from getView, and hands it to logEvent.
 * logEvent stamps shared fields such as user agent, device, time and widget lists, then enqueues
 * the call without acting on the result. The instance keeps shared state: an event session UUID
 * and start time that logPageView renews, engage timing fed by process lifecycle callbacks, and
 * per-container widget counts. initialize must run before any log call, because it creates the API
 * services, session manager and date formatter.
 */
package com.dorvolia.src.services.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.network.analytics.ingest.EventAdData;
import com.dorvolia.src.model.network.analytics.ingest.EventCommentSortData;
import com.dorvolia.src.model.network.analytics.ingest.EventDevice;
import com.dorvolia.src.model.network.analytics.ingest.EventEngageData;
import com.dorvolia.src.model.network.analytics.ingest.EventLoginData;
import com.dorvolia.src.model.network.analytics.ingest.EventMetadata;
import com.dorvolia.src.model.network.analytics.ingest.EventSignupData;
import com.dorvolia.src.model.network.analytics.ingest.EventTestInfo;
import com.dorvolia.src.model.network.analytics.ingest.EventUserAgent;
import com.dorvolia.src.model.network.analytics.ingest.EventUserData;
import com.dorvolia.src.model.network.analytics.ingest.EventView;
import com.dorvolia.src.model.network.analytics.ingest.IngestRequest;
import com.dorvolia.src.model.network.authentication.UserPrivilege;
import com.dorvolia.src.model.network.authentication.UserResponse;
import com.dorvolia.src.services.auth.SessionManager;
import com.dorvolia.src.services.network.clients.AnalyticsRestClient;
import com.dorvolia.src.services.network.clients.InteractionRestClient;
import com.dorvolia.src.services.network.services.AnalyticsApiService;
import com.dorvolia.src.services.network.services.InteractionApiService;
import com.dorvolia.src.services.persistence.PersistenceService;
import com.dorvolia.src.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lazily created process-wide instance that holds session, engage timing and widget state across
 * calls; most device and app details are read through DorvoLia.context on each event.
 */
public class AnalyticsServiceImplementation implements AnalyticsService {

    /**
     * Cached by getInstance; the constructor is public, so extra instances can also be made and
     * would not share this state.
     */
    private static AnalyticsServiceImplementation instance;
    private PersistenceService persistenceService ;
    private AnalyticsApiService apiService;
    private InteractionApiService interactionApiService;
    private SessionManager sessionManager;
    private SimpleDateFormat dateFormatter;
    /**
     * Sent as eventSessionUUID by most container events and replaced, together with
     * eventSessionStart, each time logPageView finishes.
     */
    private UUID eventSessionUUID;
    private Date eventSessionStart;
    /**
     * Incremented on every logEngageEvent call, including calls that send nothing, and sent as the
     * running focus count.
     */
    private int focuses = 0;
    /**
     * Set when the process goes to the background and cleared once the next engage event consumes
     * it; null means there is no hidden period to report.
     */
    private Long hiddenTimeStart;
    /**
     * Start of the current visible period; reset at the end of every logEngageEvent call.
     */
    private Long shownTimeStart = System.currentTimeMillis();
    /**
     * Count per containerId; addWidget starts a key at 1, and entries stay in the map even when
     * removeWidget brings a count down to zero.
     */
    private HashMap<String, Integer> widgetStatsMap = new HashMap<>();
    /**
     * Rebuilt from widgetStatsMap by updateWidgetLists and attached to every event as w and
     * wStats.
     */
    private List<String> widgets = new ArrayList<>();
    private List<String> widgetStats = new ArrayList<>();


    /**
     * Creates the first event session; network services are not ready until initialize runs.
     */
    public AnalyticsServiceImplementation() {
        this.persistenceService = DorvoLia.persistenceService;
        eventSessionUUID = UUID.randomUUID();
        eventSessionStart = new Date();
    }

    /**
     * Watches the whole app process, so onStart and onStop fire on moving between foreground and
     * background rather than per screen.
     */
    private void registerObserver(){
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
                // Passing false sends an engage event only if onStop recorded a hidden period;
                // otherwise it just counts the focus and restarts the visible clock.
                AnalyticsServiceImplementation.this.logEngageEvent(false);
                // The start path checks the context before broadcasting, while the stop path does
                // not, so onStop needs DorvoLia.context to be set.
                if (DorvoLia.context != null) {
                    Intent intent = new Intent("REFRESH_CONTAINER_TIME_START");
                    LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(intent);
                }
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                // Marks the start of the hidden period that the next onStart turns into an engage
                // event.
                hiddenTimeStart = System.currentTimeMillis();
                Intent intent = new Intent("REFRESH_CONTAINER_TIME");
                LocalBroadcastManager.getInstance(DorvoLia.context).sendBroadcast(intent);
            }
        });
    }

    // Reports visible (and, after returning from background, hidden) time since the last engage event.
    private void logEngageEvent(boolean anInitialEngage) {
            // Example: shown at 1000 ms, stopped at 5000 and started again at 8000 gives hidden
            // time 3000 and visible time 4000, sent for both time and vftime.
            focuses += 1;
            if (hiddenTimeStart != null) {
                Long hiddenTime = System.currentTimeMillis() - hiddenTimeStart;
                // Visible time ends when the app went to the background, not now, so the hidden
                // gap is not counted as visible.
                Long visibleTime = (hiddenTimeStart) - shownTimeStart;
                logEventEngage(visibleTime, visibleTime, hiddenTime, focuses);
                // Clearing here makes each hidden period reported once only.
                hiddenTimeStart = null;

            } else {
                // A non-initial call with no hidden period sends nothing; only logPageView passes
                // true.
                if (anInitialEngage) {
                    Long visibleTime = System.currentTimeMillis() - shownTimeStart;
                    logEventEngage(visibleTime, visibleTime, null, focuses);
                }
            }
           // Runs on every path, so the next visible period is measured from this call.
           shownTimeStart = System.currentTimeMillis();
    }

    /**
     * Not synchronized; calls made before initialize get an instance whose services are still
     * null.
     */
    public static AnalyticsServiceImplementation getInstance() {
        if (instance == null) {
            instance = new AnalyticsServiceImplementation();
        }
        return instance;
    }

    /**
     * Must run once before any log method: it sets apiService, interactionApiService,
     * sessionManager and dateFormatter, which logEvent and its helpers use without checks.
     */
    @Override
    public void initialize() {
        this.apiService = AnalyticsRestClient.getInstance().createService(AnalyticsApiService.class);
        this.interactionApiService = InteractionRestClient.getInstance().createService(InteractionApiService.class);
        this.sessionManager = SessionManager.getInstance();
        // Timestamps use millisecond precision plus a zone offset; the formatter keeps the device
        // default locale and time zone.
        this.dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        // Registering here rather than in the constructor means lifecycle-driven engage events
        // start only after initialize.
        this.registerObserver();
    }

    /**
     * Called by logPageView after the view event is sent, so events that follow carry the new
     * session UUID and session start.
     */
    private void resetSession() {
        eventSessionUUID = UUID.randomUUID();
        eventSessionStart = new Date();
    }

    @Override
    public void addWidget(String containerId, UUID uuid) {
        // Counts how many widgets are added per container; the uuid argument is not used.
        if (this.widgetStatsMap.containsKey(containerId)) {
            this.widgetStatsMap.put(containerId, this.widgetStatsMap.get(containerId) + 1);
        }else {
            this.widgetStatsMap.put(containerId, 1);
        }

        this.updateWidgetLists();
    }

    @Override
    public void removeWidget(String containerId, UUID uuid) {
        // Decrements only keys already present, so removing an unknown container adds nothing and
        // leaves the lists as they were before the rebuild.
        if (this.widgetStatsMap.containsKey(containerId)) {
            this.widgetStatsMap.put(containerId, this.widgetStatsMap.get(containerId) - 1);
        }
        this.updateWidgetLists();
    }

    /**
     * Both lists are cleared and refilled in HashMap key order, which is not fixed; for example,
     * container "c1" added twice gives widgets ["c1"] and widgetStats ["c1: 2"].
     */
    private void updateWidgetLists() {
        this.widgets.clear();
        this.widgetStats.clear();
        for (String key : this.widgetStatsMap.keySet()) {
            this.widgets.add(key);
            this.widgetStats.add(key + ": " + String.valueOf(this.widgetStatsMap.get(key)));
        }
    }

    @Override
    public void logTrayTriggerClick() {
        // Sent with no container, so metadata falls back to the site UUID for section and view
        // data has no visit count.
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setEventType("analytics.tray_trigger_click");
        request.setMeta(getMetadata(null, null, null, null));
        request.setView(getView(null));
        logEvent(request);
    }

    @Override
    public void logLoadMoreClick(String containerId, UUID section, String tab, UUID contentContainerId, VFArticleMetadata articleMetadata) {
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setEventType("analytics.load_more_click");
        request.setTab(tab);
        // articleMetadata and its URL must be non-null here, since both are dereferenced directly.
        request.setMeta(getMetadata(containerId, section, articleMetadata.getTitle(), articleMetadata.getUrl().toString()));
        request.setView(getView(containerId));
        logEvent(request);
    }

    @Override
    public void logConversationsBellClick(String containerId, UUID section,  UUID contentContainerId, VFArticleMetadata articleMetadata){
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setEventType("analytics.conversations_bell_click");
        request.setMeta(getMetadata(containerId, section, articleMetadata.getTitle(), articleMetadata.getUrl().toString()));
        request.setView(getView(containerId));
        logEvent(request);
    }

    @Override
    public void logEventEngage(Long time, Long vftime, Long hiddenTime, int focuses) {
        EventEngageData engageData = new EventEngageData();
        engageData.setFocuses(focuses);
        engageData.setVftime(vftime);
        engageData.setHiddenTime(hiddenTime);
        engageData.setTime(time);
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setEventType("analytics.engage");
        request.setMeta(getMetadata(null, null, null, null));
        request.setEngageData(engageData);
        request.setView(getView(null));
        logEvent(request);
    }

    @Override
    public void logSortChange(String containerId, UUID section, VFArticleMetadata articleMetadata, String sortType, String defaultSort, String previousSort) {
        EventCommentSortData commentSortData = new EventCommentSortData();
        commentSortData.setSort(sortType);
        commentSortData.setDefaultSort(defaultSort);
        commentSortData.setPreviousSort(previousSort);
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setCommentSortData(commentSortData);
        request.setEventType("analytics.sortComments");
        request.setMeta(getMetadata(containerId, section, articleMetadata.getTitle(), articleMetadata.getUrl().toString()));
        request.setView(getView(containerId));
        logEvent(request);

    }
    
    @Override
    public void logTrackAdCode(String containerId, UUID section, VFArticleMetadata articleMetadata, String status, String failureReason) {
        EventAdData adData = new EventAdData();
        adData.setStatus(status);
        adData.setFailureReason(failureReason);
        IngestRequest request = new IngestRequest();
        request.setAdData(adData);
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setEventType("analytics.trackAdCode");
        request.setMeta(getMetadata(containerId, section, articleMetadata.getTitle(), articleMetadata.getUrl().toString()));
        request.setView(getView(containerId));
        logEvent(request);
    }

    @Override
    public void logTrackAdView(String containerId, UUID section, VFArticleMetadata articleMetadata , String adIntegration, String widgetType, String contentContainerType, UUID contentContainerId, Integer index, Integer firstPromoPosition, Integer limit, Integer childLimit, Integer totalCount, Integer promoInterval, Integer scrollDepth, String threadType) {
        EventAdData adData = new EventAdData();
        adData.setAdIntegration(adIntegration);
        adData.setIndex(index);
        adData.setFirstPromoPosition(firstPromoPosition);
        adData.setAdsEnabled(true);
        adData.setTotalCount(totalCount);
        adData.setPromoInterval(promoInterval);
        adData.setScrollDepth(scrollDepth);
        adData.setThreadType(threadType);
        adData.setLimit(limit);
        adData.setChildLimit(childLimit);
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setContentContainerType(contentContainerType);
        // The container UUID is optional here, unlike logContainerLoad, which calls toString on it
        // directly.
        if(contentContainerId != null) {
            request.setContentContainerUUID(contentContainerId.toString());
        }
        request.setAdData(adData);
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setEventType("analytics.trackAdView");
        request.setWidgetType(widgetType);
        request.setMeta(getMetadata(containerId, section, articleMetadata != null ? articleMetadata.getTitle() : null, articleMetadata != null ? articleMetadata.getUrl().toString() : null));
        request.setView(getView(containerId));
        logEvent(request);
    }

    @Override
    public void logLogout() {
        UserResponse user = sessionManager.getCurrentUser();
        IngestRequest request;
        if (user != null) {
            EventUserData userData = new EventUserData();
            userData.setEmail(user.email);
            userData.setEmailPending(user.emailPending);
            userData.setSocialLoginProvider(user.socialLoginProvider);
            userData.setUsernamePending(user.usernamePending);
            userData.setUsername(user.name);
            // No event session UUID is set on this request, as with the other account events
            // below.
            request = new IngestRequest();
            request.setUserData(userData);
            request.setEventType("analytics.logout");
            request.setMeta(getMetadata(null, null, null, null));
            request.setView(getView(null));
            logEvent(request);
        }
    }

    @Override
    public void logTrackAd(String containerId, UUID section, VFArticleMetadata articleMetadata, String adIntegration, String widgetType, String contentContainerType, UUID contentContainerId, Integer index, Integer firstPromoPosition, Integer limit, Integer childLimit, Integer totalCount, Integer promoInterval, Integer scrollDepth, String threadType) {
        EventAdData adData = new EventAdData();
        adData.setAdIntegration(adIntegration);
        adData.setIndex(index);
        adData.setFirstPromoPosition(firstPromoPosition);
        adData.setAdsEnabled(true);
        adData.setTotalCount(totalCount);
        adData.setPromoInterval(promoInterval);
        adData.setScrollDepth(scrollDepth);
        adData.setLimit(limit);
        adData.setThreadType(threadType);
        adData.setChildLimit(childLimit);
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        if(contentContainerId != null){
            request.setContentContainerUUID(contentContainerId.toString());
        }
        request.setContentContainerType(contentContainerType);
        request.setWidgetType(widgetType);
        request.setAdData(adData);
        request.setEventType("analytics.trackAd");
        request.setMeta(getMetadata(containerId, section, articleMetadata != null ? articleMetadata.getTitle() : null, articleMetadata != null ? articleMetadata.getUrl().toString() : null));
        request.setView(getView(containerId));
        logEvent(request);
    }

    @Override
    public void logInteraction(final String containerId, final UUID section, final VFArticleMetadata articleMetadata, final UUID contentContainerId, final String action , final String label, final String widgetType) {
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setAction(action);
        request.setLabel(label);
        request.setWidgetType(widgetType);
        request.setEventType("analytics.interaction");
        request.setMeta(getMetadata(containerId, section, articleMetadata.getTitle(), articleMetadata.getUrl().toString()));
        request.setView(getView(containerId));
        logEvent(request);
    }

    @Override
    public void logPasswordReset(String email) {
        IngestRequest request = new IngestRequest();
        request.setEventType("analytics.password_reset");
        request.setEmailToReset(email);
        request.setMeta(getMetadata(null, null, null, null));
        request.setView(getView(null));
        logEvent(request);
    }

    @Override
    public void logSignup(String loginType) {
        EventSignupData signupData = new EventSignupData();
        signupData.setLoginType(loginType);
        IngestRequest request = new IngestRequest();
        request.setSignupData(signupData);
        request.setEventType("analytics.signup");
        request.setMeta(getMetadata(null, null, null, null));
        request.setView(getView(null));
        logEvent(request);
    }

    @Override
    public void logLoginFailure(String loginType , String error) {
        EventLoginData eventLoginData = new EventLoginData();
        eventLoginData.setLoginType(loginType);
        eventLoginData.setError(error);
        IngestRequest request = new IngestRequest();
        request.setEventType("analytics.login_failure");
        request.setMeta(getMetadata(null, null, null, null));
        request.setView(getView(null));
        request.setLoginData(eventLoginData);
        logEvent(request);
    }

    @Override
    public void logLoginSuccess() {
        UserResponse user = sessionManager.getCurrentUser();
        if (user != null) {
            EventUserData userData = new EventUserData();
            userData.setUsername(user.name);
            userData.setEmail(user.email);
            userData.setEmailPending(user.emailPending);
            // A null pending username is sent as an empty string, whereas logLogout passes the
            // field through as it is.
            userData.setUsernamePending(user.usernamePending != null ? user.usernamePending : "");
            userData.setSocialLoginProvider(user.socialLoginProvider);
            IngestRequest request = new IngestRequest();
            request.setUserData(userData);
            request.setEventType("analytics.login_success");
            request.setMeta(getMetadata(null, null, null, null));
            request.setView(getView(null));
            logEvent(request);
        }
    }

    @Override
    public void logContainerLoad(String containerId, UUID section, int allCommentsCount, UUID contentContainerId, VFArticleMetadata articleMetadata, String contentContainerType, String widgetType) {
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setEventType("analytics.container.load");
        request.setMeta(getMetadata(containerId, section, articleMetadata.getTitle(), articleMetadata.getUrl().toString()));
        request.setAllCommentsCount(allCommentsCount);
        request.setView(getView(containerId));
        request.setContentContainerType(contentContainerType);
        request.setWidgetType(widgetType);
        request.setContentContainerUUID(contentContainerId.toString());
        logEvent(request);
    }

    @Override
    public void logPageView(String containerId, UUID section, UUID contentContainerId, VFArticleMetadata articleMetadata) {
        // true makes an engage event go out even with no hidden period, covering the visible time
        // since the last reset.
        logEngageEvent(true);
        IngestRequest request = new IngestRequest();
        request.setEventSessionUUID(eventSessionUUID.toString());
        request.setEventType("analytics.view");
        request.setMeta(getMetadata(containerId, section, articleMetadata.getTitle(), articleMetadata.getUrl().toString()));
        request.setView(getView(containerId));
        logEvent(request);
        resetSession();
    }

    @Override
    public void logAbTestEvent(EventTestInfo testInfo, String containerId, UUID section, VFArticleMetadata articleMetadata) {
        IngestRequest request = new IngestRequest();
        request.setEventType("analytics.ab_test");
        request.setTestInfo(testInfo);
        request.setEventSessionUUID(eventSessionUUID.toString());
        String url = null, title = null;
        if(articleMetadata != null){
            url = articleMetadata.getUrl().toString();
            title = articleMetadata.getTitle();
        }
        request.setMeta(getMetadata(containerId, section, title, url));
        request.setView(getView(containerId));
        logEvent(request);
    }

    @Override
    public void logEventAttemptedAction(String attemptedAction, String containerId, UUID section, VFArticleMetadata articleMetadata) {
        IngestRequest request = new IngestRequest();
        request.setEventType("analytics.attempted_action");
        request.setAttemptedAction(attemptedAction);
        request.setEventSessionUUID(eventSessionUUID.toString());
        String url = null, title = null;
        if(articleMetadata != null){
            url = articleMetadata.getUrl().toString();
            title = articleMetadata.getTitle();
        }
        request.setMeta(getMetadata(containerId, section, title, url));
        request.setView(getView(containerId));
        logEvent(request);
    }

    /**
     * Single sending path for all ingest events: it adds the fields shared by every event, so the
     * callers set only event-specific data.
     */
    private void logEvent(IngestRequest request) {
        request.setUa(getUserAgent());
        request.setTimeZoneOffset(getTimezoneOffset());
        // A fresh random event ID per request, so two identical events still get distinct IDs.
        request.setEventId(UUID.randomUUID().toString());
        request.setTimestamp(getTimestamp());
        request.setRs(0);
        request.setDevice(getDevice());
        // Attaches the widget list objects themselves, which the next addWidget or removeWidget
        // clears and refills.
        request.setW(getW());
        request.setwStats(getWStats());
        // The advertising ID and its type are added only when DorvoLia holds one; otherwise both
        // fields stay unset.
        if(DorvoLia.advertisingIdentifier != null) {
            request.setAdIdType("adid");
            request.setAdId(DorvoLia.advertisingIdentifier);
        }

        // Sent asynchronously to the site domain; both callbacks are empty, so failures are
        // dropped and nothing is retried.
        apiService.ingest(DorvoLia.siteDomain, request).enqueue(
                new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable throwable) {
                    }
                }
        );
    }

    @Override
    public void logTyping(final UUID thread, final UUID parent, final UUID articleId) {
        interactionApiService.userTyping(DorvoLia.siteUUID, thread.toString(), parent.toString(), articleId.toString()).enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }
        });
    }

    private List<String> getW() {
        // Returns the field itself, not a copy.
        return widgets;
    }

    private List<String> getWStats() {
        return widgetStats;
    }

    private String getTimestamp() {
        return dateFormatter.format(new Date());
    }

    private int getTimezoneOffset() {
        // Uses the raw offset, so daylight saving is not included. Example: at UTC+2 the raw
        // offset is 7200000 ms, which gives 120 minutes and a result of -120.
        int timezoneMinutes = new GregorianCalendar().getTimeZone().getRawOffset() / 1000 / 60;
        return timezoneMinutes * -1;
    }

    /**
     * A null containerId leaves the visit count unset, but the last visit is still looked up with
     * that null key.
     */
    private EventView getView(String containerId) {
        EventView view = new EventView();
        if (containerId != null) {
            view.setVisitCount(String.valueOf(persistenceService.getNumberOfVisits(containerId)));
        }
        // Persisted visit times are divided by 1000, which turns milliseconds into seconds;
        // session start is converted the same way below.
        Long lastVisitDate = persistenceService.getLastVisit(containerId) / 1000L;
        view.setFirstVisit(String.valueOf(persistenceService.getFirstVisit() / 1000L));
        view.setPreviousVisit(String.valueOf(lastVisitDate));
        view.setUniqueId(sessionManager.getVisitorId());
        view.setSiteUUID(DorvoLia.siteUUID);
        view.setDomain(DorvoLia.siteDomain);
        view.setSessionStart(String.valueOf(eventSessionStart.getTime() / 1000L));
        return view;
    }

    private EventMetadata getMetadata(String containerId, UUID section, String title, String url) {
        EventMetadata metaData = new EventMetadata();
        try {
            // The app version name goes in the git field; if the package cannot be found the field
            // stays unset and the event is still built.
            String version = DorvoLia.context.getPackageManager().getPackageInfo(DorvoLia.context.getPackageName(), 0).versionName;
            metaData.setGit(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (title != null) {
            metaData.setTitle(title);
        }
        if (url != null) {
            metaData.setUrl(url);
        }
        // With no section the site UUID is used instead, so section is never left empty.
        metaData.setSection(section == null ? DorvoLia.siteUUID : section.toString());
        metaData.setSite(DorvoLia.siteUUID);
        metaData.setDomain(DorvoLia.siteDomain);
        // With a signed-in user the user UUID and that user's privilege are sent; otherwise no
        // user is set and privilege is guest.
        if (sessionManager.getCurrentUser() != null) {
            UserResponse user = sessionManager.getCurrentUser();
            metaData.setUser(user.uuid);
            metaData.setPrivilege(user.userPrivilege.toString());
        } else {
            metaData.setPrivilege(UserPrivilege.guest.toString());
        }
        if(containerId != null){
            String cid = containerId;
            metaData.setContainerId(cid);
        }
        return metaData;
    }

    private EventDevice getDevice() {
        // Collected again for every event, so connection type, carrier and location reflect the
        // moment of sending.
        EventDevice device = new EventDevice();
        device.setAppName(this.getApplicationName());
        device.setBundleId(DorvoLia.context.getPackageName());
        device.setSdkVersion("123");
        device.setModel(this.getDeviceName());
        device.setType(isTablet() ? "tablet" : "phone");
        device.setConnectionType(this.getConnectionType());
        device.setCarrierName(this.getCarrierName());
        device.setOs("Android " + Build.VERSION.SDK_INT);

        // Uses only the last location the location service already has; latitude, longitude and
        // accuracy are left unset when none is available.
        Location location = DorvoLia.locationService.getLastObtainedLocation();
        if (location != null) {
            device.setLat(location.getLatitude());
            device.setLon(location.getLongitude());
            device.setHa(location.getAccuracy());
        }
        return device;
    }

    private static boolean isTablet() {
        // Large and extra-large screen layout sizes count as tablets; small and normal count as
        // phones.
        return (DorvoLia.context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private String getApplicationName() {
        ApplicationInfo applicationInfo = DorvoLia.context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as plain text, so nonLocalizedLabel is used;
        // otherwise the label resource is resolved.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : DorvoLia.context.getString(stringId);
    }

    private String getCarrierName() {
        // Returns the operator name as TelephonyManager reports it, which may be empty when there
        // is no network operator.
        TelephonyManager manager = (TelephonyManager) DorvoLia.context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        return carrierName;
    }

    private String getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) DorvoLia.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, so a device with both Wi-Fi and mobile data active reports
        // "wifi"; a network that is still connecting already counts.
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo datac = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isConnectedOrConnecting())
            return "wifi";
        else if (datac != null && datac.isConnectedOrConnecting())
            return "cellular";
        else
            return "none";
    }

    private EventUserAgent getUserAgent() {
        EventUserAgent userAgent = new EventUserAgent();

        // dl is the bare language code such as "en", while nl is the full tag such as "en-US".
        String locale = Locale.getDefault().getLanguage();
        userAgent.setDl(locale);
        userAgent.setNl(Locale.getDefault().toLanguageTag());

        int orientation = DorvoLia.context.getResources().getConfiguration().orientation;

        // Any orientation other than landscape, including undefined, is reported as portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            userAgent.setSo("l");
        } else {
            userAgent.setSo("p");
        }

        // Uses the system display metrics in pixels, for example "1080x2400"; the same value is
        // sent as both screen size and viewport.
        String screenResolution = Resources.getSystem().getDisplayMetrics().widthPixels + "x" + Resources.getSystem().getDisplayMetrics().heightPixels;
        userAgent.setSr(screenResolution);
        userAgent.setVp(screenResolution);
        String encoding = "UTF-8";
        userAgent.setDe(encoding);
        userAgent.setSd(30);
        userAgent.setNu(this.getDeviceName());
        return userAgent;
    }

    /**
     * Avoids repeating the maker name: a manufacturer "maker" with model "maker m1" gives the
     * capitalized model, while model "m1" gives the capitalized manufacturer, a space and "m1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return StringUtils.capitalize(model);
        } else {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }
}
