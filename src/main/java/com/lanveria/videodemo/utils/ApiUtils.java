package com.lanveria.videodemo.utils;

import com.example.tutorial.VideoProto;
import com.lanveria.videodemo.data.ClientVedio;
import com.lanveria.videodemo.listener.AudioRoomListener;

/**
 * The requests to the room server, sent over ClientVedio's control connection.
 */
public class ApiUtils {

	public static void loginVideoRoom(int appId, int uid, int width, int height, int roomId,
			int roomType, int netType, boolean openAudio, boolean openVideo) {
		ClientVedio.getInstance().send(VideoProto.LoginVideoRoomRequest.newBuilder()
				.setAppId(appId).setUid(uid).setWidth(width).setHeight(height).setRoomId(roomId)
				.setRoomType(roomType).setNetType(netType).setOpenAudio(openAudio)
				.setOpenVideo(openVideo).build());
	}

	public static void applyMicroPhone(int uid, int seatId, String text) {
		ClientVedio.getInstance().send(VideoProto.UpMicRequest.newBuilder().setUid(uid)
				.setSeatId(seatId).setText(text).build());
	}

	public static void abandonMicroPhone(int uid, int seatId, String text) {
		ClientVedio.getInstance().send(VideoProto.DownMicRequest.newBuilder().setUid(uid)
				.setSeatId(seatId).setText(text).build());
	}

	/**
	 * control is one of Constants.open_audio, close_audio, open_video and close_video.
	 */
	public static void switchAudioVideo(int uid, int control) {
		ClientVedio.getInstance().send(VideoProto.MediaControlRequest.newBuilder().setUid(uid)
				.setControl(control).build());
	}

	/**
	 * Connects again to the control server address cached by the last parameter fetch.
	 */
	public static void reconnectControlConnection() {
		CacheRef cache = CacheRef.getInstance();
		ClientVedio.getInstance().connectAsyn(0, cache.mIP, cache.mPort, new AudioRoomListener());
	}
}
