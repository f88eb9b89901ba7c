package app.pro.editor.base.listener;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.activity.ProSceneImgMakeActivity;

/**
 * The screen's banner: shown once an ad has loaded, hidden while none has.
 */
public class SceneBannerListener extends AdListener {
    public final ProSceneImgMakeActivity activity;

    public SceneBannerListener(ProSceneImgMakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.bannerADView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.bannerADView.setVisibility(View.GONE);
    }
}
