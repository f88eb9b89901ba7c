/*
 * Checks that ProPipImageView clips its photo to its mask when drawn. A blue photo and a mask that
 * is opaque only in its lower half are set on the view before it has a size. The view is then laid
 * out, drawn into a bitmap, and every pixel is checked. Native graphics mode makes Robolectric
 * really rasterise the drawing, so the pixel values can be asserted.
 */
package com.norrelia.prophotoeditor.view.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProPipImageViewTest {

    /** Images set before the view has a size: the first draw lays out and keeps photo pixels only under the mask. */
    @Test
    public void photoShowsOnlyWhereTheMaskIsOpaque() {
        // These are static fields on the activity, set before the view is built. The test never
        // resets them, so they keep these values after it runs.
        ProPiPMakeActivity.imageWidth = 120;
        ProPiPMakeActivity.imageHeight = 120;
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Bitmap mask = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        // Mask rows 0..29 keep the zero fill from createBitmap, so they are fully transparent and
        // should hide the photo there.
        for (int y = 30; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                mask.setPixel(x, y, Color.WHITE);
            }
        }
        ProPipImageView view = new ProPipImageView(RuntimeEnvironment.getApplication());
        view.setImages(photo, mask);
        view.layout(0, 0, 120, 120);
        // A new ARGB_8888 bitmap is all zeros, so any pixel the view never paints reads as alpha
        // 0.
        Bitmap shown = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        // A band of about two pixels around each edge is never asserted, so edge blending cannot
        // fail the test. Above row 58 the transparent check also covers the photo's own upper
        // rows, which the mask hides.
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                // The photo lies at 20..80 (scale 1, origin 60 - 120 / 3); the mask is opaque from row 60.
                if (y < 58 || y > 82 || x < 18 || x > 82) {
                    assertEquals(0, Color.alpha(shown.getPixel(x, y)));
                } else if (y > 62 && y < 78 && x > 22 && x < 78) {
                    assertEquals(Color.BLUE, shown.getPixel(x, y));
                }
            }
        }
    }
}
