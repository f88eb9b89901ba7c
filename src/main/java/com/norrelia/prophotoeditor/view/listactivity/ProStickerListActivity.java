/*
 * Shows seven bundled sticker drawables in a two-column grid with a native ad below, and opens
 * ProStickerMakeActivity for a picked image. onCreate fills imageList first, then sets the layout,
 * the BannerAdapter with a StickerSelectListener, and the ad load. The ad listener and the video
 * callback receive this activity. attachAdView puts the ad view into rl_ad. checkStoragePermission
 * requests access with code 500, onRequestPermissionsResult dispatches event 1010 when all results
 * are granted, and a RESULT_OK reply to request 1010 starts the sticker screen without waiting for
 * a result.
 */
package com.norrelia.prophotoeditor.view.listactivity;

import app.util.AnalyticsUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.StickerAdListener;
import app.listener.StickerSelectListener;
import app.listener.StickerVideoCallback;
import app.query.EventDispatcher;
import app.ui.adapter.BannerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoOptions;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.activity.ProStickerMakeActivity;
import com.norrelia.prophotoeditor.view.entity.ProListImgBean;

import java.util.ArrayList;
import java.util.List;

public class ProStickerListActivity extends AppCompatActivity {
    public BannerAdapter adapter;
    public RelativeLayout adContainer;
    /**
     * Built in onCreate, placed by attachAdView and destroyed in onDestroy.
     */
    public NativeExpressAdView adView;
    public RecyclerView recyclerView;



/**
 * Passed as the "site" string extra. This class never assigns it, so it is null unless set from
 * outside.
 */
public String site;
public TextView titleView;
/**
 * Capacity 16 leaves room for the seven entries with no resize.
 */
public List<ProListImgBean> imageList = new ArrayList(16);





  public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list only needs the package name and resources, so it can be built before
        // setContentView. i from 1 to 7 gives prosticklist1 through prosticklist7, and a missing
        // name becomes id 0.
        for (int i = 1; i < 8; i++) {
            this.imageList.add(new ProListImgBean(new StringBuilder("android.resource://").append(getPackageName()).append("/").append(getResources().getIdentifier("prosticklist" + i, "drawable", getPackageName())).toString()));
        }
        // The translucent status flag is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        AnalyticsUtils.logEvent(this, "activity", "stickerlist", "show");
        // This layout must provide rl_ad, titleName and rv_imageList, or the calls below throw
        // NullPointerException.
        setContentView(R.layout.activity_sticker_list);
        this.adContainer = (RelativeLayout) findViewById(R.id.rl_ad);

        this.titleView=findViewById(R.id.titleName);
        this.titleView.setText("Sticker");



        this.recyclerView = (RecyclerView) findViewById(R.id.rv_imageList);
        // Two columns, so the seven stickers take four rows with one cell in the last row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new BannerAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        // The adapter is already attached, so the refresh that follows makes it show the seven
        // items.
        this.adapter.items = this.imageList;
        this.adapter.notifyDataSetChanged();
        this.adapter.listener = new StickerSelectListener(this);


      //insert the template of big size ad
      this.adView = new NativeExpressAdView(this);
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      DisplayMetrics outMetrics = new DisplayMetrics();
      display.getMetrics(outMetrics);
      float widthPixels = outMetrics.widthPixels;
      float density = getResources().getDisplayMetrics().density;
      // Pixels become dp, rounded to the nearest whole number: 2560 px at density 2.0 gives 1280,
      // which the clamp below lowers to 1200.
      int adWidth = (int) ((widthPixels / density) + 0.5f);
      if (adWidth < 280) {
          adWidth = 280;
      } else if (adWidth > 1200) {
          adWidth = 1200;
      }
      // For 1200 dp: 1200 * 2 / 3 = 800, minus 20 = 780. Widths below 405 dp are lifted to the 250
      // minimum.
      int adHeight = adWidth * 2 / 3 - 20;
      if (adHeight < 250) {
          adHeight = 250;
      } else if (adHeight > 1200) {
          adHeight = 1200;
      }
      // Both dimensions are in dp, as AdSize requires.
      AdSize adSize = new AdSize(adWidth, adHeight);
      AdRequest adRequest = new AdRequest.Builder().build();
      this.adView.setAdUnitId("ca-mb-app-pub-0000000000000000/0000000000/0000000000");
      this.adView.setAdSize(adSize);
      // Video ads open muted.
      VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
      this.adView.setVideoOptions(videoOptions);
      this.adView.getVideoController().setVideoLifecycleCallbacks(new StickerVideoCallback(this));
      this.adView.setAdListener(new StickerAdListener(this));
      // The ad is requested here, but it appears only after attachAdView adds it to a container.
      this.adView.loadAd(adRequest);



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips destroy if onCreate ended before the ad view was created.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Wraps adView in a fresh banner_layout frame and leaves that frame as the container's sole
     * child. A null container is ignored.
     */
    public final void attachAdView(Context context, RelativeLayout adContainer) {
        if (adContainer != null) {
            // attachToRoot is false, so the frame gets the container's layout params but is not
            // added. The banner_layout root must be a FrameLayout, or the cast fails.
            View bannerViewFrame = (FrameLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.banner_layout, adContainer, false);
            adContainer.setVisibility(View.VISIBLE);
            ((FrameLayout) bannerViewFrame).removeAllViews();
            // Android allows one parent per view, so adView's old parent is emptied of every child
            // before adView is re-added.
            ViewGroup bannerParent = (ViewGroup) this.adView.getParent();
            if (bannerParent != null) {
                bannerParent.removeAllViews();
            }
            ((FrameLayout) bannerViewFrame).addView(this.adView);
            // The container is cleared before the frame is added, so repeated calls never pile up
            // frames.
            adContainer.removeAllViews();
            adContainer.addView(bannerViewFrame);
        }
    }


    /**
     * Returns true below API 23. From 23 on it requests read and write storage with code 500 and
     * returns false only if neither is held yet.
     */
    public final boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 500);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only request 1010 with RESULT_OK. The URI and site go to ProStickerMakeActivity
        // through startActivity, so no result comes back here.
        if (1010 == requestCode && RESULT_OK == resultCode) {
            Intent intent = new Intent(this, ProStickerMakeActivity.class);
            intent.putExtra("site", this.site);
            intent.setData(data.getData());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        List<Integer> permissonCodes = new ArrayList();
        // Does nothing for other request codes or for an empty grant array, which Android sends
        // after an interrupted request.
        if (requestCode == 500 && grantResult.length > 0) {
            for (int result : grantResult) {
                // Every refusal is gathered, and any one of them leads to the toast instead of the
                // dispatch.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissonCodes.add(result);

                }
            }
            if (permissonCodes.isEmpty()) {
                // All granted: the EventDispatcher singleton receives event 1010 and this
                // activity.
                EventDispatcher.getInstance().dispatch(1010, this);
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
