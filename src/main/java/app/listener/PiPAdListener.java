/*
 * Ad listener for the picture-in-picture list: once an ad loads it is attached to the activity's
 * ad container, and impressions and app exits are logged to analytics under the pip_list label.
 */
package app.listener;

import app.util.AnalyticsUtils;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.listactivity.ProPiPImgListActivity;

public class PiPAdListener extends AdListener {
    public final ProPiPImgListActivity activity;

    public PiPAdListener(ProPiPImgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdImpression() {
        AnalyticsUtils.logEvent(activity, "adx", "n_show", "pip_list");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.attachAdView(activity, activity.adContainer);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        // A tap that leaves the app is what is recorded as a click, as n_click.
        AnalyticsUtils.logEvent(activity, "adx", "n_click", "pip_list");
    }
}
