/*
 * Turns the text name of an incoming message into a small integer tag. Each int constant pairs
 * with a _VALUE string, mostly of the same stem. GetMessageName tests the names one after another
 * with a case-insensitive match and returns 0 when none of them matches.
 */
package com.lanveria.videodemo.utils;

public class ProbufTag  {
	
	/**
	 * Tags run from 1 to 9 and then from 16 to 19. No tag uses 0, so a 0 from GetMessageName means
	 * the name was not recognized.
	 */
	public static final int LOGIN_RESPONSE = 1;
	public static final int VEDIO_NOTIFY = 2; //视频服务器信息
	public static final int ENTER_ROOM_NOTIFY = 3; //进入房间通知
	public static final int LEAVE_ROOM_NOTIFY = 4; //用户离开房间通知
	public static final int UP_MIC_REPONSE = 5; //上麦响应
	public static final int DOWN_MIC_REPONSE = 6; //下麦响应
	public static final int AUDIO_NOTIFY = 7; //音频通知
	public static final int UPMIC_NOTIFY = 8; //上麦通知
	public static final int DOWNMIC_NOTIFY = 9; //下麦通知
	public static final int MEDIA_CONTROL_RESPONSE = 16; // 媒体控制响应
	public static final int AUDIO_CHECK =        17; // 音频检查请求
	public static final int AUDIO_CHECK_RESPONSE = 18; // 音频检查响应
	public static final int P2P_NOTIFY = 19; //点对点信息通知
	
	public static final String LOGIN_RESPONSE_VALUE = "LoginVideoRoomResponse";
	public static final String VEDIO_NOTIFY_VALUE = "VideoNotify";
	public static final String ENTER_ROOM_NOTIFY_VALUE = "EnterRoomNotify";
	public static final String LEAVE_ROOM_NOTIFY_VALUE = "LeaveRoomNotify";
	public static final String UP_MIC_REPONSE_VALUE = "UpMicResponse";
	public static final String DOWN_MIC_REPONSE_VALUE = "DownMicResponse";
	public static final String AUDIO_NOTIFY_VALUE = "AudioNotify";
	public static final String UPMIC_NOTIFY_VALUE = "UpMicNotify";
	/**
	 * Its stem differs from the tag it maps to: GetMessageName returns DOWNMIC_NOTIFY (9) for this
	 * name.
	 */
	public static final String DOWN_NOTIFY_VALUE = "DownMicNotify";
	public static final String MEDIA_CONTROL_RESPONSE_VALUE = "MediaControlResponse";
	public static final String AUDIO_CHECK_VALUE = "AudioCheckRequest";
	public static final String AUDIO_CHECK_RESPONSE_VALUE = "AudioCheckResponse";
	public static final String P2P_NOTIFY_VALUE = "P2PInfoNotify"; 
	
	
	
	/**
	 * A null message throws NullPointerException, since equalsIgnoreCase is called on it. All the
	 * names differ, so the order of the branches does not change the result: "videonotify" yields
	 * 2 and "Hello" yields 0. A new message type needs both constants and its own branch here.
	 */
	public static int GetMessageName(String message) {
		int result = 0;
		if (message.equalsIgnoreCase(LOGIN_RESPONSE_VALUE)) {
			result = LOGIN_RESPONSE;
		} else if (message.equalsIgnoreCase(VEDIO_NOTIFY_VALUE)) {
			result = VEDIO_NOTIFY;
		} else if (message.equalsIgnoreCase(LEAVE_ROOM_NOTIFY_VALUE)) {
			result = LEAVE_ROOM_NOTIFY;
		} else if (message.equalsIgnoreCase(ENTER_ROOM_NOTIFY_VALUE)) {
			result = ENTER_ROOM_NOTIFY;
		}  else if (message.equalsIgnoreCase(UP_MIC_REPONSE_VALUE)) {
			result = UP_MIC_REPONSE;
		} else if (message.equalsIgnoreCase(DOWN_MIC_REPONSE_VALUE)) {
			result = DOWN_MIC_REPONSE;
		} else if (message.equalsIgnoreCase(AUDIO_NOTIFY_VALUE)) {
			result = AUDIO_NOTIFY;
		} else if (message.equalsIgnoreCase(UPMIC_NOTIFY_VALUE)) {
			result = UPMIC_NOTIFY;
		} else if (message.equalsIgnoreCase(DOWN_NOTIFY_VALUE)) {
			result = DOWNMIC_NOTIFY;
		} else if (message.equalsIgnoreCase(MEDIA_CONTROL_RESPONSE_VALUE)) {
			result = MEDIA_CONTROL_RESPONSE;
		} else if (message.equalsIgnoreCase(P2P_NOTIFY_VALUE)) {
			result = P2P_NOTIFY;
		} else if (message.equalsIgnoreCase(AUDIO_CHECK_RESPONSE_VALUE)) {
			result = AUDIO_CHECK_RESPONSE;
		} else if (message.equalsIgnoreCase(AUDIO_CHECK_VALUE)) {
			result = AUDIO_CHECK;
		}
		return result;
	}
}
