package com.lanveria.videodemo.listener;

import com.example.tutorial.VideoProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.ProbufTag;
import com.lanveria.videosdk.LanveriaVoice;

/**
 * Hears what ClientVedio reports and sends LanveriaVoice's handler the code it acts on: 57 when
 * connected, 89 when the connection is lost, and a code for each message the server sends.
 */
public class AudioRoomListener {

	private static final String TAG = "AudioRoomListener";

	/** The code that starts video slot N, at index N - 1. */
	private static final int[] VIDEO_SLOT_CODES = { Constants.CHANGE_VIDEOSERVICE1,
			Constants.CHANGE_VIDEOSERVICE2, Constants.CHANGE_VIDEOSERVICE3,
			Constants.CHANGE_VIDEOSERVICE4, Constants.CHANGE_VIDEOSERVICE5,
			Constants.CHANGE_VIDEOSERVICE6, Constants.CHANGE_VIDEOSERVICE7,
			Constants.CHANGE_VIDEOSERVICE8 };

	public void onConnected() {
		send(Constants.CON_SUCC, 0, 0, null);
	}

	public void onDisconnected() {
		send(Constants.RECONN_COMMAND, 0, 0, null);
	}

	/**
	 * Messages whose names ProbufTag does not list, or that the SDK does not act on, are dropped.
	 */
	public void onMessage(String name, byte[] data) {
		try {
			switch (ProbufTag.GetMessageName(name)) {
			case ProbufTag.LOGIN_RESPONSE:
				VideoProto.LoginVideoRoomResponse login = VideoProto.LoginVideoRoomResponse.parseFrom(data);
				if (!login.getOk()) {
					send(Constants.LOGIN_ROOM_ERROR, 0, 0, null);
					break;
				}
				CacheRef.getInstance().setSeatID(login.getSeatId());
				// arg2 is the member on the mic, which LanveriaVoice hands on with 86.
				send(login.getRoomType() == 0 ? Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM
						: Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM, 0, login.getMicUid(), null);
				break;
			case ProbufTag.VEDIO_NOTIFY:
				VideoProto.VideoNotify video = VideoProto.VideoNotify.parseFrom(data);
				int slot = video.getSlot();
				if (slot >= 1 && slot <= 8) {
					CacheRef.getInstance().setVideoSlot(slot, video.getUid(), video.getFrameType(),
							video.getOrientation(), video.getFrameRate());
					send(VIDEO_SLOT_CODES[slot - 1], 0, 0, null);
				}
				break;
			case ProbufTag.UP_MIC_REPONSE:
				VideoProto.UpMicResponse up = VideoProto.UpMicResponse.parseFrom(data);
				if (up.getOk()) {
					send(Constants.APPLY_MIC_SUCCESS, 0, 0, null);
				} else if (up.hasHolder()) {
					send(Constants.APPLY_MIC_FAILED_EXT, 0, 0, up.getHolder());
				} else {
					send(Constants.APPLY_MIC_FAILED, 0, 0, null);
				}
				break;
			case ProbufTag.DOWN_MIC_REPONSE:
				send(VideoProto.DownMicResponse.parseFrom(data).getOk() ? Constants.DOWN_MIC_SUCCESS
						: Constants.DOWN_MIC_FAILED, 0, 0, null);
				break;
			case ProbufTag.LEAVE_ROOM_NOTIFY:
				send(Constants.LEAVE_ROOM_NOTIFY, VideoProto.LeaveRoomNotify.parseFrom(data).getCount(),
						0, null);
				break;
			default:
				break;
			}
		} catch (InvalidProtocolBufferException e) {
			LogUtils.e(TAG, name + " unreadable: " + e);
		}
	}

	private static void send(int what, int arg1, int arg2, Object obj) {
		LanveriaVoice voice = LanveriaVoice.getInstance();
		if (voice != null) {
			voice.mHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}
}
