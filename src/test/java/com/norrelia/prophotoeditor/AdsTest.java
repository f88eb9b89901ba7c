/*
 * Exercises the app's ads under Robolectric, switching ad fill on and off with
 * MobileAds.setTestFill. Two tests follow ProsAdsOpenMange as a ProcessLifecycleOwner observer:
 * its app-open ad loads on first start and shows on a later return to the foreground. It reloads
 * after dismissal and is skipped when missing, stale or already showing. Another test checks that
 * an offline home screen shows AdManager's interstitial instead of its own, and the last that
 * opening home logs exactly one analytics event. appOpenManager resets the process-wide state
 * first: lifecycle counters, observers and the static isShowingAd flag.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.query.AdManager;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.norrelia.prophotoeditor.view.activity.ProImgWelcomActivity;
import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;
import com.norrelia.prophotoeditor.view.utils.ProsAdsOpenMange;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Restores the global switches, so the next test starts with no fill and without Facebook
     * debug logging.
     */
    @After
    public void tearDown() {
        MobileAds.setTestFill(false);
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    @Test
    public void appOpenAdShowsOnReturnToForeground() {
        MobileAds.setTestFill(true);
        ProsAdsOpenMange ads = appOpenManager();
        // setup drives the welcome screen through create, start and resume, which makes the
        // process lifecycle dispatch ON_START.
        ActivityController<ProImgWelcomActivity> welcome = Robolectric.buildActivity(ProImgWelcomActivity.class).setup();
        idle();
        assertNotNull(ads.appOpenAd); // first start: loaded, not shown
        assertFalse(ProsAdsOpenMange.isShowingAd);

        welcome.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // ON_STOP comes after a delay
        // The restart raises ON_START again; with a loaded ad on hand, the manager shows it over
        // the current activity.
        welcome.start();
        assertTrue(ProsAdsOpenMange.isShowingAd);
        assertSame(welcome.get(), ads.currentActivity);

        AppOpenAd shown = ads.appOpenAd;
        // Dismissing clears the showing flag, and the next idle lets the manager's reload finish
        // with a different ad object.
        shown.dismiss();
        assertFalse(ProsAdsOpenMange.isShowingAd);
        idle();
        assertNotNull(ads.appOpenAd);
        assertNotSame(shown, ads.appOpenAd);
    }

    @Test
    public void appOpenAdFailedStaleAndShowingBranches() throws Exception {
        MobileAds.setTestFill(false);
        ProsAdsOpenMange ads = appOpenManager();
        // Calls the observer directly instead of through an activity; with fill off the load fails
        // and appOpenAd stays null.
        ads.onStart(); // no fill
        idle();
        assertNull(ads.appOpenAd);
        assertFalse(ProsAdsOpenMange.isShowingAd);

        MobileAds.setTestFill(true);
        ads.onStart();
        idle();
        AppOpenAd stale = ads.appOpenAd;
        assertNotNull(stale);
        // Backdates the load by 4 × 3,600,000 ms plus 1,000 ms, which is 14,401,000 ms, one second
        // past four hours.
        ads.loadTime = System.currentTimeMillis() - 4 * 3600_000L - 1000;
        ads.onStart(); // more than four hours old: not shown, replaced
        assertFalse(ProsAdsOpenMange.isShowingAd);
        idle();
        assertNotSame(stale, ads.appOpenAd);

        ads.onStart();
        assertTrue(ProsAdsOpenMange.isShowingAd);
        AppOpenAd shown = ads.appOpenAd;
        // The ad's private callback field is read by reflection; an unchanged value after a second
        // onStart shows the ad was not shown again.
        Field callback = AppOpenAd.class.getDeclaredField("callback");
        callback.setAccessible(true);
        Object first = callback.get(shown);
        ads.onStart(); // already showing: neither shown again nor reloaded
        idle();
        assertSame(first, callback.get(shown));
        assertSame(shown, ads.appOpenAd);
        // Dismisses the ad so the static showing flag is false again for later tests.
        shown.dismiss();
    }

    @Test
    public void offlineHomeFallsBackToAdManager() {
        // Fill is still off here, so the application's start-up request through AdManager fails
        // and leaves the fallback unloaded.
        Host.install();
        idle(); // the app's start-up load: no fill
        InterstitialAd fallback = AdManager.getInstance().interstitialAd;
        assertFalse(fallback.isLoaded());
        MobileAds.setTestFill(true);
        ProPhotoHomeActivity home = Robolectric.buildActivity(ProPhotoHomeActivity.class).setup().get();
        idle();
        assertTrue(home.mInterstitialAd.isLoaded());
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes AnalyticsUtils.isAdEnabled false, which sends the home
        // screen's tap to AdManager.
        shadowOf(cm).setActiveNetworkInfo(null);

        tapVideo(home); // not loaded: asks for a new one
        idle();
        // AdManager.showAd found the ad unloaded and requested one, and fill is now on, so the
        // request succeeds.
        assertTrue(fallback.isLoaded());
        tapVideo(home); // loaded: shown
        assertFalse(fallback.isLoaded());
        assertTrue(home.mInterstitialAd.isLoaded()); // offline: home's own ad is not used
    }

    @Test
    public void homeLogsItsShowEvent() {
        // Debug logging with APP_EVENTS lets each created app event show up in ShadowLog under the
        // tag read below.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Host.install();
        ProImgWelcomActivity welcome = Robolectric.buildActivity(ProImgWelcomActivity.class).setup().get();
        // Finishing the welcome video starts the next screen; its intent is reused so home opens
        // as it would in the app.
        shadowOf(welcome.videoView).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Clears earlier logs so that only events from opening home are counted.
        ShadowLog.clear();
        Robolectric.buildActivity(ProPhotoHomeActivity.class, next).setup();

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.startsWith("Created app event")) {
                events.add(item.msg);
            }
        }
        // One event named by the category "activity", with "home" and "show" as its action and
        // label parameters, matches AnalyticsUtils.logEvent's layout.
        assertEquals(events.toString(), 1, events.size());
        String event = events.get(0);
        assertTrue(event, event.contains("\"_eventName\":\"activity\""));
        assertTrue(event, event.contains("\"action\":\"home\""));
        assertTrue(event, event.contains("\"label\":\"show\""));
    }

    /**
     * Runs every main-looper task that is already due, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A lone ACTION_UP at (1, 1), with no DOWN before it, is enough to fire the home video's tap
     * action in these tests.
     */
    private static void tapVideo(ProPhotoHomeActivity home) {
        long now = SystemClock.uptimeMillis();
        home.welcomeVideo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * The ProsAdsOpenMange this test's application made. ProcessLifecycleOwner is process-wide:
     * its counters and observers outlive each test, so they are reset to a process with no started
     * activity and only this application's observer.
     */
    @SuppressWarnings("unchecked")
    private static ProsAdsOpenMange appOpenManager() {
        Host.install();
        try {
            // A started count of zero and pause and stop marked as sent describe a process with
            // nothing started, so the next activity start dispatches ON_START.
            Object owner = ProcessLifecycleOwner.get();
            set(owner, "mStartedCounter", 0);
            set(owner, "mResumedCounter", 0);
            set(owner, "mPauseSent", true);
            set(owner, "mStopSent", true);
            // The registry's observer map is private, so it is iterated by reflection to find
            // ProsAdsOpenMange instances left by earlier tests' applications.
            Object registry = ProcessLifecycleOwner.get().getLifecycle();
            Field map = registry.getClass().getDeclaredField("mObserverMap");
            map.setAccessible(true);
            ProsAdsOpenMange mine = null;
            List<LifecycleObserver> stale = new ArrayList<>();
            for (Map.Entry<LifecycleObserver, ?> e : (Iterable<Map.Entry<LifecycleObserver, ?>>) map.get(registry)) {
                if (!(e.getKey() instanceof ProsAdsOpenMange)) {
                    continue;
                }
                // Identity against this test's application tells its own manager apart from stale
                // ones.
                if (((ProsAdsOpenMange) e.getKey()).application == RuntimeEnvironment.getApplication()) {
                    mine = (ProsAdsOpenMange) e.getKey();
                } else {
                    stale.add(e.getKey());
                }
            }
            // Stale managers are removed after the loop, not during it, so the map is not changed
            // while it is iterated.
            for (LifecycleObserver o : stale) {
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(o);
            }
            // The static flag outlives each test and would otherwise block showing.
            ProsAdsOpenMange.isShowingAd = false;
            idle();
            assertNotNull(mine);
            // Drops any ad loaded at application start, so each test controls when loading
            // happens.
            mine.appOpenAd = null;
            return mine;
        } catch (ReflectiveOperationException e) {
            // A missing or renamed private field makes the test fail rather than silently skip the
            // reset.
            throw new AssertionError(e);
        }
    }

    /**
     * The field is looked up on ProcessLifecycleOwner itself, so target must be the owner
     * instance.
     */
    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field f = ProcessLifecycleOwner.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
