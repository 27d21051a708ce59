/*
 * Robolectric tests for the screens that show web pages: Main_Activity with its launch extras and
 * conference links, and the pages that LoginActivity and JitsiActivity open in
 * SecondaryWebViewActivity. Main_Activity rewrites the static AppConfig.baseUrl, so each test
 * resets it first and earlier tests cannot change which site loads. Every expected address is
 * built from that same site value.
 */
package com.elrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final String SITE = "https://studio.example";

    @Before
    public void resetSite() {
        AppConfig.baseUrl = SITE;
    }

    private static String shownUrl(Activity screen) {
        // The WebView is the activity's content view, so it is the first child of the
        // android.R.id.content frame.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric records the last address passed to loadUrl without any network access.
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void homeScreenShowsTheSiteOrTheUrlItWasOpenedWith() {
        assertEquals(SITE, shownUrl(Robolectric.setupActivity(Main_Activity.class)));

        Intent fromNotification = new Intent().putExtra("message", "Hello").putExtra("appNotiUrl", SITE + "/news");
        Main_Activity home = Robolectric.buildActivity(Main_Activity.class, fromNotification).setup().get();
        // The notification address is loaded after the site, so it is the last one recorded, and
        // the message extra appears as a toast.
        assertEquals(SITE + "/news", shownUrl(home));
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conferenceLinkOpensTheConferenceScreen() {
        Main_Activity home = Robolectric.setupActivity(Main_Activity.class);
        WebViewClient client = shadowOf(home.webView).getWebViewClient();
        // An ordinary page returns false, so the WebView loads it itself and the shared site
        // address stays unchanged.
        assertFalse(client.shouldOverrideUrlLoading(home.webView, SITE + "/about"));
        assertEquals(SITE, AppConfig.baseUrl);

        String conference = SITE + "/welcome/conferencemeet/Studio1";
        assertTrue(client.shouldOverrideUrlLoading(home.webView, conference));
        // The conference link is kept in AppConfig.baseUrl, where JitsiActivity takes it from.
        assertEquals(conference, AppConfig.baseUrl);
        assertEquals(JitsiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordAndAuditionStepsOpenInTheSecondaryScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btnForgot).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        // The forgot-password intent is fed into a real SecondaryWebViewActivity, so the test
        // checks the address it actually loads, which is the site followed by the forgot-password
        // path.
        assertEquals(SITE + "/user/forgotpassword", shownUrl(Robolectric.buildActivity(SecondaryWebViewActivity.class, forgot).setup().get()));

        JitsiActivity conference = Robolectric.setupActivity(JitsiActivity.class);
        // Reuses JitsiActivityTest's helper, which clicks a button by its label inside the
        // conference form.
        JitsiActivityTest.tap(conference, "Audition steps");
        Intent steps = shadowOf(conference).getNextStartedActivity();
        assertEquals(SecondaryWebViewActivity.class.getName(), steps.getComponent().getClassName());
        // Here only the started intent is checked: its target class and a url extra built from the
        // site.
        assertEquals(SITE + "/OnlineAudition/auditionSteps", steps.getStringExtra("url"));
    }
}
