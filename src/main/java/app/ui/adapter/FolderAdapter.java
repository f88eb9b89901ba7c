/*
 * GridView adapter that shows each MediaItem in folders as a thumbnail, which Glide loads from the
 * file path in item.name. Each row view carries its FolderViewHolder as a tag, so a reused view
 * skips creating a holder. ImageGridFragment builds this adapter over its images list, and later
 * swaps folders and calls notifyDataSetChanged when it loads images again.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.model.MediaItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.views.ProCamImasViews;

import java.io.File;
import java.util.List;

/**
 * Adapter for the images of one media folder
 *
 */
public class FolderAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Holds only the holder of the most recent getView call; each row's own holder is stored in
	 * its view tag.
	 */
	public FolderViewHolder holder = null;
	
	public List<MediaItem> folders = null;

	public FolderAdapter(Context context, List<MediaItem> folders) {
	    this.context = context;
	    this.folders = folders;
	}

	@Override
	public int getCount() {
	    // folders must be non-null, since its size is read directly.
	    return folders.size();
	}

	@Override
	public Object getItem(int index) {
	    return folders.get(index);
	}

	@Override
	public long getItemId(int position) {
	    // The position serves as the id, so ids shift whenever the list changes.
	    return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new FolderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
			holder.thumbnail = (ProCamImasViews) convertView.findViewById(R.id.thumbnail);
			// The tag lets a recycled convertView reuse this holder in the else branch.
			convertView.setTag(holder);
		} else{
			holder = (FolderViewHolder) convertView.getTag();
		}
		
		MediaItem item = folders.get(position);
		holder.thumbnail = (ProCamImasViews) convertView.findViewById(R.id.thumbnail);

		RequestManager requestManager = Glide.with(context);
		// item.name is treated as a filesystem path, and Glide gets the File as its model.
		File file = new File(item.name);
		// Set the file directly as the model of the image request
		RequestBuilder request = requestManager.asDrawable();
		request.load(file).into(holder.thumbnail);
		
		return convertView;
	}
	
	public class FolderViewHolder {
		public ProCamImasViews thumbnail;
	}

}
