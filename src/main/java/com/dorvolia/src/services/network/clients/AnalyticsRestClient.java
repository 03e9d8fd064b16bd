/*
 * Single shared client whose services target the ingestor base path and keep the base class's null
 * auth type.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;

public class AnalyticsRestClient extends BaseRestClient {

    private static AnalyticsRestClient instance = null ;

    private AnalyticsRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.ingestorBasePath;
    }

    /**
     * Built on the first call, then reused by every later caller.
     */
    public static AnalyticsRestClient getInstance() {
        if (instance == null) {
            instance = new AnalyticsRestClient();
        }
        return instance;
    }
}
