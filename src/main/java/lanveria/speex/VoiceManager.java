package lanveria.speex;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.data.AudioService;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videosdk.LanveriaVoice;

/**
 * Plays the room's audio and records this member's, as 16-bit mono PCM at 8 kHz in 20 ms frames.
 * Playback takes the frames AudioService puts in mRecvBuffer and keeps the timestamp and sender of
 * the last one played, which the video decoders sync to.
 */
public class VoiceManager {

	public static final int SAMPLE_RATE = 8000;
	/** 20 ms of 16-bit mono samples. */
	public static final int FRAME_BYTES = 320;

	/** Received audio frames waiting to be played. */
	public static LinkedBlockingQueue<VedioBean> mRecvBuffer = new LinkedBlockingQueue<VedioBean>();

	private static VoiceManager mInstance;

	private volatile AudioTrack mTrack;
	private volatile AudioRecord mRecord;
	private AudioManager mBlueToothAudio;

	public static synchronized VoiceManager getInstance() {
		if (mInstance == null) {
			mInstance = new VoiceManager();
		}
		return mInstance;
	}

	/**
	 * With LanveriaVoice's mIsBlue, playback goes to a Bluetooth SCO headset and LanveriaVoice's
	 * handler gets 66.
	 */
	public void StartAudioPlay() {
		int stream = AudioManager.STREAM_MUSIC;
		LanveriaVoice voice = LanveriaVoice.getInstance();
		if (voice != null && voice.mIsBlue) {
			mBlueToothAudio = (AudioManager) voice.mActivity.getSystemService(Context.AUDIO_SERVICE);
			mBlueToothAudio.setMode(AudioManager.MODE_IN_COMMUNICATION);
			mBlueToothAudio.startBluetoothSco();
			mBlueToothAudio.setBluetoothScoOn(true);
			stream = AudioManager.STREAM_VOICE_CALL;
			voice.mHandler.sendEmptyMessage(Constants.BLUETOOTH_INIT_SUCC);
		}
		int size = Math.max(FRAME_BYTES, AudioTrack.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT));
		final AudioTrack track = new AudioTrack(stream, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
		track.play();
		mTrack = track;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (mTrack == track) {
						VedioBean frame = mRecvBuffer.poll(20, TimeUnit.MILLISECONDS);
						if (frame != null) {
							Constants.audio_play_time_stamp = frame.timestamp;
							Constants.iSpeakingUID = frame.recording_uid;
							track.write(frame.message, 0, frame.message.length);
						}
					}
				} catch (InterruptedException e) {
				}
				track.release();
			}
		}, "AudioPlay").start();
	}

	/**
	 * Records until ReleaseAudioRecord, sending each frame through AudioService.
	 */
	public void StartAudioRecord() {
		ReleaseAudioRecord();
		int size = Math.max(FRAME_BYTES, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		record.startRecording();
		mRecord = record;
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] frame = new byte[FRAME_BYTES];
				while (mRecord == record) {
					int length = record.read(frame, 0, FRAME_BYTES);
					AudioService service = AudioService.getInstance();
					if (length > 0 && service != null) {
						service.sendAudio(frame, length);
					}
				}
				record.stop();
				record.release();
			}
		}, "AudioRecord").start();
	}

	public void ReleaseAudioRecord() {
		mRecord = null;
	}

	/**
	 * Stops recording and playback, drops the audio not yet played and gives the headset back; the
	 * next getInstance() makes a new manager.
	 */
	public void release() {
		synchronized (VoiceManager.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
		ReleaseAudioRecord();
		mTrack = null;
		mRecvBuffer.clear();
		if (mBlueToothAudio != null) {
			mBlueToothAudio.setBluetoothScoOn(false);
			mBlueToothAudio.stopBluetoothSco();
		}
	}
}
