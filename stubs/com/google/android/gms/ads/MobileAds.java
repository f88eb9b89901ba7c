// Stand-in for Google Mobile Ads (not served by any registry here): the called members only, no ad fills.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static boolean testFill = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Answers at once on the caller's thread, where the SDK answers later, after starting up.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    /**
     * The stand-in's own switch, for tests only (not in the real SDK; the app never calls it).
     * While true, loads report success instead of no fill. Default false.
     */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static boolean isTestFill() {
        return testFill;
    }

    /** The stand-in's answer to a load, given on the main looper: no fill unless test fill is set. */
    public static void answer(AdListener listener) {
        if (listener == null) {
            return;
        }
        if (testFill) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}
