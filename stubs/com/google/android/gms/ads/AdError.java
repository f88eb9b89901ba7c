// Stand-in for Google Mobile Ads (not served by any registry here): the called members only, no ad fills.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Keeps none of its arguments, unlike the SDK's AdError.
     */
    public AdError(int code, String message, String domain) {
    }
}
