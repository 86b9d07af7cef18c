package com.lanveria.videodemo.videobuffer;

import java.util.ArrayDeque;

import com.lanveria.videodemo.bean.VedioBean;

/**
 * A video slot's frames waiting for its decoder, safe across threads. It holds up to CAPACITY
 * frames, beyond the decoders' backlog limit of 100, and drops the oldest when full.
 */
public class VedioRingQueue {

	public static final int CAPACITY = 256;

	private final ArrayDeque<VedioBean> mFrames = new ArrayDeque<VedioBean>();

	public synchronized void put_data(VedioBean frame) {
		if (mFrames.size() >= CAPACITY) {
			mFrames.poll();
		}
		mFrames.add(frame);
	}

	/**
	 * The oldest frame, taken from the queue, or null when it is empty.
	 */
	public synchronized VedioBean get_first_data() {
		return mFrames.poll();
	}

	public synchronized int getSize() {
		return mFrames.size();
	}

	public synchronized void clear() {
		mFrames.clear();
	}
}
