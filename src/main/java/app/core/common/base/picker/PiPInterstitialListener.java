/*
 * Requests a new ad on ProPiPMakeActivity's interstitialAd each time one is closed; the ad object
 * is captured when the listener is built.
 */
package app.core.common.base.picker;

import app.query.InterstitialReloadListener;

import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;

/**
 * The screen's interstitial, handled by InterstitialReloadListener.
 */
public class PiPInterstitialListener extends InterstitialReloadListener {
    public PiPInterstitialListener(ProPiPMakeActivity activity) {
        super(activity.interstitialAd);
    }
}
