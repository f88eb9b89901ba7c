/*
 * Requests a new ad on ProPhotoHomeActivity's mInterstitialAd each time one is closed; the ad
 * object is captured when the listener is built, so later reassignment is not followed.
 */
package app.ui.picker;

import app.query.InterstitialReloadListener;

import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;

/**
 * The screen's interstitial, handled by InterstitialReloadListener.
 */
public class HomeAdListener extends InterstitialReloadListener {
    public HomeAdListener(ProPhotoHomeActivity activity) {
        super(activity.mInterstitialAd);
    }
}
