/*
 * Lets ProPhotoHomeActivity's adView appear when a banner loads and vanish when one fails; adView
 * must be assigned first.
 */
package app.ui.picker;

import app.query.BannerAdListener;

import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;

/**
 * The screen's banner, handled by BannerAdListener.
 */
public class HomePublisherAdListener extends BannerAdListener {
    public HomePublisherAdListener(ProPhotoHomeActivity activity) {
        super(activity.adView);
    }
}
