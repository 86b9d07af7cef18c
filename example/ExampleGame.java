package example;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videosdk.LanveriaVoice;
import com.lanveria.widget.LoadingDialog;

/**
 * A game's part, run under Robolectric by example/run against the stand-in room server: it joins a
 * type-1 room behind a LoadingDialog, shows slot 1's video view, takes the mic when a video slot
 * fills and gives it back, asks the server to stop relaying that slot's video, and leaves. It
 * prints every message the SDK sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	static final int APP_ID = 1, UID = 1001, ROOM_ID = 7;

	boolean left = false;
	int broadcaster;

	@Test
	public void play() throws InterruptedException {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final LoadingDialog dialog = new LoadingDialog(activity);
		Handler game = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("game got what=" + msg.what + " arg1=" + msg.arg1 + " arg2=" + msg.arg2
						+ " obj=" + msg.obj);
				LanveriaVoice voice = LanveriaVoice.getInstance();
				switch (msg.what) {
				case Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM:
					dialog.dismiss();
					((ViewGroup) activity.findViewById(android.R.id.content)).addView(voice.generVideoView(1));
					break;
				case Constants.CHANGE_VIDEOSERVICE:
					broadcaster = msg.arg2;
					voice.openMicrophone(0, UID);
					break;
				case Constants.APPLY_MIC_SUCCESS:
					voice.closeMicrophone(0, UID);
					break;
				case Constants.DOWN_MIC_SUCCESS:
					voice.controlMedia(broadcaster, Constants.close_video);
					voice.Destory();
					left = true;
					break;
				default:
					break;
				}
			}
		};
		dialog.showDialogForever("Joining room " + ROOM_ID);
		LanveriaVoice.getInstance(activity, APP_ID, UID, ROOM_ID, 1, Constants.Frame_352_288, false,
				Constants.ORI_H, false, true, true, Constants.version_release, game);
		long end = System.currentTimeMillis() + 20000;
		while (!left && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println(left ? "game left the room" : "game gave up waiting");
	}
}
