package app.ui.picker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;

/**
 * The screen's banner: shown once an ad has loaded, hidden while none has.
 */
public class HomePublisherAdListener extends AdListener {
    public final ProPhotoHomeActivity activity;

    public HomePublisherAdListener(ProPhotoHomeActivity activity) {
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
