/*
 * Walks the four template list screens as a user would: each shows a title, a fixed run of
 * drawable templates in a grid, and a native ad slot. Tapping a template asks for storage with
 * request code 500, a grant opens the photo picker for 1010, and the photo returned from it starts
 * that template's editor. The helper open builds and idles a screen, tap clicks a row, and picker
 * drains the for-result queue; check runs the whole journey for one list with that list's expected
 * values. MobileAds test fill decides whether the ad loads, and the @After method turns it off
 * again for the next test.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BannerAdapter;
import app.ui.adapter.StickerAdapter;

import com.google.android.gms.ads.MobileAds;
import com.norrelia.prophotoeditor.view.activity.PhotoImgsActivitys;
import com.norrelia.prophotoeditor.view.activity.ProPiPMakeActivity;
import com.norrelia.prophotoeditor.view.activity.ProPosterMakeActivity;
import com.norrelia.prophotoeditor.view.activity.ProSceneImgMakeActivity;
import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;
import com.norrelia.prophotoeditor.view.entity.ProListImgBean;
import com.norrelia.prophotoeditor.view.listactivity.ProPiPImgListActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProPostCardListActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProSenceImgListActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProStickerListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {
    /**
     * Both permissions are granted or denied together on the shadow application, matching the
     * two-entry grant arrays used below.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The lists that the permission and ad tests loop over; the journey test calls check once for
     * each of them with its own values.
     */
    private static final List<Class<? extends Activity>> LISTS = List.of(ProPiPImgListActivity.class,
            ProSenceImgListActivity.class, ProPostCardListActivity.class, ProStickerListActivity.class);

    @After
    public void noFill() {
        MobileAds.setTestFill(false);
    }

    private static Activity open(Class<? extends Activity> list) {
        Activity activity = Robolectric.buildActivity(list).setup().get();
        // Idling the main looper after setup lets posted work, such as the adapter fill or an ad
        // callback, run before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(Activity list, int k) {
        RecyclerView rv = list.findViewById(R.id.rv_imageList);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so k
        // must be a position that is visible after the first layout.
        rv.findViewHolderForAdapterPosition(k).itemView.performClick();
    }

    // The picker started for a result, or null; the started-activity queues are emptied.
    private static ShadowActivity.IntentForResult picker(Activity list) {
        ShadowActivity.IntentForResult found = null;
        // Pulls every for-result start until the queue is empty and keeps the last one aimed at
        // PhotoImgsActivitys; starts aimed at other screens are skipped.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(list).getNextStartedActivityForResult()) != null; ) {
            if (s.intent.getComponent() != null && PhotoImgsActivitys.class.getName().equals(s.intent.getComponent().getClassName())) {
                found = s;
            }
        }
        // Also clears the plain started activities, so a later getNextStartedActivity sees only
        // what the list starts after this point.
        shadowOf(list).clearNextStartedActivities();
        return found;
    }

    // Each list as a user meets it: title, templates, columns; a tap asks for storage, the grant
    // opens the picker for 1010, and the picked photo opens the editor with that template.
    @Test
    public void tapOnTemplateGoesThroughPermissionAndPickerToItsEditor() throws Exception {
        check(ProPiPImgListActivity.class, "PiP", "pipdata", 7, 2, 3, ProPiPMakeActivity.class, "site", 3);
        check(ProSenceImgListActivity.class, "Scene", "scene", 8, 2, 5, ProSceneImgMakeActivity.class, "site", 5);
        check(ProPostCardListActivity.class, "Poster", "proptls", 8, 1, 1, ProPosterMakeActivity.class, "posit", 1);
        check(ProStickerListActivity.class, "Sticker", "prosticklist", 7, 2, 2, ProStickerMakeActivity.class, "site", "003");
    }

    /**
     * drawable is the resource-name prefix of the templates, k the row tapped, and key and
     * template the editor extra and its expected value; for example, the PiP list taps row 3 and
     * expects "site" to be 3.
     */
    private static void check(Class<? extends Activity> cls, String title, String drawable, int count, int columns,
            int k, Class<?> editor, String key, Object template) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denying first forces the tap to go through a permission request instead of straight to
        // the picker.
        shadowOf(app).denyPermissions(STORAGE);
        Activity list = open(cls);
        assertEquals(title, ((TextView) list.findViewById(R.id.titleName)).getText().toString());
        RecyclerView rv = list.findViewById(R.id.rv_imageList);
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        // Reads the item list from whichever adapter the screen uses; any adapter that is not a
        // BannerAdapter is cast to StickerAdapter.
        List<ProListImgBean> items = adapter instanceof BannerAdapter ? ((BannerAdapter) adapter).items : ((StickerAdapter) adapter).items;
        assertEquals(count, adapter.getItemCount());
        for (int i = 0; i < count; i++) {
            // Each imagePath is a URI whose last segment is a resource id, and that id's entry
            // name must be the prefix plus the 1-based index, for example "pipdata1" for the first
            // PiP item.
            int id = Integer.parseInt(Uri.parse(items.get(i).imagePath).getLastPathSegment());
            assertEquals(drawable + (i + 1), app.getResources().getResourceEntryName(id));
        }
        RecyclerView.LayoutManager layout = rv.getLayoutManager();
        // A layout manager that is not a grid counts as one column, which is what the poster list
        // expects.
        assertEquals(columns, layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount() : 1);
        ImageView shown = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        // The thumbnail loads asynchronously, so this waits up to 200 rounds of 20 ms, idling the
        // looper each time.
        for (int i = 0; i < 200 && shown.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(shown.getDrawable());
        if ("scene".equals(drawable)) {
            // A template item is a card filled with the template, its corners rounded off. The
            // scene templates' colour reaches their own corners, so the rounding shows there.
            Bitmap first = BitmapFactory.decodeResource(app.getResources(), R.drawable.scene1);
            Bitmap card = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
            shown.draw(new Canvas(card));
            // The card's corner pixel must differ from the template's corner because the rounding
            // clears it, while a pixel 2 in from the left edge at mid-height still matches the
            // template.
            assertNotEquals(first.getPixel(0, 0), card.getPixel(0, 0));
            assertEquals(first.getPixel(0, 0), card.getPixel(2, card.getHeight() / 2));
            // a colour, which has no size of its own, fills the card too
            shown.setImageDrawable(new ColorDrawable(Color.BLUE));
            shown.draw(new Canvas(card));
            assertEquals(Color.BLUE, card.getPixel(card.getWidth() / 2, card.getHeight() / 2));
        }

        tap(list, k);
        // With storage denied, the tap must produce a request with code 500 and no picker start.
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(500, request.requestCode);
        assertNull(picker(list));
        shadowOf(app).grantPermissions(STORAGE);
        // Delivers the grant reply directly, with both results set to 0, which is
        // PERMISSION_GRANTED.
        list.onRequestPermissionsResult(500, request.requestedPermissions, new int[] {0, 0});

        ShadowActivity.IntentForResult picker = picker(list);
        assertEquals(1010, picker.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked photo comes back as the data of an OK result, and the list then starts the
        // editor as a plain activity, which is why it is read with getNextStartedActivity.
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        assertEquals(photo, next.getData());
        // get compares the boxed value, so the extra's type matters: an Integer 3 for PiP, but the
        // String "003" for stickers.
        assertEquals(template, next.getExtras().get(key));
    }

    // Granted already: the tap goes straight to the picker. A denied reply shows the toast, an
    // empty reply does nothing, a cancelled picker opens no editor.
    @Test
    public void permissionRepliesAndCancelledPicker() {
        for (Class<? extends Activity> cls : LISTS) {
            // Granted before the screen opens, so the tap must skip the request entirely.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            Activity list = open(cls);
            tap(list, 0);
            assertNull(shadowOf(list).getLastRequestedPermission());
            ShadowActivity.IntentForResult picker = picker(list);
            assertEquals(1010, picker.requestCode);
            shadowOf(list).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(list).getNextStartedActivity());

            ShadowToast.reset();
            // An empty result array must not toast; a single -1 (PERMISSION_DENIED) in the second
            // slot is enough for the toast even though the first slot is granted.
            list.onRequestPermissionsResult(500, STORAGE, new int[0]);
            assertNull(ShadowToast.getTextOfLatestToast());
            list.onRequestPermissionsResult(500, STORAGE, new int[] {0, -1});
            assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(list).getNextStartedActivity());
        }
    }

    // The native ad goes into rl_ad only once it loads; its height is 2/3 of the width less 20 dp.
    @Test
    public void nativeAdGoesIntoRlAdWhenLoaded() throws Exception {
        for (Class<? extends Activity> cls : LISTS) {
            // Without test fill the ad never loads, so the slot stays GONE and holds no children.
            ViewGroup slot = open(cls).findViewById(R.id.rl_ad);
            assertEquals(View.GONE, slot.getVisibility());
            assertEquals(0, slot.getChildCount());

            MobileAds.setTestFill(true);
            Activity list = open(cls);
            slot = list.findViewById(R.id.rl_ad);
            assertEquals(View.VISIBLE, slot.getVisibility());
            ViewGroup frame = (ViewGroup) slot.getChildAt(0);
            // The ad view sits one level down, inside a frame in the slot; getField only finds
            // public fields, so adView must stay public for this lookup to work.
            assertSame(cls.getField("adView").get(list), frame.getChildAt(0));
            // Turned off inside the loop so that the next list's first open again sees no fill.
            MobileAds.setTestFill(false);
        }
    }
}
