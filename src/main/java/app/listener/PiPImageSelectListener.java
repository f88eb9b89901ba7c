package app.listener;

import app.callback.IndexListener;
import app.query.EventDispatcher;
import com.norrelia.prophotoeditor.view.listactivity.ProPiPImgListActivity;

public class PiPImageSelectListener implements IndexListener {
    public final ProPiPImgListActivity activity;

    public PiPImageSelectListener(ProPiPImgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        // The index is stored before the ad check so it is kept even when no ad event is sent.
        activity.position = index;
        if (activity.checkStoragePermission()) {
            // Event 1010 is sent only when the activity allows an ad at this point.
            EventDispatcher.getInstance().dispatch(1010, activity);

        }
    }
}
