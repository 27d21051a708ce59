/*
 * Starts a banner load on whatever ad view the caller passes, and keeps no state of its own.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

/**
 * Loads the banner of an activity's ad view.
 */
public class BannerAdController {

    public BannerAdController(Activity activity) {
    }

    public void loadBanner(AdView adView) {
        adView.loadAd();
    }
}
