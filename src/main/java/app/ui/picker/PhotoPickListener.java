/*
 * For a tapped grid item, sets the image's content URI as the data of a result intent, returns it
 * with RESULT_OK to the host PhotoImgsActivitys, and finishes that activity.
 */
package app.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrelia.prophotoeditor.view.activity.PhotoImgsActivitys;

/**
 * ImageGridFragment item click
 */
public class PhotoPickListener implements AdapterView.OnItemClickListener {

	public final ImageGridFragment fragment;

	public PhotoPickListener(ImageGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position indexes fragment.images, the same list the adapter shows.
		intent.setData(fragment.images.get(position).uri);
		((PhotoImgsActivitys) fragment.context).setResult(Activity.RESULT_OK, intent);
		((PhotoImgsActivitys) fragment.context).finish();
	}
}
