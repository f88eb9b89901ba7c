/*
 * Keeps an interstitial stocked: when a shown ad is closed, onAdClosed requests a fresh one on the
 * same InterstitialAd, so it can load before the next show.
 */
package app.query;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A screen's interstitial: once closed, the next one is loaded.
 */
public class InterstitialReloadListener extends AdListener {
    public final InterstitialAd interstitialAd;

    public InterstitialReloadListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClosed() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
