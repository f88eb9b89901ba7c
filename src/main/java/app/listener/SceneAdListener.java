/*
 * Ad listener for the scene list activity: a loaded ad is attached to the activity's ad container,
 * and impressions and app exits are logged to analytics with the scene_list label.
 */
package app.listener;

import app.util.AnalyticsUtils;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.listactivity.ProSenceImgListActivity;

public class SceneAdListener extends AdListener {
    public final ProSenceImgListActivity activity;

    public SceneAdListener(ProSenceImgListActivity activity) {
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
        AnalyticsUtils.logEvent(activity, "adx", "n_show", "scene_list");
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
        AnalyticsUtils.logEvent(activity, "adx", "n_click", "scene_list");
    }
}
