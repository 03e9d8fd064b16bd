/*
 * Single-method contract for writing a text message to a log.
 */
package com.dorvolia.src.services.logging;

public interface LoggingService {

    void log(String message);

}
