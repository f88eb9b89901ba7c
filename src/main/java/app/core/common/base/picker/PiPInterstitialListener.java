package app.core.common.base.picker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;

/**
 * The screen's interstitial: once closed, the next one is loaded.
 */
public class PiPInterstitialListener extends AdListener {
    public final ProPiPMakeActivity activity;

    public PiPInterstitialListener(ProPiPMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
