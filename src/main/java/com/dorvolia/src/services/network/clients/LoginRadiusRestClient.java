/*
 * Single shared client whose services target the LoginRadius base path and keep the base class's
 * null auth type.
 */
package com.dorvolia.src.services.network.clients;

import com.dorvolia.src.Constants;

public class LoginRadiusRestClient extends BaseRestClient {

    private static LoginRadiusRestClient instance = null ;

    private LoginRadiusRestClient() { }

    @Override
    public String getApiBaseUrl() {
        return Constants.loginRadiusBasePath;
    }

    /**
     * Built on the first call, then reused by every later caller.
     */
    public static LoginRadiusRestClient getInstance() {
        if (instance == null) {
            instance = new LoginRadiusRestClient();
        }
        return instance;
    }

}
