/*
 * Start screen that plays a video bundled as a raw resource full screen and hands the end of
 * playback to a PlayerCompletionListener built with this activity.
 */
package com.norrelia.prophotoeditor.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import app.ui.picker.PlayerCompletionListener;

import com.norrelia.prophotoeditor.R;
import com.norrelia.prophotoeditor.view.views.ProsVideoViews;

public class ProImgWelcomActivity extends Activity {
    public ProsVideoViews videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window extend past the screen insets, so the video can fill the whole display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_main_doutu);
        videoView = (ProsVideoViews) findViewById(R.id.videoview);
        videoView.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.vok_video_flashlight);
        videoView.setOnCompletionListener(new PlayerCompletionListener(this));
        videoView.start();
    }
}
