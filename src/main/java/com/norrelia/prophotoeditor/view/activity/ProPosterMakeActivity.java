/*
 * Builds a poster from the photo in the launching intent. On create it parses frames from an XML
 * asset into entities, shows the frame at the "posit" position in posterImage, and lists all
 * frames in a horizontal CategoryAdapter. A full-screen ProPosterPhotoView holding the intent's
 * photo is added to rootView at child index 0, and onActivityResult later replaces children by
 * index. A save click renders containerLayout in SaveTask, then opens the show screen with the
 * saved path and shows either the loaded interstitial or the AdManager ad.
 */
package com.norrelia.prophotoeditor.view.activity;

import app.util.AnalyticsUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CategoryAdapter;
import app.model.FrameRes;
import app.core.common.base.picker.PosterBannerListener;
import app.core.common.base.picker.PosterInterstitialListener;
import app.ui.picker.PosterSelectListener;
import app.query.AdManager;
import app.pro.editor.base.query.AssetQuery;
import app.query.PointPath;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.applicat.ProPhEditApplication;
import com.norrelia.prophotoeditor.view.views.ProPosterPhotoView;
import com.norrelia.prophotoeditor.view.views.RltouchRootView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProPosterMakeActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView saveButton;
    public FrameLayout containerLayout;
    public Uri imageUri;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public CategoryAdapter adapter;
    /**
     * Replaced in onCreate by the parsed list. It is null when the asset cannot be opened or fails
     * before the start-document event.
     */
    public List<FrameRes> entities = new ArrayList<>(32);
    public RltouchRootView rootView;
    /**
     * Index into entities of the frame drawn in posterImage. It is read from the "posit" extra,
     * defaults to 0, and must be a valid index for the lookups in onCreate.
     */
    public int position;
    public PublisherAdView adView;
    public ImageView posterImage;
    public InterstitialAd interstitialAd;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cappbat:
                // Removes the photo cells from the touch root view before the activity finishes.
                rootView.removeAllViews();
                finish();
                break;
            case R.id.btn_capp_save:
                progressDialog = ProgressDialog.show(this, null, "saving...", true, true);
                progressDialog.setMax(100);
                progressDialog.setProgress(100);
                new ProPosterMakeActivity.SaveTask().execute(containerLayout);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From KitKat on, the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (AnalyticsUtils.isAdEnabled(this)) {
            if (interstitialAd != null) {
                interstitialAd = null;
            }
            interstitialAd = new InterstitialAd(this);
            String interstitialId = this.getString(R.string.gms_admob_interstit_unit_id);
            if (!TextUtils.isEmpty(interstitialId)) {
                interstitialAd.setAdUnitId(interstitialId);
                interstitialAd.setAdListener(new PosterInterstitialListener(this));
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);
            }
        }
        imageUri = getIntent().getData();
        position = getIntent().getIntExtra("posit", 0);
        XmlPullParser parser;
        InputStream inputStream = null;
        List<FrameRes> frames = null;
        int type;
        try {
            // Child tags map into the open FrameRes: "id" goes through setPathName, "thumb" fills
            // frameName, and "res" fills pathName.
            parser = Xml.newPullParser();
            inputStream = getAssets().open("posterdatas.xml");
            frames = null;
            FrameRes frame = null;
            parser.setInput(inputStream, "UTF-8");
            type = parser.getEventType();
            // An "entity" element produces one FrameRes. A child tag outside an entity leaves frame
            // null and throws, so only the entries before it are kept.
            do {
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // getName is null for events that are not tags, which is harmless because each
                // comparison calls equals on a string literal.
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // A fresh parser reports START_DOCUMENT first, so the list exists before
                        // the first "entity" end tag adds to it.
                        frames = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("entity".equals(name)) {
                            frame = new FrameRes();
                        } else if ("id".equals(name)) {
                            frame.setPathName(parser.nextText());
                        } else if ("thumb".equals(name)) {
                            frame.frameName = parser.nextText();
                        } else if ("res".equals(name)) {
                            frame.pathName = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("entity".equals(name)) {
                            frames.add(frame);
                            frame = null;
                        }
                        break;
                }
                type = parser.next();

            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed in every case, and an error while closing is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        entities = frames;

        setContentView(R.layout.activity_rtposmkae);
        if (adView != null) {
            adView = null;
        }
        // The banner view exists only after setContentView. It is sized to full width by 60 dp and
        // loaded before its listener is attached.
        adView = this.findViewById(R.id.adrpiamaken);
        AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 60);
        adView.setAdSizes(adSize);
        PublisherAdRequest request = new PublisherAdRequest.Builder()
                .build();
        adView.loadAd(request);
        adView.setAdListener(new PosterBannerListener(this));
        backButton = (ImageView) findViewById(R.id.btn_cappbat);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.btn_capp_save);
        saveButton.setOnClickListener(this);
        rootView = (RltouchRootView) findViewById(R.id.remkroot);
        posterImage = (ImageView) findViewById(R.id.iv_kpr_entity);
        entities.get(position).getFramePath();
        // The frame image for the selected entity is loaded from its frame path.
        Bitmap frameBitmap = AssetQuery.loadBitmap(this, entities.get(position).getFramePath());
        posterImage.setImageBitmap(frameBitmap);
        containerLayout = (FrameLayout) this.findViewById(R.id.poster_container);
        recyclerView = (RecyclerView) this.findViewById(R.id.poster_list);

        // init data
        this.adapter = new CategoryAdapter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
        // Items are assigned to the field directly, so notifyDataSetChanged is needed for the list
        // to draw them.
        this.adapter.items = this.entities;
        this.adapter.notifyDataSetChanged();
        this.adapter.listener = new PosterSelectListener(this);
        // show touch image
        int screenWidth = ProPhEditApplication.screenWidth;
        int screenHeight = ProPhEditApplication.screenHeight;
        // Each corner goes through both the path drawing calls and addPoint, clockwise from the
        // top-left. On a 1080 by 1920 screen the corners are (0,0), (1080,0), (1080,1920) and
        // (0,1920).
        PointPath path = new PointPath();
        path.moveTo(0, 0);
        path.addPoint(new Point(0, 0));
        path.lineTo(screenWidth, 0);
        path.addPoint(new Point(screenWidth, 0));
        path.lineTo(screenWidth, screenHeight);
        path.addPoint(new Point(screenWidth, screenHeight));
        path.lineTo(0, screenHeight);
        path.addPoint(new Point(0, screenHeight));
        path.close();
        // The first of the three zero arguments takes the slot that onActivityResult fills with
        // the cell index, matching this cell's child index 0.
        this.rootView.addView(new ProPosterPhotoView(this, path, ProPhEditApplication.screenWidth, ProPhEditApplication.screenHeight, 0, 0, 0, imageUri), new RelativeLayout.LayoutParams(ProPhEditApplication.screenWidth, ProPhEditApplication.screenHeight));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A tapped empty cell asks the picker with its index as the request code; the picked photo
        // replaces that cell, on the same outline. A cancelled pick leaves the cell as it was.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // requestCode must be an existing child index of rootView, and that child must be a
            // ProPosterPhotoView. The old cell is read before it is removed so its size and layout
            // params carry over to the new one.
            ProPosterPhotoView cell = (ProPosterPhotoView) rootView.getChildAt(requestCode);
            rootView.removeViewAt(requestCode);
            this.rootView.addView(new ProPosterPhotoView(this, cell.getPath(), cell.viewWidth, cell.viewHeight, requestCode, 0, 0, data.getData()), requestCode, cell.getLayoutParams());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Read when the task's runnable runs, so it returns the dialog from the most recent save
     * click.
     */
    public static ProgressDialog getProgressDialog(ProPosterMakeActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Takes the view to capture as its only argument, saves the rendered bitmap, and returns the
     * saved path for the show screen.
     */
    public class SaveTask extends AsyncTask<View, Integer, String> {

        @Override
        public String doInBackground(View... views) {
            String savedPath = AnalyticsUtils.saveBitmap(ProPosterMakeActivity.this, AnalyticsUtils.viewToBitmap(views[0]));
            // The dialog belongs to the main thread, so it is updated there.
            ProPosterMakeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProPosterMakeActivity.getProgressDialog(ProPosterMakeActivity.this).setMessage("save");
                    ProPosterMakeActivity.getProgressDialog(ProPosterMakeActivity.this).setProgress(100);
                }
            });
            return savedPath;
        }

        @Override
        public void onPostExecute(String savedPath) {
            super.onPostExecute(savedPath);
            if (ProPosterMakeActivity.this.progressDialog != null) {
                ProPosterMakeActivity.this.progressDialog.dismiss();
            }
            Intent intent = new Intent(ProPosterMakeActivity.this, ProImageShowActivity.class);
            intent.putExtra("bitmappath", savedPath);
            // This screen passes false for this extra, while the picture-in-picture screen passes
            // true.
            intent.putExtra("ishaows", false);
            ProPosterMakeActivity.this.startActivity(intent);
            // The interstitial is shown only when ads are enabled and it has finished loading, and
            // then the method returns early. In every other case the AdManager singleton is asked
            // to show its ad.
            if (AnalyticsUtils.isAdEnabled(ProPosterMakeActivity.this)) {
                if (ProPosterMakeActivity.this.interstitialAd != null && ProPosterMakeActivity.this.interstitialAd.isLoaded()) {
                    AnalyticsUtils.logEvent(ProPosterMakeActivity.this, "ads_adxit", "show", "postmak");
                    ProPosterMakeActivity.this.interstitialAd.show();
                    return;
                }
            }
            AdManager.getInstance().showAd(ProPosterMakeActivity.this);
        }
    }
}
