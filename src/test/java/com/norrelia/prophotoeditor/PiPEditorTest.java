/*
 * Drives the picture-in-picture editor from a red photo given as content data: loading it,
 * switching modes through the thumbnail strip, dragging and pinching the photo, saving it to the
 * preview screen, and leaving with the back button. assertMode checks the frame view against one
 * mode's assets by drawing the view and comparing it pixel by pixel with that mode's mask. The
 * second test checks that the mode file yields seven modes whose asset paths follow the numbered
 * pattern, and that each mask is opaque at its centre and transparent at its corner.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.model.PipConfig;
import app.pro.editor.base.query.AssetQuery;
import app.query.AdManager;

import com.norrelia.prophotoeditor.view.activity.ProImageShowActivity;
import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;
import com.norrelia.prophotoeditor.view.views.ProPipImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PiPEditorTest {

    @Test
    public void openSwitchModeAndSave() throws Exception {
        Host.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProPiPMakeActivity.class)
                .putExtra("site", 3).setData(Host.redPhoto("a.png", 200, 200));
        ProPiPMakeActivity activity = Robolectric.buildActivity(ProPiPMakeActivity.class, intent).setup().get();
        // The photo is decoded asynchronously, so this polls until sourceBitmap is set, for up to
        // 200 rounds of 10 ms.
        for (int i = 0; i < 200 && activity.sourceBitmap == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(activity.sourceBitmap);
        assertEquals(Color.RED, ((BitmapDrawable) activity.backgroundView.getDrawable()).getBitmap().getPixel(5, 5));
        assertEquals(7, activity.adapter.getItemCount());
        // Index 5 is the sixth thumbnail, so its asset is pipmak6.
        assertEquals("pipphmak/pipmak/pipmak6.png", activity.adapter.items.get(5).imagePath);
        assertMode(activity, 4); // site is the index into the file's modes: site 3 is mode id 4

        // Scrolling, then idling, lays out the holder at position 5 so it can be found and
        // clicked.
        activity.recyclerView.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        View thumb = activity.recyclerView.findViewHolderForAdapterPosition(5).itemView;
        for (int i = 0; i < 200 && ((ImageView) thumb.findViewById(R.id.icon)).getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(((ImageView) thumb.findViewById(R.id.icon)).getDrawable());
        // Clicking the sixth thumbnail must switch the editor to mode id 6.
        thumb.performClick();
        assertMode(activity, 6);

        ProPipImageView pip = activity.pipImageView;
        float scale = pip.scale;
        float x = pip.offsetX;
        long t = SystemClock.uptimeMillis();
        // A one-finger drag from x 100 to 200 must push offsetX up by more than 50, leaving room
        // for any clamping or smoothing.
        pip.dispatchTouchEvent(Host.touch(t, t, MotionEvent.ACTION_DOWN, 100, 100));
        pip.dispatchTouchEvent(Host.touch(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100));
        pip.dispatchTouchEvent(Host.touch(t, t + 100, MotionEvent.ACTION_MOVE, 200, 100));
        pip.dispatchTouchEvent(Host.touch(t, t + 150, MotionEvent.ACTION_UP, 200, 100));
        assertTrue(pip.offsetX > x + 50);
        t = SystemClock.uptimeMillis();
        pip.dispatchTouchEvent(Host.touch(t, t, MotionEvent.ACTION_DOWN, 150, 150));
        // The second finger goes down with pointer index 1 shifted into the action. The finger
        // distance grows from about 71 (150,150 to 200,200) to about 269 (80,80 to 270,270),
        // nearly 3.8 times, so the scale must exceed 1.5 times its start.
        pip.dispatchTouchEvent(Host.touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 150, 200, 200));
        pip.dispatchTouchEvent(Host.touch(t, t + 50, MotionEvent.ACTION_MOVE, 120, 120, 230, 230));
        pip.dispatchTouchEvent(Host.touch(t, t + 100, MotionEvent.ACTION_MOVE, 80, 80, 270, 270));
        assertTrue(pip.scale > scale * 1.5f);

        // With the instance cleared, the save path obtains a new AdManager from getInstance, and
        // the test then expects that manager's interstitial ad to be set.
        AdManager.instance = null;
        activity.findViewById(R.id.btn_capp_save).performClick();
        Intent next = null;
        // Saving finishes asynchronously, so this polls the started-activity queue while idling
        // the looper.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ProImageShowActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(AdManager.getInstance().interstitialAd);
        File saved = new File(next.getStringExtra("bitmappath"));
        // The saved file is as wide as containerLayout, so the save renders the container at its
        // own width.
        assertEquals(activity.containerLayout.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // Opening the preview with the very intent the editor started checks that the saved path
        // is readable by that screen.
        ProImageShowActivity show = Robolectric.buildActivity(ProImageShowActivity.class, next).setup().get();
        assertNotNull(show.previewView.getDrawable());

        activity.findViewById(R.id.btn_cappbat).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modeFileParsesIntoSevenModesWithTheirAssets() {
        ProPiPMakeActivity activity = Robolectric.buildActivity(ProPiPMakeActivity.class).setup().get();
        assertEquals(7, activity.modes.size());
        Bitmap previous = null;
        for (int i = 0; i < 7; i++) {
            PipConfig mode = activity.modes.get(i);
            int id = i + 1;
            assertEquals("pipphmak/pipmak/pipmak" + id + ".png", mode.getPipmak());
            assertEquals("pipphmak/pipmakbg/pipmakbg" + id + ".png", mode.getPipmakBg());
            assertEquals("pipphmak/pipmakup/pipmakup" + id + ".png", mode.getPipmakUp());
            assertEquals(mode.getPipmak(), activity.imageBeans.get(i).imagePath);
            assertNotNull(AssetQuery.loadBitmap(activity, mode.getPipmak()));
            assertNotNull(AssetQuery.loadBitmap(activity, mode.getPipmakUp()));
            Bitmap mask = AssetQuery.loadBitmap(activity, mode.getPipmakBg());
            // The mask is opaque at (128, 128) and transparent at (0, 0); each mask must also
            // differ from the one before it.
            assertEquals(255, Color.alpha(mask.getPixel(128, 128)));
            assertEquals(0, Color.alpha(mask.getPixel(0, 0)));
            assertTrue(previous == null || !mask.sameAs(previous));
            previous = mask;
        }
    }

    /** The frame view shows the photo (red) only where mode id's mask is opaque; mode id's frame lies on top. */
    private static void assertMode(ProPiPMakeActivity activity, int id) {
        ProPipImageView pip = activity.pipImageView;
        // overlayBitmap must equal the mask after scaleBitmap; the pixel loop below reads it with
        // view coordinates, which relies on the two sharing a size.
        assertTrue(pip.overlayBitmap.sameAs(ProPipImageView.scaleBitmap(
                AssetQuery.loadBitmap(activity, "pipphmak/pipmakbg/pipmakbg" + id + ".png"))));
        Bitmap shown = Bitmap.createBitmap(pip.getWidth(), pip.getHeight(), Bitmap.Config.ARGB_8888);
        pip.draw(new Canvas(shown));
        int inside = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                int mask = Color.alpha(pip.overlayBitmap.getPixel(x, y));
                // Wherever the mask is fully transparent, the drawn view must be fully transparent
                // too; only fully opaque mask pixels are counted, and partial alpha at the edges
                // is left unchecked.
                if (mask == 0) {
                    assertEquals(0, Color.alpha(shown.getPixel(x, y)));
                } else if (mask == 255 && shown.getPixel(x, y) == Color.RED) {
                    inside++;
                }
            }
        }
        // More than 1000 red pixels inside the mask show that the photo really fills the frame's
        // window.
        assertTrue(inside > 1000);
        // The overlay view must show the mode's pipmakup asset unchanged, on top of the framed
        // photo.
        assertTrue(((BitmapDrawable) activity.overlayView.getDrawable()).getBitmap()
                .sameAs(AssetQuery.loadBitmap(activity, "pipphmak/pipmakup/pipmakup" + id + ".png")));
    }
}
