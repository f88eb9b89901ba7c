/*
 * Drives ProPhotoHomeActivity under Robolectric: the list buttons and a tap on the welcome video
 * each start their list screen, and the video loops once prepared. Each editor button first
 * requests storage permission; a denial shows a toast, and a grant opens PhotoImgsActivitys for a
 * result. A returned Uri then starts the matching editor with it as data. The helpers next and
 * picker skip the componentless permission intents, so only real screens are compared, and a
 * recreated home still routes a picker result by its request code alone.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norrelia.prophotoeditor.view.activity.PhotoImgsActivitys;
import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;
import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;
import com.norrelia.prophotoeditor.view.activity.ProPosterMakeActivity;
import com.norrelia.prophotoeditor.view.activity.ProSceneImgMakeActivity;
import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProPiPImgListActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProPostCardListActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProSenceImgListActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProStickerListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.query.AdManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Both permissions are passed with every simulated permission result below.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Only compared as the data of the started editor's intent.
     */
    private final Uri photo = Uri.parse("content://media/external/images/media/7");
    private ProPhotoHomeActivity home;

    @Before
    public void setUp() {
        Host.install();
        // Clears the AdManager singleton, so the first test sees it created anew by the home
        // screen.
        AdManager.instance = null;
    }

    private void home() {
        home = Robolectric.buildActivity(ProPhotoHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started, past the permission dialog (an intent without a component). */
    private String next() {
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        // For example, a list screen started without data gives its class name followed by "
        // null".
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getData();
    }

    /**
     * Asserts the picker is the next real screen, then drains the for-result queue past the
     * permission intents and checks the request code.
     */
    private ShadowActivity.IntentForResult picker(int requestCode) {
        assertEquals(PhotoImgsActivitys.class.getName() + " null", next());
        ShadowActivity.IntentForResult picker;
        do {
            picker = shadowOf(home).getNextStartedActivityForResult();
        } while (picker.intent.getComponent() == null);
        assertEquals(requestCode, picker.requestCode);
        return picker;
    }

    @Test
    public void homeRoutesToListsAndLoopsVideo() throws Exception {
        home();
        assertTrue(shadowOf(home.welcomeVideo).getVideoPath().endsWith("/" + R.raw.vok_home_video_15));
        MediaPlayer player = new MediaPlayer();
        // Registers a 1000 ms clip under the data source "video", so prepare succeeds on the
        // shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        player.setDataSource("video");
        player.prepare();
        // Calls the home's prepared listener by hand, which turns looping on for that player.
        shadowOf(home.welcomeVideo).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        // With no banner loaded, adView stays hidden.
        assertEquals(View.GONE, home.adView.getVisibility());

        home.pipListButton.performClick();
        assertEquals(ProPiPImgListActivity.class.getName() + " null", next());
        home.sceneListButton.performClick();
        assertEquals(ProSenceImgListActivity.class.getName() + " null", next());
        home.postcardListButton.performClick();
        assertEquals(ProPostCardListActivity.class.getName() + " null", next());
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP on the video opens the sticker list, the same tap action AdsTest uses.
        home.welcomeVideo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(ProStickerListActivity.class.getName() + " null", next());
        // No interstitial loaded: AdManager's fallback asked for one.
        assertNotNull(AdManager.getInstance().interstitialAd);
    }

    @Test
    public void editorButtonsAskPermissionThenPick() {
        home();
        ShadowActivity shadow = shadowOf(home);
        // Each row holds a button id, its permission request code and its picker request code; the
        // sticker card asks with 2124 and then picks with 0, while the scene button asks with 500
        // and picks with 1010.
        int[][] buttons = {{R.id.sticker_make_card, 2124, 0}, {R.id.doutu_postcard_make, 2124, 0},
                {R.id.doutu_scene_make, 500, 1010}, {R.id.doutu_pip_make_card, 500, 1010}};
        Class<?>[] editors = {ProStickerMakeActivity.class, ProPosterMakeActivity.class,
                ProSceneImgMakeActivity.class, ProPiPMakeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i][0]).performClick();
            // The click alone starts no screen; it only requests permission.
            assertNull(next());
            assertEquals(buttons[i][1], shadow.getLastRequestedPermission().requestCode);

            // Denied: a message and nothing opens.
            home.onRequestPermissionsResult(buttons[i][1], STORAGE, new int[]{-1, -1});
            // The -1 and 0 results passed for both permissions are PackageManager's
            // PERMISSION_DENIED and PERMISSION_GRANTED.
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
            assertNull(next());

            // Granted: the picker opens for its request code; an empty result does nothing, a Uri
            // opens the editor.
            home.onRequestPermissionsResult(buttons[i][1], STORAGE, new int[]{0, 0});
            ShadowActivity.IntentForResult picker = picker(buttons[i][2]);
            // A cancelled pick with null data must start nothing.
            shadow.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
            assertNull(next());
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
            assertEquals(editors[i].getName() + " " + photo, next());
        }
    }

    @Test
    public void aHomeRecreatedWhileThePickerIsOpenStillOpensTheEditor() {
        // Granting ahead lets the sticker card open the picker without a permission result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        ActivityController<ProPhotoHomeActivity> controller = Robolectric.buildActivity(ProPhotoHomeActivity.class).setup();
        home = controller.get();
        home.stickerCard.performClick();
        picker(0);
        home = controller.recreate().get();
        // The result goes to the new instance, which picks the editor from request code 0 alone.
        home.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(ProStickerMakeActivity.class.getName() + " " + photo, next());
    }
}
