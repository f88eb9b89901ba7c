/*
 * When the MediaPlayer finishes playing, opens ProPhotoHomeActivity and finishes the welcome
 * activity, so going back does not return to it.
 */
package app.ui.picker;

import android.content.Intent;
import android.media.MediaPlayer;

import com.norrelia.prophotoeditor.view.activity.ProImgWelcomActivity;
import com.norrelia.prophotoeditor.view.activity.ProPhotoHomeActivity;

public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

	public final ProImgWelcomActivity activity;

	public PlayerCompletionListener(ProImgWelcomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Intent intent = new Intent(activity, ProPhotoHomeActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
