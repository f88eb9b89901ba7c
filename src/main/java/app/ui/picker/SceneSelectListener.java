package app.ui.picker;

import app.callback.IndexListener;
import app.query.ResourcePaths;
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
		activity.siteIndex = index;
		// index must be within scenes, or get throws IndexOutOfBoundsException.
		activity.previewImage.setImageBitmap(ResourcePaths.resolve(activity, activity.scenes.get(activity.siteIndex).getScenePath()));
	}
}
