package app.model;

public class PipConfig {
    public String pipmak;
    public String pipmakBg;
    public String pipmakUp;

    /**
     * Empty body: pipmak is only set through the public field.
     */
    public void setPipmak(String pipmak) {
    }

    /**
     * Prefixes a relative folder; the stored name is never returned bare.
     */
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
