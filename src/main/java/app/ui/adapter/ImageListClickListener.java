/*
 * Click handler for one ImageListAdapter row that passes its bound position to the adapter's
 * listener, which must be set beforehand.
 */
package app.ui.adapter;

import android.view.View;

public class ImageListClickListener implements View.OnClickListener {

	public final ImageListAdapter adapter;
	public final int position;

	public ImageListClickListener(ImageListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onSelected(position);
	}
}
