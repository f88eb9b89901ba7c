package app.query;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norrelia.prophotoeditor.R;

/**
 * The app-wide interstitial, shown where a screen has none of its own ready.
 */
public class AdManager {
    /**
     * Public and static, so tests can set it to null to start from a fresh manager.
     */
    public static AdManager instance;
    public InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Replaces any earlier interstitial and starts a load; nothing is shown until a later showAd
     * finds it loaded.
     */
    public void init(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.gms_admob_interstit_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial when it is loaded; otherwise asks for a new one for the next time.
     */
    public void showAd(Activity activity) {
        // The first call only starts a load, so nothing is shown this time.
        if (interstitialAd == null) {
            init(activity.getApplicationContext());
        } else if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
