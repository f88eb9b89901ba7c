// Stand-in for Google Mobile Ads (not served by any registry here): the called members only, no ad fills.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    /**
     * Keeps neither width nor height, unlike the SDK's AdSize.
     */
    public AdSize(int width, int height) {
    }
}
