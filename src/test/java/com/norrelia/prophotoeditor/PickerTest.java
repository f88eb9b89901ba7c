/*
 * Tests the photo picker against media store entries built in setUp: six PNGs in three folders,
 * each with a chosen byte size and modified time. It covers the route from home through the picker
 * and a folder screen back to home and the sticker editor; the picker asking for storage itself
 * with code 344 and scanning once granted; and the contents of its two tabs. The scan's results
 * arrive later, so each test waits by sleeping and polling allImages or the handler's 1316 message
 * before idling the main looper.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.norrelia.prophotoeditor.view.activity.PhotoImgsActivitys;
import com.norrelia.prophotoeditor.view.activity.ProPhImgsActivitys;
import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;
import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

import app.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The images the assertions name; the others only shape the folder counts.
     */
    private Uri cameraOld, cameraNew, tripsNewest;

    @Before
    public void setUp() throws Exception {
        Host.install();
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Sizes of 30000 and 25000 clear the 20000-byte bar for listing a folder, while 5000 does
        // not, so the Tiny folder, whose only image is 5000 bytes, is never listed. The times set
        // the newest-first order: d (5000000) is the newest in Trips and b (3000000) in Camera.
        cameraOld = image("Camera", "a.png", 30000, 1000000L);
        cameraNew = image("Camera", "b.png", 25000, 3000000L);
        image("Trips", "c.png", 30000, 1000000L);
        tripsNewest = image("Trips", "d.png", 25000, 5000000L);
        image("Trips", "e.png", 5000, 2000000L);
        image("Tiny", "f.png", 5000, 4000000L);
    }

    /** A real PNG of noise, padded to size bytes, taken at time, inserted into the media store. */
    private Uri image(String bucket, String name, int size, long time) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // Seeding with the name's hash gives each file distinct, repeatable noise.
        Random random = new Random(name.hashCode());
        for (int i = 0; i < 32 * 32; i++) {
            bitmap.setPixel(i % 32, i / 32, 0xff000000 | random.nextInt(0x1000000));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Arrays.copyOf pads with zero bytes up to size, so the file is exactly size bytes long;
        // the check ensures the PNG fits, since copyOf would otherwise cut it short.
        assertTrue(png.size() < size);
        // A null bucket puts the file straight into the files directory, with no folder of its
        // own.
        File file = new File(bucket == null ? context.getFilesDir() : new File(context.getFilesDir(), bucket), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Arrays.copyOf(png.toByteArray(), size));
        }
        file.setLastModified(time);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        if (bucket == null) {
            // Clears the folder name explicitly, so the entry has no bucket name at all.
            values.putNull("bucket_display_name");
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private String label(PhotoImgsActivitys picker, int position) {
        // Builds a row with no view to reuse and reads its label, such as "(3)Trips".
        return ((TextView) picker.allFragment.adapter.getView(position, null, picker.allFragment.gridView)
                .findViewById(R.id.label)).getText().toString();
    }

    @Test
    public void pickFromBucketReturnsToHome() throws Exception {
        ProPhotoHomeActivity home = Robolectric.buildActivity(ProPhotoHomeActivity.class).setup().get();
        home.stickerCard.performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(home).getNextStartedActivityForResult();
        PhotoImgsActivitys picker = Robolectric.buildActivity(PhotoImgsActivitys.class, toPicker.intent).setup().get();
        // Waits until at least two folders have been found.
        for (int i = 0; i < 200 && picker.allImages.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Position 0 of the All tab is Trips here, since its folder screen shows the 3 Trips
        // images.
        picker.allFragment.gridView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult toBucket = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ProPhImgsActivitys.class.getName(), toBucket.intent.getComponent().getClassName());
        ProPhImgsActivitys bucket = Robolectric.buildActivity(ProPhImgsActivitys.class, toBucket.intent).setup().get();
        assertEquals(3, bucket.gridView.getAdapter().getCount());
        // The first image in the folder is the newest Trips image, d, as the editor's data
        // confirms below.
        bucket.gridView.performItemClick(null, 0, 0);

        // Forwards the folder screen's result to the picker, which must then finish, and then
        // forwards the picker's result to home.
        shadowOf(picker).receiveResult(toBucket.intent, shadowOf(bucket).getResultCode(), shadowOf(bucket).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent editor = shadowOf(home).getNextStartedActivity();
        // Skips any intents home started without data until reaching the editor start that carries
        // the photo.
        while (editor.getData() == null) {
            editor = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(ProStickerMakeActivity.class.getName(), editor.getComponent().getClassName());
        // The sticker card opens its editor with "site" set to the String "001".
        assertEquals("001", editor.getStringExtra("site"));
        assertEquals(tripsNewest, editor.getData());
    }

    @Test
    public void pickerAsksForStorageItselfAndScansOnceGranted() throws Exception {
        shadowOf(context).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoImgsActivitys picker = Robolectric.buildActivity(PhotoImgsActivitys.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        // With storage denied, the picker asks for it itself during setup, using code 344.
        assertEquals(344, request.requestCode);

        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Grants the permission, then replies with a single 0 (granted) so the scan can start.
        picker.onRequestPermissionsResult(344, request.requestedPermissions, new int[] {0});
        for (int i = 0; i < 200 && picker.allImages.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, picker.allFragment.adapter.getCount());
        assertEquals(2, picker.cameraFragment.adapter.getCount());
    }

    @Test
    public void tabsListBucketsByTheRules() throws Exception {
        // With g added, the first All entry counts all 7 images; Trips counts its 5000-byte image
        // e, giving 3.
        image(null, "g.png", 30000, 500000L); // no folder name: its entry lists every image
        // The scan ends before the pages exist (their first layout).
        ActivityController<PhotoImgsActivitys> controller =
                Robolectric.buildActivity(PhotoImgsActivitys.class).create();
        PhotoImgsActivitys picker = controller.get();
        // Waits, without idling, until message 1316 is queued; idling then delivers it before
        // start, resume and visible create the pages.
        for (int i = 0; i < 200 && !picker.handler.hasMessages(1316); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        // Camera is the first tab and All the second.
        assertEquals("Camera", picker.tabLayout.getTabAt(0).getText());
        assertEquals("All", picker.tabLayout.getTabAt(1).getText());

        // All: buckets found through an image over 20000 bytes, counting every non-empty image.
        assertEquals(3, picker.allFragment.adapter.getCount());
        assertTrue(label(picker, 0).startsWith("(7)"));
        assertEquals("(3)Trips", label(picker, 1));
        assertEquals("(2)Camera", label(picker, 2));

        // Camera: its images, newest first; a tap returns the image to the caller.
        assertEquals(2, picker.cameraFragment.adapter.getCount());
        assertEquals(cameraNew, ((MediaItem) picker.cameraFragment.adapter.getItem(0)).uri);
        assertEquals(cameraOld, ((MediaItem) picker.cameraFragment.adapter.getItem(1)).uri);
        // Position 1 of the Camera tab is the older image a, which comes back as the result data
        // while the picker finishes.
        picker.cameraFragment.gridView.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(cameraOld, shadowOf(picker).getResultIntent().getData());
        assertTrue(picker.isFinishing());
    }
}
