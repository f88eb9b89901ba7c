package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.entity.ProListImgBean;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.g {

	public Context context;

	public List<ProListImgBean> items = new ArrayList<>(16);
	public IndexListener listener;

	public StickerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.c0 onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new StickerViewHolder(
				LayoutInflater.from(context).inflate(R.layout.item_sticker_view, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.c0 holder, final int position) {
		// imagePath is passed to the loader without resolving, unlike CategoryAdapter.
		c.b.a.j request = c.b.a.b_2.b(context).a(items.get(position).imagePath);
		request.a(((StickerViewHolder) holder).imageView);
		// Each bind captures the bound position for the tap callback.
		holder.itemView.setOnClickListener(new StickerItemClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}
	
	public class StickerViewHolder extends RecyclerView.c0 {

		public ImageView imageView;

		public StickerViewHolder(View paramView) {
			super(paramView);
			// Looks up R.id.image, unlike item_image_view adapters that use R.id.icon.
			imageView = (ImageView) paramView.findViewById(R.id.image);
		}
	}
	
}
