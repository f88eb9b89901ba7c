package app.core.common.base.picker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.norrelia.prophotoeditor.view.activity.ProPosterMakeActivity;

/**
 * The screen's interstitial: once closed, the next one is loaded.
 */
public class PosterInterstitialListener extends AdListener {
    public final ProPosterMakeActivity activity;

    public PosterInterstitialListener(ProPosterMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
