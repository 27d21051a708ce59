/*
 * Robolectric tests for email sign-up and sign-in against a local BackendServer that is started
 * before and stopped after each case. They cover the success path, which ends on Main_Activity
 * with the user stored in preferences. They also cover server refusals shown as toasts, validation
 * that blocks sending, an unreachable backend, and navigation between the login and register
 * screens. Screens are driven through Backend helpers, which fill the fields and idle the main
 * looper until the answer is delivered.
 */
package com.elrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import backend.BackendServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailSignInTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Also points AppConfig.apiUrl at this server for the screens built in the test.
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        // Runs even after a failed test. The unreachable-backend test moves apiUrl away itself,
        // and the next startBackend sets it again.
        backend.stop();
    }

    private static void assertOpensHome(Activity screen) {
        // A successful screen finishes itself and starts Main_Activity; if nothing was started,
        // getNextStartedActivity returns null and the next line throws.
        assertTrue(screen.isFinishing());
        assertEquals(Main_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpThenSignInEndOnTheHomeScreenWithTheUserStored() throws Exception {
        assertOpensHome(Backend.signUp("Ann Lee", "ann@example.com", "secret1"));
        SharedPreferences user = Backend.userPreferences();
        assertEquals("Ann Lee", user.getString("fullName", null));
        assertEquals("Female", user.getString("gender", null));
        // The preferences are cleared between the two flows, so the values checked after sign-in
        // must come from the login answer and not from the sign-up.
        user.edit().clear().commit();

        assertOpensHome(Backend.signIn("ann@example.com", "secret1"));
        assertEquals("ann@example.com", user.getString("email", null));
        // The first account on this server has id 1, and the login stores it and the verified flag
        // as strings.
        assertEquals("1", user.getString("userId", null));
        assertEquals("false", user.getString("isVerified", null));
    }

    @Test
    public void refusalsShowTheServersMessageAndLeaveTheButtonsEnabled() throws Exception {
        // Registers the address first, so the next sign-up with the same address is refused.
        Backend.signUp("Ann Lee", "ann@example.com", "secret1");

        RegisterActivity again = Backend.signUp("Ann Other", "ann@example.com", "other");
        assertFalse(again.isFinishing());
        // The toast carries the server's own refusal text.
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = Backend.signIn("ann@example.com", "wrong");
        assertFalse(wrong.isFinishing());
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // After a refusal the button is enabled again so the user can retry.
        assertTrue(wrong.findViewById(R.id.btnLogin).isEnabled());
    }

    @Test
    public void invalidFieldsAreMarkedAndNothingIsSent() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // This value fails the email pattern, so the field gets an error and no request starts; no
        // await is needed because nothing is sent.
        Backend.type(login, R.id.email, "not-an-email");
        Backend.type(login, R.id.password, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.email)).getError());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

        Backend.type(login, R.id.email, "ann@example.com");
        // A valid email with an empty password marks the password field instead.
        Backend.type(login, R.id.password, "");
        login.findViewById(R.id.btnLogin).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());

        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Submitting the empty register form marks only full name, not email, so checking stops at
        // the first failing field.
        register.findViewById(R.id.etSignUpButton).performClick();
        assertNotNull(((EditText) register.findViewById(R.id.etFullName)).getError());
        assertNull(((EditText) register.findViewById(R.id.etEmail)).getError());
        assertTrue(register.findViewById(R.id.etSignUpButton).isEnabled());
    }

    @Test
    public void aBackendThatDoesNotAnswerLeavesTheButtonEnabled() throws Exception {
        // Binds a free port and closes it when the block ends, so apiUrl points at a port that
        // most likely has no listener and the request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.apiUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Backend.type(login, R.id.email, "ann@example.com");
        Backend.type(login, R.id.password, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // The button is disabled synchronously on click, before any answer arrives.
        assertFalse(login.findViewById(R.id.btnLogin).isEnabled());

        // The failure path re-enables it, and await idles the main looper until that happens.
        Backend.await(() -> login.findViewById(R.id.btnLogin).isEnabled());
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerScreenOpensFromBothControlsAndItsUpArrowGoesBack() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Two different controls lead to the register screen, and each click is checked against
        // its own started intent.
        for (int control : new int[]{R.id.btRegister, R.id.btnRegister}) {
            login.findViewById(control).performClick();
            assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }

        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // clickMenuItem returns whether the screen handled the up arrow, and handling it finishes
        // the register screen.
        assertTrue(shadowOf(register).clickMenuItem(android.R.id.home));
        assertTrue(register.isFinishing());
    }
}
