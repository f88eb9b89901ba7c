package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexListener;
import app.model.FrameRes;
import app.query.ResourcePaths;
import com.norrelia.prophotoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.g {

	public Context context;

	/**
	 * Stays empty until items is assigned; getItemCount also tolerates null.
	 */
	public List<FrameRes> items = new ArrayList<>(16);
	public IndexListener listener;

	public CategoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.c0 onCreateViewHolder(ViewGroup viewGroup, int i) {
		return new CategoryViewHolder(
				LayoutInflater.from(context).inflate(R.layout.item_image_view, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.c0 holder, final int position) {
		// The instance path is resolved through ResourcePaths before loading.
		c.b.a.j request = c.b.a.b_2.b(context).a(ResourcePaths.resolve(context, items.get(position).getInstancePath()));
		request.a(((CategoryViewHolder) holder).imageView);
		// Rebinding replaces the listener so taps report the row now shown.
		holder.itemView.setOnClickListener(new CategoryClickListener(this, position));
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}
	
	public class CategoryViewHolder extends RecyclerView.c0 {

		public ImageView imageView;

		public CategoryViewHolder(View paramView) {
			super(paramView);
			imageView = (ImageView) paramView.findViewById(R.id.icon);
		}
	}
	
}
