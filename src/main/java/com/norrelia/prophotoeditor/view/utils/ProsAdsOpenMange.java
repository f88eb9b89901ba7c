/*
 * Keeps one app-open ad loaded and shows it when the whole app comes back to the foreground. The
 * constructor registers the object for per-activity callbacks, which track the activity to show
 * the ad on, and for the process lifecycle, whose ON_START calls showAdIfAvailable. That method
 * shows a cached ad less than four hours old, or else requests a new one. Dismissing a shown ad
 * clears the cache and loads the next. The static isShowingAd flag is set when the ad appears and
 * cleared when it is dismissed, and it blocks a second show while one is on screen.
 */
package com.norrelia.prophotoeditor.view.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.norrelia.prophotoeditor.applicat.ProPhEditApplication;

import java.util.Date;

public class ProsAdsOpenMange implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every instance shares it. Only the full-screen callback below changes it.
     */
    public static boolean isShowingAd = false;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final ProPhEditApplication application;
    public Activity currentActivity;
    /**
     * Millisecond time of the last successful load, stamped together with appOpenAd.
     */
    public long loadTime = 0;

    public ProsAdsOpenMange(ProPhEditApplication application){
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
//kiem tra adsloaded
    public boolean isAdAvailable() {
        // 1000 * 60 * 60 * 4 = 14,400,000 ms, which is four hours. An ad loaded at time T counts
        // as fresh until T + 14,400,000.
        boolean dateCheck = (new Date().getTime() - this.loadTime) < (1000 * 60 * 60 * 4);
        return appOpenAd != null && dateCheck;
    }

    public void loadAd() {
        // Returns early when a fresh ad is already cached.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                // Storing the ad and its load time together makes isAdAvailable true for the next
                // four hours.
                ProsAdsOpenMange.this.appOpenAd = ad;
                ProsAdsOpenMange.this.loadTime = (new Date()).getTime();
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {

            }
        };
        AdRequest request = new AdRequest.Builder().build();
        // The request goes through the application context, so loading does not need an activity.
        AppOpenAd.load(application,"ca-mb-app-pub-0000000000000000/0000000000/0000000000",request,1,loadCallback);
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // The used ad is cleared before loadAd, so the availability check fails and a
                    // new request goes out.
                    ProsAdsOpenMange.this.appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };
            // Shows on the activity last recorded by onActivityStarted or onActivityResumed.
            appOpenAd.show(ProsAdsOpenMange.this.currentActivity, fullScreenContentCallback);
        } else {
            // Either an ad is on screen or none is fresh. loadAd returns early when one is fresh,
            // so while an ad is showing this call does nothing.
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The destruction of any activity clears the reference, even when a different activity is
        // current.
        this.currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs when the process as a whole comes to the foreground, not on each activity start.
        showAdIfAvailable();
    }
}
