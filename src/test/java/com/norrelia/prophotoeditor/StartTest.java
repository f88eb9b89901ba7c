/*
 * Checks the launcher screen: it plays a raw video, and when the completion listener fires it
 * opens ProPhotoHomeActivity and finishes itself.
 */
package com.norrelia.prophotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrelia.prophotoeditor.view.activity.ProImgWelcomActivity;
import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void welcomeVideoEndOpensHome() {
        Host.install();
        ProImgWelcomActivity welcome = Robolectric.buildActivity(ProImgWelcomActivity.class).setup().get();
        // The path ends in "/" plus the raw resource id, so the video is addressed by its resource
        // id.
        assertTrue(shadowOf(welcome.videoView).getVideoPath().endsWith("/" + R.raw.vok_video_flashlight));

        // The listener is given a null player, so it must not use its argument.
        shadowOf(welcome.videoView).getOnCompletionListener().onCompletion(null);

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ProPhotoHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
