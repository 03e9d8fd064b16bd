/*
 * A plain holder for a canned response body and HTTP status code, filled in by MockInterceptor.
 */
package com.dorvolia.src.services.network;

public class MockResponse {

    public String responseString = "";
    public int statusCode = 200;

    public MockResponse(String responseNetworkString, int statusCode) {
        this.responseString = responseNetworkString;
        this.statusCode = statusCode;
    }

}
