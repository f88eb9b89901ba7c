package app.core.common.base.picker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.activity.ProPosterMakeActivity;

/**
 * The screen's banner: shown once an ad has loaded, hidden while none has.
 */
public class PosterBannerListener extends AdListener {
    public final ProPosterMakeActivity activity;

    public PosterBannerListener(ProPosterMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.adView.setVisibility(View.GONE);
    }
}
