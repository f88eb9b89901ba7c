/*
 * RecyclerView adapter that shows each ProListImgBean in items as a sticker image, which Glide
 * loads from imagePath as given, using the item_sticker_view row layout. Taps pass the row
 * position to listener through a StickerItemClickListener.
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

public class StickerAdapter extends RecyclerView.Adapter {

	public Context context;

	/**
	 * Starts empty; 16 is only the initial capacity.
	 */
	public List<ProListImgBean> items = new ArrayList<>(16);
	/**
	 * Must be set before any row is tapped, because StickerItemClickListener calls it without a
	 * check.
	 */
	public IndexListener listener;

	public StickerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new StickerViewHolder(
				LayoutInflater.from(context).inflate(R.layout.item_sticker_view, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		RequestBuilder request = Glide.with(context).load(items.get(position).imagePath);
		request.into(((StickerViewHolder) holder).imageView);
		// A new listener on each bind keeps the position correct for recycled holders.
		holder.itemView.setOnClickListener(new StickerItemClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		// A null items list shows no rows.
		return items != null ? items.size() : 0;
	}
	
	public class StickerViewHolder extends RecyclerView.ViewHolder {

		public ImageView imageView;

		public StickerViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.image);
		}
	}
	
}
