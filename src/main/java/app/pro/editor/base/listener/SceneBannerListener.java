/*
 * Lets ProSceneImgMakeActivity's bannerADView appear when a banner loads and vanish when one
 * fails; the field must be assigned before construction.
 */
package app.pro.editor.base.listener;

import app.query.BannerAdListener;

import com.norrelia.prophotoeditor.view.activity.ProSceneImgMakeActivity;

/**
 * The screen's banner, handled by BannerAdListener.
 */
public class SceneBannerListener extends BannerAdListener {
    public SceneBannerListener(ProSceneImgMakeActivity activity) {
        super(activity.bannerADView);
    }
}
