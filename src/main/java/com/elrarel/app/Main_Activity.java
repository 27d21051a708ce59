/*
 * Home screen that loads AppConfig.baseUrl into a JavaScript-enabled WebView. Page navigation and
 * push extras both pass through openConference. For a conference path, openConference writes the
 * address into the shared AppConfig.baseUrl and starts JitsiActivity, which reads it from there.
 * Push data arrives in the launch intent, or through the local pushNotification broadcast while
 * the screen is resumed.
 */
package com.elrarel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The home screen: shows the site in a WebView. A conference address, followed on the page or
 * sent with a push message, opens JitsiActivity instead.
 */
public class Main_Activity extends AppCompatActivity {
    WebView webView;

    /**
     * Registered only between onResume and onPause, so a broadcast sent while this screen is in
     * the background is not shown here.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPush(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load: a conferencemeet link starts
                // JitsiActivity and the page stays where it was.
                return openConference(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(AppConfig.baseUrl);
        // Runs after the site load, so an appNotiUrl extra replaces the site as the last loaded
        // address; a plain launch has neither extra and nothing happens.
        showPush(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A receiver is registered under the exact action name that the pushNotification senders
        // use.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
    }

    /**
     * Shows the "message" extra and opens the "appNotiUrl" extra, when they are given.
     */
    private void showPush(Intent intent) {
        String message = intent.getStringExtra("message");
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        String url = intent.getStringExtra("appNotiUrl");
        // A conference address is handed off instead of loaded; any other address replaces the
        // current page.
        if (!TextUtils.isEmpty(url) && !openConference(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * A conference address goes into AppConfig.baseUrl and opens JitsiActivity; any other
     * address is left to the WebView.
     */
    private boolean openConference(String url) {
        // This is a plain substring match anywhere in the address, so the host and any query
        // string are not checked.
        if (url.contains("welcome/conference/") || url.contains("welcome/conferencemeet/")) {
            // The address is written before the start because the intent carries no extras, and
            // JitsiActivity reads the address from this shared field.
            AppConfig.baseUrl = url;
            startActivity(new Intent(this, JitsiActivity.class));
            return true;
        }
        return false;
    }
}
