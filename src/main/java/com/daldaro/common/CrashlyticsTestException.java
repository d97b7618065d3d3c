/*
 * Unchecked exception that carries only a message and adds nothing to RuntimeException.
 */
package com.daldaro.common;

public class CrashlyticsTestException extends RuntimeException {
    public CrashlyticsTestException(String message) {
        super(message);
    }
}
