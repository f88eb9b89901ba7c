/*
 * Home screen with a looping background video, a banner ad, an interstitial ad and buttons for
 * three list screens and four editor flows. An editor button stores the editor's Intent in
 * pendingIntent, then checks storage permission; once the check passes, the photo is chosen either
 * through PhotoImgsActivitys started with request code 0 or by dispatching event 1010, and
 * onActivityResult copies the returned Uri onto pendingIntent and starts that editor.
 * pendingIntent is saved in the instance state so a recreated screen can still finish the
 * hand-off. List buttons open their screen at once and then try to show an ad.
 */
package com.norrelia.prophotoeditor.view.activity;

import app.util.AnalyticsUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.query.AdManager;
import app.query.EventDispatcher;
import app.ui.picker.HomeAdListener;
import app.ui.picker.HomePublisherAdListener;
import app.ui.picker.HomeTouchListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.listactivity.ProPiPImgListActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProPostCardListActivity;
import com.norrelia.prophotoeditor.view.listactivity.ProSenceImgListActivity;
import com.norrelia.prophotoeditor.view.views.ProBnnVideoview;

import java.util.ArrayList;
import java.util.List;

public class ProPhotoHomeActivity extends AppCompatActivity implements View.OnClickListener {
    public CardView stickerCard;
    public ImageView posterMakeButton;
    public ImageView postcardListButton;
    public CardView pipMakeCard;
    public ImageView pipListButton;
    public ImageView sceneMakeButton;
    public ImageView sceneListButton;

    /**
     * Editor to launch once a photo is picked; each editor button replaces it before the
     * permission check, and onActivityResult sets its data Uri.
     */
    public Intent pendingIntent;
    /**
     * Suffix of the interstitial analytics label, logged as home plus this value, e.g.
     * homehomsticker for the sticker card.
     */
    public String pendingSiteId;
    public InterstitialAd mInterstitialAd;
    public PublisherAdView adView;
    public ProBnnVideoview welcomeVideo;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner once the screen is gone.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the editor Intent kept by onSaveInstanceState, so a result arriving after
        // recreation still has an editor to start.
        if (savedInstanceState != null) {
            pendingIntent = savedInstanceState.getParcelable("pendingIntent");
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The interstitial is created only when ads are enabled and loaded only when the unit id
        // string is non-empty; otherwise mInterstitialAd stays null or never loads, and every
        // later isLoaded check skips it.
        if (AnalyticsUtils.isAdEnabled(ProPhotoHomeActivity.this)) {
            if (null != mInterstitialAd) {
                mInterstitialAd = null;
            }
            mInterstitialAd = new InterstitialAd(this);
            String unitId = getString(R.string.home_interstital_id);
            if (!TextUtils.isEmpty(unitId)) {
                mInterstitialAd.setAdUnitId(unitId);
                mInterstitialAd.setAdListener(new HomeAdListener(this));
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }
        AnalyticsUtils.logEvent(ProPhotoHomeActivity.this, "activity", "home", "show");
        setContentView(R.layout.vok_activity_home_doutu);
        if (null != adView) {
            adView = null;
        }

        adView = findViewById(R.id.adView);
        // A full-width banner 60 dp tall.
        adView.setAdSizes(new AdSize(AdSize.FULL_WIDTH, 60));
        PublisherAdRequest bannerRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(bannerRequest);
        adView.setAdListener(new HomePublisherAdListener(this));
        welcomeVideo = (ProBnnVideoview) findViewById(R.id.welcomevideo);
        welcomeVideo.setOnTouchListener(new HomeTouchListener(this));
        postcardListButton = (ImageView) findViewById(R.id.doutu_postcard_list);
        postcardListButton.setOnClickListener(this);
        pipListButton = (ImageView) findViewById(R.id.doutu_pip_list);
        pipListButton.setOnClickListener(this);
        sceneListButton = (ImageView) findViewById(R.id.doutu_scene_list);
        sceneListButton.setOnClickListener(this);
        stickerCard = (CardView) findViewById(R.id.sticker_make_card);
        stickerCard.setOnClickListener(this);

        sceneMakeButton = (ImageView) findViewById(R.id.doutu_scene_make);
        sceneMakeButton.setOnClickListener(this);
        pipMakeCard = (CardView) findViewById(R.id.doutu_pip_make_card);
        pipMakeCard.setOnClickListener(this);
        posterMakeButton = (ImageView) findViewById(R.id.doutu_postcard_make);
        posterMakeButton.setOnClickListener(this);
    }


    /**
     * Returns whether the editor flow may go on now. On API 23 and up it requests read and write
     * storage with the given code only when neither is granted and then returns false; if either
     * one is already granted it returns true without asking. The code picks the branch of
     * onRequestPermissionsResult that resumes the flow: 2124 reopens the picker and 500 dispatches
     * event 1010.
     */
    public final boolean checkStoragePermission(int requestCode) {
        boolean checkSuccess = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ProPhotoHomeActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                checkSuccess = false;
            }
        }
        return checkSuccess;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The editor waiting for the picker's photo, for a home screen recreated meanwhile.
        outState.putParcelable("pendingIntent", pendingIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent starts nothing, which also keeps data.getData below from
        // being called on null.
        if (null == data) {
            return;
        }
        // Request 1010 needs only RESULT_OK, request 0 also needs a data Uri. Example: the sticker
        // card sets pendingIntent to the sticker editor, the picker returns RESULT_OK with an
        // image Uri, and the sticker editor opens with that Uri as its data.
        if ((requestCode == 1010 && resultCode == RESULT_OK)
                || (requestCode == 0 && resultCode == RESULT_OK && data.getData() != null)) {
            pendingIntent.setData(data.getData());
            startActivity(pendingIntent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sticker_make_card:
                pendingIntent = new Intent(ProPhotoHomeActivity.this,
                        ProStickerMakeActivity.class);
                // Extras differ per editor: site is the string 001 here, the scene and pip editors
                // get site as the int 0, and the poster editor gets posit as 0.
                pendingIntent.putExtra("site", "001");
                pendingSiteId = "homsticker";
                // Code 2124 ties a later grant to reopening the picker with this pendingSiteId.
                boolean checkStorage = checkStoragePermission(2124);
                if (checkStorage) {
                    Intent intent = new Intent(this,
                            PhotoImgsActivitys.class);
                    // The picker starts first and the interstitial, if loaded, is shown right
                    // after it.
                    startActivityForResult(intent, 0);
                    final boolean shouldShowDialogAd = AnalyticsUtils.isAdEnabled(this);
                    if (shouldShowDialogAd) {
                        if (null != mInterstitialAd && mInterstitialAd.isLoaded()) {
                            AnalyticsUtils.logEvent(this, "ads_adxit", "show", "home" + pendingSiteId);
                            mInterstitialAd.show();
                        }

                    }
                }
                break;
            case R.id.doutu_scene_make:
                pendingIntent =
                        new Intent(ProPhotoHomeActivity.this, ProSceneImgMakeActivity.class);
                pendingIntent.putExtra("site", 0);


                // Code 500 makes a grant that comes later dispatch 1010 rather than open the
                // picker.
                checkStorage = checkStoragePermission(500);
                if (checkStorage) {
                    EventDispatcher.getInstance().dispatch(1010, ProPhotoHomeActivity.this);
                }

                break;
            case R.id.doutu_pip_make_card:
                pendingIntent =
                        new Intent(ProPhotoHomeActivity.this, ProPiPMakeActivity.class);
                pendingIntent.putExtra("site", 0);

                checkStorage = checkStoragePermission(500);
                if (checkStorage) {
                    EventDispatcher.getInstance().dispatch(1010, ProPhotoHomeActivity.this);
                }

                break;
            case R.id.doutu_postcard_make:
                pendingIntent = new Intent(ProPhotoHomeActivity.this,
                        ProPosterMakeActivity.class);
                pendingIntent.putExtra("posit", 0);
                // The poster flow logs its ad show under hompip, the label set here.
                pendingSiteId = "hompip";
                checkStorage = checkStoragePermission(2124);
                if (checkStorage) {
                    Intent intent = new Intent(this,
                            PhotoImgsActivitys.class);
                    startActivityForResult(intent, 0);
                    final boolean shouldShowDialogAd = AnalyticsUtils.isAdEnabled(this);
                    if (shouldShowDialogAd) {
                        if (null != mInterstitialAd && mInterstitialAd.isLoaded()) {
                            AnalyticsUtils.logEvent(this, "ads_adxit", "show", "home" + pendingSiteId);
                            mInterstitialAd.show();
                        }
                    }

                }
                break;
            case R.id.doutu_pip_list:
                Intent pipListIntent =
                        new Intent(ProPhotoHomeActivity.this, ProPiPImgListActivity.class);
                startActivity(pipListIntent);

                // The list screen is started before the ad is chosen, so the list opens whether or
                // not an ad shows.
                showAdAndJump("piplist");

                break;
            case R.id.doutu_scene_list:
                Intent sceneListIntent =
                        new Intent(ProPhotoHomeActivity.this, ProSenceImgListActivity.class);
                startActivity(sceneListIntent);

                showAdAndJump("scenelist");
                break;
            case R.id.doutu_postcard_list:
                Intent listIntent =
                        new Intent(ProPhotoHomeActivity.this, ProPostCardListActivity.class);
                startActivity(listIntent);
                showAdAndJump("postlist");
                break;
            default:
                break;
        }

    }

    /**
     * Shows the loaded interstitial when ads are enabled and one is ready, logging home plus
     * adTarget; otherwise it calls AdManager's showAd. pendingSiteId changes only on the
     * interstitial path.
     */
    private void showAdAndJump(String adTarget) {
        final boolean shouldShowDialogAd = AnalyticsUtils.isAdEnabled(this);
        if (shouldShowDialogAd && null != mInterstitialAd && mInterstitialAd.isLoaded()) {
            pendingSiteId = adTarget;
            AnalyticsUtils.logEvent(this, "ads_adxit", "show", "home" + pendingSiteId);
            mInterstitialAd.show();
        } else {
            AdManager.getInstance().showAd(ProPhotoHomeActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);

        // Any single denial in the reply stops the flow with a toast; an empty reply, as from a
        // cancelled request, and any other request code do nothing.
        List<Integer> deniedResults = new ArrayList<>();
        if (requestCode == 500 && grantResult.length > 0) {
            for (int grant : grantResult) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    deniedResults.add(grant);
                }
            }
            if (deniedResults.isEmpty()) {
                EventDispatcher.getInstance().dispatch(1010, ProPhotoHomeActivity.this);
            } else {
                Toast.makeText(ProPhotoHomeActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2124 && grantResult.length > 0) {
            // A full grant for 2124 reopens the picker as onClick would, logging the ad show with
            // the pendingSiteId the button set.
            for (int grant : grantResult) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    deniedResults.add(grant);
                }
            }
            if (deniedResults.isEmpty()) {
                Intent i = new Intent(this, PhotoImgsActivitys.class);
                startActivityForResult(i, 0);

                final boolean shouldShowDialogAd = AnalyticsUtils.isAdEnabled(this);
                if (shouldShowDialogAd && null != mInterstitialAd && mInterstitialAd.isLoaded()) {
                    AnalyticsUtils.logEvent(this, "ads_adxit", "show", "home" + pendingSiteId);
                    mInterstitialAd.show();
                }
            } else {
                Toast.makeText(ProPhotoHomeActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video source and prepared listener are set again on each resume, so playback is set
        // up anew whenever the screen comes back to the front.
        welcomeVideo.setVideoPath("android.resource://" +

                this.

                        getPackageName()
                + "/" + R.raw.vok_home_video_15);
        welcomeVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping can only be turned on once the player exists, so it is set here, and
                // start is called here too, once the video is prepared.
                mp.setLooping(true);

                mp.start();
            }
        });
    }
}
