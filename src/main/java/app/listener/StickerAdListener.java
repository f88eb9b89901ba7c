/*
 * Ad listener for the sticker list activity: a loaded ad is attached to the activity's ad
 * container, and impressions and app exits are logged to analytics with the sticker_list label.
 */
package app.listener;

import app.util.AnalyticsUtils;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.listactivity.ProStickerListActivity;

public class StickerAdListener extends AdListener {
    public final ProStickerListActivity activity;

    public StickerAdListener(ProStickerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdImpression() {
        AnalyticsUtils.logEvent(activity, "adx", "n_show", "sticker_list");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The activity is passed both as receiver and as first argument, together with its own ad
        // container.
        activity.attachAdView(activity, activity.adContainer);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        AnalyticsUtils.logEvent(activity, "adx", "n_click", "sticker_list");
    }
}
