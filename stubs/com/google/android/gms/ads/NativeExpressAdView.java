// Stand-in for Google Mobile Ads (not served by any registry here): the called members only, no ad fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private final VideoController videoController = new VideoController();
    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Reports on the main looper, so a listener set after loadAd still hears the result.
    public void loadAd(AdRequest adRequest) {
        // Adds no ad view as a child, even on success, unlike the SDK's.
        new Handler(Looper.getMainLooper()).post(() -> MobileAds.answer(adListener));
    }

    // Drops the listener, so a load still pending reports to no one.
    public void destroy() {
        adListener = null;
    }
}
