/*
 * RecyclerView adapter that shows each ProListImgBean in items as one banner image loaded by
 * Glide, and reports taps as a row position. onCreateViewHolder inflates the row, onBindViewHolder
 * loads the image and attaches a BannerItemClickListener, and that listener calls this adapter's
 * listener field.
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
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.entity.ProListImgBean;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {

	public Context context;

	/**
	 * Starts empty, so no rows appear until entries are added; 16 is only the initial capacity.
	 */
	public List<ProListImgBean> items = new ArrayList<>(16);
	/**
	 * Must be set before any row is tapped, because BannerItemClickListener calls it directly.
	 */
	public IndexListener listener;

	public BannerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row view itself.
		return new BannerViewHolder(
				LayoutInflater.from(context).inflate(R.layout.item_banner_view, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// imagePath is loaded as given, not from assets through AssetQuery.
		RequestBuilder request = Glide.with(context).load(items.get(position).imagePath);
		request.into(((BannerViewHolder) holder).imageView);
		// A new listener is made on each bind so that a recycled holder reports its current
		// position.
		holder.itemView.setOnClickListener(new BannerItemClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		// A null items list yields zero rows.
		return items != null ? items.size() : 0;
	}
	
	public class BannerViewHolder extends RecyclerView.ViewHolder {

		public ImageView imageView;

		public BannerViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.image);
		}
	}
	
}
