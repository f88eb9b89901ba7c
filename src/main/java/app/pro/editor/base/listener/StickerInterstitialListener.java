/*
 * Requests a new ad on ProStickerMakeActivity's mInterstitialAd each time one is closed; the ad
 * object is captured when the listener is built, so later reassignment is not followed.
 */
package app.pro.editor.base.listener;

import app.query.InterstitialReloadListener;

import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;

/**
 * The screen's interstitial, handled by InterstitialReloadListener.
 */
public class StickerInterstitialListener extends InterstitialReloadListener {
    public StickerInterstitialListener(ProStickerMakeActivity activity) {
        super(activity.mInterstitialAd);
    }
}
