/*
 * A singleton that writes messages to the Android debug log under one fixed tag, but only while
 * DorvoLia.isLoggingEnabled is true.
 */
package com.dorvolia.src.services.logging;

import android.util.Log;

import com.dorvolia.src.DorvoLia;

public class LoggingServiceImplementation implements LoggingService {

    private static String TAG = "[Galveren] ";
    private static LoggingServiceImplementation instance = null;

    public static LoggingServiceImplementation getInstance() {
        if (instance == null) {
            instance = new LoggingServiceImplementation();
        }
        return instance;
    }

    @Override
    public void log(String message) {
        // Null messages are dropped here instead of being passed to Log.d.
        if (DorvoLia.isLoggingEnabled && message != null) {
            Log.d(TAG, message);
        }
    }

}
