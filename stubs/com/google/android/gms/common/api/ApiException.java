package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException: the failure of a Google sign-in.
 */
public class ApiException extends Exception {

    /**
     * Takes a message, whereas Play services' ApiException takes a Status.
     */
    public ApiException(String message) {
        super(message);
    }
}
