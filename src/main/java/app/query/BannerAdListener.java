package app.query;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * A screen's banner: shown once an ad has loaded, hidden while none has.
 */
public class BannerAdListener extends AdListener {
    public final View banner;

    /**
     * The banner must be non-null, since both callbacks change its visibility.
     */
    public BannerAdListener(View banner) {
        this.banner = banner;
    }

    @Override
    public void onAdLoaded() {
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // GONE takes no layout space, so a failed load leaves no empty gap.
        banner.setVisibility(View.GONE);
    }
}
