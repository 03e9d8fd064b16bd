/*
 * Holds an error message with an optional numeric status code and response body; any field a
 * constructor does not take stays null.
 */
package com.dorvolia.src.model.network.error;

public class NetworkError {
    public String message;
    public String responseBody;
    public Integer statusCode;

    public NetworkError(String message) {
        this.message = message;
    }

    public NetworkError(String message, Integer statusCode) {
        this.message = message;
        this.statusCode = statusCode;
    }

    /**
     * The parameters put statusCode before responseBody.
     */
    public NetworkError(String message, Integer statusCode, String responseBody) {
        this.message = message;
        this.responseBody = responseBody;
        this.statusCode = statusCode;
    }
}
