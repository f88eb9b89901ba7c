// Stand-in for Google Mobile Ads (not served by any registry here): the called members only, no ad fills.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

public class PublisherAdView extends FrameLayout {
    private AdListener adListener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Reports on the main looper, so a listener set after loadAd still hears the result.
    public void loadAd(PublisherAdRequest adRequest) {
        // Adds no ad view as a child, even on success, unlike the SDK's.
        new Handler(Looper.getMainLooper()).post(() -> MobileAds.answer(adListener));
    }

    // Drops the listener, so a load still pending reports to no one.
    public void destroy() {
        adListener = null;
    }
}
