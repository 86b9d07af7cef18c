package com.lanveria.videodemo.data;

import java.io.IOException;
import java.util.Arrays;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.utils.LogUtils;

/**
 * The room's audio: what arrives goes to VoiceManager.mRecvBuffer for playback, and what
 * VoiceManager records goes out to the room.
 */
public class AudioService extends MediaService {

	private static AudioService mInstance;

	private AudioService() throws IOException {
		super(KIND_AUDIO);
	}

	public static synchronized void startService() {
		try {
			mInstance = new AudioService();
		} catch (IOException e) {
			LogUtils.e("AudioService", "no media channel: " + e);
		}
	}

	/**
	 * null when no service runs.
	 */
	public static AudioService getInstance() {
		return mInstance;
	}

	@Override
	void onReceive(int uid, long timestamp, boolean end, byte[] data, int offset, int length) {
		VoiceManager.mRecvBuffer.add(new VedioBean(Arrays.copyOfRange(data, offset, offset + length),
				uid, timestamp));
	}

	public void sendAudio(byte[] pcm, int length) {
		send(pcm, length, System.currentTimeMillis(), true);
	}

	@Override
	public void release() {
		synchronized (AudioService.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
		super.release();
	}
}
