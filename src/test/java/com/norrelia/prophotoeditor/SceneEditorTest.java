/*
 * Robolectric tests for ProSceneImgMakeActivity, which lays a scene image over a picked photo.
 * Each test builds a photo Uri, starts the activity with it as data and an optional "site" number,
 * then inspects the overlay, the scene list, the saved picture and the log. Before any activity is
 * built, setUp calls Host.install and keeps the application context, which later serves for cache
 * files, intents and asset loading. Where results come later, the tests poll. They idle the main
 * looper and sleep in bounded loops rather than waiting once.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.util.AnalyticsUtils;

import app.pro.editor.base.query.AssetQuery;
import app.query.AdManager;
import app.ui.adapter.ImageListAdapter;

import com.norrelia.prophotoeditor.view.activity.ProImageShowActivity;
import com.norrelia.prophotoeditor.view.activity.ProSceneImgMakeActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneEditorTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of every activity this class builds.
        Host.install();
        context = RuntimeEnvironment.getApplication();
    }

    /** A red 200x100 photo in the Camera bucket; with keepFile false its file is gone again. */
    private Uri photo(boolean keepFile) throws Exception {
        Uri uri = Host.redPhoto("a.png", 200, 100);
        // Deleting the file just written leaves a Uri whose file is gone, so nothing can be
        // decoded from it; the last test depends on this.
        if (!keepFile) {
            new File(context.getCacheDir(), "Camera/a.png").delete();
        }
        return uri;
    }

    /** Opened as the scene list opens it: the picked Uri as data, the template as "site". */
    private ProSceneImgMakeActivity open(Uri data, Integer site) {
        Intent intent = new Intent(context, ProSceneImgMakeActivity.class).setData(data);
        // A null site leaves the extra out entirely, so the activity's default scene can be
        // checked.
        if (site != null) {
            intent.putExtra("site", site);
        }
        // setup() drives create, start and resume, so views, list and first overlay exist when
        // this returns.
        return Robolectric.buildActivity(ProSceneImgMakeActivity.class, intent).setup().get();
    }

    /**
     * Casts without checking, so an overlay holding anything but a BitmapDrawable makes the test
     * throw here.
     */
    private static Bitmap overlay(ProSceneImgMakeActivity activity) {
        return ((BitmapDrawable) activity.overlayView.getDrawable()).getBitmap();
    }

    /**
     * Scene files are numbered from 1, e.g. scene(3) loads scenephmak/scenebg3.png.
     */
    private Bitmap scene(int number) {
        return AssetQuery.loadBitmap(context, "scenephmak/scenebg" + number + ".png");
    }

    @Test
    public void openSwitchSceneSaveShowsSavedImage() throws Exception {
        ProSceneImgMakeActivity activity = open(photo(true), 2);
        // Runs whatever the activity posted to the main thread during startup before anything is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, activity.sceneImgView.bitmap.getWidth());
        // The site extra counts from 0 while scene files count from 1: site 2 shows scenebg3.
        assertTrue(overlay(activity).sameAs(scene(3)));
        assertEquals(8, activity.list_items.getAdapter().getItemCount());

        // Position 4 is the fifth item; findViewHolderForAdapterPosition only returns a holder
        // that is laid out, so the list must already be on screen.
        ImageView fifth = ((ImageListAdapter.ImageListViewHolder) activity.list_items.findViewHolderForAdapterPosition(4)).imageView;
        // The thumbnail arrives later, so the loop idles the looper and sleeps until a drawable is
        // set, for at most 300 rounds of at least 10 ms.
        for (int i = 0; i < 300 && fifth.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(fifth.getDrawable()); // Glide showed the thumbnail

        ((View) fifth.getParent()).performClick();
        // Clicking the fifth item's parent view switches to scenebg5, the same 0-to-1 shift as the
        // site extra.
        assertTrue(overlay(activity).sameAs(scene(5)));

        // With no interstitial held, saving must take the path that runs AdManager's fallback,
        // asserted below.
        AdManager.getInstance().interstitialAd = null;
        activity.imgout.performClick();
        Intent next = null;
        // Polls up to 500 rounds of looper idle plus 10 ms sleep until the save records the next
        // activity start.
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(ProImageShowActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets a file path in "bitmappath", so decoding it reads back exactly what
        // was written.
        Bitmap saved = BitmapFactory.decodeFile(next.getStringExtra("bitmappath"));
        View frame = activity.findViewById(R.id.scene_frame);
        // The saved size matches the scene_frame view's laid-out size, not the 200x100 photo, so
        // the saved image is that frame as drawn.
        assertEquals(frame.getWidth(), saved.getWidth());
        assertEquals(frame.getHeight(), saved.getHeight());
        // the photo shows through the scene's transparent middle; the fifth scene's ring lies over it
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // The x is scaled from 8 out of 360 to the saved width; with a saved width of 720 it reads
        // column 16 of the middle row.
        assertEquals(scene(5).getPixel(8, 240), saved.getPixel(saved.getWidth() * 8 / 360, saved.getHeight() / 2));
        // no interstitial loaded: AdManager's fallback ran
        assertNotNull(AdManager.getInstance().interstitialAd);

        // Starting the show screen with the same intent checks that the saved path opens as a
        // preview.
        ProImageShowActivity show = Robolectric.buildActivity(ProImageShowActivity.class, next).setup().get();
        assertNotNull(show.previewView.getDrawable());

        // The back control finishes the editor rather than opening another screen.
        activity.bback.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sceneFileGivesEightScenesInThumbnailOrderAndNoSiteOpensTheFirst() throws Exception {
        ProSceneImgMakeActivity activity = open(photo(true), null);
        int[] thumbnails = {R.drawable.scene1, R.drawable.scene2, R.drawable.scene3, R.drawable.scene4,
                R.drawable.scene5, R.drawable.scene6, R.drawable.scene7, R.drawable.scene8};
        assertEquals(8, activity.bgItems.size());
        for (int i = 0; i < 8; i++) {
            String path = activity.bgItems.get(i).getScenePath();
            assertEquals("scenephmak/scenebg" + (i + 1) + ".png", path);
            assertNotNull(AssetQuery.loadBitmap(activity, path));
            assertEquals("android.resource://" + context.getPackageName() + "/" + thumbnails[i],
                    activity.listBeans.get(i).imagePath);
        }
        assertTrue(overlay(activity).sameAs(scene(1)));
    }

    @Test
    public void unreadablePhotoIsLoggedAndTheEditorStillOpens() throws Exception {
        ProSceneImgMakeActivity activity = open(photo(false), 2);
        // The deleted file leaves the photo bitmap null, yet site 2 still selects scenebg3.
        assertNull(activity.sceneImgView.bitmap);
        assertTrue(overlay(activity).sameAs(scene(3)));
        boolean logged = false;
        // Scans every captured log entry; the |= keeps logged true once any error beginning
        // "cannot decode" is found.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.ERROR && item.msg.startsWith("cannot decode");
        }
        assertTrue(logged);
        // Has no assertion: rendering the frame must just finish without throwing while the photo
        // bitmap is null.
        AnalyticsUtils.viewToBitmap(activity.findViewById(R.id.scene_frame)); // the picture area still draws
    }
}
