package com.lanveria.videodemo.videobuffer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.utils.CacheRef;

import h264.com.AVDecoder1Service;
import h264.com.AVDecoder2Service;
import h264.com.AVDecoder3Service;
import h264.com.AVDecoder4Service;
import h264.com.AVDecoder5Service;
import h264.com.AVDecoder6Service;
import h264.com.AVDecoder7Service;
import h264.com.AVDecoder8Service;

/**
 * Gathers the video datagrams that VideoService receives into whole frames, and puts each frame in
 * the queue of the slot whose user sent it.
 */
public class RecvVedioManager {

	private static RecvVedioManager mInstance;

	private final VedioFrame mVedioFrame = new VedioFrame();

	public static synchronized RecvVedioManager getInstance() {
		if (mInstance == null) {
			mInstance = new RecvVedioManager();
		}
		return mInstance;
	}

	public VedioFrame getVedioFrame() {
		return mVedioFrame;
	}

	/**
	 * end marks the datagram that completes its frame. A frame from a user on no slot is dropped.
	 */
	public void onPacket(int uid, long timestamp, boolean end, byte[] data, int offset, int length) {
		VedioBean frame = mVedioFrame.add(uid, timestamp, data, offset, length, end);
		VedioRingQueue queue = frame == null ? null : getSlotQueue(uid);
		if (queue != null) {
			queue.put_data(frame);
		}
	}

	private static VedioRingQueue getSlotQueue(int uid) {
		CacheRef cache = CacheRef.getInstance();
		if (uid == cache.getFUserID()) {
			return AVDecoder1Service.mRingQueue;
		} else if (uid == cache.getSUserID()) {
			return AVDecoder2Service.mRingQueue;
		} else if (uid == cache.get3UserID()) {
			return AVDecoder3Service.mRingQueue;
		} else if (uid == cache.get4UserID()) {
			return AVDecoder4Service.mRingQueue;
		} else if (uid == cache.get5UserID()) {
			return AVDecoder5Service.mRingQueue;
		} else if (uid == cache.get6UserID()) {
			return AVDecoder6Service.mRingQueue;
		} else if (uid == cache.get7UserID()) {
			return AVDecoder7Service.mRingQueue;
		} else if (uid == cache.get8UserID()) {
			return AVDecoder8Service.mRingQueue;
		}
		return null;
	}

	/**
	 * The frames being gathered from packets: each sender's unfinished frame.
	 */
	public static class VedioFrame {

		private final Map<Integer, VedioBean> mGathering = new HashMap<Integer, VedioBean>();

		/**
		 * Drops what has been gathered.
		 */
		public synchronized void Clean() {
			mGathering.clear();
		}

		/**
		 * Returns the sender's whole frame once end is given, else null. A datagram of another
		 * timestamp drops the sender's unfinished frame first.
		 */
		synchronized VedioBean add(int uid, long timestamp, byte[] data, int offset, int length,
				boolean end) {
			VedioBean frame = mGathering.remove(uid);
			byte[] gathered = frame != null && frame.timestamp == timestamp ? frame.message : new byte[0];
			byte[] bytes = Arrays.copyOf(gathered, gathered.length + length);
			System.arraycopy(data, offset, bytes, gathered.length, length);
			frame = new VedioBean(bytes, uid, timestamp);
			if (end) {
				return frame;
			}
			mGathering.put(uid, frame);
			return null;
		}
	}
}
