/*
 * Lists the images of one album, named by the name extra, newest first in a grid, and returns the
 * tapped image's content Uri as this activity's result. onCreate calls initViews before loadImages
 * because loadImages fills the list and grid that initViews creates and finds.
 */
package com.norrelia.prophotoeditor.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.MediaItem;
import app.ui.adapter.FolderAdapter;

import com.norrelia.prophotoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class ProPhImgsActivitys extends AppCompatActivity {

    /**
     * Stays null when no album name is given, so the query then covers every external image.
     */
    public String selection = null;
    public List<MediaItem> imageItems;
    public String bucketName;
    public GridView gridView;
    public FolderAdapter adapter;

    public void loadImages() {

        String[] selectionArgs = null;
        if (this.bucketName != null) {
            this.selection = "bucket_display_name = ? and _size > 0";
            selectionArgs = new String[]{this.bucketName};
        }

        Cursor cursor = MediaStore.Images.Media.query(this.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, this.selection, selectionArgs,
                MediaStore.Images.Media.DATE_TAKEN + " desc");
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                // This base is the external images content Uri, so base plus a row's _id, such as
                // 57, gives that image's own content Uri.
                Uri baseUri = Uri.parse("content://media/external/images/media");

                while (cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    Uri imageUri = Uri.withAppendedPath(baseUri, "" + cursor.getInt(cursor.getColumnIndex("_id")));
                    // Only the Uri and path are filled; the other two constructor arguments get an
                    // empty string and 0.
                    MediaItem item = new MediaItem(imageUri, path, "", 0);
                    this.imageItems.add(item);
                }
            }
            cursor.close();
        }

        this.adapter = new FolderAdapter(this, this.imageItems);
        this.gridView.setAdapter(this.adapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes imageItems directly, which works because the adapter was built
                // on this same list.
                intent.setData(ProPhImgsActivitys.this.imageItems.get(position).uri);
                ProPhImgsActivitys.this.setResult(RESULT_OK, intent);
                ProPhImgsActivitys.this.finish();
            }
        });
    }

    public void initViews() {
        this.imageItems = new ArrayList<>();
        // May be null when the extra is missing, a case loadImages handles by dropping the album
        // filter.
        this.bucketName = this.getIntent().getStringExtra("name");
        this.gridView = (GridView) this.findViewById(R.id.picker_folder_gridview);


    }

    public int getLayoutId() {
        return R.layout.activity_imgs_import;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutId());
        this.initViews();
        this.loadImages();
    }


}
