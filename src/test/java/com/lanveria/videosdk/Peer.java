/*
 * Acts as a second room member over RoomServer's wire: a TCP control socket whose frames are an
 * int length, the writeUTF type name and the VideoProto bytes, plus a connected UDP socket for
 * media. The constructor logs in and blocks until LoginVideoRoomResponse arrives, then registers
 * its media address. takeMic, sendAudio and receiveAudio must come after that, and close ends both
 * sockets, which the server treats as leaving.
 */
package com.lanveria.videosdk;

import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import com.example.tutorial.VideoProto;
import com.google.protobuf.Message;

import roomserver.RoomServer;

/** Another member of the room, speaking the room server's wire itself, beside the SDK in tests. */
class Peer implements Closeable {

	final int uid;
	private final Socket control;
	private final DataOutputStream out;
	private final DataInputStream in;
	private final DatagramSocket media = new DatagramSocket();

	Peer(int uid, int roomId, int roomType) throws IOException {
		this.uid = uid;
		control = new Socket(InetAddress.getLoopbackAddress(), RoomServer.DEFAULT_PORT);
		out = new DataOutputStream(control.getOutputStream());
		in = new DataInputStream(control.getInputStream());
		send(VideoProto.LoginVideoRoomRequest.newBuilder().setUid(uid).setRoomId(roomId)
				.setRoomType(roomType).build());
		// read discards any other message, such as a LeaveRoomNotify, until the named one arrives.
		read("LoginVideoRoomResponse");
		media.connect(InetAddress.getLoopbackAddress(), RoomServer.DEFAULT_PORT);
		media.setSoTimeout(5000);
		// A header-only datagram: the relay records this address but forwards nothing, because the
		// datagram is not longer than HEADER.
		sendAudio(new byte[0]);
	}

	void takeMic() throws IOException {
		send(VideoProto.UpMicRequest.newBuilder().setUid(uid).build());
		// Fails the test if someone else already holds the mic.
		assertTrue(VideoProto.UpMicResponse.parseFrom(read("UpMicResponse")).getOk());
	}

	private void send(Message message) throws IOException {
		byte[] data = message.toByteArray();
		out.writeInt(data.length);
		out.writeUTF(message.getDescriptorForType().getName());
		out.write(data);
	}

	private byte[] read(String name) throws IOException {
		while (true) {
			byte[] data = new byte[in.readInt()];
			String got = in.readUTF();
			in.readFully(data);
			if (got.equals(name)) {
				return data;
			}
		}
	}

	void sendAudio(byte[] pcm) {
		// HEADER is 14 bytes: kind 1, uid 4, timestamp 8 and end flag 1.
		ByteBuffer packet = ByteBuffer.allocate(RoomServer.HEADER + pcm.length)
				.put((byte) RoomServer.AUDIO).putInt(uid).putLong(System.currentTimeMillis()).put((byte) 1)
				.put(pcm);
		try {
			media.send(new DatagramPacket(packet.array(), packet.capacity()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The next audio datagram relayed to this member: kind, sender uid, timestamp, end, PCM. */
	ByteBuffer receiveAudio() throws IOException {
		// 2048 bytes fits the header plus the 320-byte frames the tests send.
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		media.receive(packet);
		return ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
	}

	@Override
	public void close() throws IOException {
		control.close();
		media.close();
	}
}
