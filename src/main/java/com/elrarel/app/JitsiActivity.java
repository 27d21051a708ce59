/*
 * Runs a conference launcher on the Jitsi Meet SDK, with a banner ad and a camera preview.
 * onCreate picks the server and possibly a room from AppConfig.baseUrl and stores global default
 * options that later room-only launches reuse; it joins at once when a room was found. The preview
 * needs two things, which can arrive in either order: the camera, opened in onStart or after the
 * permission result, and the surface from the SurfaceHolder callbacks. Both post to one Handler,
 * which builds the capture session once both exist. onStop closes the session and the camera so
 * onStart can reopen them.
 */
package com.elrarel.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.BannerAdController;

import com.google.android.gms.ads.AdView;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jitsi.meet.sdk.JitsiMeet;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

public class JitsiActivity extends AppCompatActivity implements SurfaceHolder.Callback, Handler.Callback {
    BannerAdController adController;
    SharedPreferences preferences;

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    CameraManager cameraManager;
    String[] cameraIds;
    CameraDevice.StateCallback cameraStateCallback;
    CameraDevice cameraDevice;
    CameraCaptureSession captureSession;

    /**
     * Created while the activity is constructed on the main thread, so messages from the camera
     * and surface callbacks run there, one at a time, through handleMessage.
     */
    private final Handler handler = new Handler(this);
    /**
     * Starts true, so a camera that opens before surfaceChanged still passes the readiness check;
     * createCaptureSession then waits on previewSurface instead.
     */
    boolean surfaceReady = true;
    /**
     * Set once a session has been requested and cleared in onStop; it keeps the two handler
     * messages from building a second session.
     */
    boolean captureStarted = false;
    /**
     * Static, so the time of the last back press outlives this activity instance.
     */
    private static long lastBackPressTime = 0;

    /**
     * Set by surfaceCreated and surfaceChanged; it is the single output the capture session draws
     * into.
     */
    private Surface previewSurface = null;

    private class CaptureSessionCallback extends CameraCaptureSession.StateCallback {

        @Override
        public void onConfigured(CameraCaptureSession currentSession) {
            // Stored so that onStop can stop and close it.
            captureSession = currentSession;

            try {
                // Build a request for preview footage
                CaptureRequest.Builder requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                // Must be the surface that was listed as the session's output in
                // createCaptureSession, or the camera rejects the request.
                requestBuilder.addTarget(previewSurface);
                CaptureRequest previewRequest = requestBuilder.build();

                // Start displaying preview images
                captureSession.setRepeatingRequest(previewRequest, null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // Only logged; no retry follows from here, since captureStarted stays set until onStop
            // clears it.
            Log.d("CamTest", "CaptureSessionConfigure failed");
        }
    }

    /**
     * Requests a session whose only output is the preview surface; the result arrives in
     * CaptureSessionCallback. With no surface yet, nothing happens and captureStarted stays false,
     * so the later surfaceChanged message tries again.
     */
    private void createCaptureSession() {
        List<Surface> outputs = new ArrayList<Surface>();

        if (previewSurface != null) {
            outputs.add(previewSurface);
            try {
                cameraDevice.createCaptureSession(outputs, new CaptureSessionCallback(), null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            captureStarted = true;
        }
    }

    public void btnLinkClick(View view) {
        // Opens the in-app web view on a fixed page, passed through the url extra.
        Intent intent = new Intent(this, SecondaryWebViewActivity.class);
        intent.putExtra("url", "https://studio.example/OnlineAudition/auditionSteps");
        startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 1 comes from onOpened and message 2 from surfaceChanged. Both lead to the same
        // check, so whichever arrives last starts the preview.
        switch (message.what) {
            case 1:
            case 2:
                if (surfaceReady && cameraDevice != null && !captureStarted) {
                    createCaptureSession();
                }

                break;
        }

        // Returning true marks every message as handled, unknown codes included.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The shared base URL is reset on every press, so the next onCreate finds no conference
        // path in it.
        AppConfig.baseUrl = "https://studio.example";
        // Exiting needs two presses within 3000 ms. A first press at t=10000 compares 0+3000
        // against 10000, shows the toast and records 10000; a second press at 12000 exits, since
        // 13000 > 12000.
        if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_LONG).show();
        }
        // Recorded after either branch, so presses more than 3000 ms apart each only show the
        // toast.
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Joins the typed room with spaces stripped, so "my room" becomes "myroom"; an empty result
     * does nothing. Only the room is set here, and the rest comes from the defaults stored in
     * onCreate.
     */
    public void onButoonClick(View v) {
        String roomName = ((EditText) findViewById(R.id.conferenceName)).getText().toString().replace(" ", "");

        if (roomName.length() > 0) {
            // Build options object for joining the conference.
            JitsiMeetConferenceOptions options
                    = new JitsiMeetConferenceOptions.Builder()
                    .setRoom(roomName)
                    .build();
            // Launch the conference with the given options.
            JitsiMeetActivity.launch(this, options);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jitsi);
        // Throws if the theme provides no action bar; the up arrow enabled here lands in
        // onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        //preview code start
        surfaceView = findViewById(R.id.SurfaceViewPreview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.OPAQUE);

        //  CameraManager
        cameraManager = (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);

        //  SurfaceHolder, SurfaceView
        surfaceHolder.setSizeFromLayout();
        // Places the preview surface on top of any other regular surface view, but still behind
        // the window's own content.
        surfaceView.setZOrderMediaOverlay(true);

        try {
            // Left null if listing fails; both code paths that open a camera check for null first.
            cameraIds = cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Camera open results arrive here on the handler passed to openCamera. onOpened stores the
        // device and posts message 1; disconnect and error only show a toast and leave
        // cameraDevice as it is.
        cameraStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                cameraDevice = camera;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                Toast.makeText(getApplicationContext(), "onDisconnected", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                Toast.makeText(getApplicationContext(), "onError", Toast.LENGTH_SHORT).show();
            }
        };

        //preview code end


        System.out.println("config url:" + AppConfig.baseUrl);
        adController = new BannerAdController(this);
        AdView adView = findViewById(R.id.adView);
        adController.loadBanner(adView);

        String defaultServerURL = "https://studio.example/welcome/conferencemeet/audition";
        String conferenceName = "";


        // A URL of the form base/welcome/conference/<id>/<room>; without a room segment the room
        // stays empty and nothing is joined. Spaces are removed from the room, the whole URL
        // becomes the server, and the room field is locked.
        if (AppConfig.baseUrl.contains("welcome/conference/")) {
            // Splits the part after the marker on slashes, so <id>/<room> gives data[0] = id and
            // data[1] = room.
            String[] data = AppConfig.baseUrl.split("welcome/conference/")[1].split("/");
            String userId = data[0];
            conferenceName = data.length > 1 ? data[1].replace(" ", "") : "";
            byte[] valueDecoded = Base64.decode(userId, Base64.DEFAULT);
            new String(valueDecoded, StandardCharsets.UTF_8);
            defaultServerURL = AppConfig.baseUrl;
            EditText confName = findViewById(R.id.conferenceName);
            confName.setText(conferenceName);
            confName.setEnabled(false);
        } else if (AppConfig.baseUrl.contains("welcome/conferencemeet/")) {
            // Everything after the marker becomes the room, slashes and spaces included, and the
            // server keeps its default; base/welcome/conferencemeet/abc joins room abc.
            conferenceName = AppConfig.baseUrl.split("welcome/conferencemeet/")[1];
        }
        URL serverURL;
        try {
            // A malformed address ends onCreate with a RuntimeException, so the screen cannot
            // open.
            serverURL = new URL(defaultServerURL);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new RuntimeException("Invalid server URL!");
        }

        // Stays empty unless a login has stored a userId; the keys read below are among those
        // LoginActivity writes to the same FSSHAREDPREF file.
        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        preferences = getSharedPreferences("FSSHAREDPREF", MODE_PRIVATE);
        if (preferences.contains("userId")) {

            String userId = preferences.getString("userId", "");
            String gender = preferences.getString("gender", "");
            String email = preferences.getString("email", "");
            String fullName = preferences.getString("fullName", "");
            // Avatar address built from the stored id and gender, plus a trailing 1.
            String photoPath = "https://studio.example/user/photo/" + userId + "/" + gender + "/1";

            // Stays null if the address does not parse, and null is then passed as the avatar.
            URL imageURL = null;
            try {
                imageURL = new URL(photoPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            userInfo.setDisplayName(fullName);
            userInfo.setAvatar(imageURL);
            userInfo.setEmail(email);

        }

        Bundle colorSchemeOverrides
                = new Bundle();

        JitsiMeetConferenceOptions defaultOptions
                = new JitsiMeetConferenceOptions.Builder()
                .setServerURL(serverURL)
                .setWelcomePageEnabled(true)
                .setColorScheme(colorSchemeOverrides)
                .setUserInfo(userInfo)
                .setAudioMuted(false)
                .setVideoMuted(false)
                .build();

        // Stored as process-wide defaults. Each launch in this class sets only a room, so each one
        // takes its server, user info and unmuted audio and video from here.
        JitsiMeet.setDefaultConferenceOptions(defaultOptions);

        // Joins automatically only when the URL carried a room; otherwise the user types a room
        // name and taps the button.
        if (conferenceName.length() > 0) {
            JitsiMeetConferenceOptions options
                    = new JitsiMeetConferenceOptions.Builder()
                    .setRoom(conferenceName)
                    .build();

            JitsiMeetActivity.launch(this, options);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so only the up arrow reaches
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item resets the base URL and closes the screen, like a confirmed back press.
        AppConfig.baseUrl = "https://studio.example";
        finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Matches the request code passed in onStart.
            case 1242: {
                // Checks the permission directly instead of reading grantResults, and then needs
                // at least two camera ids.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && cameraIds != null && cameraIds.length > 1) {
                    try {
                        // Opens the second id in the list; with fewer listed the preview stays off.
                        cameraManager.openCamera(cameraIds[1], cameraStateCallback, new Handler());
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Request camera permission

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, no request is made, and the
            // preview stays off until a later onStart.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1242);
            }
        } else if (cameraIds != null && cameraIds.length > 1) {
            try {
                // The same open as after a permission grant. It runs on every start, since onStop
                // closes the device.
                cameraManager.openCamera(cameraIds[1], cameraStateCallback, new Handler());
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            //  Stop capture session
            if (captureSession != null) {
                // Repeating frames stop first, then the session closes. IllegalStateException is
                // caught as well, which the camera throws for a session that is already closed.
                captureSession.stopRepeating();
                captureSession.close();
                captureSession = null;
            }
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // Reset even when stopping threw, so the camera reopened in onStart can build a new
            // session.
            captureStarted = false;
            if (cameraDevice != null) {
                // Closing the device ends its sessions too, so captureSession is cleared here as
                // well.
                cameraDevice.close();
                cameraDevice = null;
                captureSession = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Records the surface and marks it ready; message 2 lets the handler start the preview if
        // the camera is already open.
        previewSurface = holder.getSurface();
        surfaceReady = true;
        handler.sendEmptyMessage(2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only records the surface; the session waits for surfaceChanged, which the holder always
        // calls after creation.
        previewSurface = holder.getSurface();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks new sessions until the next surfaceChanged; a session that is already running is
        // left for onStop to close.
        surfaceReady = false;
    }
}
