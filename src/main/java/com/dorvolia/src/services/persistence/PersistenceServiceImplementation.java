/*
 * Keeps per-container user state in one private SharedPreferences file, building each key by
 * appending a fixed suffix to a container id or a pair of UUIDs. getInstance() hands out one
 * lazily created object, and initialize() must run before any other method because pref and editor
 * stay null until then. Writers go through the shared editor and apply asynchronously, except A/B
 * data, which is committed synchronously. Readers return a fixed default when a key is absent, and
 * A/B info round-trips through Gson JSON into EventTestInfo.
 */
package com.dorvolia.src.services.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.analytics.ingest.EventTestInfo;

import java.util.UUID;

public class PersistenceServiceImplementation implements PersistenceService {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private static PersistenceServiceImplementation instance = null;
    /**
     * Suffixes are appended to the container id, so container "abc" keeps its draft under
     * "abc-unfinishedContent"; firstVisitKey has no leading dash and is also used as a key on its
     * own.
     */
    private static String unfinishedContentKey = "-unfinishedContent";
    private static String unfinishedContentRatingKey = "-unfinishedContentRating";
    private static String liveChatUnfinishedContentKey = "-unfinishedContentLiveChat";
    private static String flaggedComment = "-flaggedComment";
    private static String containerNumberVisitKey = "-numberVisits";
    private static String firstVisitKey = "firstVisit";
    private static String lastContainerVisitKey = "-lastVisit";
    private static String abTestingGroup = "-abTestGroup";
    private Gson gson = new Gson();

    public static PersistenceServiceImplementation getInstance() {
        if (instance == null) {
            instance = new PersistenceServiceImplementation();
        }
        return instance;
    }


    @Override
    public void initialize() {
        // Reads DorvoLia.context, which must already be set or this throws.
        pref = DorvoLia.context.getSharedPreferences("galveren.sdk.UserAuthInfo", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * The key is "<containerUuid>-<commentUuid>-flaggedComment"; getFlaggedComment must build the
     * identical string, and only true is ever written.
     */
    public void logFlaggedComment(UUID containerUuid, UUID commentUuid) {
        editor.putBoolean(containerUuid.toString() + "-" + commentUuid.toString() + flaggedComment, true).apply();
    }

    public void logUnfinishedContent(String content, String containerId, Integer rating) {
        editor.putString(containerId + unfinishedContentKey, content).apply();
        // A null rating leaves any earlier stored rating in place rather than clearing it.
        if (rating != null)
            editor.putInt(containerId + unfinishedContentRatingKey, rating.intValue()).apply();
    }

    public void logLiveChatUnfinishedContent(String content, String containerId) {
        editor.putString(containerId + liveChatUnfinishedContentKey, content).apply();
    }

    public void logVisit(String containerId) {
        Long now = System.currentTimeMillis();

        // Stores the first-visit time under the container-prefixed key, which is separate from the
        // global key that getFirstVisit reads.
        if (pref.getLong(containerId + firstVisitKey, 0) == 0) {
            editor.putLong(containerId + firstVisitKey, now).apply();
        }

        long numberVisits = pref.getLong(containerId + containerNumberVisitKey, 0);

        // Both branches store numberVisits + 1: a missing count reads 0 and becomes 1, and a
        // stored 4 becomes 5.
        if (numberVisits == 0) {
            editor.putLong(containerId + containerNumberVisitKey, 1).apply();
        } else {
            editor.putLong(containerId + containerNumberVisitKey, numberVisits + 1).apply();
        }
        // Last visit is overwritten on every call, so after a single visit it equals that
        // container's first-visit time.
        editor.putLong(containerId + lastContainerVisitKey, now).apply();
    }

    public String getUnfinishedContent(String containerId) {
        return pref.getString(containerId + unfinishedContentKey, null);
    }

    public String getUnfinishedContentLiveChat(String containerId) {
        return pref.getString(containerId + liveChatUnfinishedContentKey, null);
    }

    @Override
    public long getNumberOfVisits(String containerId) {
        return pref.getLong(containerId + containerNumberVisitKey, 0);
    }

    public long getLastVisit(String containerId) {
        return pref.getLong(containerId + lastContainerVisitKey, 0);
    }


    @Override
    public Boolean getFlaggedComment(UUID containerUuid, UUID commentUuid) {
        return pref.getBoolean(containerUuid.toString() + "-" + commentUuid.toString() + flaggedComment, false);
    }

    @Override
    public long getFirstVisit() {
        Long firstVisitTime = pref.getLong(firstVisitKey, 0);
        if (firstVisitTime == 0) {
            firstVisitTime = System.currentTimeMillis();
            // The current time is saved on the first call, so every later call returns that same
            // timestamp instead of a new one.
            pref.edit().putLong(firstVisitKey, firstVisitTime).apply();
            return firstVisitTime;
        }
        return firstVisitTime;
    }

    @Override
    public void logAbTestInfo(String name, EventTestInfo info) {
        String group = gson.toJson(info);
        editor.putString(name + abTestingGroup, group);
        // commit() writes to disk synchronously, unlike the apply() calls elsewhere, so the JSON
        // is persisted before this returns.
        editor.commit();
    }

    @Override
    public EventTestInfo getAbTestInfo(String name) {

        String group = pref.getString(name + abTestingGroup, null);
        // No stored JSON means nothing was logged under this name; null is returned rather than an
        // empty object.
        if (group == null) return null;
        Gson gson = new Gson();
        return gson.fromJson(group, EventTestInfo.class);

    }

}
