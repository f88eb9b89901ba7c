// Stand-in for Google Mobile Ads (not served by any registry here): the called members only, no ad fills.
package com.google.android.gms.ads;

public class VideoController {
    /**
     * Keeps no callbacks, so onVideoEnd never fires here.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
