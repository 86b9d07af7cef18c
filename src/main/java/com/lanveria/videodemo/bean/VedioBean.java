package com.lanveria.videodemo.bean;

/**
 * One media frame received from the room: its bytes, the user who sent it and its timestamp in ms.
 */
public class VedioBean {

	public byte[] message;
	public int recording_uid;
	public long timestamp;

	public VedioBean(byte[] message, int recording_uid, long timestamp) {
		this.message = message;
		this.recording_uid = recording_uid;
		this.timestamp = timestamp;
	}
}
