/*
 * Single shared client for the auth base URL; it keeps the base class's null auth type, so its
 * request interceptor is built with null.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;

public class AuthRestClient extends BaseRestClient {

    private static AuthRestClient instance = null ;

    private AuthRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.authBaseUrl;
    }

    public static AuthRestClient getInstance() {
        if (instance == null) {
            instance = new AuthRestClient();
        }
        return instance;
    }
}
