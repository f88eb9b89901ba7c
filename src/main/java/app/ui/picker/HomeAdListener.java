package app.ui.picker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;

/**
 * The screen's interstitial: once closed, the next one is loaded.
 */
public class HomeAdListener extends AdListener {
    public final ProPhotoHomeActivity activity;

    public HomeAdListener(ProPhotoHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
