package app.pro.editor.base.listener;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;

/**
 * The screen's banner: shown once an ad has loaded, hidden while none has.
 */
public class StickerBannerListener extends AdListener {
    public final ProStickerMakeActivity activity;

    public StickerBannerListener(ProStickerMakeActivity activity) {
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
