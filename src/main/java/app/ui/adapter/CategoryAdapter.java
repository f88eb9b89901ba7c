/*
 * Click handler for one CategoryAdapter row that passes its bound position to the adapter's
 * listener, which must be set.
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
import app.model.FrameRes;
import app.pro.editor.base.query.AssetQuery;
import com.norrelia.prophotoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

	public Context context;

	/**
	 * Starts empty; 16 is only the initial capacity.
	 */
	public List<FrameRes> items = new ArrayList<>(16);
	/**
	 * Must be set before a row is tapped, because CategoryClickListener calls it directly.
	 */
	public IndexListener listener;

	public CategoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// This uses the item_image_view layout, the same one ImageListAdapter uses, and the image
		// sits at R.id.icon.
		return new CategoryViewHolder(
				LayoutInflater.from(context).inflate(R.layout.item_image_view, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// The instance path is loaded from assets through AssetQuery first.
		RequestBuilder request = Glide.with(context).load(AssetQuery.loadBitmap(context, items.get(position).getInstancePath()));
		request.into(((CategoryViewHolder) holder).imageView);
		// Rebound on each bind so that a recycled holder reports its current position.
		holder.itemView.setOnClickListener(new CategoryClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		// A null items list gives an empty list.
		return items != null ? items.size() : 0;
	}
	
	public class CategoryViewHolder extends RecyclerView.ViewHolder {

		public ImageView imageView;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.icon);
		}
	}
	
}
