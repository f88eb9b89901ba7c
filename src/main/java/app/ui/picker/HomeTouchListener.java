/*
 * Touch handler for the home screen. On finger-up it opens the sticker list and then shows one ad:
 * the activity's interstitial when ads are enabled and it is loaded, otherwise AdManager's ad. It
 * returns true for every event, so the view's own click handling never sees these touches.
 */
package app.ui.picker;

import app.util.AnalyticsUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProStickerListActivity;

import app.query.AdManager;

public class HomeTouchListener implements View.OnTouchListener {

    public final ProPhotoHomeActivity activity;

    public HomeTouchListener(ProPhotoHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_UP acts; down and move events are consumed with no effect.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Activity mContext = this.activity;
            // Started before the ad choice, so the sticker list opens on both ad paths.
            mContext.startActivity(new Intent(mContext, ProStickerListActivity.class));
            // An interstitial is preferred when isAdEnabled allows it; otherwise the fallback
            // AdManager ad is shown.
            if (AnalyticsUtils.isAdEnabled(this.activity)) {
                InterstitialAd interstitialAd = this.activity.mInterstitialAd;
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // pendingSiteId is set before logging because the event label is built from it.
                    this.activity.pendingSiteId = "stickerlist";
                    // With pendingSiteId set to stickerlist, the label becomes homestickerlist.
                    AnalyticsUtils.logEvent(this.activity, "ads_adxit", "show", "home" + this.activity.pendingSiteId);
                    this.activity.mInterstitialAd.show();
                    // The early return keeps the AdManager ad from also being shown.
                    return true;
                }
            }
            // Reached when ads are disabled, or when the interstitial is null or not loaded.
            AdManager.getInstance().showAd(this.activity);
        }
        return true;
    }
}
