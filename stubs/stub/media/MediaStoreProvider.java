// Stand-in for the device's media store (content://media), which Robolectric (the host) does not
// provide. It keeps the images table the photo picker queries, in SQLite, and opens the image
// files its rows name. Install it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package stub.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // content://media/<volume>/images/media[/<id>], e.g. .../external/images/media/7
        MATCHER.addURI("media", "*/images/media", IMAGES);
        MATCHER.addURI("media", "*/images/media/#", IMAGE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these six columns exist here. A projection naming another MediaStore
                // column, such as mime_type or _display_name, makes SQLite throw, while the real
                // store returns those columns.
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " bucket_id TEXT, bucket_display_name TEXT, _size INTEGER, datetaken INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // No other table here (e.g. images/thumbnails): like a store without such rows.
            return null;
        }
        if (match == IMAGE_ID) {
            selection = (selection == null || selection.isEmpty())
                    ? "_id = ?" : "_id = ? AND (" + selection + ")";
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = uri.getLastPathSegment();
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        return helper.getReadableDatabase().query("images", projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    /**
     * Adds a row. Columns left out are taken from the file named by _data, as the device does:
     * _size its length, bucket_display_name its folder's name, bucket_id from the folder's path,
     * datetaken its modification time.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        ContentValues row = new ContentValues(values);
        String data = row.getAsString("_data");
        if (data != null) {
            File file = new File(data);
            File folder = file.getAbsoluteFile().getParentFile();
            if (!row.containsKey("_size")) {
                row.put("_size", file.length());
            }
            if (folder != null && !row.containsKey("bucket_display_name")) {
                row.put("bucket_display_name", folder.getName());
            }
            if (folder != null && !row.containsKey("bucket_id")) {
                row.put("bucket_id", String.valueOf(folder.getPath().toLowerCase().hashCode()));
            }
            if (!row.containsKey("datetaken")) {
                row.put("datetaken", file.lastModified());
            }
        }
        long id = helper.getWritableDatabase().insertOrThrow("images", null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != IMAGE_ID) {
            throw new FileNotFoundException("Not an image row: " + uri);
        }
        String path = null;
        Cursor cursor = helper.getReadableDatabase().query("images", new String[] {"_data"},
                "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (path == null) {
            throw new FileNotFoundException("No image row: " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == IMAGE_ID ? "image/*" : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The real media store accepts updates to image rows, but this stub throws for any update.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The real media store deletes image rows, but this stub throws for any delete.
        throw new UnsupportedOperationException("delete");
    }
}
