package com.facebook;

/**
 * Stand-in for FacebookException.
 */
public class FacebookException extends RuntimeException {

    /**
     * Only this constructor here; the SDK's FacebookException also has constructors taking a cause
     * or format arguments.
     */
    public FacebookException(String message) {
        super(message);
    }
}
