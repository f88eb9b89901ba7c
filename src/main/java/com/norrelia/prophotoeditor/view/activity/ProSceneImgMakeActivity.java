/*
 * Shows a photo, taken from the launching intent's data URI, together with a scene image, and
 * saves the combined frame. onCreate fills two lists: eight drawable thumbnails for the picker
 * row, and the scene entries parsed from the proscenedata.xml asset. It then shows the overlay
 * picked by the integer "site" extra. Tapping save shows a progress dialog and hands the
 * scene_frame layout to SceneSaveTask, which renders and stores it off the main thread. The task
 * then opens ProImageShowActivity with the saved path and shows either an interstitial or an
 * AdManager ad. The banner created in onCreate is destroyed in onDestroy.
 */
package com.norrelia.prophotoeditor.view.activity;

import app.util.AnalyticsUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.text.format.TextBuilder;
import app.ui.adapter.ImageListAdapter;
import app.pro.editor.base.listener.SceneBannerListener;
import app.pro.editor.base.listener.SceneInterstitialListener;
import app.ui.picker.SceneSelectListener;
import app.model.SceneItem;
import app.query.AdManager;
import app.pro.editor.base.query.AssetQuery;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.entity.ProListImgBean;
import com.norrelia.prophotoeditor.view.views.SceneImgView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProSceneImgMakeActivity extends AppCompatActivity implements View.OnClickListener {


    public ImageView bback;
    public ImageView imgout;
    public SceneImgView sceneImgView;

    public FrameLayout containerLayout;
    public RecyclerView list_items;
    public ImageView overlayView;

    public ImageListAdapter mListAdapter;
    public InterstitialAd mInterstitialAd;

    public ProgressDialog progressDialog;

    /**
     * Replaced in onCreate by the list parsed from proscenedata.xml; site is an index into it.
     */
    public List<SceneItem> bgItems = new ArrayList<>(16);
    /**
     * Receives the eight android.resource URIs built in onCreate and is handed to mListAdapter.
     */
    public List<ProListImgBean> listBeans = new ArrayList(16);
    public PublisherAdView bannerADView;
    /**
     * Index into bgItems of the overlay shown at start; read from the int "site" extra with 0 as
     * default, so it must be below the number of parsed scen entries.
     */
    public int site = 0;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.save:
                // Arguments are context, no title, message, indeterminate and cancelable, so the
                // dialog spins and can be dismissed with back.
                this.progressDialog = ProgressDialog.show(this, null, "saving...", true, true);
                this.progressDialog.setMax(100);
                this.progressDialog.setProgress(100);
                // The frame layout is the task's only parameter; doInBackground reads element 0.
                new SceneSaveTask().execute(new View[]{this.containerLayout});
                return;
            default:
                return;
        }
    }

    /**
     * Static accessor that lets the task's Runnable reach the current dialog; it returns null
     * until save has been tapped once.
     */
    public static ProgressDialog getProgressDialog(ProSceneImgMakeActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Raw AsyncTask whose parameters and result are cast: a View[] goes in and the saved path
     * String comes out, so callers must pass one View.
     */
    public class SceneSaveTask extends AsyncTask {


        @Override
        public Object doInBackground(Object[] param) {
            // The saved frame (containerLayout) is passed as the only array element. Its rendering
            // is turned into a saved path that `onPostExecute` receives.
            String path = AnalyticsUtils.saveBitmap(ProSceneImgMakeActivity.this, AnalyticsUtils.viewToBitmap(((View[]) param)[0]));
            // The dialog belongs to the main thread, so it is updated there.
            ProSceneImgMakeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProSceneImgMakeActivity.getProgressDialog(ProSceneImgMakeActivity.this).setMessage("save");
                    ProSceneImgMakeActivity.getProgressDialog(ProSceneImgMakeActivity.this).setProgress(100);
                }
            });
            return path;
        }

        @Override
        public void onPostExecute(Object param) {
            // onPostExecute runs on the main thread, which is why the dialog is dismissed and the
            // next activity is started here.
            String path = (String) param;

            super.onPostExecute(path);
            if (ProSceneImgMakeActivity.this.progressDialog != null) {
                ProSceneImgMakeActivity.this.progressDialog.dismiss();
            }
            Intent intent = new Intent(ProSceneImgMakeActivity.this, ProImageShowActivity.class);
            // The viewer receives the saved path as "bitmappath"; "ishaows" is false here, while
            // the sticker editor passes true.
            intent.putExtra("bitmappath", path);
            intent.putExtra("ishaows", false);
            ProSceneImgMakeActivity.this.startActivity(intent);

            // An interstitial is shown only when ads are enabled and it has finished loading;
            // every other case falls back to AdManager.showAd.
            if (AnalyticsUtils.isAdEnabled(ProSceneImgMakeActivity.this)) {

                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    AnalyticsUtils.logEvent(ProSceneImgMakeActivity.this, "ads_adxit",
                            "show", "scenemak");
                    ProSceneImgMakeActivity.this.mInterstitialAd.show();


                } else {


                    AdManager.getInstance().showAd(ProSceneImgMakeActivity.this);


                }


            } else {

                AdManager.getInstance().showAd(ProSceneImgMakeActivity.this);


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
        ProListImgBean bean;
        getIntent().getData();

        site = getIntent().getIntExtra("site", 0);
        for (int i = 1; i < 9; i++) {
            bean = new ProListImgBean(new StringBuilder().append("android.resource://").append(getPackageName()).append("/").append(getResources().getIdentifier(TextBuilder.formatIndexed("scene", i), "drawable", getPackageName())).toString());

            listBeans.add(bean);
        }

        // read the scene backgrounds from the bundled asset
        InputStream stream = null;
        ArrayList<SceneItem> items = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            stream = getAssets().open("proscenedata.xml");
            parser.setInput(stream, "UTF-8");
            int eventType = parser.getEventType();
            SceneItem item = null;
            // Each scen element starts a new SceneItem, its id and scbg children fill it, and its
            // end tag appends it. nextText leaves the parser on the child's end tag, so the next()
            // below steps past that tag before the switch sees it.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        items = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("scen".equals(name)) {
                            item = new SceneItem();
                        } else if ("id".equals(name)) {
                            item.setScene(parser.nextText());
                        } else if ("scbg".equals(name)) {
                            item.scene = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("scen".equals(name)) {
                            items.add(item);
                            item = null;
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
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                // a failed close is ignored
            }
        }
        // The overlay lookup bgItems.get(site) further down depends on this list.
        bgItems = items;

        // translucent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The interstitial is built only when ads are enabled and loaded only when the unit id is
        // non-empty; otherwise saving falls back to AdManager.
        if (AnalyticsUtils.isAdEnabled(this)) {
            if (mInterstitialAd != null) {
                mInterstitialAd = null;
            }
            mInterstitialAd = new InterstitialAd(this);
            String adId = getString(R.string.editor_interstitial_id);
            if (!TextUtils.isEmpty(adId)) {
                mInterstitialAd.setAdUnitId(adId);
                mInterstitialAd.setAdListener(new SceneInterstitialListener(this));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_scene_make);
        if (this.bannerADView != null) {
            this.bannerADView = null;
        }
        this.bannerADView = (PublisherAdView) findViewById(R.id.adView);
        // Full width and 60dp tall.
        this.bannerADView.setAdSizes(new AdSize(AdSize.FULL_WIDTH, 60));
        this.bannerADView.loadAd(new PublisherAdRequest.Builder().build());
        this.bannerADView.setAdListener(new SceneBannerListener(this));

        this.bback = (ImageView) findViewById(R.id.back);
        this.bback.setOnClickListener(this);
        this.imgout = (ImageView) findViewById(R.id.save);
        this.imgout.setOnClickListener(this);
        this.sceneImgView = (SceneImgView) findViewById(R.id.scene_img_view);

        Bitmap bt = null;
        // First decoding reads the raw stream from the content resolver; try-with-resources closes
        // it, and a read failure leaves bt null.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bt = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A second decoding goes through decodeImage; secondOrFirst receives both bitmaps, and its
        // result is what the scene view shows.
        this.sceneImgView.setBitmap(AnalyticsUtils.secondOrFirst(AnalyticsUtils.decodeImage(this, getIntent().getData()), bt));
        containerLayout = (FrameLayout) findViewById(R.id.scene_frame);

        this.overlayView = (ImageView) findViewById(R.id.scene_overlay);
        this.list_items = (RecyclerView) findViewById(R.id.scene_list);


        // The overlay bitmap comes from the asset path of the scene at index site.
        overlayView.setImageBitmap(AssetQuery.loadBitmap(this, bgItems.get(site).getScenePath()));
        this.mListAdapter = new ImageListAdapter(this, 1);
        // Orientation 0 is HORIZONTAL and the layout is not reversed, giving one scrolling row of
        // thumbnails.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
        this.list_items.setLayoutManager(layoutManager);
        this.list_items.setAdapter(this.mListAdapter);
        this.mListAdapter.setItems(this.listBeans);
        this.mListAdapter.setListener(new SceneSelectListener(this));
    }


}
