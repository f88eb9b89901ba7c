package app.common.text.format;

public class TextBuilder {
    /**
     * A name followed by its index, e.g. "scene" and 3 give "scene3".
     */
    public static String formatIndexed(String name, int index) {
        // Plain concatenation with no separator, so "scene" and 12 give "scene12".
        return name + index;
    }
}
