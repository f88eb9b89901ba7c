/*
 * Fragment that shows a grid of ResourceInfo folder entries through ImageAdapter. The view is
 * inflated in onCreateView, and the grid, adapter and click handler are wired in
 * onActivityCreated, which relies on rootView being set already. Tapping a folder is handled by
 * FolderItemClickListener, which reads context and buckets from this fragment.
 */
package app.ui.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.model.ResourceInfo;
import app.ui.adapter.ImageAdapter;
import com.norrelia.prophotoeditor.R;

import java.util.ArrayList;

/**
 * Photo selection folder fragment
 */
public class BucketFragment extends Fragment {

	public View rootView;

	public GridView gridView;
	public ArrayList<ResourceInfo> buckets = new ArrayList<>();
	public ImageAdapter adapter;
	public android.content.Context context;
	public ProgressBar progressBar;
	
	/**
	 * context may be null; onActivityCreated then falls back to the host activity.
	 */
	public BucketFragment(android.content.Context context, ArrayList<ResourceInfo> list) {
		this.context = context;
		this.buckets = list;
	}

	@Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int layoutId = R.layout.fragment_image_grid;
		rootView = inflater.inflate(layoutId, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(context == null)
			context = getActivity();
		
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		// Hidden at once because buckets is already in memory and nothing loads here.
		progressBar.setVisibility(View.GONE);

		adapter = new ImageAdapter(context, buckets);
		gridView.setAdapter(adapter);
		// This call runs ImageAdapter's override, which sorts buckets by type, highest first,
		// before display.
		adapter.notifyDataSetChanged();
		
		gridView.setOnItemClickListener(new FolderItemClickListener(this));
	}
	
}
