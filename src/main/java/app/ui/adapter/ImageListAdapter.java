/*
 * RecyclerView adapter for ProListImgBean entries, with two ways of loading the image that
 * viewMode picks per bind. Taps reach listener through ImageListClickListener. setItems and
 * setListener replace references only, and setItems does not notify observers, so the caller must
 * refresh the rows.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.callback.IndexListener;
import app.pro.editor.base.query.AssetQuery;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.entity.ProListImgBean;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

	public Context context;
	
	/**
	 * Starts empty, so there are no rows until setItems or direct filling.
	 */
	public List<ProListImgBean> items = new ArrayList<>();
	/**
	 * Must be set, for example with setListener, before a row is tapped.
	 */
	public IndexListener listener;
	
	/**
	 * 1 loads imagePath as given; any other value first loads it from assets through AssetQuery.
	 */
	public int viewMode = 1;

	/**
	 * The viewMode argument replaces the default of 1.
	 */
	public ImageListAdapter(Context context, int viewMode) {
		this.context = context;
		this.viewMode = viewMode;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new ImageListViewHolder(
				LayoutInflater.from(context).inflate(R.layout.item_image_view, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		RequestBuilder request = null;
		// Decided on each bind. With viewMode 2, for example, imagePath goes through
		// AssetQuery.loadBitmap and Glide loads that result.
		if(viewMode == 1){
			request = Glide.with(context).load(items.get(position).imagePath);
		}else
			request = Glide.with(context).load(AssetQuery.loadBitmap(context, items.get(position).imagePath));
		request.into(((ImageListViewHolder) holder).imageView);
		// A fresh listener on each bind captures the current position for recycled holders.
		holder.itemView.setOnClickListener(new ImageListClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	public void setListener(IndexListener listener){
		this.listener = listener;
	}
	
	public void setItems(List<ProListImgBean> items){
		// Only the reference changes; notifyDataSetChanged must follow for the grid to show the
		// new list.
		this.items = items;
	}
	
	public class ImageListViewHolder extends RecyclerView.ViewHolder {

		public ImageView imageView;

		public ImageListViewHolder(View itemView) {
			super(itemView);
			// Looks up R.id.icon in item_image_view.
			imageView = (ImageView) itemView.findViewById(R.id.icon);
		}
	}
	
}
