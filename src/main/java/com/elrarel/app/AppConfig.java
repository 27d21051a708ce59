/*
 * Plain static fields that are read at call time, so an assignment made by a screen or a test is
 * seen by every later reader in the process.
 */
package com.elrarel.app;

/**
 * App-wide settings. baseUrl is the site root; JitsiActivity and Main_Activity point it at a
 * conference address. apiUrl is the backend, a setting that a run or test may point elsewhere.
 */
public class AppConfig {
    /**
     * Tests reset this field before each case, because a conference address set by one screen
     * stays in place after it.
     */
    public static String baseUrl = "https://studio.example";
    public static String apiUrl = "https://studio.example/api";
    public static String loginPath = "/user/login";
    public static String registrationPath = "/user/register";
    /**
     * The latest messaging token, set by MyFirebaseMessagingService and sent with each sign-in.
     */
    public static String deviceToken = "";
}
