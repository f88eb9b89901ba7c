/*
 * Fragment that lists the images of one MediaStore bucket in a grid. loadImages queries external
 * images in the bucket named by the first ResourceInfo's thumbPath, newest first by DATE_TAKEN,
 * and turns each row into a MediaItem with its content URI and file path. onActivityCreated runs
 * it before building FolderAdapter over images. A later call with isAfter true gives the adapter
 * the new list. PhotoPickListener reads images by position to return the tapped image.
 */
package app.ui.picker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.model.MediaItem;
import app.model.ResourceInfo;
import app.ui.adapter.FolderAdapter;
import com.norrelia.prophotoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo selection list fragment
 */
public class ImageGridFragment extends Fragment {

	public android.content.Context context;
	
	/**
	 * thumbPath of the first bucket entry; while it is null, the bucket filter below is not
	 * applied.
	 */
	public String	bucketName;
	/**
	 * Rebuilt by each loadImages call; PhotoPickListener indexes it with the grid position.
	 */
	public List<MediaItem> images;
	public List<ResourceInfo> buckets = new ArrayList<>();
	
	public View rootView;
	public GridView gridView;
	public FolderAdapter adapter;
	public ProgressBar  progressBar;
	public ImageGridFragment(android.content.Context context, ArrayList<ResourceInfo> list) {
		this.context = context;
		buckets = list;
	}

	@Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		int layoutId = R.layout.fragment_image_grid;
		rootView = inflater.inflate(layoutId, null ,false);
		return rootView;
	}
	
	public void loadImages(ArrayList<ResourceInfo> list, boolean isAfter){
		// A new list on each call, so the adapter keeps its old list until the swap at the end.
		images = new ArrayList<>();
		buckets = list;
		// A null or empty list skips the query, and images stays empty.
		if(buckets != null && buckets.size() > 0){
			bucketName = buckets.get(0).thumbPath;
			
			String selection = "";
			String[] selectionArgs = null;
			if(bucketName != null){
				// The ? is bound to bucketName. Only images with a size above zero match.
				selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? and _size > 0";
				selectionArgs = new String[] { bucketName };
			}

	    	ContentResolver cr = context.getContentResolver();
	    	// Define a cursor
	    	Cursor cursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	    			new String[] { MediaStore.Images.Media._ID,									MediaStore.Images.Media.DATA}, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN +" desc");
	    	// The query can return null, so the loop and close only run on a real cursor.
	    	if (cursor != null){
				int count = cursor.getCount();
	    		if(count > 0){
	    			// Appending an image id, for example 42, yields that image's content URI under
	    			// this base.
	    			Uri baseUri =  Uri.parse("content://media/external/images/media");
	        		while (cursor.moveToNext()){    //loop through all results
	        			int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
	        			Uri uri =  Uri.withAppendedPath(baseUri, "" + imageId);
	        			
	        			// Column 1 is DATA, the file path, following the order of the projection.
	        			MediaItem iconInfo = new MediaItem(uri, 
	        					cursor.getString(1),					//Path
	        					"asdasdasd",
	        					6);					
	        			images.add(iconInfo);
	        		}
	    		}
	    		// Closed after all rows are read.
	    		cursor.close();
	    	}
		}
		
		// Before onActivityCreated there is no adapter yet; it is then created from images.
		if(isAfter && adapter != null){
			adapter.folders = images;
			adapter.notifyDataSetChanged();
			// Hides the spinner once the new list is shown.
			progressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(context == null)
			context = getActivity();

		gridView = (GridView) rootView.findViewById(R.id.gridView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);

		// isAfter is false, so only images is filled here. The cast relies on buckets holding an
		// ArrayList, as the constructor and field initializer store.
		loadImages((ArrayList<ResourceInfo>) buckets, false);
		
		// The adapter shares the images reference, so PhotoPickListener positions match its rows.
		adapter = new FolderAdapter(context, images);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new PhotoPickListener(this));
	}
	
}
