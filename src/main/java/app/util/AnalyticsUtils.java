package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import app.model.ItemManager;
import app.sticker.StickerView;

import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The app's utilities: ads, analytics, sizes, and decoding and saving images.
 */
public class AnalyticsUtils {

    /**
     * Deselects every sticker, so none shows its frame or handles.
     */
    public static void deselectStickers() {
        for (StickerView sticker : ItemManager.getInstance().getItems()) {
            sticker.selected = false;
            // Changing the flag alone does not repaint; invalidate redraws the sticker without its
            // frame.
            sticker.invalidate();
        }
    }

    /**
     * Ads may be shown while the device has a network connection.
     */
    public static boolean isAdEnabled(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; this is treated the same as having no network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Logs an analytics event named by its category, with the action and label as parameters.
     */
    public static void logEvent(Context context, String category, String action, String label) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        // The category becomes the event name. For example, "activity", "home" and "show" log an
        // event named "activity" with action "home" and label "show".
        AppEventsLogger.newLogger(context).logEvent(category, params);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 1dp at density 2.75
        // gives 3.25, which becomes 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Decodes the picked image as stored; null when it cannot be read.
     */
    public static Bitmap decodeImage(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("AnalyticsUtils", "cannot decode " + uri, e);
            return null;
        }
    }

    /**
     * Decodes the picked image turned upright by its EXIF orientation; null when it cannot be read.
     */
    public static Bitmap decodeUpright(Context context, Uri uri) {
        Bitmap bitmap = decodeImage(context, uri);
        // An unreadable image returns here, before any EXIF is read.
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        // A second stream is opened because decoding has already consumed the first one.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            // Unreadable EXIF is only logged; the image is kept as decoded, without rotation.
            Log.e("AnalyticsUtils", "cannot read orientation of " + uri, e);
        }
        // Mirrored and transposed orientations also leave degrees at 0 and are returned as they
        // are.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // At 90 and 270 degrees the sides swap: 400x300 becomes 300x400. Passing true filters the
        // rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The second image, or the first when the second is null.
     */
    public static Bitmap secondOrFirst(Bitmap first, Bitmap second) {
        return second != null ? second : first;
    }

    /**
     * Draws the view, as it is laid out, into a new bitmap.
     */
    public static Bitmap viewToBitmap(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG file in the app's pictures folder and returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable, so internal storage
        // is used instead.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // The millisecond timestamp makes the name unique for each save.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e("AnalyticsUtils", "cannot save " + file, e);
            return null;
        }
        return file.getAbsolutePath();
    }
}
