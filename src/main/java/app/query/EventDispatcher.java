package app.query;

import android.app.Activity;
import android.content.Intent;

import com.norrelia.prophotoeditor.view.activity.PhotoImgsActivitys;

/**
 * Asks for a photo: opens the picker for a result under the given request code.
 */
public class EventDispatcher {
    public static EventDispatcher instance;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void dispatch(int requestCode, Activity activity) {
        // The result comes back to this activity's onActivityResult with requestCode, which is how
        // the caller tells its requests apart.
        activity.startActivityForResult(new Intent(activity, PhotoImgsActivitys.class), requestCode);
    }
}
