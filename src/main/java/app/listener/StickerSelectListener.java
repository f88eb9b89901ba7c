/*
 * Handles a tap in the sticker list by turning the index into a site string on the activity, then
 * dispatching event 1010 if storage permission is held.
 */
package app.listener;

import app.callback.IndexListener;
import app.query.EventDispatcher;
import com.norrelia.prophotoeditor.view.listactivity.ProStickerListActivity;

public class StickerSelectListener implements IndexListener {
    public final ProStickerListActivity activity;

    public StickerSelectListener(ProStickerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index) {
        // One-based with a fixed 00 prefix: index 0 gives 001, index 11 gives 0012.
        activity.site = "00" + ((index + 1));
        if (activity.checkStoragePermission()) {
            // Event 1010 is sent only if checkStoragePermission returns true.
            EventDispatcher.getInstance().dispatch(1010, activity);

        }
    }
}
