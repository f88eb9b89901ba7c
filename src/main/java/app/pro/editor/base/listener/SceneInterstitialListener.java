/*
 * Requests a new ad on ProSceneImgMakeActivity's mInterstitialAd each time one is closed; the ad
 * object is captured when the listener is built, so later reassignment is not followed.
 */
package app.pro.editor.base.listener;

import app.query.InterstitialReloadListener;

import com.norrelia.prophotoeditor.view.activity.ProSceneImgMakeActivity;

/**
 * The screen's interstitial, handled by InterstitialReloadListener.
 */
public class SceneInterstitialListener extends InterstitialReloadListener {
    public SceneInterstitialListener(ProSceneImgMakeActivity activity) {
        super(activity.mInterstitialAd);
    }
}
