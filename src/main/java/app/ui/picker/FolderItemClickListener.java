/*
 * Opens ProPhImgsActivitys for the tapped folder and waits for a result with request code 0.
 */
package app.ui.picker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norrelia.prophotoeditor.view.activity.PhotoImgsActivitys;
import com.norrelia.prophotoeditor.view.activity.ProPhImgsActivitys;

public class FolderItemClickListener implements AdapterView.OnItemClickListener {

	public final BucketFragment fragment;

	public FolderItemClickListener(BucketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.context, ProPhImgsActivitys.class);
		// thumbPath carries the folder's bucket name, as ImageGridFragment also uses it.
		// fragment.context must be a PhotoImgsActivitys for the cast below.
		intent.putExtra("name", fragment.buckets.get(position).thumbPath);
		((PhotoImgsActivitys) fragment.context).startActivityForResult(intent, 0);
	}
}
