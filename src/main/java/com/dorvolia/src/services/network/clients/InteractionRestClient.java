/*
 * Single shared client whose services target the interactions base path and keep the base class's
 * null auth type.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;

public class InteractionRestClient extends BaseRestClient {

    private static InteractionRestClient instance = null ;

    private InteractionRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.interactionsBasePath;
    }

    /**
     * Built on the first call, then reused by every later caller.
     */
    public static InteractionRestClient getInstance() {
        if (instance == null) {
            instance = new InteractionRestClient();
        }
        return instance;
    }

}
