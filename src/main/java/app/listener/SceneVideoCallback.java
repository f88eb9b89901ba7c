/*
 * Video lifecycle callback for the scene list; it keeps no state and hands video end to the base
 * class.
 */
package app.listener;

import com.google.android.gms.ads.VideoController;
import com.norrelia.prophotoeditor.view.listactivity.ProSenceImgListActivity;

public class SceneVideoCallback extends VideoController.VideoLifecycleCallbacks {

    public SceneVideoCallback(ProSenceImgListActivity proSenceImgListActivity) {
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }

}
