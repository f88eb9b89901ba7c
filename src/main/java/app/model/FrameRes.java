/*
 * Frame resource that derives its image path, a prophofms asset when pathName is set or a PNG
 * under external Photo_Res/frame, and its prophofmstance path.
 */
package app.model;

import android.os.Environment;

/**
 * 相框资源，用于构建对应路径
 */
public class FrameRes {
    public String frameName;
    public String pathName;

    public static final String FRAME_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo_Res/";
    public String getFramePath() {
        if (pathName != null) {
            return "prophofms/" + pathName;
        }
        // Strips the last extension and forces .png: frame.jpg becomes frame.png; a frameName
        // without a dot makes substring throw.
        String name = frameName.substring(0, frameName.lastIndexOf("."));
        return FRAME_DIR + "frame/" + name + ".png";
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getInstancePath() {
        return "prophofmstance/" + frameName;
    }
}
