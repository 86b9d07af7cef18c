/*
 * Stand-in for the game's room server and the directory web service in front of it: outside
 * servers that can't be had here. Just enough of them for the SDK to run against, on this machine:
 * - the directory over HTTP on 127.0.0.1:80 (stubs/hosts points its host name here): the three
 *   /Dfqp/audio_dir*.php paths answer "127.0.0.1:<control port>" when tid, appid and uid are given,
 *   else an empty body;
 * - the control server on TCP (port 19911 unless told otherwise): frames of an int length, the
 *   message's type name (writeUTF) and its VideoProto bytes;
 * - the media relay on UDP at the same port: datagrams of kind (1 audio, 2 video), sender uid,
 *   timestamp in ms, end-of-frame flag and payload; the first a member sends registers its address.
 * Rooms by roomId, of type 0 or 1; seats in order of arrival; one mic holder a room. Only the
 * holder's audio is relayed, and nobody's whose audio or video media control closed. A member that
 * leaves frees the mic, and the rest hear how many are left. Each H.264 file named on the command
 * line broadcasts its NAL units, looping, in the next video slot of every type-1 room.
 *
 * Alone (see README): java -cp ... roomserver.RoomServer [-port N] [file.h264 ...]
 */
package roomserver;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.example.tutorial.VideoProto;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RoomServer implements Closeable {

	public static final int DEFAULT_PORT = 19911;
	/** A broadcaster's uid is this plus its slot. */
	public static final int BROADCASTER_UID = 900000;
	public static final int AUDIO = 1, VIDEO = 2, HEADER = 14;
	static final int MAX_PAYLOAD = 1400, FRAME_RATE = 15;

	private final InetAddress mLoopback = InetAddress.getLoopbackAddress();
	private final int mPort;
	private final HttpServer mDirectory;
	private final ServerSocket mControl;
	private final DatagramSocket mMedia;
	private final List<Member> mMembers = new CopyOnWriteArrayList<>();
	private final Map<Integer, Integer> mMicHolders = new ConcurrentHashMap<>();
	private final Map<Integer, Integer> mNextSeats = new ConcurrentHashMap<>();
	private final Set<Integer> mClosedAudio = ConcurrentHashMap.newKeySet();
	private final Set<Integer> mClosedVideo = ConcurrentHashMap.newKeySet();
	private final int mSlots;
	private volatile boolean mRunning = true;

	private static class Member {
		final Socket socket;
		final DataOutputStream out;
		volatile int uid, roomId, roomType, seatId;
		volatile SocketAddress audio, video;

		Member(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
		}
	}

	public RoomServer(int port, String... videoFiles) throws IOException {
		mPort = port;
		mSlots = Math.min(videoFiles.length, 8);
		mControl = new ServerSocket();
		mControl.setReuseAddress(true);
		mControl.bind(new InetSocketAddress(mLoopback, port));
		mMedia = new DatagramSocket(new InetSocketAddress(mLoopback, port));
		mDirectory = HttpServer.create(new InetSocketAddress(mLoopback, 80), 0);
		mDirectory.createContext("/Dfqp/", this::answerDirectory);
		mDirectory.start();
		start(this::accept);
		start(this::relay);
		for (int slot = 1; slot <= mSlots; slot++) {
			List<byte[]> units = nalUnits(Files.readAllBytes(Paths.get(videoFiles[slot - 1])));
			int uid = BROADCASTER_UID + slot;
			start(() -> broadcast(uid, units));
		}
	}

	public static void main(String[] args) throws IOException {
		boolean portGiven = args.length > 1 && args[0].equals("-port");
		int port = portGiven ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		new RoomServer(port, Arrays.copyOfRange(args, portGiven ? 2 : 0, args.length));
		System.out.println("room server on 127.0.0.1:" + port + ", directory on 127.0.0.1:80");
	}

	private void start(Runnable task) {
		new Thread(task, "RoomServer").start();
	}

	private void answerDirectory(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = "&" + exchange.getRequestURI().getRawQuery();
		boolean known = path.matches("/Dfqp/audio_dir(_pre|_test)?\\.php");
		boolean given = query.matches(".*&tid=[^&]+.*") && query.matches(".*&appid=[^&]+.*")
				&& query.matches(".*&uid=[^&]+.*");
		byte[] body = (given ? "127.0.0.1:" + mPort : "").getBytes();
		exchange.sendResponseHeaders(known ? 200 : 404, body.length > 0 ? body.length : -1);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = mControl.accept();
				start(() -> serve(socket));
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket socket) {
		Member member = null;
		try {
			member = new Member(socket);
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				byte[] data = new byte[in.readInt()];
				String name = in.readUTF();
				in.readFully(data);
				handle(member, name, data);
			}
		} catch (IOException e) {
			// the member left
		} finally {
			if (member != null) {
				leave(member);
			}
		}
	}

	private synchronized void handle(Member m, String name, byte[] data) throws IOException {
		switch (name) {
		case "LoginVideoRoomRequest":
			VideoProto.LoginVideoRoomRequest login = VideoProto.LoginVideoRoomRequest.parseFrom(data);
			boolean ok = login.getRoomType() == 0 || login.getRoomType() == 1;
			if (ok) {
				leave(m);
				m.uid = login.getUid();
				m.roomId = login.getRoomId();
				m.roomType = login.getRoomType();
				m.seatId = mNextSeats.merge(m.roomId, 1, Integer::sum);
				mMembers.add(m);
			}
			send(m, VideoProto.LoginVideoRoomResponse.newBuilder().setOk(ok).setRoomType(m.roomType)
					.setSeatId(m.seatId).setMicUid(mMicHolders.getOrDefault(m.roomId, 0)).build());
			for (int slot = 1; ok && m.roomType == 1 && slot <= mSlots; slot++) {
				send(m, VideoProto.VideoNotify.newBuilder().setUid(BROADCASTER_UID + slot).setSlot(slot)
						.setFrameType(0).setOrientation(2).setFrameRate(FRAME_RATE).build());
			}
			break;
		case "UpMicRequest":
			VideoProto.UpMicResponse.Builder up = VideoProto.UpMicResponse.newBuilder();
			if (mMembers.contains(m)) {
				Integer holder = mMicHolders.putIfAbsent(m.roomId, m.uid);
				if (holder == null || holder == m.uid) {
					up.setOk(true);
				} else {
					up.setHolder(VideoProto.PlayerInfo.newBuilder().setUid(holder)
							.setSeatId(find(holder).seatId));
				}
			}
			send(m, up.build());
			break;
		case "DownMicRequest":
			send(m, VideoProto.DownMicResponse.newBuilder().setOk(mMicHolders.remove(m.roomId, m.uid))
					.build());
			break;
		case "MediaControlRequest":
			VideoProto.MediaControlRequest control = VideoProto.MediaControlRequest.parseFrom(data);
			Set<Integer> closed = control.getControl() <= 2 ? mClosedAudio : mClosedVideo;
			if (control.getControl() % 2 == 0) {
				closed.add(control.getUid());
			} else {
				closed.remove(control.getUid());
			}
			break;
		default:
			break;
		}
	}

	private synchronized void leave(Member m) {
		if (!mMembers.remove(m)) {
			return;
		}
		mMicHolders.remove(m.roomId, m.uid);
		List<Member> rest = new ArrayList<>();
		for (Member other : mMembers) {
			if (other.roomId == m.roomId) {
				rest.add(other);
			}
		}
		for (Member other : rest) {
			send(other, VideoProto.LeaveRoomNotify.newBuilder().setUid(m.uid).setCount(rest.size())
					.build());
		}
	}

	private Member find(int uid) {
		for (Member m : mMembers) {
			if (m.uid == uid) {
				return m;
			}
		}
		return null;
	}

	private static void send(Member m, Message message) {
		byte[] data = message.toByteArray();
		synchronized (m.out) {
			try {
				m.out.writeInt(data.length);
				m.out.writeUTF(message.getDescriptorForType().getName());
				m.out.write(data);
				m.out.flush();
			} catch (IOException e) {
				// the reader sees the loss
			}
		}
	}

	private void relay() {
		byte[] buffer = new byte[65536];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		try {
			while (true) {
				mMedia.receive(packet);
				Member from = packet.getLength() < HEADER ? null : find(ByteBuffer.wrap(buffer).getInt(1));
				if (from == null) {
					continue;
				}
				if (buffer[0] == VIDEO) {
					from.video = packet.getSocketAddress();
				} else if (buffer[0] == AUDIO) {
					from.audio = packet.getSocketAddress();
					boolean relayed = mMicHolders.getOrDefault(from.roomId, 0) == from.uid
							&& packet.getLength() > HEADER && !mClosedAudio.contains(from.uid);
					for (Member to : mMembers) {
						if (relayed && to != from && to.roomId == from.roomId && to.audio != null) {
							mMedia.send(new DatagramPacket(buffer, packet.getLength(), to.audio));
						}
					}
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void broadcast(int uid, List<byte[]> units) {
		for (int i = 0; mRunning && !units.isEmpty(); i = (i + 1) % units.size()) {
			byte[] unit = units.get(i);
			long timestamp = System.currentTimeMillis();
			for (Member to : mMembers) {
				if (to.roomType == 1 && to.video != null && !mClosedVideo.contains(uid)) {
					for (int offset = 0; offset < unit.length; offset += MAX_PAYLOAD) {
						int length = Math.min(MAX_PAYLOAD, unit.length - offset);
						ByteBuffer packet = ByteBuffer.allocate(HEADER + length).put((byte) VIDEO)
								.putInt(uid).putLong(timestamp)
								.put((byte) (offset + length == unit.length ? 1 : 0))
								.put(unit, offset, length);
						try {
							mMedia.send(new DatagramPacket(packet.array(), packet.capacity(), to.video));
						} catch (IOException e) {
							return;
						}
					}
				}
			}
			try {
				Thread.sleep(1000 / FRAME_RATE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The NAL units of an H.264 byte stream, each with a four-byte start code in front. */
	static List<byte[]> nalUnits(byte[] stream) {
		List<Integer> starts = new ArrayList<>();
		for (int i = 0; i + 2 < stream.length; i++) {
			if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 1) {
				starts.add(i + 3);
				i += 2;
			}
		}
		List<byte[]> units = new ArrayList<>();
		for (int k = 0; k < starts.size(); k++) {
			int from = starts.get(k);
			int to = k + 1 < starts.size() ? starts.get(k + 1) - 3 : stream.length;
			while (to > from && stream[to - 1] == 0) {
				to--;
			}
			byte[] unit = new byte[4 + to - from];
			unit[3] = 1;
			System.arraycopy(stream, from, unit, 4, to - from);
			units.add(unit);
		}
		return units;
	}

	/** Closes the control connection of the member with this uid, as a network fault would. */
	public void drop(int uid) throws IOException {
		Member m = find(uid);
		if (m != null) {
			m.socket.close();
		}
	}

	@Override
	public void close() {
		mRunning = false;
		mDirectory.stop(0);
		try {
			mControl.close();
		} catch (IOException e) {
		}
		mMedia.close();
		for (Member m : mMembers) {
			try {
				m.socket.close();
			} catch (IOException e) {
			}
		}
	}
}
