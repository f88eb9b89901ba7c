package com.norrelia.prophotoeditor;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stub.media.MediaStoreProvider;

/**
 * The host's part that Robolectric skips: the manifest's lifecycle provider, and the device's media
 * store (the stand-in in stubs/).
 */
public final class Host {
    private Host() {
    }

    public static void install() {
        // Robolectric does not run the manifest's providers, so both are installed here by
        // authority.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.norrelia.prophotoeditor.lifecycle-process");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A picked photo: a red PNG of the given size in the Camera bucket of the media store. */
    public static Uri redPhoto(String name, int width, int height) throws Exception {
        // The Camera folder in the path puts the photo in the Camera bucket.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // The media provider is given the file's path under the _data column.
        values.put("_data", file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** A touch event with one pointer per x, y pair. */
    public static MotionEvent touch(long down, long time, int action, float... xy) {
        // An odd count drops the last lone value. For example, 5 values give 2 pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0 to n-1, in the order of the pairs.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
