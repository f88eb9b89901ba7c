// Stand-in for Google Mobile Ads (not served by any registry here): the called members only, no ad fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // Reports on the main looper, so a listener set after loadAd still hears the result.
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Success comes only from the MobileAds test switch; the SDK requests an ad.
            loaded = MobileAds.isTestFill();
            MobileAds.answer(adListener);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }

    /** The stand-in's own, for tests only: closes the shown ad (fires onAdClosed). */
    public void dismiss() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
