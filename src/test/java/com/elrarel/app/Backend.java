/*
 * Test helper that starts a local BackendServer and points AppConfig.apiUrl at it. It then drives
 * the register and login screens through their fields and buttons as a user would. signUp and
 * signIn block in await until the screen reacts, so callers can assert on the outcome at once.
 * start must run before any screen sends a request, because screens read the address from the
 * shared setting.
 */
package com.elrarel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in for a test, and runs the email sign-up and sign-in as a user would.
 */
final class Backend {

    static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        // Every request a screen sends goes to this server until a test assigns apiUrl again.
        AppConfig.apiUrl = server.url();
        return server;
    }

    /**
     * Lets Volley's answer reach the main looper.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; it returns quietly on timeout, so
        // callers must assert the result themselves.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs the tasks that the network thread posted to the main looper, which Robolectric
            // holds until it is idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static RegisterActivity signUp(String fullName, String email, String password) throws InterruptedException {
        RegisterActivity screen = Robolectric.setupActivity(RegisterActivity.class);
        type(screen, R.id.etFullName, fullName);
        type(screen, R.id.etEmail, email);
        // A fixed number fills the mobile field; no test checks it.
        type(screen, R.id.etMobileNumber, "5550100");
        type(screen, R.id.etPassword, password);
        screen.findViewById(R.id.radioFemale).performClick();
        screen.findViewById(R.id.etSignUpButton).performClick();
        // A success finishes the screen and a refusal or failure re-enables the button, so either
        // one ends the wait early.
        await(() -> screen.findViewById(R.id.etSignUpButton).isEnabled() || screen.isFinishing());
        return screen;
    }

    static LoginActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        type(screen, R.id.email, email);
        type(screen, R.id.password, password);
        screen.findViewById(R.id.btnLogin).performClick();
        // Here only the button state ends the wait early.
        await(() -> screen.findViewById(R.id.btnLogin).isEnabled());
        return screen;
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static SharedPreferences userPreferences() {
        // The same preferences file that the tests read the stored user's fields from, such as
        // fullName, gender and userId.
        return RuntimeEnvironment.getApplication().getSharedPreferences("FSSHAREDPREF", Context.MODE_PRIVATE);
    }
}
