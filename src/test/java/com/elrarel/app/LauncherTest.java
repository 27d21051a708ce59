/*
 * Checks that the manifest launcher entry, opened through AppStart.launch, runs under the app's
 * AppController and brings up the login screen with its sign-in and register controls visible.
 */
package com.elrarel.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherEntryOpensTheLoginScreenWithItsFieldsAndButtons() throws Exception {
        Activity screen = AppStart.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertTrue(screen instanceof LoginActivity);
        // isShown requires each view and all its ancestors to be visible; a missing id gives null
        // and throws instead.
        for (int id : new int[]{R.id.email, R.id.password, R.id.btnLogin, R.id.btnForgot, R.id.btnRegister,
                R.id.btRegister, R.id.sign_in_button, R.id.login_button}) {
            assertTrue(screen.findViewById(id).isShown());
        }
    }
}
