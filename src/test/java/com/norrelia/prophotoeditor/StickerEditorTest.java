/*
 * Robolectric tests for the sticker editor on a 360x640dp xhdpi screen, covering
 * ProStickerMakeActivity and StickerView on its own. A JPEG with a chosen EXIF orientation is
 * written to the cache and registered in MediaStore. Its content Uri opens the activity, which is
 * then made visible and idled. Stickers are added by clicking row thumbnails and are moved with
 * touch events sent through the window's decor view. Sticker state lives in ItemManager.items,
 * AssetQuery.stickerTypes and AdManager.instance, which persist across activities and tests, so
 * clear() resets them around each test. The tests check the saved picture, group order, photo
 * orientation, sticker geometry and handle hits, gestures, selection, reset and back.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.model.ItemManager;
import app.pro.editor.base.query.AssetQuery;
import app.query.AdManager;
import app.sticker.StickerView;

import com.norrelia.prophotoeditor.view.activity.ProImageShowActivity;
import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerEditorTest {
    @Before
    @After
    public void clear() {
        ItemManager.items.clear();
        AssetQuery.stickerTypes = null;
        AdManager.instance = null;
    }

    private static Uri photo(String name, Bitmap b, int orientation) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The Camera folder under the cache dir may not exist yet, so its parent directories are
        // created before writing.
        File file = new File(ctx.getCacheDir(), "Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, which is why colours are later compared with
            // near() rather than exactly.
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation is written as an EXIF tag after compression, so the stored pixels stay
        // unturned and only the tag says how to turn them.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        // The MediaStore row carries the file path in _data; the returned content Uri is what the
        // activity receives as its data.
        return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static ProStickerMakeActivity open(Bitmap b, int orientation, String site) throws Exception {
        Host.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProStickerMakeActivity.class)
                .setData(photo("a.jpg", b, orientation)).putExtra("site", site);
        // visible() attaches the window, so views get laid out and have window positions that
        // touch dispatch and getLocationInWindow rely on.
        ProStickerMakeActivity a = Robolectric.buildActivity(ProStickerMakeActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static StickerView add(ProStickerMakeActivity a, int index) {
        a.items_layout.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the last child of the sticker layer as the new sticker, which holds while adding
        // appends to the layer.
        return (StickerView) a.sticker_layer.getChildAt(a.sticker_layer.getChildCount() - 1);
    }

    /** A touch on the window at a point of the sticker layer. */
    private static void touch(ProStickerMakeActivity a, int action, float x, float y) {
        int[] at = new int[2];
        // Adds the layer's window offset, so the event enters at the decor view and is routed down
        // the tree like a real touch.
        a.sticker_layer.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(ProStickerMakeActivity a, float x, float y) {
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Sums the absolute RGB differences and ignores alpha; e.g. (250,0,5) against (255,0,0) gives
     * 10, which counts as near, while 40 or more does not.
     */
    private static boolean near(int c, int d) {
        return Math.abs(Color.red(c) - Color.red(d)) + Math.abs(Color.green(c) - Color.green(d))
                + Math.abs(Color.blue(c) - Color.blue(d)) < 40;
    }

    @Test
    public void openAddStickerAndSave() throws Exception {
        ProStickerMakeActivity a = open(solid(300, 300, Color.BLUE), ExifInterface.ORIENTATION_NORMAL, "003");
        StickerView s = add(a, 0);
        // One click registers exactly one sticker in the shared list, and that sticker starts
        // selected.
        assertEquals(Arrays.asList(s), ItemManager.items);
        assertTrue(s.selected);

        a.bsave.performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(ProImageShowActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull("AdManager's fallback ran", AdManager.getInstance().interstitialAd);
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("bitmappath"));
        assertEquals(a.findViewById(R.id.sticker_frame).getWidth(), saved.getWidth());
        // the photo, with the sticker where it stands, and no frame or handles
        int bad = 0;
        // Samples the sticker bitmap every 10 px from (5,5); a point whose pixels 4 px up-left and
        // down-right differ lies by an edge and is skipped, since JPEG and resampling blur edges.
        for (int y = 5; y < s.bitmap.getHeight(); y += 10) {
            for (int x = 5; x < s.bitmap.getWidth(); x += 10) {
                int want = s.bitmap.getPixel(x, y);
                if (want != s.bitmap.getPixel(x - 4, y - 4) || want != s.bitmap.getPixel(x + 4, y + 4)) {
                    continue; // near an edge
                }
                float[] p = {x, y};
                // The sticker matrix maps bitmap points into the sticker view; adding
                // getLeft/getTop gives the saved-picture point, where transparent sticker pixels
                // must show the blue photo.
                s.matrix.mapPoints(p);
                if (!near(Color.alpha(want) == 0 ? Color.BLUE : want, saved.getPixel(s.getLeft() + (int) p[0], s.getTop() + (int) p[1]))) {
                    bad++;
                }
            }
        }
        // Allows at most two mismatched samples.
        assertTrue(bad + " points differ", bad < 3);
        // The rotate handle and the point midway between corner0 and corner1 on corner0's row must
        // show plain photo blue in the saved picture.
        assertTrue(near(Color.BLUE, saved.getPixel(s.getLeft() + s.rotateHandle.x, s.getTop() + s.rotateHandle.y)));
        assertTrue(near(Color.BLUE, saved.getPixel(s.getLeft() + (s.corner0.x + s.corner1.x) / 2, s.getTop() + s.corner0.y)));
    }

    @Test
    public void groupsInFileOrderSiteGroupFirstAndPhotoUpright() throws Exception {
        // Builds a 60x40 picture with the left 30 columns red and the right 30 green.
        Bitmap halves = solid(60, 40, Color.GREEN);
        for (int x = 0; x < 30; x++) {
            for (int y = 0; y < 40; y++) {
                halves.setPixel(x, y, Color.RED);
            }
        }
        ProStickerMakeActivity a = open(halves, ExifInterface.ORIENTATION_ROTATE_90, "003");
        Bitmap bg = ((BitmapDrawable) a.bg_view.getDrawable()).getBitmap();
        // ORIENTATION_ROTATE_90 turns the photo clockwise into 40x60, which moves the red left
        // half to the top: (20,5) is red and (20,55) is green.
        assertEquals(40, bg.getWidth());
        assertEquals(60, bg.getHeight());
        assertTrue(near(Color.RED, bg.getPixel(20, 5)));
        assertTrue(near(Color.GREEN, bg.getPixel(20, 55)));

        // Seven groups load in file order with covers "001" to "007"; element 1 of group N is
        // groupN/sticker2.png.
        assertEquals(7, a.data.size());
        for (int i = 0; i < 7; i++) {
            assertEquals("00" + (i + 1), a.data.get(i).groupCover);
            assertEquals("group" + (i + 1) + "/sticker2.png", a.data.get(i).elements.get(1).folder);
        }
        // Site "003" names index 2, which comes first in the type bar, and the other groups follow
        // in file order; each tab's tag holds its group index.
        int[] order = {2, 0, 1, 3, 4, 5, 6};
        assertEquals(7, a.items_type_layout.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(order[i], a.items_type_layout.getChildAt(i).getTag());
        }
        // The row starts on the site's group; clicking the tab at position 5, tagged 5, switches
        // the row to group6.
        assertRow(a, "group3");
        a.items_type_layout.getChildAt(5).performClick();
        assertRow(a, "group6");
        // In group6, clicking the third thumbnail adds a sticker showing sticker3.png.
        assertTrue(add(a, 2).bitmap.sameAs(AssetQuery.loadBitmap(a, "stickmak/group6/sticker3.png")));
    }

    /**
     * Each row shows exactly three thumbnails, thumb1 to thumb3 of that folder, in that order.
     */
    private static void assertRow(ProStickerMakeActivity a, String folder) {
        assertEquals(3, a.items_layout.getChildCount());
        for (int i = 0; i < 3; i++) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) a.items_layout.getChildAt(i)).getDrawable()).getBitmap();
            assertTrue(shown.sameAs(AssetQuery.loadBitmap(a, "stickmak/" + folder + "/thumb" + (i + 1) + ".png")));
        }
    }

    @Test
    public void placementAndHandleHitTest() {
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        parent.layout(0, 0, 800, 800);
        // The parent is laid out by hand at 800x800 with no activity, so the sticker places itself
        // from the parent's size alone.
        StickerView s = new StickerView(0, parent, parent.getContext(), solid(100, 60, Color.RED), R.drawable.ic_stice_delet, R.drawable.ic_stick_refash);
        // h is padding on every side of the view, so handles centred on the bitmap's corners fit
        // inside it.
        int h = s.handleHalfWidth;
        // 150x90 at scale 1.5 around the parent's centre, widened by one handle on each side
        assertEquals(400 - 75 - h, s.getLeft());
        assertEquals(400 - 45 - h, s.getTop());
        assertEquals(150 + 2 * h, s.getWidth());
        // put near the top edge, it stays there
        s.placeBitmap(s.bitmap, new Point(400, 50), 0, 1.5f);
        // The top here is 5 - h whatever h is, so placement does not pull the sticker inside the
        // parent.
        assertEquals(50 - 45 - h, s.getTop());
        s.placeBitmap(s.bitmap, new Point(400, 400), 0, 1.5f);
        // Unturned, the rotate handle sits on the bitmap's top-left corner and the scale handle on
        // its bottom-right, each offset by h.
        assertEquals(new Point(h, h), s.rotateHandle);
        assertEquals(new Point(150 + h, 90 + h), s.scaleHandle);

        // A 90-degree turn swaps the bounds to 90x150 around the same centre, giving a left of 400
        // - 45 - h.
        s.placeBitmap(s.bitmap, s.center, 90, 1.5f);
        assertEquals(90 + 2 * h, s.getWidth());
        assertEquals(150 + 2 * h, s.getHeight());
        assertEquals(400 - 45 - h, s.getLeft());
        // turned clockwise: the bitmap's top-left corner is now top right, and drawn there
        assertEquals(new Point(90 + h, h), s.rotateHandle);
        assertEquals(new Point(h, 150 + h), s.scaleHandle);
        // Maps the bitmap's corners (0,0) and (100,60) through the matrix; the tolerance of 1
        // absorbs float rounding.
        float[] p = {0, 0, 100, 60};
        s.matrix.mapPoints(p);
        assertEquals(90 + h, p[0], 1);
        assertEquals(h, p[1], 1);
        assertEquals(h, p[2], 1);
        assertEquals(150 + h, p[3], 1);

        // hitTest gives 1 on the rotate handle, 2 on the scale handle and 0 elsewhere; an offset
        // of h - 1 from a handle's centre still hits, while h below the scale handle, at (h,150),
        // does not.
        assertEquals(1, s.hitTest(90 + h, h));
        assertEquals(1, s.hitTest(90 + h - (h - 1), h));
        assertEquals(2, s.hitTest(h, 150 + h - (h - 1)));
        assertEquals(0, s.hitTest(h, 150));
    }

    @Test
    public void gesturesSelectionResetAndBack() throws Exception {
        ProStickerMakeActivity a = open(solid(300, 300, Color.BLUE), ExifInterface.ORIENTATION_NORMAL, "001");
        // Adding s2 deselects s1, so only the newest sticker stays selected.
        StickerView s1 = add(a, 0);
        StickerView s2 = add(a, 1);
        assertEquals(Arrays.asList(s1, s2), ItemManager.items);
        assertFalse(s1.selected);
        assertTrue(s2.selected);

        // drag s2 down
        Point c = new Point(s2.center);
        // A copy of the centre is used because s2.center moves during the drag; the two 100 px
        // moves add up to 200.
        touch(a, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(a, MotionEvent.ACTION_MOVE, c.x, c.y + 100);
        touch(a, MotionEvent.ACTION_MOVE, c.x, c.y + 200);
        touch(a, MotionEvent.ACTION_UP, c.x, c.y + 200);
        assertEquals(new Point(c.x, c.y + 200), s2.center);
        // After the drag the top is the centre less half the view height, within 1 for integer
        // halving.
        assertEquals(c.y + 200 - s2.getHeight() / 2, s2.getTop(), 1);

        // the scale handle taken a quarter turn round, to the half diagonal: scale 1, turned 90
        touch(a, MotionEvent.ACTION_DOWN, s2.getLeft() + s2.scaleHandle.x, s2.getTop() + s2.scaleHandle.y);
        // This point lies at (-100,+100) from the dragged centre (c.x, c.y+200), about 141 px out.
        touch(a, MotionEvent.ACTION_MOVE, c.x - 100, c.y + 300);
        // through the centre, where no angle is, and back: no turn is added
        touch(a, MotionEvent.ACTION_MOVE, c.x, c.y + 200);
        touch(a, MotionEvent.ACTION_MOVE, c.x - 100, c.y + 300);
        touch(a, MotionEvent.ACTION_UP, c.x - 100, c.y + 300);
        assertEquals(1f, s2.scale, 0.01);
        assertEquals(90f, s2.rotation, 0.5);

        // a tap on s1 selects it alone; its delete handle removes it
        tap(a, c.x, c.y);
        // s2 has moved 200 px down, so the original point c now hits only s1.
        assertTrue(s1.selected);
        assertFalse(s2.selected);
        // A DOWN alone on s1's rotate handle removes it; no UP is needed.
        touch(a, MotionEvent.ACTION_DOWN, s1.getLeft() + s1.rotateHandle.x, s1.getTop() + s1.rotateHandle.y);
        assertNull(s1.getParent());
        assertEquals(1, a.sticker_layer.getChildCount());

        // a tap on the background deselects
        tap(a, c.x, c.y + 200);
        // A tap on s2's new centre selects it again, and a tap at (10,10), off both stickers,
        // clears the selection.
        assertTrue(s2.selected);
        tap(a, 10, 10);
        assertFalse(s2.selected);

        // Reset empties both the layer and the shared list.
        a.imgreset.performClick();
        assertEquals(0, a.sticker_layer.getChildCount());
        assertTrue(ItemManager.items.isEmpty());

        add(a, 2);
        // Back also removes the sticker added after the reset, clearing the shared list, and
        // finishes the activity.
        a.bback.performClick();
        assertEquals(0, a.sticker_layer.getChildCount());
        assertTrue(ItemManager.items.isEmpty());
        assertTrue(a.isFinishing());
    }
}
