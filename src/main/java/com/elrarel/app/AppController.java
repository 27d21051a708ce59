package com.elrarel.app;

import a2.n_2;
import a2.o_2;

import android.app.Application;
import android.text.TextUtils;

import b2.p_2;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private o_2 requestQueue;
    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Created on first use and then reused, so every caller shares one queue.
     */
    public o_2 getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = p_2.a(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * A null or empty tag falls back to TAG, so every queued request carries a tag.
     */
    public <T> void addToRequestQueue(n_2<T> req, String tag) {
        req.N(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
