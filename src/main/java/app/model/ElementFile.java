/*
 * Describes one sticker element and builds its path, either a stickmak asset folder or a file in
 * the external Photo_Res/element directory.
 */
package app.model;

import android.os.Environment;

/**
 * 用于封装单个元素的配置
 */
public class ElementFile {
    public String elementName;
    public String folder;
    public static final String ELEMENT_DIR = Environment.getExternalStorageDirectory() + "/Photo_Res/element/";

    public String getElementPath() {
        // A set folder takes priority over elementName, which is then ignored.
        if (folder != null) {
            return "stickmak/" + folder;
        } else {
            return ELEMENT_DIR + elementName;
        }
    }

    public String buildStickerPath(String stickerPath) {
        return "stickmak/" + stickerPath + "/" + elementName;
    }
}
