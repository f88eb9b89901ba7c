package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;
import app.query.ResourcePaths;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.entity.ProListImgBean;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.g {

	public Context context;
	
	public List<ProListImgBean> items = new ArrayList<>();
	public IndexListener listener;
	
	/**
	 * 1 loads imagePath as given; any other value first resolves it through ResourcePaths.
	 */
	public int viewMode = 1;

	public ImageListAdapter(Context context, int viewMode) {
		this.context = context;
		this.viewMode = viewMode;
	}

	@Override
	public RecyclerView.c0 onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new ImageListViewHolder(
				LayoutInflater.from(context).inflate(R.layout.item_image_view, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.c0 holder, final int position) {
		c.b.a.j request = null;
		if(viewMode == 1){
			request = c.b.a.b_2.b(context).a(items.get(position).imagePath);
		}else
			request = c.b.a.b_2.b(context).a(ResourcePaths.resolve(context, items.get(position).imagePath));
		request.a(((ImageListViewHolder) holder).imageView);
		// A new listener per bind captures the bound position, so a reused holder reports its
		// current row.
		holder.itemView.setOnClickListener(new ImageListClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/**
	 * Must be set before the first tap, or the click listener throws.
	 */
	public void setListener(IndexListener listener){
		this.listener = listener;
	}
	
	/**
	 * Stored as given without copying or notifying; call a notify method afterwards.
	 */
	public void setItems(List<ProListImgBean> items){
		this.items = items;
	}
	
	public class ImageListViewHolder extends RecyclerView.c0 {

		public ImageView imageView;

		public ImageListViewHolder(View paramView) {
			super(paramView);
			imageView = (ImageView) paramView.findViewById(R.id.icon);
		}
	}
	
}
