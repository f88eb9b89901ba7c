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
        // The index is stored before the permission check, so a later grant still has it.
        activity.position = index;
        if (activity.checkStoragePermission()) {
            // With storage granted, event 1010 opens the picker.
            EventDispatcher.getInstance().dispatch(1010, activity);

        }
    }
}
