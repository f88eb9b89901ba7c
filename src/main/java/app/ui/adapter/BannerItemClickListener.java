/*
 * Click handler for one BannerAdapter row that passes the position captured at bind time to the
 * adapter's current listener.
 */
package app.ui.adapter;

import android.view.View;

public class BannerItemClickListener implements View.OnClickListener {

	public final BannerAdapter adapter;
	public final int position;

	public BannerItemClickListener(BannerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
        adapter.listener.onSelected(position);
	}
}
