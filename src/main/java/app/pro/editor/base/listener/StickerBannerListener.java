/*
 * Lets ProStickerMakeActivity's bannerADView appear when a banner loads and vanish when one fails;
 * the field must be assigned before construction.
 */
package app.pro.editor.base.listener;

import app.query.BannerAdListener;

import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;

/**
 * The screen's banner, handled by BannerAdListener.
 */
public class StickerBannerListener extends BannerAdListener {
    public StickerBannerListener(ProStickerMakeActivity activity) {
        super(activity.bannerADView);
    }
}
