/*
 * Click handler for one CategoryAdapter row that forwards its bound position to the adapter's
 * listener, which must be non-null.
 */
package app.ui.adapter;

import android.view.View;

public class CategoryClickListener implements View.OnClickListener {

	public final CategoryAdapter adapter;
	public final int position;

	public CategoryClickListener(CategoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onSelected(position);
	}
}
