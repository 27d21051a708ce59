/*
 * Robolectric tests for JitsiActivity: joining from a conference address or a typed room, the
 * camera preview lifecycle, and leaving with back or up. Every test starts signed out on the plain
 * site, with two fake cameras and camera permission granted. Individual tests then change the
 * preferences, AppConfig.baseUrl or the cameras before building the screen. The CameraDevice
 * shadow is installed for the whole class so capture sessions can open on the main looper. The
 * activity's cameraDevice and captureSession fields are read directly to follow the preview state.
 */
package com.elrarel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JitsiActivityTest.CameraDevice.class)
public class JitsiActivityTest {
    private static final String SITE = "https://studio.example";

    /**
     * Robolectric's camera device needs a handler for its session callback, where a device takes
     * null as the current thread's.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
    public static class CameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            // Looper.myLooper is the test's main looper here, so the session callback runs when a
            // test idles that looper.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    @Before
    public void signedOutOnTheSiteWithTwoCamerasAllowed() {
        // Reset because Main_Activity and JitsiActivity overwrite this static field, and its value
        // outlives each test.
        AppConfig.baseUrl = SITE;
        // Clears any stored user; only the first test stores one before building the screen.
        Backend.userPreferences().edit().clear().commit();
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Two cameras are registered because a single camera leaves the preview off, as
        // aSingleCameraLeavesThePreviewOff shows.
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Granted up front so setup does not stop at a permission request; the preview test
        // revokes it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    static void tap(Activity screen, String label) {
        // Buttons are looked up among the siblings of the room field, so only controls that share
        // its parent are searched.
        ViewGroup form = (ViewGroup) screen.findViewById(R.id.conferenceName).getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            // contentEquals compares against the button's CharSequence text, and every matching
            // button is clicked, not only the first.
            if (child instanceof Button && label.contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
    }

    private static Intent joined(Activity screen) {
        // Returns null if nothing was started, and the next line then throws so the test fails.
        Intent conference = shadowOf(screen).getNextStartedActivity();
        assertEquals(JitsiMeetActivity.class.getName(), conference.getComponent().getClassName());
        return conference;
    }

    @Test
    public void conferenceAddressJoinsItsRoomAtOnceAsTheSignedInUser() {
        // Stores a signed-in user whose name and email are passed to the conference, and whose id
        // and gender build the avatar address.
        Backend.userPreferences().edit().putString("userId", "7").putString("fullName", "Ann Lee")
                .putString("email", "ann@example.com").putString("gender", "Female").commit();
        // The room part of this address contains a space.
        AppConfig.baseUrl = SITE + "/welcome/conference/Nw==/Team Room";
        JitsiActivity screen = Robolectric.setupActivity(JitsiActivity.class);

        Intent conference = joined(screen);
        // Spaces are stripped, so a room given as two words separated by a space is joined as one
        // word.
        assertEquals("TeamRoom", conference.getStringExtra("room"));
        // The server is the whole conference address, not the site root.
        assertEquals(AppConfig.baseUrl, conference.getStringExtra("server"));
        assertEquals("Ann Lee", conference.getStringExtra("displayName"));
        assertEquals("ann@example.com", conference.getStringExtra("email"));
        // The avatar address is built from the site, the stored userId and the stored gender.
        assertEquals(SITE + "/user/photo/7/Female/1", conference.getStringExtra("avatar"));
        assertEquals("false", conference.getStringExtra("videoMuted"));
        EditText room = screen.findViewById(R.id.conferenceName);
        assertEquals("TeamRoom", room.getText().toString());
        // The room field shows the joined room and is disabled so it cannot be edited.
        assertFalse(room.isEnabled());
        assertEquals("Ad banner", ((TextView) screen.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void conferenceAddressWithoutARoomOpensTheFormAndJoinsNothing() {
        AppConfig.baseUrl = SITE + "/welcome/conference/Nw==";
        // An address with no room segment shows the form and starts nothing.
        assertNull(shadowOf(Robolectric.setupActivity(JitsiActivity.class)).getNextStartedActivity());
    }

    @Test
    public void typedRoomIsJoinedWithoutSpacesAndAnEmptyOneIsNot() {
        JitsiActivity screen = Robolectric.setupActivity(JitsiActivity.class);
        tap(screen, "Join");
        // Join with an empty room field starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        Backend.type(screen, R.id.conferenceName, "team room");
        tap(screen, "Join");
        Intent conference = joined(screen);
        // The space is stripped from the typed room, and with no conference address the server
        // falls back to the site's conferencemeet audition address.
        assertEquals("teamroom", conference.getStringExtra("room"));
        assertEquals(SITE + "/welcome/conferencemeet/audition", conference.getStringExtra("server"));
    }

    @Test
    public void previewStartsOnceTheCameraIsOpenAndTheSurfaceIsReady() {
        // The camera is denied so that setup has to request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<JitsiActivity> controller = Robolectric.buildActivity(JitsiActivity.class).setup();
        JitsiActivity screen = controller.get();

        // The activity makes its camera request with code 1242, the same code passed back below.
        assertEquals(1242, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Simulates the user accepting that request, after the app-level grant has been restored.
        screen.onRequestPermissionsResult(1242, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Opening the camera completes on the main looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.cameraDevice);
        // No session exists yet, because the preview also needs a ready surface.
        assertNull(screen.captureSession);

        // A real Surface around a texture gives the session something to draw into.
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // The surface callbacks are called directly as a SurfaceView would call them; once the
        // surface has a size and the camera is open, the session can be created.
        screen.surfaceCreated(holder);
        screen.surfaceChanged(holder, PixelFormat.OPAQUE, 640, 480);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.captureSession);

        // Stopping closes the session and the camera and clears both fields.
        controller.stop();
        assertNull(screen.cameraDevice);
        assertNull(screen.captureSession);

        // Restarting reopens the camera with the surface it already holds, so idling alone brings
        // the session back.
        controller.restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.captureSession);

        // A session the camera already closed makes stopRepeating throw.
        ReflectionHelpers.setField(screen.captureSession, "mClosed", true);
        // The stop must get past that exception, and the next restart still creates a fresh
        // session.
        controller.stop().restart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.captureSession);
    }

    @Test
    public void aSingleCameraLeavesThePreviewOff() {
        // Only camera "0" remains.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).removeCamera("1");
        JitsiActivity screen = Robolectric.setupActivity(JitsiActivity.class);
        screen.onRequestPermissionsResult(1242, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // With one camera no device is opened, even after the grant.
        assertNull(screen.cameraDevice);
    }

    @Test
    public void secondBackPressWithinThreeSecondsLeavesAndTheUpArrowCloses() {
        String conference = SITE + "/welcome/conferencemeet/Studio1";
        AppConfig.baseUrl = conference;
        JitsiActivity screen = Robolectric.setupActivity(JitsiActivity.class);
        // The first back press shows a warning toast and resets AppConfig.baseUrl to the site, but
        // does not finish the screen.
        screen.onBackPressed();
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertEquals(SITE, AppConfig.baseUrl);
        assertFalse(screen.isFinishing());
        // A second press within three seconds finishes the screen; the test presses again at once,
        // well inside that window.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // The first screen reset the field, so the conference address is set again for the second
        // screen.
        AppConfig.baseUrl = conference;
        JitsiActivity other = Robolectric.setupActivity(JitsiActivity.class);
        // The up arrow finishes the screen at once and also resets the site address.
        assertTrue(shadowOf(other).clickMenuItem(android.R.id.home));
        assertTrue(other.isFinishing());
        assertEquals(SITE, AppConfig.baseUrl);
    }
}
