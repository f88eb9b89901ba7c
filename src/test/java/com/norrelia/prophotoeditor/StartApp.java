/*
 * Reaches the app's second screen and captures it, with no assertions. The welcome activity's
 * video-completion listener is fired by hand. The activity it started is then built from the
 * recorded intent, its visible controls are printed, and its decor view is measured, laid out and
 * drawn into a PNG at a fixed 1080x1920.
 */
package com.norrelia.prophotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrelia.prophotoeditor.view.activity.ProImgWelcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (README): the launcher screen plays its video to the end, then the screen it
 * reached is printed with its visible controls and drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.install();
        ProImgWelcomActivity welcome = Robolectric.buildActivity(ProImgWelcomActivity.class).setup().get();
        // Calls the completion listener directly with a null player, so the screen change happens
        // without the video playing.
        shadowOf(welcome.videoView).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Loads the started class by its name, so whichever activity the welcome screen opens is
        // built with that same intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Reached " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root, "  ");
        // Measuring and laying out at exactly 1080x1920 makes the drawing fill the bitmap whatever
        // display the runner emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory, so if target does not exist,
        // FileOutputStream throws.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, printing clickable views and TextViews; children get the
     * same indent, so the output is one flat list in drawing order.
     */
    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, even where
        // children are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() || view instanceof TextView) {
            // Views without an id print an empty name instead of a resource entry.
            String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
