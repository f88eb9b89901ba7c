/*
 * Video lifecycle callback for the postcard list; it stores nothing from its constructor and hands
 * video end to the base class.
 */
package app.listener;

import com.google.android.gms.ads.VideoController;
import com.norrelia.prophotoeditor.view.listactivity.ProPostCardListActivity;

public class PostCardVideoCallback extends VideoController.VideoLifecycleCallbacks {

    public PostCardVideoCallback(ProPostCardListActivity proPostCardListActivity) {
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }

}
