/*
 * Checks SceneImgView under Robolectric with native graphics. One test lays the view out at
 * 300x400, sets a wide and then a tall red bitmap, and probes the drawn pixels to see each one
 * fitted whole and centred. The other test feeds hand-built MotionEvents to see a two-finger pinch
 * multiply the scale field and a one-finger drag add to offsetX and offsetY. JUnit makes a new
 * test instance for each method, so each test starts with its own view.
 */
package com.norrelia.prophotoeditor.view.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneImgViewTest {
    /**
     * Built through the attribute-set constructor, as layout inflation would build it. The two
     * other constructors are tested at the end of pinchScalesAndDragMoves.
     */
    private final SceneImgView view = new SceneImgView(RuntimeEnvironment.getApplication(),
            Robolectric.buildAttributeSet().build());

    private static Bitmap red(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    /**
     * The output bitmap matches the 300x400 layout and starts zero-filled, so a pixel that reads 0
     * means nothing was drawn there.
     */
    private Bitmap drawn() {
        Bitmap out = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void widePhotoFillsTheWidthAndTallPhotoTheHeightCentred() {
        view.layout(0, 0, 300, 400);

        view.setBitmap(red(200, 100)); // x1.5: 300x150 at y 125..275
        Bitmap out = drawn();
        // The probes sit two or three pixels inside or outside each expected edge, so rounding or
        // filtering at the border cannot flip them.
        assertEquals(Color.RED, out.getPixel(1, 200));
        assertEquals(Color.RED, out.getPixel(298, 200));
        assertEquals(Color.RED, out.getPixel(150, 127));
        assertEquals(0, out.getPixel(150, 122));
        assertEquals(Color.RED, out.getPixel(150, 272));
        assertEquals(0, out.getPixel(150, 278));

        // The scale is min(300 / 100, 400 / 200) = 2, so the photo fills the height, and it is
        // centred with (300 - 200) / 2 = 50 on each side.
        view.setBitmap(red(100, 200)); // x2: 200x400 at x 50..250
        out = drawn();
        assertEquals(Color.RED, out.getPixel(150, 1));
        assertEquals(Color.RED, out.getPixel(150, 398));
        assertEquals(0, out.getPixel(47, 200));
        assertEquals(Color.RED, out.getPixel(53, 200));
        assertEquals(Color.RED, out.getPixel(247, 200));
        assertEquals(0, out.getPixel(253, 200));
    }

    /**
     * Pointer ids follow argument order. Every event uses the same down time and an event time of
     * down + 10. The trailing arguments give no meta state or buttons, a precision of 1, and
     * device, edge flags, source and flags all 0.
     */
    private MotionEvent event(long down, int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        return MotionEvent.obtain(down, down + 10, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pinchScalesAndDragMoves() {
        view.layout(0, 0, 300, 400);
        view.setBitmap(red(200, 100));
        // For a 200x100 bitmap in 300x400 this is min(1.5, 4) = 1.5, so the pinch below should
        // bring it to 3.
        float fit = view.scale;
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[] {100, 200}));
        // The action code carries the index of the pointer that went down, here 1, which is the
        // second pair of coordinates.
        view.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] {100, 200}, new float[] {200, 200}));
        // spans 150 then 300, under the platform's minimum pinch span (27 mm): the scale doubles
        view.onTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[] {75, 200}, new float[] {225, 200}));
        view.onTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[] {0, 200}, new float[] {300, 200}));
        // The factor comes from the last two spans, 300 / 150 = 2.
        assertEquals(fit * 2, view.scale, 0.01f);
        // The second finger is lifted before the first, and the drag below starts with a new
        // ACTION_DOWN, so the pinch is over before the drag begins.
        view.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] {0, 200}, new float[] {300, 200}));
        view.onTouchEvent(event(t, MotionEvent.ACTION_UP, new float[] {0, 200}));

        float x = view.offsetX;
        float y = view.offsetY;
        t = SystemClock.uptimeMillis();
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[] {100, 100}));
        // The finger moves by (50, 30), and the offsets must change by exactly that amount, not by
        // the amount divided by the scale of 3.
        view.onTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[] {150, 130}));
        assertEquals(x + 50, view.offsetX, 0.01f);
        assertEquals(y + 30, view.offsetY, 0.01f);

        // made in code, or with a style, it takes a pinch too
        for (SceneImgView other : new SceneImgView[] {new SceneImgView(view.getContext()), new SceneImgView(view.getContext(), null, 0)}) {
            other.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, new float[] {100, 200}));
            other.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    new float[] {100, 200}, new float[] {200, 200}));
            other.onTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[] {75, 200}, new float[] {225, 200}));
            other.onTouchEvent(event(t, MotionEvent.ACTION_MOVE, new float[] {0, 200}, new float[] {300, 200}));
            assertEquals(2, other.scale, 0.01f);
        }
    }
}
