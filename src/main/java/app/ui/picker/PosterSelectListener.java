/*
 * On selection, stores the position in the activity and shows that entity's frame asset, loaded
 * through AssetQuery, in posterImage; position must be within entities.
 */
package app.ui.picker;

import app.callback.IndexListener;
import app.pro.editor.base.query.AssetQuery;
import com.norrelia.prophotoeditor.view.activity.ProPosterMakeActivity;

public class PosterSelectListener implements IndexListener {

	public final ProPosterMakeActivity activity;

	public PosterSelectListener(ProPosterMakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(int position) {
		activity.position = position;
        activity.posterImage.setImageBitmap(AssetQuery.loadBitmap(activity, activity.entities.get(activity.position).getFramePath()));
	}
}
