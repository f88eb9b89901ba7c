/*
 * Lets the user stack sticker bitmaps on a photo, taken from the intent's data URI, and save the
 * combined frame. Sticker groups are parsed from the stickerdeta.xml asset into the static
 * AssetQuery.stickerTypes, and each group gets one icon in group_row. The group whose groupCover
 * equals the "site" extra is moved to the front and shown first. showrow fills sticker_row with
 * one thumbnail per element and points typedata at that group, so a thumbnail's tag indexes
 * typedata when addSticker creates a StickerView. Every StickerView goes into both sticker_layer
 * and ItemManager, and back and reset clear both. Save renders the frame in StickerSaveTask, opens
 * the viewer and shows an ad.
 */
package com.norrelia.prophotoeditor.view.activity;

import app.util.AnalyticsUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.pro.editor.base.listener.StickerBannerListener;
import app.pro.editor.base.listener.StickerInterstitialListener;
import app.model.ElementFile;
import app.model.ElementGroup;
import app.model.ItemManager;
import app.query.AdManager;
import app.pro.editor.base.query.AssetQuery;
import app.sticker.StickerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.norrelia.prophotoeditor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProStickerMakeActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView bback;
    public LinearLayout items_type_layout;
    public LinearLayout items_layout;
    public RelativeLayout sticker_layer;
    public ImageView imgreset;
    public ImageView bsave;

    public FrameLayout containerLayout;
    public HorizontalScrollView hv_type_scrollView;
    public ImageView bg_view;
    public InterstitialAd mInterstitialAd;
    /**
     * Replaced in onCreate by the group list, which is the same list object as the static cache;
     * positions here are the ids and tags of the group icons.
     */
    public List<ElementGroup> data = new ArrayList(64);
    /**
     * Elements of the group shown now; showrow reassigns it, and addSticker indexes it with a
     * thumbnail's tag.
     */
    public List<ElementFile> typedata = new ArrayList(64);
    /**
     * Number given to each new StickerView; it grows by one per added sticker and nothing resets
     * it, so numbers stay distinct for the activity's lifetime.
     */
    public int item_count = 0;
    public PublisherAdView bannerADView;
    public ProgressDialog progressDialog;
    /**
     * Compared with each group's groupCover to choose the group shown first.
     */
    public String site;
    public Uri imgpath;

    /**
     * Adds the element at index tag of the current group. An element with a non-null folder is an
     * asset sticker loaded through AssetQuery; any other element path is treated as a file and
     * decoded only if that file exists. When no bitmap results, nothing is added and item_count
     * stays the same.
     */
    public final void addSticker(int tag) {
        AnalyticsUtils.deselectStickers();
        ElementFile image = this.typedata.get(tag);
        Bitmap baobitmap = null;
        boolean isAssets = image.folder != null;
        String name = image.getElementPath();

        if (isAssets) {
            baobitmap = AssetQuery.loadBitmap(this, name);
        } else {
            File file = new File(name);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 halves memory per pixel compared with ARGB_8888. An image with
                // transparent pixels still decodes to ARGB_8888, so a sticker keeps its alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                try {
                    FileInputStream fs = new FileInputStream(new File(name));
                    baobitmap = BitmapFactory.decodeStream(fs, null, options);
                    // Any exception from opening or decoding is logged and leaves baobitmap null,
                    // so no sticker is added.
                    fs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (baobitmap != null) {
            // The count is read before the increment, so the first sticker gets 0 and the next
            // gets 1; ic_stice_delet and ic_stick_refash are passed as the view's two drawables.
            StickerView view = new StickerView(this.item_count, this.sticker_layer, this, baobitmap, R.drawable.ic_stice_delet, R.drawable.ic_stick_refash);
            this.item_count++;
            // Registered in the shared ItemManager as well as in the layer; back and reset clear
            // both together so they stay in step.
            ItemManager.getInstance().addItem(view);
            this.sticker_layer.addView(view);
        }
    }

    /**
     * Builds the thumbnail row for the group at index tag. type_listener clears items_layout
     * before calling it, and onCreate calls it once while the row is still empty. All thumbnails
     * share one LayoutParams object, and each gets id and tag i, its index in typedata.
     */
    public final void showrow(int tag) {
        // The size is 65dp square. Margins are 8dp on three sides and 4dp at the bottom, converted
        // to pixels by `dpToPx`.
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(AnalyticsUtils.dpToPx(this, 65.0f), AnalyticsUtils.dpToPx(this, 65.0f));

        margin.setMargins(AnalyticsUtils.dpToPx(this, 8.0f),
                AnalyticsUtils.dpToPx(this, 8.0f),
                AnalyticsUtils.dpToPx(this, 8.0f),
                AnalyticsUtils.dpToPx(this, 4.0f));
        // typedata must change together with the row, because list_listener passes a thumbnail's
        // tag straight into typedata.
        this.typedata = this.data.get(tag).elements;
        for (int i = 0; i < this.typedata.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setId(i);
            iv.setLayoutParams(margin);
            // Padding is 8dp on three sides and 2dp at the bottom, inside the 65dp box.
            iv.setPadding(AnalyticsUtils.dpToPx(this, 8.0f), AnalyticsUtils.dpToPx(this, 8.0f), AnalyticsUtils.dpToPx(this, 8.0f), AnalyticsUtils.dpToPx(this, 2.0f));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each element builds its thumbnail path from its group's groupId.
            iv.setImageBitmap(AssetQuery.loadBitmap(this, this.typedata.get(i).buildStickerPath(this.data.get(tag).groupId)));
            iv.setOnClickListener(this.list_listener);
            iv.setTag(Integer.valueOf(iv.getId()));
            this.items_layout.addView(iv);
        }
    }

    /**
     * The tag holds the element index set in showrow.
     */
    public View.OnClickListener list_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addSticker(((Integer) v.getTag()).intValue());
        }
    };
    /**
     * The tag holds the group's index in data, set in onCreate, even when that icon was moved to
     * the front of the row.
     */
    public View.OnClickListener type_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int groupIndex = ((Integer) v.getTag()).intValue();

            items_layout.removeAllViews();
            showrow(groupIndex);
            // hv_type_scrollView returns to its start after each group switch.
            hv_type_scrollView.setScrollX(0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.back:
                // ItemManager is reached through getInstance, so its entries are cleared along
                // with the layer before leaving.
                ItemManager.getInstance().clearItems();
                this.sticker_layer.removeAllViews();
                finish();
                return;

            case R.id.reset:
                // Reset removes every sticker but keeps item_count and the group currently shown.
                ItemManager.getInstance().clearItems();
                this.sticker_layer.removeAllViews();
                return;

            // Tapping the background photo only deselects stickers.
            case R.id.bgloadly:
                AnalyticsUtils.deselectStickers();

                return;


            case R.id.save:
                // Stickers are deselected before the frame is captured.
                AnalyticsUtils.deselectStickers();
                this.progressDialog = ProgressDialog.show(this, null, "saving...", true, true);
                this.progressDialog.setMax(100);
                this.progressDialog.setProgress(100);
                // The frame layout is the task's only parameter; doInBackground reads element 0.
                new StickerSaveTask().execute(new View[]{this.containerLayout});
                return;
            default:
                return;
        }
    }

    /**
     * Static accessor that lets the task's Runnable reach the current dialog; it is null until
     * save has been tapped.
     */
    public static ProgressDialog getProgressDialog(ProStickerMakeActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Raw AsyncTask: a View[] holding one view goes in, and the saved path String comes out
     * through the casts.
     */
    public class StickerSaveTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] param) {
            String path = AnalyticsUtils.saveBitmap(ProStickerMakeActivity.this, AnalyticsUtils.viewToBitmap(((View[]) param)[0]));
            // The dialog belongs to the main thread, so it is updated there.
            ProStickerMakeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProStickerMakeActivity.getProgressDialog(ProStickerMakeActivity.this).setMessage("save");
                    ProStickerMakeActivity.getProgressDialog(ProStickerMakeActivity.this).setProgress(100);
                }
            });
            return path;
        }

        @Override
        public void onPostExecute(Object result) {
            String path = (String) result;
            // onPostExecute runs on the main thread, so the dialog is dismissed and the viewer is
            // started here.
            super.onPostExecute(path);
            if (ProStickerMakeActivity.this.progressDialog != null) {
                ProStickerMakeActivity.this.progressDialog.dismiss();
            }
            Intent intent = new Intent(ProStickerMakeActivity.this, ProImageShowActivity.class);
            intent.putExtra("bitmappath", path);
            // The viewer receives the saved path as "bitmappath"; "ishaows" is true here.
            intent.putExtra("ishaows", true);
            ProStickerMakeActivity.this.startActivity(intent);
            // The interstitial is used only when ads are enabled and it has loaded; every other
            // case calls AdManager.showAd.
            if (AnalyticsUtils.isAdEnabled(ProStickerMakeActivity.this)) {
                if (ProStickerMakeActivity.this.mInterstitialAd == null || !ProStickerMakeActivity.this.mInterstitialAd.isLoaded()) {
                    AdManager.getInstance().showAd(ProStickerMakeActivity.this);
                } else {
                    AnalyticsUtils.logEvent(ProStickerMakeActivity.this, "ads_adxit",
                            "show", "stickmak");
                    ProStickerMakeActivity.this.mInterstitialAd.show();
                }
            } else {
                AdManager.getInstance().showAd(ProStickerMakeActivity.this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerADView != null) {
            bannerADView.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The interstitial is built only when ads are enabled and loaded only when the unit id
        // string is non-empty; otherwise saving falls back to AdManager.
        if (AnalyticsUtils.isAdEnabled(this)) {
            if (this.mInterstitialAd != null) {
                this.mInterstitialAd = null;
            }
            this.mInterstitialAd = new InterstitialAd(this);
            String adId = getString(R.string.editor_interstitial_id);
            if (!TextUtils.isEmpty(adId)) {
                this.mInterstitialAd.setAdUnitId(adId);
                this.mInterstitialAd.setAdListener(new StickerInterstitialListener(this));
                this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        // sticker groups are parsed once from the bundled asset and then cached
        ArrayList<ElementGroup> types = AssetQuery.stickerTypes;
        // Parsing runs only while the cache is null. As the code assigns them, type opens a group,
        // id sets groupCover, name sets groupId and type_thumb sets groupName. element opens an
        // element, thumb sets elementName and res sets folder; element end tags append to the open
        // group, and type end tags append the group. nextText leaves each child's end tag to the
        // following next(), so the switch never sees it.
        if (types == null) {
            InputStream stream = null;
            try {
                XmlPullParser parser = Xml.newPullParser();
                stream = getAssets().open("stickerdeta.xml");
                parser.setInput(stream, "UTF-8");
                int eventType = parser.getEventType();
                ElementGroup group = null;
                ElementFile element = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            types = new ArrayList<>();
                            break;
                        case XmlPullParser.START_TAG:
                            if ("type".equals(name)) {
                                group = new ElementGroup();
                            } else if ("id".equals(name)) {
                                group.groupCover = parser.nextText();
                            } else if ("element".equals(name)) {
                                element = new ElementFile();
                            } else if ("name".equals(name)) {
                                group.groupId = parser.nextText();
                            } else if ("type_thumb".equals(name)) {
                                group.groupName = parser.nextText();
                            } else if ("thumb".equals(name)) {
                                element.elementName = parser.nextText();
                            } else if ("res".equals(name)) {
                                // The folder joins the group's getFolderPath with the res text; a
                                // non-null folder later marks the element as an asset sticker in
                                // addSticker.
                                element.folder = group.getFolderPath() + "/" + parser.nextText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if ("element".equals(name)) {
                                group.elements.add(element);
                                element = null;
                            } else if ("type".equals(name)) {
                                types.add(group);
                                group = null;
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cache is written even after a parse exception, so a partial list is kept for
            // later launches, while a null result leads to a fresh parse next time.
            AssetQuery.stickerTypes = types;
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // a failed close is ignored
                }
            }
        }
        this.data = types;
        this.site = getIntent().getStringExtra("site");
        this.imgpath = getIntent().getData();
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_sticker_make);
        if (this.bannerADView != null) {
            this.bannerADView = null;
        }
        this.bannerADView = (PublisherAdView) findViewById(R.id.adView);
        // Full width and 60dp tall.
        this.bannerADView.setAdSizes(new AdSize(AdSize.FULL_WIDTH, 60));
        this.bannerADView.loadAd(new PublisherAdRequest.Builder().build());
        this.bannerADView.setAdListener(new StickerBannerListener(this));

        this.bback = (ImageView) findViewById(R.id.back);
        this.bback.setOnClickListener(this);
        this.imgreset = (ImageView) findViewById(R.id.reset);
        this.imgreset.setOnClickListener(this);
        this.bsave = (ImageView) findViewById(R.id.save);
        this.bsave.setOnClickListener(this);
        this.sticker_layer = (RelativeLayout) findViewById(R.id.sticker_layer);


        this.bg_view = (ImageView) findViewById(R.id.bgloadly);

        // The photo is decoded twice, once through decodeImage and once through decodeUpright;
        // secondOrFirst receives both, and its result becomes the background.
        Bitmap bitmap =
                AnalyticsUtils.decodeImage(this, this.imgpath);


        Bitmap upright = AnalyticsUtils.decodeUpright(this,
                this.imgpath);

        Bitmap background =
                AnalyticsUtils.secondOrFirst(bitmap, upright);


        bg_view.setImageBitmap(background);

        // Clicks on the background go to onClick's bgloadly case, which deselects stickers.
        bg_view.setOnClickListener(this);

        this.containerLayout = (FrameLayout) findViewById(R.id.sticker_frame);
        this.items_layout = (LinearLayout) findViewById(R.id.sticker_row);
        this.hv_type_scrollView = (HorizontalScrollView) findViewById(R.id.hv_type_scrollView);
        this.items_type_layout = (LinearLayout) findViewById(R.id.group_row);
        // Group icons are 35dp square with 8dp margins on each side, and this one lp object is
        // shared by all of them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AnalyticsUtils.dpToPx(this, 35.0f), AnalyticsUtils.dpToPx(this, 35.0f));
        lp.setMargins(AnalyticsUtils.dpToPx(this, 8.0f), AnalyticsUtils.dpToPx(this, 8.0f), AnalyticsUtils.dpToPx(this, 8.0f), AnalyticsUtils.dpToPx(this, 8.0f));
        int select_site_id = 0;
        int i = 0;
        // Each icon gets id and tag i. An icon whose groupCover equals site is inserted at
        // position 0 and its index is remembered. With two matches at 2 and 5, icon 5 ends up
        // first and group 5 is shown; with no match, group 0 is shown.
        while (i < this.data.size()) {
            ImageView im_items = new ImageView(this);
            im_items.setId(i);
            im_items.setLayoutParams(lp);
            im_items.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ElementGroup cat = this.data.get(i);
            // The icon asset path is stickmak/<groupId>/<groupName>.
            im_items.setImageBitmap(AssetQuery.loadBitmap(this, "stickmak" + "/" + cat.groupId + "/" + cat.groupName));
            im_items.setOnClickListener(this.type_listener);
            im_items.setTag(Integer.valueOf(im_items.getId()));
            if (this.site.equals(this.data.get(i).groupCover)) {
                this.items_type_layout.addView(im_items, 0);
                select_site_id = i;
            } else {
                this.items_type_layout.addView(im_items);
            }
            i++;
        }
        // Fills the still-empty sticker row once for the chosen group, which also sets typedata
        // for the first clicks.
        showrow(select_site_id);
    }
}
