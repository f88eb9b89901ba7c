/*
 * Records the device screen size in pixels in static fields when the process starts, then starts
 * the Facebook SDK with its app event logging, the Google Mobile Ads SDK and two ad helpers, all
 * before any activity is created. Until onCreate runs, the static width and height hold their 1080
 * by 1920 defaults.
 */
package com.norrelia.prophotoeditor.applicat;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.query.AdManager;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.norrelia.prophotoeditor.view.utils.ProsAdsOpenMange;

public class ProPhEditApplication extends Application {

    public static int screenWidth = 1080;
    public static int screenHeight = 1920;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);//得到窗口的大小
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");//Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // The completion callback is empty, so nothing waits for ad setup to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() { //Google
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        new ProsAdsOpenMange(this);
        AdManager.getInstance().init(this);
    }
}
