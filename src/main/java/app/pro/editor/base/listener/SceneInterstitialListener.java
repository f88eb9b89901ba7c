package app.pro.editor.base.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.norrelia.prophotoeditor.view.activity.ProSceneImgMakeActivity;

/**
 * The screen's interstitial: once closed, the next one is loaded.
 */
public class SceneInterstitialListener extends AdListener {
    public final ProSceneImgMakeActivity activity;

    public SceneInterstitialListener(ProSceneImgMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
