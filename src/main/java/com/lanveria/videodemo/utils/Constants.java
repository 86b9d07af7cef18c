/*
 * Holds the app's shared numeric codes, server settings and mutable global flags, plus two static
 * helpers. The final ints are plain identifiers with no behavior here; FetchSDKParams reads the
 * version tags and URL strings to pick where its request goes. The non-final statics are
 * process-wide state that any class may overwrite, and only their start values are set here.
 */
package com.lanveria.videodemo.utils;

import android.text.format.Time;

public class Constants {

	public static final String CONTROL_IP = "203.0.113.43";

	public static final int PORT = 19911;
	
	/**
	 * The codes from here to RECONN_COMMAND are all distinct (1 to 9, 16 to 25, 32 to 41, 48 to
	 * 57, 64 to 73, 80 to 89 and 96 to 100), so a new code placed among them must avoid every
	 * value already taken.
	 */
	public static final int LEAVE_ROOM_NOTIFY = 51;
	public static final int APPLY_MIC_SUCCESS = 1;
	public static final int APPLY_MIC_FAILED = 2;
	public static final int DOWN_MIC_SUCCESS = 3;
	public static final int DOWN_MIC_FAILED = 4;
	public static final int ADD_VIDEOVIEW1 = 5;
	public static final int ADD_VIDEOSERVICE1 = 7;
	public static final int CHANGE_VIDEOVIEW1 = 6;
	public static final int CHANGE_VIDEOSERVICE1 = 8;
	public static final int ADD_VIDEOVIEW2 = 9;
	public static final int ADD_VIDEOSERVICE2 = 17;
	public static final int ADD_VIDEOVIEW3 = 19;
	public static final int ADD_VIDEOSERVICE3 = 21;
	public static final int CHANGE_VIDEOSERVICE2 = 18;
	public static final int ADD_VIDEOVIEW4 = 23;
	public static final int ADD_VIDEOSERVICE4 = 25;
	public static final int START_P2P_AUDIO = 100;
	public static final int ADD_VIDEOVIEW5 = 33;
	public static final int ADD_VIDEOSERVICE5 = 35;
	public static final int CHANGE_VIDEOVIEW2 = 16;
	public static final int CHANGE_VIDEOVIEW3 = 20;
	public static final int CHANGE_VIDEOSERVICE3 = 22;
	public static final int CHANGE_VIDEOVIEW4 = 24;
	public static final int CHANGE_VIDEOVIEW5 = 34;
	public static final int CHANGE_VIDEOSERVICE4 = 32;
	public static final int CHANGE_VIDEOVIEW6 = 38;
	public static final int CHANGE_VIDEOVIEW7 = 48;
	public static final int CHANGE_VIDEOVIEW8 = 97;
	public static final int CHANGE_VIDEOSERVICE8 = 99;
	public static final int CHANGE_VIDEOSERVICE5 = 36;
	public static final int ADD_VIDEOVIEW6 = 37;
	public static final int ADD_VIDEOSERVICE6 = 39;
	public static final int CHANGE_VIDEOSERVICE6 = 40;
	public static final int ADD_VIDEOVIEW7 = 41;
	public static final int ADD_VIDEOVIEW8 = 96;
	public static final int ADD_VIDEOSERVICE7 = 49;
	public static final int ADD_VIDEOSERVICE8 = 98;
	public static final int CHANGE_VIDEOSERVICE7 = 50;
	
	public static final int LOGIN_S_AUDIO_N_VIDEO_ROOM = 52;
	public static final int LOGIN_S_AUDIO_M_VIDEO_ROOM = 53;
	public static final int LOGIN_M_AUDIO_N_VIDEO_ROOM = 54;
	public static final int LOGIN_M_AUDIO_M_VIDEO_ROOM = 55;
	public static final int APPLY_MIC_FAILED_EXT = 56;
	public static final int CON_SUCC = 57;
	public static final int LOGIN_ROOM_ERROR = 64;
	
	public static final int CHANGE_VIDEOSERVICE = 65;

	public static final int BLUETOOTH_INIT_SUCC = 66;
	
	public static final int RELOGIN_ROOM_ERROR = 67;
	public static final int DOWN_MIC_NOTIFY = 68;
	public static final int UP_MIC_NOTIFY = 69;

	
	public static final int OPEN_AUDIO_SUCCESS = 70;
	public static final int SHUTDOWN_AUDIO_SUCCESS = 71;
	public static final int OPEN_VIDEO_SUCCESS = 72;
	public static final int SHUTDOWN_VIDEO_SUCCESS = 73;
	
	/**
	 * Each error code is its matching success code above plus 10, in the same order:
	 * OPEN_AUDIO_SUCCESS 70 pairs with OPEN_AUDIO_ERROR 80, and SHUTDOWN_VIDEO_SUCCESS 73 with
	 * SHUTDOWN_VIDEO_ERROR 83.
	 */
	public static final int OPEN_AUDIO_ERROR = 80;
	public static final int SHUTDOWN_AUDIO_ERROR = 81;
	public static final int OPEN_VIDEO_ERROR = 82;
	public static final int SHUTDOWN_VIDEO_ERROR = 83;
	
	public static final int INIT_FAILED = 84;
	public static final int INIT_SUCC = 85;
	
	public static final int ON_THE_MIC = 86;
	public static final int ERROR_MIC = 87;
	
	public static final int NET_WORK_CHANGE = 88;
	public static final int RECONN_COMMAND = 89;
	
	
	//	默认视频尺寸 640*480
	public static final int iDefaultW = 640;
	public static final int iDefaultH = 480;
	public static final int iQuality = 2;
	public static final int iComplexity = 4; //复杂度
	public static int frame_value = 8;

	public static final String strCGIURL = "http://audio.media-service.example/Dfqp/audio_dir.php";

	/**
	 * FetchSDKParams.getRequest compares these tags with LanveriaVoice.mVersionTag: 0 picks
	 * strCGIURL, 1 picks strPREURL and 2 picks strTestURL, and any other value falls back to
	 * strCGIURL.
	 */
	public static final int version_release = 0;
	public static final int version_pre_release = 1;
	public static final int version_test = 2;

	// 预发布用
	public static final String strPREURL = "http://audio.media-service.example/Dfqp/audio_dir_pre.php";
	// 测试用
	public static final String strTestURL = "http://audio.media-service.example/Dfqp/audio_dir_test.php";
	// Video方向
	public static final int ORI_V = 0x01;
	public static final int ORI_H = 0x02;

	/**
	 * Voice modes take 0 to 3, and the video modes that follow continue at 4 to 10, so the two
	 * groups never share a value.
	 */
	public static final int voice_amr = 0x00;
	public static final int voice_aac = 0x01;
	public static final int voice_all = 0x02;
	public static final int voice_disable = 0x03;

	public static final int video_192_144 = 4;
	public static final int video_320_240 = 5;
	public static final int video_disable = 6;
	public static final int amr_video_192_144 = 7;
	public static final int aac_video_192_144 = 8;
	public static final int amr_video_320_240 = 9;
	public static final int aac_video_320_240 = 10;

	public static final int open_audio = 1;
	public static final int close_audio = 2;
	public static final int open_video = 3;
	public static final int close_video = 4;

	public static final int Frame_352_288 = 0;
	public static final int Frame_640_480 = 1;
	public static final int Frame_mobile_net = 4;
	public static final int Frame_wifi = 8;
	public static int iVedioRatio = Frame_352_288;
	
	/**
	 * From here on the fields are non-final global state. They start at 0 or false, except
	 * isCanPlayAudio, which starts true.
	 */
	public static long audio_play_time_stamp = 0;
	public static  int iSpeakingUID = 0;
	public static boolean loginRoom = false;
	public static boolean isOnRecontentAccess = false;

	public static boolean isCanPlayAudio = true;
	public static boolean audio_is_p2p = false;
	/**
	 * Builds "year-month-day hour:minute:second" from the device's local clock with no zero
	 * padding, so 9:05:07 comes out as "9:5:7" and sorting the strings does not sort the times.
	 */
	public static String getNowTime(){
		Time t = new Time();
	    t.setToNow(); // 取得系统时间。
	    int hour = t.hour;
	    int minute = t.minute;
	    int second = t.second;
	    int year = t.year;
	    int month = t.month + 1; // Time.month 从0开始
	    int date = t.monthDay;
	    
	    return year + "-" + month + "-" + date + " " + hour + ":" + minute + ":" + second;
	}
	
	//	是否是关键帧
	public static boolean isH264iFrame(byte[] nalu) {
		// Both bytes are read before any test, so nalu must hold at least two bytes even for a
		// plain type-5 unit, or an ArrayIndexOutOfBoundsException is thrown.
		boolean bResult = false;
		byte header = nalu[0]; // 第一个字节
		byte fuHeader = nalu[1]; // 第二个字节,FU-A分片头
		int nalType = header & 0x1f; // 1f = 00011111b,取后5位
		int fuType = fuHeader & 0x1f; // 1f = 00011111b,取后5位

		int startBit = fuHeader & 0x80; // 取第1位(最高位)
		
		// Types 28 and 29 are H.264 fragmentation units that carry the real type in the second
		// byte's low five bits, and only the first fragment of a type-5 slice counts. Example:
		// bytes 0x7C 0x85 give nalType 28, fuType 5 and startBit 0x80, so the result is true; 0x7C
		// 0x05 is a later fragment and gives false.
		if (nalType == 28 || nalType == 29) {
			if (fuType == 5 && startBit == 0x80) {
				bResult = true;
			}
		} else if(nalType == 5)
		{
			// An unfragmented type-5 unit counts as a key frame; a first byte of 0x65 gives 0x65 &
			// 0x1f = 5.
			bResult = true;
		}

		return bResult;
	}
	

}
