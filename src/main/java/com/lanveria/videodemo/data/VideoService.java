package com.lanveria.videodemo.data;

import java.io.IOException;

import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.videobuffer.RecvVedioManager;

/**
 * The room's video: each datagram that arrives goes to RecvVedioManager, which gathers frames for
 * the video slots' decoders.
 */
public class VideoService extends MediaService {

	private static VideoService mInstance;

	private VideoService() throws IOException {
		super(KIND_VIDEO);
	}

	public static synchronized void startService() {
		try {
			mInstance = new VideoService();
		} catch (IOException e) {
			LogUtils.e("VideoService", "no media channel: " + e);
		}
	}

	/**
	 * null when no service runs.
	 */
	public static VideoService getInstance() {
		return mInstance;
	}

	@Override
	void onReceive(int uid, long timestamp, boolean end, byte[] data, int offset, int length) {
		RecvVedioManager.getInstance().onPacket(uid, timestamp, end, data, offset, length);
	}

	@Override
	public void release() {
		synchronized (VideoService.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
		super.release();
	}
}
