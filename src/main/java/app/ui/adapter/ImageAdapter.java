/*
 * GridView adapter for ResourceInfo entries. Each row shows a label built from type and thumbPath,
 * plus a thumbnail that Glide loads from the file at path. notifyDataSetChanged is overridden so
 * that it first notifies observers and then sorts items by type, highest first. BucketFragment
 * calls it right after setting the adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.ResourceInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.views.ProCamImasViews;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImageAdapter extends BaseAdapter {
	
	public Context context;
	
	/**
	 * This is the caller's list reference, not a copy. The sort in notifyDataSetChanged therefore
	 * reorders the caller's list too.
	 */
	public ArrayList<ResourceInfo> items;
	public ImageAdapter(Context context, ArrayList<ResourceInfo> list) {
	    this.context = context;
	    this.items = list;
	}
	
	@Override
	public int getCount() {
	    // items must be non-null.
	    return items.size();
	}

	@Override
	public Object getItem(int index) {
	    return items.get(index);
	}
	
	@Override
	public long getItemId(int position) {
	    return position;
	}

	public class ImageViewHolder {
		public ProCamImasViews thumbnail;
		public TextView label;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = View.inflate(context, R.layout.call_info_cus, null);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			holder.thumbnail = (ProCamImasViews) convertView.findViewById(R.id.thumbnail);
			// The holder is stored as a tag so that recycled views reach the else branch.
			convertView.setTag(holder);
		} else
			holder = (ImageViewHolder) convertView.getTag();
		
		ResourceInfo item = items.get(position);
		// For example, type 3 with thumbPath Camera shows the label (3)Camera.
		holder.label.setText("("+item.type+")"+item.thumbPath);
		
		RequestManager requestManager = Glide.with(context);
		File file = new File(item.path);
		// Set the file directly as the model of the image request
		RequestBuilder request = requestManager.asDrawable();
		request.load(file).into(holder.thumbnail);
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

        // The raw Comparator casts each element to ResourceInfo. Collections.sort is stable, so
        // entries with equal type keep their relative order.
        Collections.sort(items, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				ResourceInfo i1 = (ResourceInfo)o1;
				ResourceInfo i2 = (ResourceInfo)o2;
				// Sorts in descending order: types 1, 5, 3 come out as 5, 3, 1.
				return i2.type - i1.type;
			}
        });
	}
	
}
