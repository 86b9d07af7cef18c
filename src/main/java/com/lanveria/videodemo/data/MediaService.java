package com.lanveria.videodemo.data;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

import com.lanveria.videodemo.utils.CacheRef;

/**
 * One UDP channel to the room server's media relay at the cached control address (CacheRef mIP
 * and mPort). Each datagram holds its kind, the sender's uid, a timestamp in ms, whether it ends
 * its frame, then the payload. The first one sent registers this member's address for the kind; a
 * thread hands on each one received of that kind until release() closes the socket.
 */
abstract class MediaService {

	static final int KIND_AUDIO = 1;
	static final int KIND_VIDEO = 2;
	private static final int HEADER = 14;

	private final int mKind;
	private final DatagramSocket mSocket;

	MediaService(int kind) throws IOException {
		mKind = kind;
		CacheRef cache = CacheRef.getInstance();
		mSocket = new DatagramSocket();
		mSocket.connect(InetAddress.getByName(cache.mIP), cache.mPort);
		send(new byte[0], 0, System.currentTimeMillis(), true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				receive();
			}
		}, getClass().getSimpleName()).start();
	}

	void send(byte[] data, int length, long timestamp, boolean end) {
		ByteBuffer packet = ByteBuffer.allocate(HEADER + length);
		packet.put((byte) mKind).putInt(CacheRef.getInstance().getUserID()).putLong(timestamp)
				.put((byte) (end ? 1 : 0)).put(data, 0, length);
		try {
			mSocket.send(new DatagramPacket(packet.array(), packet.capacity()));
		} catch (IOException e) {
			// Released, or the relay is unreachable: media is not resent.
		}
	}

	private void receive() {
		byte[] buffer = new byte[65536];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		try {
			while (true) {
				mSocket.receive(packet);
				ByteBuffer data = ByteBuffer.wrap(buffer, 0, packet.getLength());
				if (packet.getLength() >= HEADER && data.get() == mKind) {
					int uid = data.getInt();
					long timestamp = data.getLong();
					boolean end = data.get() != 0;
					onReceive(uid, timestamp, end, buffer, HEADER, packet.getLength() - HEADER);
				}
			}
		} catch (IOException e) {
			// Closed by release().
		}
	}

	abstract void onReceive(int uid, long timestamp, boolean end, byte[] data, int offset,
			int length);

	public void release() {
		mSocket.close();
	}
}
