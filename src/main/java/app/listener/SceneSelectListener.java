package app.listener;

import app.callback.IndexListener;
import app.query.EventDispatcher;
import com.norrelia.prophotoeditor.view.listactivity.ProSenceImgListActivity;

public class SceneSelectListener implements IndexListener {
    public final ProSenceImgListActivity activity;

    public SceneSelectListener(ProSenceImgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        // The selection is kept for a later permission grant.
        activity.position = index;
        if (activity.checkStoragePermission()) {
            // Event 1010 is dispatched only when checkStoragePermission allows it.
            EventDispatcher.getInstance().dispatch(1010, activity);

        }
    }
}
