package app.pro.editor.base.listener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;

/**
 * The screen's interstitial: once closed, the next one is loaded.
 */
public class StickerInterstitialListener extends AdListener {
    public final ProStickerMakeActivity activity;

    public StickerInterstitialListener(ProStickerMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
