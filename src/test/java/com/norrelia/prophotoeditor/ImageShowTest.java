/*
 * Drives the image preview screen with a saved 40 by 30 red bitmap and checks each of its buttons
 * in turn: the preview's size, the link's view intent, the wallpaper's success and failure toasts,
 * and the share chooser's content URI. A shadow of WallpaperManager keeps the bitmap handed to
 * setBitmap in a static field, so the test can read back what would have become the wallpaper. The
 * helper show builds and sets up the activity from an intent that carries the image path.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import app.util.AnalyticsUtils;

import com.norrelia.prophotoeditor.view.activity.ProImageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics mode gives bitmaps real pixels, so the red pixel read back from the recorded
 * wallpaper is meaningful; the Config line puts the recording shadow in place of the platform's
 * WallpaperManager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageShowTest.RecordingWallpaperManager.class)
public class ImageShowTest {
    /**
     * Robolectric 4.18.1's own ShadowWallpaperManager names android.app.wallpaper.WallpaperDescription
     * (SDK 36) in its signatures and cannot load on SDK 35, so this one records the bitmap instead.
     */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Static, so it outlives the activity that set it; the failure check relies on this when
         * it expects the same bitmap object after a failed attempt.
         */
        static Bitmap wallpaper;

        /**
         * Stands in for the four-argument setBitmap: it keeps the full image and returns a nonzero
         * id as a success, ignoring the crop hint, backup flag and target.
         */
        @Implementation
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = fullImage;
            return 1;
        }
    }

    private static ProImageShowActivity show(String path) {
        // The setup call takes the activity through create, start, resume and visible, so its
        // views are ready to click as soon as it returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProImageShowActivity.class);
        intent.putExtra("bitmappath", path);
        intent.putExtra("ishaows", true);
        return Robolectric.buildActivity(ProImageShowActivity.class, intent).setup().get();
    }

    // A saved image, as an editor hands it on: shown, then link, wallpaper and share.
    @Test
    public void savedImageShowsAndLinksSetsWallpaperAndShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Width 40 differs from height 30, so the width check below cannot pass with the two sides
        // swapped.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The returned path is used both to open the screen and, at the end, to match the file
        // name inside the share URI.
        String path = AnalyticsUtils.saveBitmap(app, red);
        ProImageShowActivity activity = show(path);
        assertEquals(40, activity.previewView.getDrawable().getIntrinsicWidth());

        activity.linkView.performClick();
        // getNextStartedActivity removes the intent it returns, so the later chooser lookup sees
        // only the starts that follow.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(app.getString(R.string.doutu_color_link_product)), view.getData());

        activity.wallpaperView.performClick();
        Bitmap wallpaper = RecordingWallpaperManager.wallpaper;
        assertEquals(40, wallpaper.getWidth());
        assertEquals(Color.RED, wallpaper.getPixel(5, 5));
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // A second screen opened on a path with ".gone" appended has no file behind it, so its
        // wallpaper tap must toast "failed" and leave the recorded bitmap untouched.
        show(path + ".gone").wallpaperView.performClick();
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertSame(wallpaper, RecordingWallpaperManager.wallpaper);

        activity.shareView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.vok_share_messages), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority rather than a file URI,
        // yet its path still ends with the saved file's name.
        assertEquals("content", stream.getScheme());
        assertEquals("com.norrelia.prophotoeditor.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(new File(path).getName()));
    }
}
