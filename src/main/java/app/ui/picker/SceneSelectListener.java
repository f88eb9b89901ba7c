/*
 * Scene selection handler for ProSceneImgMakeActivity. It records the chosen index as site and
 * shows that background item's scene asset, loaded through AssetQuery, in overlayView.
 */
package app.ui.picker;

import app.callback.IndexListener;
import app.pro.editor.base.query.AssetQuery;
import com.norrelia.prophotoeditor.view.activity.ProSceneImgMakeActivity;

/**
 * Scene selection
 */
public class SceneSelectListener implements IndexListener {

	public final ProSceneImgMakeActivity activity;

	public SceneSelectListener(ProSceneImgMakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(int index) {
		activity.site = index;
		// index must be within bgItems, or get throws IndexOutOfBoundsException.
		activity.overlayView.setImageBitmap(AssetQuery.loadBitmap(activity, activity.bgItems.get(activity.site).getScenePath()));
	}
}
