/*
 * Declares the device-local store for per-container drafts, visit counts and times,
 * flagged-comment markers and A/B test data, each read back by a matching getter. The shown
 * implementation needs initialize() before any other call.
 */
package com.dorvolia.src.services.persistence;

import com.dorvolia.src.model.network.analytics.ingest.EventTestInfo;

import java.util.UUID;

public interface PersistenceService {
    void initialize();

    void logFlaggedComment(UUID containerUuid, UUID commentUuid);

    void logUnfinishedContent(String content, String containerId, Integer rating);

    void logLiveChatUnfinishedContent(String content, String containerId);

    void logVisit(String containerId);

    String getUnfinishedContent(String containerId);

    String getUnfinishedContentLiveChat(String containerId);

    long getNumberOfVisits(String containerId);

    long getLastVisit(String containerId);

    Boolean getFlaggedComment(UUID containerUuid, UUID commentUuid);

    long getFirstVisit();

    void logAbTestInfo(String containerId, EventTestInfo testInfo);

    EventTestInfo getAbTestInfo(String name);
}
