/*
 * Holds picture-in-picture file names and prefixes each getter's result with its pipphmak
 * subfolder, so getPipmak for a.png returns pipphmak/pipmak/a.png.
 */
package app.model;

public class PipConfig {
    public String pipmak;
    public String pipmakBg;
    public String pipmakUp;

    public void setPipmak(String pipmak) {
        this.pipmak = pipmak;
    }

    public String getPipmak() {
        return "pipphmak/pipmak/" + pipmak;
    }

    public String getPipmakBg() {
        return "pipphmak/pipmakbg/" + pipmakBg;
    }

    public String getPipmakUp() {
        return "pipphmak/pipmakup/" + pipmakUp;
    }
}
