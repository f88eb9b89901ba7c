/*
 * Ad listener for the postcard list activity: a loaded ad is attached to the activity's ad
 * container, and impressions and app exits are logged to analytics with the post_list label.
 */
package app.listener;

import app.util.AnalyticsUtils;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.listactivity.ProPostCardListActivity;

public class PostCardAdListener extends AdListener {
    public final ProPostCardListActivity activity;

    public PostCardAdListener(ProPostCardListActivity activity) {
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
        AnalyticsUtils.logEvent(activity, "adx", "n_show", "post_list");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Attaching happens only here, so nothing is attached when loading fails, since
        // onAdFailedToLoad only calls the base class.
        activity.attachAdView(activity, activity.adContainer);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        AnalyticsUtils.logEvent(activity, "adx", "n_click", "post_list");
    }
}
