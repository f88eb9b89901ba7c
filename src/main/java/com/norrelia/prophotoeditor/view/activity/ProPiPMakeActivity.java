/*
 * Builds a picture-in-picture image from the photo in the launching intent. On create it parses
 * frame modes from an XML asset into modes, lists one thumbnail per mode, and starts
 * LoadImageTask, which decodes the photo upright and blurs a copy off the main thread. When the
 * task finishes, setImage fills the background view, the framed view and the overlay using the
 * mode at index site. A save click renders containerLayout in SaveTask, opens the show screen with
 * the saved path, and shows either the loaded interstitial or the AdManager ad.
 */
package com.norrelia.prophotoeditor.view.activity;

import app.util.AnalyticsUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ImageListAdapter;
import app.model.PipConfig;
import app.core.common.base.picker.PiPBannerListener;
import app.core.common.base.picker.PiPInterstitialListener;
import app.ui.picker.PiPSelectListener;
import app.query.AdManager;
import app.pro.editor.base.query.AssetQuery;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.entity.ProListImgBean;
import com.norrelia.prophotoeditor.view.views.ProPipImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;

public class ProPiPMakeActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public ImageView saveButton;
    public ImageView backgroundView;
    public ProPipImageView pipImageView;
    public ImageView overlayView;
    public FrameLayout containerLayout;
    public Uri imageUri;
    public RecyclerView recyclerView;
    /**
     * Replaced in onCreate by the parsed list. It is null when the asset cannot be opened or fails
     * before the start-document event.
     */
    public List<PipConfig> modes = new ArrayList<>();
    /**
     * Filled in onCreate with one entry per mode, in the same order as modes.
     */
    public List<ProListImgBean> imageBeans = new ArrayList<>(16);
    public ProgressDialog progressDialog;
    public ImageListAdapter adapter;
    public Bitmap sourceBitmap;
    /**
     * Static, so these two values are shared by every instance. onCreate sets both to 350 dp
     * converted to pixels through dpToPx.
     */
    public static int imageWidth; // 图片的宽度
    public static int imageHeight; // 图片的高度

    @Override
    public void onClick(View v) {
        // Save shows an indeterminate dialog that the user can cancel, then captures
        // containerLayout in SaveTask. Back only closes the activity.
        switch (v.getId()) {
            case R.id.btn_capp_save:
                progressDialog = ProgressDialog.show(this, null, "saving...", true, true);
                progressDialog.setMax(100);
                // Max and progress are both set to 100 here, and SaveTask sets progress to 100
                // again when it changes the message.
                progressDialog.setProgress(100);
                new SaveTask().execute(containerLayout);
                break;
            case R.id.btn_cappbat:
                finish();
                break;
        }
    }

    /**
     * Index into modes of the frame that setImage shows. It is read from the "site" extra and
     * defaults to 0.
     */
    public int site;
    public PublisherAdView adView;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From KitKat on, the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The interstitial is only built when AnalyticsUtils.isAdEnabled(this) is true, and it is
        // only loaded when the ad unit id string is not empty. SaveTask checks isLoaded before
        // showing it.
        if(AnalyticsUtils.isAdEnabled(this)) {
            if (interstitialAd != null) {
                interstitialAd = null;
            }
            interstitialAd = new InterstitialAd(this);
            String interstitialId = this.getString(R.string.gms_admob_interstit_unit_id);
            if (!TextUtils.isEmpty(interstitialId)) {
                interstitialAd.setAdUnitId(interstitialId);
                interstitialAd.setAdListener(new PiPInterstitialListener(this));
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);
            }
        }
        // Both values come from the launching intent. A missing data URI skips the image load
        // further down.
        this.imageUri = getIntent().getData();
        this.site = getIntent().getIntExtra("site", 0);
        XmlPullParser parser;
        InputStream inputStream = null;
        List<PipConfig> pips = null;
        int type;
        try {
            // Pull-parses the asset into PipConfig objects. A "mode" start tag opens a new config,
            // child tags fill its fields through nextText, and the "mode" end tag appends it to
            // pips.
            parser = Xml.newPullParser();
            inputStream = getAssets().open("pippomake.xml");
            pips = null;
            PipConfig pip = null;
            parser.setInput(inputStream, "UTF-8");
            type = parser.getEventType();
            // The loop ends only at END_DOCUMENT or on an exception. nextText leaves the parser on
            // the child's end tag, and since only "mode" end tags act, the next() at the bottom
            // moves past it without effect.
            do {
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // getName is null for events that are not tags, which is harmless because every
                // comparison calls equals on a string literal.
                String name = parser.getName();
                switch (type) {
                    case XmlPullParser.START_DOCUMENT:
                        // A fresh parser reports START_DOCUMENT first, so the list exists before
                        // any "mode" end tag can add to it.
                        pips = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("mode".equals(name)) {
                            pip = new PipConfig();
                        } else if ("id".equals(name)) {
                            pip.setPipmak(parser.nextText());
                        } else if ("ppmak".equals(name)) {
                            pip.pipmak = parser.nextText();
                        } else if ("ppmkbg".equals(name)) {
                            pip.pipmakBg = parser.nextText();
                        } else if ("ppmakup".equals(name)) {
                            pip.pipmakUp = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("mode".equals(name)) {
                            pips.add(pip);
                            pip = null;
                        }
                        break;
                }
                type = parser.next();

            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed whether parsing succeeded or not. An error while closing
            // is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                }
            }
        }
        this.modes = pips;

        setContentView(R.layout.activity_pipmkprr);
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
        adView.setAdListener(new PiPBannerListener(this));
        this.backButton = (ImageView) this.findViewById(R.id.btn_cappbat);
        this.backButton.setOnClickListener(this);
        this.saveButton = (ImageView) this.findViewById(R.id.btn_capp_save);
        this.saveButton.setOnClickListener(this);
        this.backgroundView = (ImageView) this.findViewById(R.id.iv_cappot_bg);
        this.pipImageView = (ProPipImageView) this.findViewById(R.id.pivk_kpih);
        this.overlayView = (ImageView) findViewById(R.id.iv_capp_frm);
        this.containerLayout = (FrameLayout) this.findViewById(R.id.conltaner);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.list_horizonkwpe);
        if (null != this.imageUri) {
            // Each load runs on a newly created cached thread pool instead of the default
            // AsyncTask executor.
            new ProPiPMakeActivity.LoadImageTask().executeOnExecutor(Executors.newCachedThreadPool(), this.imageUri);
        }
        this.imageWidth = AnalyticsUtils.dpToPx(this, 350.0f);
        this.imageHeight = AnalyticsUtils.dpToPx(this, 350.0f);
        // Each thumbnail is built from the mode's pipmak value, so adapter positions line up with
        // indexes into modes.
        for (PipConfig pipMode : this.modes) {
            this.imageBeans.add(new ProListImgBean(pipMode.getPipmak()));
        }
        this.adapter = new ImageListAdapter(this, 2);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(adapter);
        this.adapter.setItems(this.imageBeans);
        this.adapter.setListener(new PiPSelectListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner view when the activity is destroyed.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Returns a two-slot array: slot 0 holds the upright-decoded photo and slot 1 its blurred
     * copy. Both slots stay null if decoding fails. onPostExecute passes both to setImage on the
     * main thread.
     */
    public class LoadImageTask extends AsyncTask<Uri, Integer, Bitmap[]> {

        @Override
        public Bitmap[] doInBackground(Uri... uris) {
            Bitmap[] bitmaps = new Bitmap[2];
            AnalyticsUtils.decodeImage(ProPiPMakeActivity.this, uris[0]);
            bitmaps[0] = AnalyticsUtils.decodeUpright(ProPiPMakeActivity.this, uris[0]);
            // The blur runs only on a decoded bitmap; otherwise slot 1 stays null.
            if (bitmaps[0] != null) {
                bitmaps[1] = ProPiPMakeActivity.this.toBlurBitmap(bitmaps[0]);
            }
            return bitmaps;
        }

        @Override
        public void onPostExecute(Bitmap[] result) {
            super.onPostExecute(result);
            ProPiPMakeActivity.this.setImage(result[0], result[1]);
        }
    }

    /**
     * Read when the task's runnable runs, so it returns the dialog created by the most recent save
     * click.
     */
    public static ProgressDialog getProgressDialog(ProPiPMakeActivity activity) {
        return activity.progressDialog;
    }

    /**
     * Takes the view to capture as its only argument, saves the rendered bitmap, and returns the
     * saved path for the show screen.
     */
    public class SaveTask extends AsyncTask<View, Integer, String> {

        @Override
        public String doInBackground(View... views) {
            String savedPath = AnalyticsUtils.saveBitmap(ProPiPMakeActivity.this, AnalyticsUtils.viewToBitmap(views[0]));
            // The dialog belongs to the main thread, so it is updated there.
            ProPiPMakeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProPiPMakeActivity.getProgressDialog(ProPiPMakeActivity.this).setMessage("save");
                    ProPiPMakeActivity.getProgressDialog(ProPiPMakeActivity.this).setProgress(100);
                }
            });
            return savedPath;
        }

        @Override
        public void onPostExecute(String savedPath) {
            super.onPostExecute(savedPath);
            if (ProPiPMakeActivity.this.progressDialog != null) {
                ProPiPMakeActivity.this.progressDialog.dismiss();
            }
            Intent intent = new Intent(ProPiPMakeActivity.this, ProImageShowActivity.class);
            intent.putExtra("bitmappath", savedPath);
            // This screen passes true for this extra, while the poster screen passes false.
            intent.putExtra("ishaows", true);
            ProPiPMakeActivity.this.startActivity(intent);
            // The interstitial is shown only when ads are enabled and it has finished loading, and
            // then the method returns early. In every other case, including when ads are disabled,
            // the AdManager singleton is asked to show its ad.
            if (AnalyticsUtils.isAdEnabled(ProPiPMakeActivity.this)) {
                if (ProPiPMakeActivity.this.interstitialAd != null && ProPiPMakeActivity.this.interstitialAd.isLoaded()) {
                    AnalyticsUtils.logEvent(ProPiPMakeActivity.this, "ads_adxit", "show", "pipmak");
                    ProPiPMakeActivity.this.interstitialAd.show();
                    return;
                }
            }
            AdManager.getInstance().showAd(ProPiPMakeActivity.this);
        }
    }

    /**
     * Both the background and the framed image combine a fresh decodeImage copy of the intent's
     * data with the given bitmap. The background and overlay resources for the frame come from
     * modes[site].
     */
    private void setImage(Bitmap sourceBitmap, Bitmap blurBitmap) {
        this.sourceBitmap = sourceBitmap;
        Bitmap copy = AnalyticsUtils.decodeImage(this, getIntent().getData());
        this.backgroundView.setImageBitmap(AnalyticsUtils.secondOrFirst(copy, blurBitmap));
        ProPipImageView proPipImageView = this.pipImageView;
        copy = AnalyticsUtils.decodeImage(this, getIntent().getData());
        // site must lie within 0 to modes.size() - 1. The mode at that index supplies the mask
        // asset for the framed view.
        Bitmap mask = AssetQuery.loadBitmap(this, this.modes.get(this.site).getPipmakBg());
        proPipImageView.setImages(AnalyticsUtils.secondOrFirst(copy, sourceBitmap), mask);
        // The overlay image comes from the same mode's pipmakUp asset.
        this.overlayView.setImageBitmap(AssetQuery.loadBitmap(this, this.modes.get(this.site).getPipmakUp()));
    }

    /**
     * Returns a mutable copy of the source with a Gaussian blur of radius 25, the largest radius
     * the intrinsic accepts. It returns null when the source's config is null, and the source
     * bitmap itself is not modified.
     */
    private Bitmap toBlurBitmap(Bitmap sourceBitmap) {
        Bitmap outBitmap = null;
        if (sourceBitmap.getConfig() != null) {
            outBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            int blurRadius = 25;
            RenderScript rs = RenderScript.create(this);
            // The usage value 1 is Allocation.USAGE_SCRIPT, which lets the script read this
            // allocation.
            Allocation input = Allocation.createFromBitmap(rs, sourceBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            // The output allocation has the same type as the input, so it has the same size and
            // element, and copyTo can fill outBitmap.
            Allocation output = Allocation.createTyped(rs, input.getType());
            // The U8_4 element matches four 8-bit channels per pixel, as in ARGB_8888 bitmaps.
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            scriptIntrinsicBlur.setRadius(blurRadius);
            scriptIntrinsicBlur.setInput(input);
            scriptIntrinsicBlur.forEach(output);
            output.copyTo(outBitmap);
            // release
            input.destroy();
            output.destroy();
            scriptIntrinsicBlur.destroy();
            rs.destroy();
        }

        return outBitmap;
    }
}
