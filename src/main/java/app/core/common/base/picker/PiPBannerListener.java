package app.core.common.base.picker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;

/**
 * The screen's banner: shown once an ad has loaded, hidden while none has.
 */
public class PiPBannerListener extends AdListener {
    public final ProPiPMakeActivity activity;

    public PiPBannerListener(ProPiPMakeActivity activity) {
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
