package app.model;

import java.util.ArrayList;

/**
 * Holds one group's metadata and its list of elements, which starts empty.
 */
public class ElementGroup {
    public String groupId;
    public String groupCover;
    public String groupName;
    public ArrayList<ElementFile> elements = new ArrayList<>();

    public String getGroupId() {
        return groupId;
    }

    /**
     * The group's folder under stickmak/: its "name", which the parser stores in groupId.
     */
    public String getFolderPath() {
        return groupId;
    }
}
