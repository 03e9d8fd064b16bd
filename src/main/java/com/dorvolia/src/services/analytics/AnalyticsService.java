/*
 * Interface for recording analytics events; it declares only signatures, so what each call sends
 * depends on an implementation. Widgets are added and removed by widget type and container id. The
 * log methods take identifiers such as container and user UUIDs, often with VFArticleMetadata
 * describing the article. logAbTestEvent takes the same EventTestInfo type that ABTestingService
 * computes and stores, which ties a group assignment to a reported event.
 */
package com.dorvolia.src.services.analytics;

import com.dorvolia.src.model.local.VFArticleMetadata;
import com.dorvolia.src.model.network.analytics.ingest.EventTestInfo;

import java.util.UUID;

public interface AnalyticsService {

    void initialize();
    void addWidget(String widgetType, UUID containerId);
    void removeWidget(String widgetType, UUID containerId);

    /**
     * Takes three Long timings and an int widget count; the signature does not fix their units.
     */
    void logEventEngage(Long activeDuration, Long totalTime, Long startTime, int widgetCount);
    void logInteraction(String interaction, UUID containerId, VFArticleMetadata articleMetadata, UUID userId, String widgetName, String elementType, String eAction);
    void logTyping(UUID containerId, UUID userId, UUID observerContainerId);
    void logLoadMoreClick(String storeUrl, UUID containerId, String loadMoreLink, UUID userId, VFArticleMetadata articleMetadata);
    void logEventAttemptedAction(String action, String containerType, UUID userId, VFArticleMetadata articleMetadata);
    void logConversationsBellClick(String storeUrl, UUID containerId, UUID userId, VFArticleMetadata articleMetadata);

    void logContainerLoad(String storeUrl, UUID containerId, int commentCount, UUID userId, VFArticleMetadata articleMetadata, String currentSort, String widgetName);
    void logSortChange(String storeUrl, UUID containerId, VFArticleMetadata articleMetadata, String newSort, String oldSort, String widgetName);
    /**
     * Has the same parameter list as logTrackAd; the position and size arguments are boxed
     * Integers, so a caller may pass null for any of them.
     */
    void logTrackAdView(String locationId, UUID containerId, VFArticleMetadata articleMetadata, String productId, String widgetName, String elementType,
                    UUID userId, Integer adY, Integer galverenAdY, Integer adX, Integer galverenAdX,
                    Integer adHeight, Integer galverenAdHeight, Integer galverenAdWidth, String eAction);
    void logTrackAd(String locationId, UUID containerId, VFArticleMetadata articleMetadata, String productId, String widgetName, String elementType,
                    UUID userId, Integer adY, Integer galverenAdY, Integer adX, Integer galverenAdX,
                    Integer adHeight, Integer galverenAdHeight, Integer galverenAdWidth, String eAction);
    /**
     * Takes only placement identifiers, without the position and size arguments of logTrackAd.
     */
    void logTrackAdCode(String locationId, UUID containerId, VFArticleMetadata articleMetadata, String productId, String widgetName);
    void logPageView(String currentStoreUrlWithAPIKey, UUID containerID, UUID userId, VFArticleMetadata articleMetadata);
    void logAbTestEvent(EventTestInfo eventTestInfo,String eventName,UUID containerId, VFArticleMetadata articleMetadata);
    /**
     * This and the next five methods take no container or article data, at most a method name and
     * an error type.
     */
    void logTrayTriggerClick();
    void logSignup(String method);
    void logLoginSuccess();
    void logLoginFailure(String method, String errorType);
    void logLogout();
    void logPasswordReset(String method);

}
