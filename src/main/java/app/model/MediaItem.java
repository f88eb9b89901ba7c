/*
 * Pairs an image Uri with a name; the constructor keeps only its first two arguments.
 */
package app.model;

import android.net.Uri;

public class MediaItem {
    public Uri uri;
    public String name;

    public MediaItem(Uri uri, String path, String s1, int i) {
        this.uri = uri;
        this.name = path;
    }
}
