package com.facebook;

/**
 * Stand-in for FacebookException.
 */
public class k_2 extends RuntimeException {

    public k_2(String message) {
        super(message);
    }
}
