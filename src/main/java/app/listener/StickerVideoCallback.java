/*
 * Video lifecycle callback for the sticker list; it keeps no state and hands video end to the base
 * class.
 */
package app.listener;

import com.google.android.gms.ads.VideoController;
import com.norrelia.prophotoeditor.view.listactivity.ProStickerListActivity;

public class StickerVideoCallback extends VideoController.VideoLifecycleCallbacks {

    public StickerVideoCallback(ProStickerListActivity proStickerListActivity) {
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }

}
