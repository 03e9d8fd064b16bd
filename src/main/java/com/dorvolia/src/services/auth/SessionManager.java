/*
 * Keeps the SDK's login state: the auth and refresh tokens, user UUID and visitor id persist in
 * SharedPreferences, while the current user object and the time it was last set live only in
 * memory. A single lazily created instance opens its preferences file once. If another named file
 * holds entries, they are first copied into the SDK's file. Setters write through one shared
 * editor and commit at once, and getters read from pref. isLoggedIn needs both a token and a UUID,
 * so createLoginSession alone does not make it true until setUserUUID is also called.
 */
package com.dorvolia.src.services.auth;

import android.content.SharedPreferences;

import com.dorvolia.src.DorvoLia;
import com.dorvolia.src.model.network.authentication.UserResponse;

import java.util.Map;

public class SessionManager {

    /**
     * These are the preference keys; VISITOR_ID is the only one that clear() leaves in place.
     */
    private final static String USER_UUID = "userUUID";
    private final static String AUTH_TOKEN = "authToken";
    private final static String REFRESH_TOKEN = "refreshToken";
    private final static String VISITOR_ID = "visitorId";

    private static SessionManager mInstance;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * A mode of 0 equals Context.MODE_PRIVATE, so only this app can read the files.
     */
    private int PRIVATE_MODE = 0;
    /**
     * Wall-clock milliseconds from the last setCurrentUser call. It is null until then, and
     * clear() does not reset it.
     */
    private Long lastUserRefresh;
    /**
     * Held in memory only, so it is null again after a process restart.
     */
    private UserResponse currentUser;

    private SessionManager() {
        pref = DorvoLia.context.getSharedPreferences("us.playwiththepros.swingshot.UserAuthInfo", PRIVATE_MODE);
        // If the first file has no entries, there is nothing to move and the SDK's file is used
        // directly.
        if (pref.getAll().isEmpty()) {
            pref = DorvoLia.context.getSharedPreferences("galveren.sdk.UserAuthInfo", PRIVATE_MODE);
        } else {
            // Move entries from the legacy preferences file into the SDK's own file
            SharedPreferences.Editor editor = DorvoLia.context.getSharedPreferences("galveren.sdk.UserAuthInfo", PRIVATE_MODE).edit();
            for (Map.Entry<String,?> entry : pref.getAll().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // Only String, Integer, Boolean, Float and Long values are copied; values of any
                // other type are skipped.
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                }
            }
            // apply updates the in-memory store before the disk write, so reopening the SDK's file
            // below already sees the copied entries.
            editor.apply();
            pref.edit().clear().apply();
            pref = DorvoLia.context.getSharedPreferences("galveren.sdk.UserAuthInfo", PRIVATE_MODE);
        }
        // Every setter reuses this one editor, which is bound to pref, so it must be created only
        // after pref holds its final file.
        editor = pref.edit();
    }

    public static SessionManager getInstance() {
        // Lazy creation without synchronization; DorvoLia.context must already be set before
        // the first call.
        if (mInstance == null) {
            mInstance = new SessionManager();
        }
        return mInstance;
    }

    /**
     * Stores only the two tokens. Unless setUserUUID is also called, isLoggedIn stays false.
     */
    public void createLoginSession(String authToken, String refreshToken){
        editor.putString(AUTH_TOKEN, authToken);
        editor.putString(REFRESH_TOKEN,refreshToken);
        editor.commit();
    }

    public String getAuthToken(){
        return pref.getString(AUTH_TOKEN, null);
    }

    public String getRefreshToken(){
        return pref.getString(REFRESH_TOKEN, null);
    }

    public String getVisitorId() {
        return pref.getString(VISITOR_ID, null);
    }

    public String getUserUUID(){
        return pref.getString(USER_UUID, null);
    }

    public void logout() {
        clear();
    }

    public void clear() {
        currentUser = null;
        // putString with null removes the key, so getters return their null default afterward.
        editor.putString(AUTH_TOKEN, null);
        editor.putString(REFRESH_TOKEN, null);
        editor.putString(USER_UUID, null);
        editor.commit();
    }

    public void setUserUUID(String userUUID) {
        editor.putString(USER_UUID, userUUID);
        editor.commit();
    }

    public void setVisitorId(String visitorId) {
        editor.putString(VISITOR_ID, visitorId);
        editor.commit();
    }

    public void setCurrentUser(UserResponse currentUser) {
        lastUserRefresh = System.currentTimeMillis();
        this.currentUser = currentUser;
    }

    public Long getLastUserRefresh() {
        return lastUserRefresh;
    }

    public UserResponse getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedIn() {
        return pref.getString(AUTH_TOKEN, null) != null && getUserUUID() != null;
    }
}
