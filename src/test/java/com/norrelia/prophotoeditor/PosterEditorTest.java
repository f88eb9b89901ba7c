/*
 * Tests the poster editor: opening with frame index 4, the eight frames from the poster file, how
 * a photo is scaled to cover its cell, the limits on dragging and pinching, an empty grey cell
 * that asks for a photo when tapped, and how the root view routes a touch to the cell whose
 * outline holds it. setUp replaces AdManager.instance with a subclass that records the activity
 * showAd is called on, and tearDown clears it again. Several tests build ProPosterPhotoView
 * directly with a size and a photo URI, so they can check geometry without the activity's layout.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.model.FrameRes;
import app.pro.editor.base.query.AssetQuery;
import app.query.AdManager;
import app.query.PointPath;

import com.norrelia.prophotoeditor.applicat.ProPhEditApplication;
import com.norrelia.prophotoeditor.view.activity.PhotoImgsActivitys;
import com.norrelia.prophotoeditor.view.activity.ProImageShowActivity;
import com.norrelia.prophotoeditor.view.activity.ProPosterMakeActivity;
import com.norrelia.prophotoeditor.view.views.ProPosterPhotoView;
import com.norrelia.prophotoeditor.view.views.RltouchRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditorTest {
    /**
     * Set by the showAd override; saving must call showAd with the editor itself.
     */
    private Activity fallbackShownOn;

    @Before
    public void setUp() {
        Host.install();
        AdManager.instance = new AdManager() {
            @Override
            public void showAd(Activity activity) {
                fallbackShownOn = activity;
            }
        };
    }

    @After
    public void tearDown() {
        AdManager.instance = null;
    }
    private static ProPosterMakeActivity open(Uri photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProPosterMakeActivity.class);
        // "posit" is a zero-based frame index: 4 opens with posterframe5, as the first test
        // checks.
        intent.putExtra("posit", 4);
        intent.setData(photo);
        return Robolectric.buildActivity(ProPosterMakeActivity.class, intent).setup().get();
    }

    /**
     * number is the 1-based number in the asset's file name.
     */
    private static Bitmap frame(int number) {
        return AssetQuery.loadBitmap(RuntimeEnvironment.getApplication(), "prophofms/posterframe" + number + ".png");
    }

    @Test
    public void openSwitchFrameSave() throws Exception {
        ProPosterMakeActivity activity = open(Host.redPhoto("a.png", 200, 100));

        ProPosterPhotoView cell = (ProPosterPhotoView) activity.rootView.getChildAt(0);
        // The 200 by 100 photo keeps its 2:1 shape when scaled to cover the cell, becoming
        // screenHeight tall and twice that wide.
        assertEquals(ProPhEditApplication.screenHeight, cell.bitmap.getHeight());
        assertEquals(ProPhEditApplication.screenHeight * 2, cell.bitmap.getWidth());
        assertTrue(((BitmapDrawable) activity.posterImage.getDrawable()).getBitmap().sameAs(frame(5)));
        assertEquals(8, activity.recyclerView.getAdapter().getItemCount());
        // The second thumbnail loads asynchronously, so this polls for its drawable, for up to 200
        // rounds of 10 ms.
        ImageView thumb = activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon);
        for (int i = 0; i < 200 && thumb.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(thumb.getDrawable());

        // Clicking position 1 must swap the poster image to posterframe2.
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(((BitmapDrawable) activity.posterImage.getDrawable()).getBitmap().sameAs(frame(2)));

        activity.saveButton.performClick();
        Intent next = null;
        // Saving takes longer, so this allows up to 300 rounds of 10 ms.
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(ProImageShowActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("bitmappath"));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // The middle of the saved image is the red photo, while a pixel 2 in from the left edge is
        // 0xffd81b60, not red, so the frame is drawn over the photo there.
        assertEquals(0xffd81b60, saved.getPixel(2, saved.getHeight() / 2));
        assertSame(activity, fallbackShownOn);
        ProImageShowActivity shown = Robolectric.buildActivity(ProImageShowActivity.class, next).setup().get();
        assertNotNull(shown.previewView.getDrawable());

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void posterFileGivesEightFramesWithThumbnails() {
        // Even with no photo data the poster file is parsed, giving all eight entries.
        List<FrameRes> entities = open(null).entities;
        assertEquals(8, entities.size());
        for (int i = 0; i < 8; i++) {
            assertEquals("prophofms/posterframe" + (i + 1) + ".png", entities.get(i).getFramePath());
            assertEquals("prophofmstance/posterthumb" + (i + 1) + ".png", entities.get(i).getInstancePath());
            Bitmap frame = frame(i + 1);
            // Each frame is transparent at its centre, so the photo shows through.
            assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
            assertNotNull(AssetQuery.loadBitmap(RuntimeEnvironment.getApplication(), entities.get(i).getInstancePath()));
        }
    }

    @Test
    public void photoIsScaledToCoverTheCell() throws Exception {
        ProPosterMakeActivity activity = open(null);
        // Covering uses the larger ratio. For 800 by 800 into 400 by 300, max(0.5, 0.375) = 0.5,
        // giving 400 by 400; for 100 by 100 into 470 by 100, max(4.7, 1) = 4.7, giving 470 by 470.
        Bitmap square = new ProPosterPhotoView(activity, new PointPath(), 400, 300, 0, 0, 0, Host.redPhoto("b.png", 800, 800)).bitmap;
        assertEquals(400, square.getWidth());
        assertEquals(400, square.getHeight());
        Bitmap wide = new ProPosterPhotoView(activity, new PointPath(), 470, 100, 0, 0, 0, Host.redPhoto("c.png", 100, 100)).bitmap;
        assertEquals(470, wide.getWidth());
        assertEquals(470, wide.getHeight());
    }

    @Test
    public void dragKeepsTheCellCoveredAndShrinkingStopsWhenItNoLongerCovers() throws Exception {
        ProPosterMakeActivity activity = open(null);
        // A 200 by 100 photo covers the 100 by 100 cell at scale 1. Dragging right by 30 and down
        // by 20 would uncover the cell, so left and top stay at 0. A further 60 to the left gives
        // -60, and another 50 would give -110, but that is held at -100 so the right edge stays at
        // 100.
        ProPosterPhotoView cell = new ProPosterPhotoView(activity, new PointPath(), 100, 100, 0, 0, 0, Host.redPhoto("d.png", 200, 100));
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_DOWN, 50, 50));
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 80, 70));
        assertEquals(0, cell.left, 0);
        assertEquals(0, cell.top, 0);
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 20, 70));
        assertEquals(-60, cell.left, 0);
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, -30, 70));
        assertEquals(-100, cell.left, 0);
        assertEquals(100, cell.right, 0);
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_UP, -30, 70));

        // Two fingers 40 apart move to 80 apart, doubling the 200-wide photo to 400. Back at 40
        // apart the scale is 1 again, and at 20 apart the height is 50, already short of the
        // 100-pixel cell. Pinching on to 15 apart then leaves the height at 50.
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_POINTER_DOWN, 50, 50, 90, 50));
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 130, 50));
        assertEquals(400, cell.scaledWidth, 0.01);
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 90, 50));
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 70, 50));
        assertEquals(50, cell.scaledHeight, 0.01);
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 65, 50));
        assertEquals(50, cell.scaledHeight, 0.01);

        // the first finger moves while pinching, the second lifts: the drag goes on from the first
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 130, 50));
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 40, 50, 130, 50));
        // Pointer index 1 goes up after the first finger has moved to x 40; the next one-finger
        // move, to 39, must shift the photo by exactly 1, not jump.
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 130, 50));
        float left = cell.left;
        cell.handleTouch(Host.touch(0, 0, MotionEvent.ACTION_MOVE, 39, 50));
        assertEquals(left - 1, cell.left, 0.01);
    }

    @Test
    public void emptyCellIsGreyAndATapAsksForAPhotoThatFillsIt() throws Exception {
        // This URI was never inserted, so there is no photo and the cell is drawn grey.
        ProPosterMakeActivity activity = open(Uri.parse("content://media/external/images/media/999"));
        ProPosterPhotoView cell = (ProPosterPhotoView) activity.rootView.getChildAt(0);
        assertEquals(Color.GRAY, centre(cell));

        activity.rootView.dispatchTouchEvent(Host.touch(0, 0, MotionEvent.ACTION_DOWN, 100, 100));
        // A down and an up 50 px apart count as a drag and start nothing; 2 px apart counts as a
        // tap and starts the picker for a result.
        activity.rootView.dispatchTouchEvent(Host.touch(0, 0, MotionEvent.ACTION_UP, 150, 100));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.rootView.dispatchTouchEvent(Host.touch(0, 0, MotionEvent.ACTION_DOWN, 100, 100));
        activity.rootView.dispatchTouchEvent(Host.touch(0, 0, MotionEvent.ACTION_UP, 102, 100));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoImgsActivitys.class.getName(), request.intent.getComponent().getClassName());

        // A cancelled result leaves the same cell in place.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertSame(cell, activity.rootView.getChildAt(0));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Host.redPhoto("e.png", 50, 50)));
        // The replacement is posted, so the looper must run first; the new cell shares the old
        // one's outline path, and the root still has a single child.
        shadowOf(Looper.getMainLooper()).idle();
        ProPosterPhotoView filled = (ProPosterPhotoView) activity.rootView.getChildAt(0);
        assertEquals(1, activity.rootView.getChildCount());
        assertSame(cell.getPath(), filled.getPath());
        assertEquals(Color.RED, centre(filled));
    }

    private static int centre(View cell) {
        // Draws the cell into a bitmap of its own size and returns the pixel at its middle.
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        return drawn.getPixel(cell.getWidth() / 2, cell.getHeight() / 2);
    }

    @Test
    public void rootPassesATouchOnlyToTheCellWhoseOutlineHoldsIt() {
        ProPosterMakeActivity activity = open(null);
        RltouchRootView root = new RltouchRootView(activity);
        List<ProPosterPhotoView> touched = new ArrayList<>();
        ProPosterPhotoView lower = cell(activity, touched, 0, 0, 0, 100, 100, 100);
        ProPosterPhotoView upper = cell(activity, touched, 0, 0, 100, 0, 100, 100);
        root.addView(lower);
        root.addView(upper);
        // Both cells share the bounds (50,20) to (150,120), but the lower one's outline is the
        // lower-left triangle and the upper one's is the upper-right triangle.
        lower.layout(50, 20, 150, 120);
        upper.layout(50, 20, 150, 120);

        // (60,100) is local (10,80), inside the lower triangle, and dispatch reports that the
        // touch was taken; (140,30) is local (90,10), inside the upper triangle; (40,100) lies
        // left of both cells, so no cell gets it.
        assertTrue(root.dispatchTouchEvent(Host.touch(0, 0, MotionEvent.ACTION_DOWN, 60, 100)));
        root.dispatchTouchEvent(Host.touch(0, 0, MotionEvent.ACTION_DOWN, 140, 30));
        root.dispatchTouchEvent(Host.touch(0, 0, MotionEvent.ACTION_DOWN, 40, 100));
        assertEquals(2, touched.size());
        assertSame(lower, touched.get(0));
        assertSame(upper, touched.get(1));
    }

    /** A cell with a triangular outline that records the touches it is given. */
    private static ProPosterPhotoView cell(Activity activity, final List<ProPosterPhotoView> touched, int... xy) {
        PointPath path = new PointPath();
        // xy holds x,y pairs, one pair for each corner of the outline.
        for (int i = 0; i < xy.length; i += 2) {
            path.addPoint(new Point(xy[i], xy[i + 1]));
        }
        // The override records the cell instead of moving the photo, and the photo is null, so
        // only the outline decides which cell a touch reaches.
        return new ProPosterPhotoView(activity, path, 100, 100, 0, 0, 0, null) {
            @Override
            public void handleTouch(MotionEvent event) {
                touched.add(this);
            }
        };
    }
}
