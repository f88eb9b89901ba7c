package app.pro.editor.base.query;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.model.ElementGroup;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the bundled assets: bitmaps by their path under assets/, and the parsed sticker groups.
 */
public class AssetQuery {
    /**
     * The sticker groups of stickerdeta.xml, parsed once by the sticker editor.
     */
    public static ArrayList<ElementGroup> stickerTypes;

    /**
     * Decodes an asset image; null when it is missing or unreadable.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        // try-with-resources closes the asset stream even when decoding throws.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // A missing path and any other failure are logged and give null, so callers must check
            // for null.
            Log.e("AssetQuery", "cannot load " + path, e);
            return null;
        }
    }
}
