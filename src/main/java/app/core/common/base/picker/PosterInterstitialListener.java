/*
 * Requests a new ad on ProPosterMakeActivity's interstitialAd each time one is closed; the ad
 * object is captured when the listener is built.
 */
package app.core.common.base.picker;

import app.query.InterstitialReloadListener;

import com.norrelia.prophotoeditor.view.activity.ProPosterMakeActivity;

/**
 * The screen's interstitial, handled by InterstitialReloadListener.
 */
public class PosterInterstitialListener extends InterstitialReloadListener {
    public PosterInterstitialListener(ProPosterMakeActivity activity) {
        super(activity.interstitialAd);
    }
}
