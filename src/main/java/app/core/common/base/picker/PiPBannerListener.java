/*
 * Lets ProPiPMakeActivity's adView appear when a banner loads and vanish when one fails; adView
 * must be assigned before construction.
 */
package app.core.common.base.picker;

import app.query.BannerAdListener;

import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;

/**
 * The screen's banner, handled by BannerAdListener.
 */
public class PiPBannerListener extends BannerAdListener {
    public PiPBannerListener(ProPiPMakeActivity activity) {
        super(activity.adView);
    }
}
