/*
 * Lazily created singleton that keeps added sticker views in one static list, which every caller
 * shares until clearItems empties it.
 */
package app.model;

import app.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

public class ItemManager {
    public static ItemManager instance;
    /**
     * Static, so the list is shared even by ItemManager objects made with new.
     */
    public static List<StickerView> items = new ArrayList<>();

    public static ItemManager getInstance() {
        if (instance == null) {
            instance = new ItemManager();
        }
        return instance;
    }

    public List<StickerView> getItems() {
        return items;
    }

    public void addItem(StickerView stickerView) {
        items.add(stickerView);
    }

    public void clearItems() {
        items.clear();
    }

}
