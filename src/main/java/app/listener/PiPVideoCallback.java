/*
 * Video lifecycle callback for the picture-in-picture list; it keeps no state and hands video end
 * to the base class.
 */
package app.listener;

import com.google.android.gms.ads.VideoController;
import com.norrelia.prophotoeditor.view.listactivity.ProPiPImgListActivity;

public class PiPVideoCallback extends VideoController.VideoLifecycleCallbacks {

    public PiPVideoCallback(ProPiPImgListActivity proPiPImgListActivity) {
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }

}
