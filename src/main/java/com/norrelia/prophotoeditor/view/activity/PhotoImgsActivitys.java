/*
 * Lets the user pick a photo from a two-tab pager: a Camera tab and an All tab with one entry per
 * album. Once storage read permission is held, a background thread scans the media store for album
 * names, then queries each album for its newest image and its image count. Results go into the
 * shared lists and reach the fragments through Handler messages 1317 and 1316, handled on the main
 * thread. A result for request code 0 is passed back to this activity's caller.
 */
package com.norrelia.prophotoeditor.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.model.ResourceInfo;
import app.query.MediaQuery;
import app.ui.adapter.TabPagerAdapter;
import app.ui.picker.BucketFragment;
import app.ui.picker.ImageGridFragment;

import com.google.android.material.tabs.TabLayout;
import com.norrelia.prophotoeditor.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhotoImgsActivitys extends AppCompatActivity {
    /**
     * Each permission here that is not yet granted joins pendingPermissions, and they are all
     * asked for in one request with code 344.
     */
    public static final String[] storagePermissions =
            {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };


    public TabLayout tabLayout;
    public ViewPager viewPager;

    public ImageGridFragment cameraFragment;
    public BucketFragment allFragment;


    /**
     * Album names from the scan, in the order the cursor first meets each bucket.
     */
    public ArrayList<String> bucketNames = new ArrayList<>();
    public List<String> pendingPermissions = new ArrayList<>();

    /**
     * The same list object the All tab received in initViews; message 1316 appends the scanned
     * entries to it.
     */
    public ArrayList<ResourceInfo> allImages = new ArrayList<>();
    public ArrayList<ResourceInfo> scannedImages = new ArrayList<>();

    public ArrayList<ResourceInfo> cameraImages = new ArrayList<>();

    /**
     * Runs on the main thread, where fragments may be touched; removeMessages drops queued copies
     * of the same code, so a burst of 1317 messages is handled once.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1317:
                    handler.removeMessages(1317);
                    cameraFragment.loadImages(cameraImages, true);

                    break;
                case 1316:
                    handler.removeMessages(1316);
                    // Copies every scanned entry at once, after the whole scan, so the All tab
                    // gets the full album list in one update.
                    allImages.addAll(scannedImages);
                    allFragment.buckets = allImages;
                    // Before the page is created there is no adapter; it sorts the list when made.
                    if (allFragment.adapter != null) {
                        allFragment.adapter.notifyDataSetChanged();
                    }

                    break;
            }
            return false;
        }
    });


    public void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.picker_tablayout);
        viewPager = (ViewPager) findViewById(R.id.picker_viewpager);


        List<Fragment> fragmentList = new ArrayList<>();
        cameraFragment = new ImageGridFragment(this, cameraImages);
        allFragment = new BucketFragment(this, allImages);
        fragmentList.add(cameraFragment);
        fragmentList.add(allFragment);


        String tabTitle[] = new String[]{"Camera", "All"};


        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                fragmentList, tabTitle);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


        // Runtime permissions start at API 23; below it the permission comes with installation and
        // the scan starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : storagePermissions) {

                if (ContextCompat.checkSelfPermission(PhotoImgsActivitys.this,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permission);
                }
            }

            if (pendingPermissions.size() > 0) {

                ActivityCompat.requestPermissions(PhotoImgsActivitys.this, pendingPermissions.toArray(
                        new String[pendingPermissions.size()]), 344);
            } else {
                loadMediaStore();
            }
        } else {
            loadMediaStore();
        }
    }


    public final void loadMediaStore() {
        try {
            // The catch covers only creating and starting the thread; exceptions inside run are
            // not caught here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MediaQuery query = new MediaQuery(getContentResolver());
                    List<MediaQuery.AlbumEntry> albumList = new ArrayList<>();
                    Set<String> buckets = new HashSet<>();
                    // Only images larger than 20000 bytes are read; column 0 of the projection is
                    // used as the bucket id and column 1 as the album name.
                    Cursor cursor = query.resolver.query(MediaQuery.IMAGE_URI, MediaQuery.PROJECTION,
                            "_size> 20000", null, null);
                    MediaQuery.AlbumEntry currentAlbum = null;
                    try {
                        // group the images by the bucket id in column 0
                        while (cursor.moveToNext()) {
                            MediaQuery.ImageEntry image = query.new ImageEntry();
                            cursor.getInt(2);
                            cursor.getString(3);
                            String bucketId = cursor.getString(0);
                            // The first row of a bucket starts a new album and records its id; a
                            // row whose id is already in the set is added to currentAlbum, the
                            // album made last.
                            if (!buckets.contains(bucketId)) {
                                currentAlbum = query.new AlbumEntry();
                                currentAlbum.bucketName = cursor.getString(1);
                                currentAlbum.images = new ArrayList<>();
                                currentAlbum.images.add(image);
                                albumList.add(currentAlbum);
                                buckets.add(bucketId);
                            } else {
                                currentAlbum.images.add(image);
                            }
                        }
                    } finally {
                        cursor.close();
                    }

                    for (MediaQuery.AlbumEntry album : albumList) {
                        bucketNames.add(album.bucketName);
                    }
                    queryBucketImages(bucketNames);
                }
            }).start();
        } catch (Exception ignored) {
        }
    }


    /**
     * Queries each named album newest first and keeps only its first row as a cover entry. Any
     * name equal to Camera ignoring case is inserted at index 0, so names [Screenshots, camera,
     * Download] are visited as [camera, Screenshots, Download].
     */
    public void queryBucketImages(ArrayList<String> names) {
        ArrayList<String> bucketList = new ArrayList<>();
        if (names.size() > 0) {
            for (String item : names) {
                if ("Camera".equalsIgnoreCase(item)) {
                    bucketList.add(0, item);
                } else {
                    bucketList.add(item);
                }
            }
        }
        for (String name : bucketList) {
            String selection = null;
            String[] selectionArgs = null;
            // A null name leaves the selection null, so that query covers every external image.
            if (name != null) {
                selection = "bucket_display_name = ? and _size > 0";
                selectionArgs = new String[]{name};
            }


            Cursor cursor = Media.query(getContentResolver(), Media.EXTERNAL_CONTENT_URI,
                    new String[]{Media._ID, Media.DATA}, selection, selectionArgs,
                    Media.DATE_TAKEN + " desc");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String path = cursor.getString(1);
                    ResourceInfo imageInfo = new ResourceInfo();
                    imageInfo.path = path;
                    // The ResourceInfo fields are reused: thumbPath carries the album name and
                    // type carries the album's image count.
                    imageInfo.thumbPath = name;
                    imageInfo.type = cursor.getCount();
                    scannedImages.add(imageInfo);
                    if ("Camera".equalsIgnoreCase(name)) {
                        cameraImages.add(imageInfo);
                        // Sent as each Camera album is found, so the Camera tab can fill before
                        // the rest of the scan ends.
                        handler.sendEmptyMessage(1317);
                    }
                }
                cursor.close();
            }
        }
        // Sent once after all albums have been queried, even when none returned a row.
        handler.sendEmptyMessage(1316);
    }

    public int getLayoutId() {
        return R.layout.activity_imgs_complex;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK and an Intent is handled: the chosen image's Uri goes
        // back to the caller and the picker closes; otherwise it stays open.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && data != null) {
                Intent intent = new Intent();
                intent.setData(data.getData());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan held back in initViews starts once every permission asked with 344 is granted.
        // A denial, or an empty reply from a cancelled request, leaves the tabs empty.
        if (requestCode != 344 || grantResults.length == 0) {
            return;
        }
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        loadMediaStore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

}
