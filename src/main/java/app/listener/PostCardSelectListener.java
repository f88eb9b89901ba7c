/*
 * Handles a tap in the postcard list: it records the tapped index on the activity and, when
 * storage permission is already held, dispatches event 1010 with the activity.
 */
package app.listener;

import app.callback.IndexListener;
import app.query.EventDispatcher;
import com.norrelia.prophotoeditor.view.listactivity.ProPostCardListActivity;

public class PostCardSelectListener implements IndexListener {
    public final ProPostCardListActivity activity;

    public PostCardSelectListener(ProPostCardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        // Saves the choice first; dispatch of event 1010 depends on checkStoragePermission.
        activity.position = index;
        if (activity.checkStoragePermission()) {
            EventDispatcher.getInstance().dispatch(1010, activity);

        }
    }
}
