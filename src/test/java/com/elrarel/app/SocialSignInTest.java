/*
 * Drives LoginActivity's Google and Facebook sign-in under Robolectric against a local
 * BackendServer that is started for each test. A button tap yields the Intent the screen started
 * for a result. The test then plays the account picker or the Facebook app by handing back,
 * through receiveResult, a result Intent carrying the account's extras. A good account brings up a
 * gender dialog. Picking an item registers the user, finishes the login screen and starts
 * Main_Activity, after which the stored user is read from the preferences. Cancelled or incomplete
 * answers must leave the screen open with no dialog shown.
 */
package com.elrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account picker and the Facebook app are played here: each answers the Intent the login
 * screen started with the account they would hand over.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * Started before the login screen opens and stopped after every test.
     */
    private BackendServer backend;
    private LoginActivity login;

    @Before
    public void openLoginScreen() throws Exception {
        backend = Backend.start();
        login = Robolectric.setupActivity(LoginActivity.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Clicks the button, then takes the Intent it started for a result. The shadow returns null
     * when nothing was started, so a missing launch fails where the caller reads .intent.
     */
    private ShadowActivity.IntentForResult tap(int button) {
        login.findViewById(button).performClick();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    private void pickGenderAndAwaitHome(int choice) throws InterruptedException {
        // Item 0 is stored as "Male" and item 1 as "Female", as the tests below assert.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // Blocks through Backend.await until the screen is finishing; only then is the Intent it
        // started checked for Main_Activity.
        Backend.await(login::isFinishing);
        assertEquals(Main_Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleAccountIsRegisteredWithTheChosenGender() throws Exception {
        ShadowActivity.IntentForResult picker = tap(R.id.sign_in_button);
        assertEquals(234, picker.requestCode);
        // The Google sign-in code reads exactly these extras. An idToken is required, and
        // displayName, email, photoUrl and phone become the Firebase user's details.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("idToken", "google-token-1")
                .putExtra("email", "gia@example.com")
                .putExtra("displayName", "Gia Moss")
                .putExtra("photoUrl", "https://photos.example/gia.png")
                .putExtra("phone", "5550101"));

        pickGenderAndAwaitHome(1);
        SharedPreferences user = Backend.userPreferences();
        assertEquals("Gia Moss", user.getString("fullName", null));
        assertEquals("gia@example.com", user.getString("email", null));
        assertEquals("Female", user.getString("gender", null));
    }

    @Test
    public void googleAccountWithoutAPhotoIsRegisteredToo() throws Exception {
        // There are no photoUrl or phone extras, so the Firebase user's photo Uri is null;
        // registration must still go through.
        shadowOf(login).receiveResult(tap(R.id.sign_in_button).intent, Activity.RESULT_OK, new Intent()
                .putExtra("idToken", "google-token-2")
                .putExtra("email", "al@example.com")
                .putExtra("displayName", "Al Fox"));

        pickGenderAndAwaitHome(0);
        assertEquals("al@example.com", Backend.userPreferences().getString("email", null));
    }

    @Test
    public void facebookAccountIsRegisteredWithTheChosenGender() throws Exception {
        ShadowActivity.IntentForResult facebook = tap(R.id.login_button);
        // The Facebook Intent carries the read permissions the screen set on the button, and these
        // must include email.
        assertTrue(facebook.intent.getStringArrayListExtra("permissions").contains("email"));
        // The id becomes the current Facebook profile. The first and last names are expected back
        // joined as "Bo Ray".
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "1001")
                .putExtra("email", "bo@example.com")
                .putExtra("first_name", "Bo")
                .putExtra("last_name", "Ray"));

        pickGenderAndAwaitHome(0);
        SharedPreferences user = Backend.userPreferences();
        assertEquals("Bo Ray", user.getString("fullName", null));
        assertEquals("bo@example.com", user.getString("email", null));
        assertEquals("Male", user.getString("gender", null));
    }

    @Test
    public void failedGoogleResultStaysOnTheLoginScreen() {
        ShadowActivity.IntentForResult picker = tap(R.id.sign_in_button);
        // A cancel with no data Intent makes Google sign-in fail with an ApiException.
        shadowOf(login).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        // Null here means no dialog was shown at any point during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookAnswerWithoutEmailShowsNoDialog() {
        ShadowActivity.IntentForResult facebook = tap(R.id.login_button);
        // There is no email extra, so the Graph answer leaves that field out and the screen
        // receives no email.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra("id", "1002")
                .putExtra("first_name", "No")
                .putExtra("last_name", "Mail"));

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
    }
}
