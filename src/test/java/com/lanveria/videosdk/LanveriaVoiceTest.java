/*
 * Drives LanveriaVoice as a game would. Each test starts RoomServer on loopback, joins through
 * getInstance with caller as the handler, and asserts on the Message codes collected in got. Peer
 * plays a second member over the same TCP and UDP wire, and Robolectric's AudioRecord and
 * AudioTrack shadows supply and capture sound. The H264Android UninitDecoder calls are read as
 * frames decoded since the previous call. waitFor keeps idling the main looper, because messages
 * posted to caller reach got only when that looper runs. leave() destroys the SDK first and then
 * closes, in order, everything added to closing.
 */
package com.lanveria.videosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.example.tutorial.VideoProto;
import com.lanveria.videodemo.data.AudioService;
import com.lanveria.videodemo.data.VideoService;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.FetchSDKParams;
import com.lanveria.videodemo.utils.VideoView1;
import com.sun.net.httpserver.HttpServer;

import h264.com.H264Android;
import roomserver.RoomServer;

/** What a game asks of LanveriaVoice, against the stand-in room server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LanveriaVoiceTest {

	/**
	 * Both the SDK and Peer log into ROOM, so they share a room on the server; PEER is the uid
	 * that takes the mic in the mic tests.
	 */
	static final int APP = 3, UID = 1001, PEER = 2002, ROOM = 7;

	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final List<Message> got = new CopyOnWriteArrayList<>();
	final Handler caller = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Copied because the looper recycles the original Message once handleMessage returns.
			got.add(Message.obtain(msg));
		}
	};
	/**
	 * Filled by serve, peer and played, and closed in leave() after the SDK is gone.
	 */
	final List<Closeable> closing = new ArrayList<>();
	RoomServer server;

	@Before
	public void onWifi() {
		network(ConnectivityManager.TYPE_WIFI, 0); // Robolectric's default network is 2G
	}

	@After
	public void leave() throws IOException {
		if (LanveriaVoice.getInstance() != null) {
			LanveriaVoice.getInstance().Destory();
		}
		for (Closeable c : closing) {
			c.close();
		}
		// The audio source installed by speaksOnTheMicUntilGivingItBack is static, so it is
		// cleared here to keep it out of later tests.
		ShadowAudioRecord.clearSource();
	}

	void serve(String... videoFiles) throws IOException {
		// The server runs on the fixed default port, which Peer also uses, so it must be closed
		// before the next test can bind that port again.
		server = new RoomServer(RoomServer.DEFAULT_PORT, videoFiles);
		closing.add(server);
	}

	LanveriaVoice join(int roomType, boolean blueTooth) {
		// Only roomType and blueTooth vary between joins. Type 0 leads to
		// LOGIN_S_AUDIO_N_VIDEO_ROOM and type 1 to LOGIN_S_AUDIO_M_VIDEO_ROOM in the tests below.
		return LanveriaVoice.getInstance(activity, APP, UID, ROOM, roomType, 0, false, 2, blueTooth,
				true, true, Constants.version_release, caller);
	}

	Peer peer() throws IOException {
		// The peer joins with room type 0, so the server never broadcasts video to it.
		Peer peer = new Peer(PEER, ROOM, 0);
		closing.add(peer);
		return peer;
	}

	long count(int what) {
		return got.stream().filter(m -> m.what == what).count();
	}

	/** Waits for the n-th message with this code and returns it. */
	Message await(int what, int n) {
		waitFor(() -> count(what) >= n);
		// skip(n - 1) picks the n-th message, counting from 1. For example, await(code, 2) waits
		// for the second login, the one after a reconnect.
		return got.stream().filter(m -> m.what == what).skip(n - 1).findFirst().get();
	}

	Message await(int what) {
		return await(what, 1);
	}

	static void waitFor(BooleanSupplier done) {
		// The 10 s limit is wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs the main looper's due messages each round; without this, nothing posted to
			// caller would reach got.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** What the SDK's AudioTrack plays from now on. */
	List<byte[]> played() {
		List<byte[]> played = new CopyOnWriteArrayList<>();
		// The listener is registered on ShadowAudioTrack itself, so it is removed through closing.
		// Only writes made after this call are captured.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.add(data);
		ShadowAudioTrack.addAudioDataListener(listener);
		closing.add(() -> ShadowAudioTrack.removeAudioDataListener(listener));
		return played;
	}

	void network(int type, int subtype) {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
						NetworkInfo.State.CONNECTED));
	}

	/** An H.264 byte stream made here: parameter sets, a key frame bigger than a datagram, a P frame. */
	static String sample() throws IOException {
		// At 2500 bytes the key frame exceeds RoomServer's 1400-byte MAX_PAYLOAD. Its 2504-byte
		// unit therefore reaches the SDK as two video datagrams of 1400 and 1104 bytes, and only
		// the second carries the end flag.
		byte[] keyFrame = new byte[2500], pFrame = new byte[500];
		Arrays.fill(keyFrame, (byte) 0x5a);
		Arrays.fill(pFrame, (byte) 0x5a);
		keyFrame[0] = 0x65;
		pFrame[0] = 0x41;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (byte[] unit : new byte[][] { { 0x67, 0x42, 0, 0x1e }, { 0x68, (byte) 0xce, 0x38, (byte) 0x80 },
				keyFrame, pFrame }) {
			// RoomServer.nalUnits splits on the 0,0,1 inside each start code and trims the leading
			// zero back off the previous unit.
			stream.write(new byte[] { 0, 0, 0, 1 });
			stream.write(unit);
		}
		File file = File.createTempFile("sample", ".h264");
		file.deleteOnExit();
		Files.write(file.toPath(), stream.toByteArray());
		return file.getPath();
	}

	static String[] eightSlots() throws IOException {
		String[] files = new String[8];
		// One file, made once, fills all eight slots, so RoomServer starts eight broadcasters with
		// uids BROADCASTER_UID+1 to +8.
		Arrays.fill(files, sample());
		return files;
	}

	@Test
	public void joinsAnAudioRoomAndNamesTheMicHolderAfterAPause() throws IOException {
		serve();
		// The peer holds the mic before the SDK logs in, so the server's login response already
		// names PEER as mic holder.
		peer().takeMic();
		join(0, false);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
		// Advances the looper's clock: ON_THE_MIC must not come within 1400 ms but must come
		// within 100 ms more, which pins the SDK's delay to between 1400 and 1500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(0, count(Constants.ON_THE_MIC));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(PEER, await(Constants.ON_THE_MIC).obj);
	}

	@Test
	public void hearsTheMicHolder() throws IOException {
		serve();
		join(0, false);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
		Peer peer = peer();
		peer.takeMic();
		List<byte[]> played = played();
		byte[] voice = new byte[320];
		Arrays.fill(voice, (byte) 5);
		// Sends again on every poll, because the relay drops audio until the SDK's own first
		// datagram has registered its address.
		waitFor(() -> {
			peer.sendAudio(voice);
			return played.stream().anyMatch(pcm -> Arrays.equals(pcm, voice));
		});
		// VoiceManager's playback loop sets this from the sender of each frame it plays.
		assertEquals(PEER, Constants.iSpeakingUID);
	}

	@Test
	public void speaksOnTheMicUntilGivingItBack() throws IOException {
		serve();
		// Replaces the microphone for every AudioRecord: each read is filled with 9s and takes 20
		// ms, roughly real time for a 320-byte frame at 8 kHz.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				Arrays.fill(data, offset, offset + size, (byte) 9);
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		LanveriaVoice voice = join(0, false);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
		Peer peer = peer();
		voice.openMicrophone(0, UID);
		await(Constants.APPLY_MIC_SUCCESS);
		// In a relayed datagram the kind byte is at 0 and the sender uid at bytes 1 to 4, so the
		// last byte is PCM.
		ByteBuffer heard = peer.receiveAudio();
		assertEquals(UID, heard.getInt(1));
		assertEquals(9, heard.get(heard.limit() - 1));
		voice.closeMicrophone(0, UID);
		await(Constants.DOWN_MIC_SUCCESS);
	}

	@Test
	public void theMicHeldByAnotherIsRefusedNamingTheHolder() throws IOException {
		serve();
		// Because PEER already holds the mic, the server's UpMicResponse carries PEER as holder
		// and is not ok.
		peer().takeMic();
		LanveriaVoice voice = join(0, false);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
		voice.openMicrophone(0, UID);
		assertEquals(PEER, ((VideoProto.PlayerInfo) await(Constants.APPLY_MIC_FAILED_EXT).obj).getUid());
		// Since UID never got the mic, the server's conditional remove finds nothing and answers
		// not ok.
		voice.closeMicrophone(0, UID);
		await(Constants.DOWN_MIC_FAILED);
	}

	@Test
	public void watchesEveryVideoSlot() throws IOException, InterruptedException {
		// The SDK joins a type-1 room, so the login brings one VideoNotify per slot. Broadcasts
		// reach the SDK once its video address is known.
		serve(eightSlots());
		LanveriaVoice voice = join(1, false);
		await(Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM);
		for (int slot = 1; slot <= 8; slot++) {
			// Slot n's broadcaster is BROADCASTER_UID + n, and CHANGE_VIDEOSERVICE carries the
			// slot in arg1 and the uid in arg2. n is copied only so the lambda can capture it.
			int user = RoomServer.BROADCASTER_UID + slot, n = slot;
			waitFor(() -> got.stream().anyMatch(m -> m.what == Constants.CHANGE_VIDEOSERVICE
					&& m.arg1 == n && m.arg2 == user));
		}
		H264Android h264 = H264Android.getInstance();
		// Listed in the test's slot order: index i is slot i + 1.
		IntSupplier[] decoders = { h264::UninitDecoder, h264::UninitDecoderExt, h264::UninitDecoder3,
				h264::UninitDecoder4, h264::UninitDecoder5, h264::UninitDecoder6, h264::UninitDecoder7,
				h264::UninitDecoder8 };
		int[] framesDecoded = new int[8];
		Thread.sleep(500);
		// The returns are summed across polls, since each call reports frames decoded since the
		// previous call. The wait ends once every slot has at least one.
		waitFor(() -> {
			for (int i = 0; i < 8; i++) {
				framesDecoded[i] += decoders[i].getAsInt();
			}
			return Arrays.stream(framesDecoded).allMatch(n -> n > 0);
		});
		// 352 by 288 is what slot 8's view reports for the sample stream.
		VideoView1 view = voice.generVideoView(8);
		assertEquals(352, view.mBack.iW);
		assertEquals(288, view.mBack.iH);
		// Robolectric's fake holder never creates a surface itself, so the registered callback is
		// invoked directly.
		assertTrue(shadowOf(view).getFakeSurfaceHolder().getCallbacks().contains(view.mBack));
		view.mBack.surfaceCreated(view.getHolder()); // binds slot 8's native surface
	}

	@Test
	public void mediaControlClosesAndOpensAMembersAudio() throws Exception {
		serve();
		LanveriaVoice voice = join(0, false);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
		Peer peer = peer();
		peer.takeMic();
		List<byte[]> played = played();
		// The media-control request gets no reply, so the test sleeps instead of awaiting a
		// message before sending.
		voice.controlMedia(PEER, Constants.close_audio);
		Thread.sleep(300);
		for (int i = 0; i < 10; i++) {
			peer.sendAudio(new byte[320]);
		}
		Thread.sleep(300);
		// None of the ten frames sent while audio was closed may reach the AudioTrack.
		assertTrue(played.isEmpty());
		voice.controlMedia(PEER, Constants.open_audio);
		waitFor(() -> {
			peer.sendAudio(new byte[320]);
			return !played.isEmpty();
		});
	}

	@Test
	public void toldHowManyAreLeftWhenAMemberLeaves() throws IOException {
		serve();
		join(0, false);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
		// Closing the control socket makes the server drop the peer and tell the rest how many
		// remain: 1, the SDK alone.
		peer().close();
		assertEquals(1, await(Constants.LEAVE_ROOM_NOTIFY).arg1);
	}

	@Test
	public void reconnectsAndLogsInAgainWhenTheConnectionDrops() throws IOException {
		serve();
		join(0, false);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
		// The server closes the SDK's control socket, and a second login message shows that the
		// SDK reconnected by itself.
		server.drop(UID);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM, 2);
	}

	@Test
	public void playsToABluetoothHeadset() throws IOException {
		serve();
		// With blueTooth set, VoiceManager turns SCO on before sending BLUETOOTH_INIT_SUCC, so the
		// flag is already set when the message arrives.
		join(0, true);
		await(Constants.BLUETOOTH_INIT_SUCC);
		assertTrue(activity.getSystemService(AudioManager.class).isBluetoothScoOn());
	}

	@Test
	public void logsInAgainWithOtherValuesAndReadsTheNetwork() throws IOException {
		serve();
		LanveriaVoice voice = join(0, false);
		await(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
		// 1 is the value read for the WiFi network set in onWifi.
		assertEquals(1, voice.getNetWorkValue());
		// Logs in again as the same uid, to the next room, with type 1, so the M-variant login
		// message is expected.
		voice.SDKLogin(APP, UID, 1, ROOM + 1, 1, voice.getNetWorkValue());
		await(Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM);
	}

	@Test
	public void logoutStopsEveryServiceAndDecoder() throws IOException {
		serve(eightSlots());
		LanveriaVoice voice = join(1, false);
		// Waiting for slot 8's message means the decoder services exist before logout.
		waitFor(() -> got.stream().anyMatch(m -> m.what == Constants.CHANGE_VIDEOSERVICE && m.arg1 == 8));
		voice.SDKlogout();
		assertNull(AudioService.getInstance());
		assertNull(VideoService.getInstance());
		assertNull(CacheRef.getInstance().mIP);
		// Passes once no decoder or audio thread, VoiceManager's AudioPlay and AudioRecord
		// included, is still running.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
				t -> t.getName().startsWith("AVDecodeVedio") || t.getName().startsWith("Audio")));
	}

	@Test
	public void loginIsRefusedForAnUnservedRoomTypeAndOn2GWithout2GSupport() throws IOException {
		serve();
		// RoomServer accepts only room types 0 and 1.
		join(2, false);
		await(Constants.LOGIN_ROOM_ERROR);
		// On a 2G mobile network the second join fails too, and count confirms that no room was
		// ever entered.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		join(0, false);
		await(Constants.LOGIN_ROOM_ERROR, 2);
		assertEquals(0, count(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM));
	}

	@Test
	public void theDirectoryIsChosenByVersionTagAndNeedsAnAddress() throws IOException {
		// No server is started, so nothing answers on port 80 and getSDKParams returns 0.
		LanveriaVoice voice = LanveriaVoice.getInstance(activity, APP, 0, ROOM, 0, 0, false, 2, false,
				true, true, Constants.version_release, caller);
		voice.mUID = UID;
		assertEquals(0, voice.getSDKParams());
		// Echoes the request URI back, so getRequest's return shows which directory path was asked
		// for. That body is not an address, so getSDKParams still returns 0 and caller gets
		// nothing.
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		echo.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().toString().getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		echo.start();
		closing.add(() -> echo.stop(0));
		// Tags 0 to 3 pick these paths, and tag 3 falls back to the tag-0 path.
		String[] paths = { "audio_dir.php?", "audio_dir_pre.php?", "audio_dir_test.php?", "audio_dir.php?" };
		for (int tag = 0; tag < paths.length; tag++) {
			LanveriaVoice.mVersionTag = tag;
			assertTrue(FetchSDKParams.getRequest(ROOM, APP, UID).startsWith("/Dfqp/" + paths[tag]));
		}
		assertEquals(0, voice.getSDKParams());
		assertTrue(got.isEmpty());
	}
}
