package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads' banner view: a plain view that shows a placeholder once asked
 * to load.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes no AdRequest, unlike Mobile Ads, and only sets placeholder text.
     */
    public void loadAd() {
        setText("Ad banner");
    }
}
