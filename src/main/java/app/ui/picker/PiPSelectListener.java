/*
 * Responds to a mode selection in ProPiPMakeActivity. It stores the index as site, then feeds
 * pipImageView the image decoded from the activity's intent data, which
 * AnalyticsUtils.secondOrFirst combines with sourceBitmap, plus that mode's background asset. It
 * also sets the overlay to the mode's top asset. The index must be within modes.
 */
package app.ui.picker;

import app.util.AnalyticsUtils;

import app.callback.IndexListener;
import app.pro.editor.base.query.AssetQuery;
import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;

public class PiPSelectListener implements IndexListener {

	public final ProPiPMakeActivity activity;

	public PiPSelectListener(ProPiPMakeActivity activity) {
		this.activity = activity;
	}

	@Override 
	public void onSelected(int index) {
		activity.site = index;

		activity.pipImageView.setImages(
				AnalyticsUtils.secondOrFirst(AnalyticsUtils.decodeImage(activity, activity.getIntent().getData()), activity.sourceBitmap),
				AssetQuery.loadBitmap(activity, activity.modes.get(activity.site).getPipmakBg()));

		activity.overlayView.setImageBitmap(AssetQuery.loadBitmap(activity, activity.modes.get(activity.site).getPipmakUp()));
	}
}
