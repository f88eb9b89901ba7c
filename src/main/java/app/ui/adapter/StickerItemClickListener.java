/*
 * Click handler for one StickerAdapter row that passes its bound position to the adapter's
 * listener, which must already be set.
 */
package app.ui.adapter;

import android.view.View;

public class StickerItemClickListener implements View.OnClickListener {

	public final StickerAdapter adapter;
	public final int position;

	public StickerItemClickListener(StickerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
        adapter.listener.onSelected(position);
	}
}
