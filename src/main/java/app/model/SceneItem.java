/*
 * Holds a scene file name and resolves it under the scenephmak folder.
 */
package app.model;

public class SceneItem {
    public String scene;

    public String getScenePath() {
        return "scenephmak/" + scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }


}
