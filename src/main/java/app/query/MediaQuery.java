/*
 * Holds a ContentResolver with the external image table and the columns to read from it: bucket id
 * and name, image id and file path.
 */
package app.query;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

public class MediaQuery {

    public final ContentResolver resolver;
    public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final String[] PROJECTION = new String[]{MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA};


    public MediaQuery(ContentResolver resolver) {
        this.resolver = resolver;

    }


    /**
     * Inner, not static, so each AlbumEntry needs an enclosing MediaQuery instance.
     */
    public class AlbumEntry {
        public String bucketName;
        public List<ImageEntry> images;
    }

    public class ImageEntry {
    }
}
