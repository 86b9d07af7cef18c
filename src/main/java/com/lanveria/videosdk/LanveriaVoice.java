/*
 * Runs a voice and video room session on Android through one shared instance. getInstance(...)
 * builds it from the room settings and first destroys any earlier instance; when both user and
 * room IDs are nonzero it fetches the control server's address off the main thread. Results arrive
 * as messages on mHandler, which connects to the control server, logs into the room once
 * connected, restarts audio and video services after login, and restarts per-slot video decoders,
 * forwarding most outcomes to the caller's mMessageHandler. The static audio, video and 2G flags
 * are shared, so each construction overwrites them. SDKlogout releases every service and the
 * cache, and Destory also drops the activity and the shared instance.
 */
package com.lanveria.videosdk;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.data.AudioService;
import com.lanveria.videodemo.data.ClientVedio;
import com.lanveria.videodemo.data.VideoService;
import com.lanveria.videodemo.listener.AudioRoomListener;
import com.lanveria.videodemo.utils.ApiUtils;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.FetchSDKParams;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.utils.NetUtils;
import com.lanveria.videodemo.utils.VideoView1;

import h264.com.AVDecoder1Service;
import h264.com.AVDecoder2Service;
import h264.com.AVDecoder3Service;
import h264.com.AVDecoder4Service;
import h264.com.AVDecoder5Service;
import h264.com.AVDecoder6Service;
import h264.com.AVDecoder7Service;
import h264.com.AVDecoder8Service;
import h264.com.VideoManager1;
import h264.com.VideoManager2;
import h264.com.VideoManager3;
import h264.com.VideoManager4;
import h264.com.VideoManager5;
import h264.com.VideoManager6;
import h264.com.VideoManager7;
import h264.com.VideoManager8;

/**
 * Instances come only from the getInstance(...) factory, because the constructor is private.
 */
public class LanveriaVoice {
	
	static{
		// The static block runs once, when the class loads and before any instance exists; if
		// either library cannot be found, an UnsatisfiedLinkError is thrown at that point.
		System.loadLibrary("lanveria_audio");
		System.loadLibrary("webrtc_ns");
	}
	
	/**
	 * A zero user or room ID makes the constructor skip the parameter fetch, so no connection is
	 * started.
	 */
	public  int mUID = 0;
	public  int mRoomID = 0;
	/**
	 * Compared with Constants.Frame_352_288 at login: a match sends 352x288, and any other value
	 * sends 640x480.
	 */
	public  int mVideoFrameType = 0;
	public int mNetWorkType = 0;
	public boolean mIsBlue = false;
	public int mOrientation = 0;
	private int mRoomType = 0;
	
	public static float mVol = 1;

	/**
	 * These flags are static and reassigned by each constructor call, so they hold the values of
	 * the most recent instance; the login calls read bOpenAudio and bOpenVideo.
	 */
	public static boolean bOpenAudio = true;
	public static boolean bOpenVideo = true;
	public static boolean bSupport2G = false;
	public static int mVersionTag = 0;
	public  int mAppId;
	public Activity mActivity;
	/**
	 * Reset to null by Destory, so getInstance() can return null before the first build or after
	 * teardown.
	 */
	public  static LanveriaVoice mInstance;
	/**
	 * This empty array serves only as the lock that serialises instance replacement in
	 * getInstance(...).
	 */
	private static byte[] syncKey = new byte[0];
	
	/**
	 * Returns the current instance without creating one.
	 */
	public static LanveriaVoice getInstance(){
		return mInstance;
	}
	
	public static LanveriaVoice getInstance(Activity activity, int appId, int uid,int roomId,int roomType, int videoFrameType,boolean IsSupport2G,int orientation,boolean openBlueTooth,boolean OpenAudio,boolean OpenVideo ,int versionTag,Handler messageHandler){
		// Under the lock, any earlier instance is destroyed (its services released, its activity
		// dropped) before its replacement is built.
		synchronized(syncKey){
			if (mInstance != null ) {
				mInstance.Destory();
			}
			mInstance = new LanveriaVoice( activity,  appId,  uid, roomId, roomType,videoFrameType,IsSupport2G, orientation,openBlueTooth,OpenAudio,OpenVideo,versionTag,messageHandler);
		}
		return mInstance;
	}
	
	/**
	 * The caller's handler for forwarded results; mHandler sends to it without a null check, so it
	 * must not be null.
	 */
	public Handler mMessageHandler;
	
	private LanveriaVoice(Activity activity, int appId, int uid,int roomId,int roomType,int videoFrameType, boolean IsSupport2G, int orientation,boolean isBlue, boolean OpenAudio,boolean OpenVideo,int versionTag,Handler messageHandler){
		mActivity = activity;
		mAppId = appId;
		mUID = uid;
		mRoomID =  roomId;
		this.mRoomType = roomType;
		mVideoFrameType = videoFrameType;
		bSupport2G = IsSupport2G;
		mOrientation = orientation;
		mIsBlue = isBlue;
		bOpenAudio = OpenAudio;
		bOpenVideo = OpenVideo;
		mVersionTag = versionTag;
		mMessageHandler = messageHandler;
		// Set here as well so that code reading getInstance() while the constructor is still
		// running sees the new instance.
		mInstance = this;
		// Captured once and sent with the CON_SUCC login; getNetWorkValue re-reads the type on
		// each call instead.
		mNetWorkType = NetUtils.GetNetworkType(mActivity);
		 
		//获取控制服务器参数，连接控制服务器
		if(mUID != 0 && mRoomID != 0){
			// The user ID is cached before the fetch starts; GetParams runs getSDKParams on a
			// background thread and reports INIT_SUCC or INIT_FAILED to mHandler.
			CacheRef.getInstance().setUserID(mUID);
			new GetParams().execute("");
		}
	}
	
	/**
	 *  获取控制服务器参数
	 * @return 1 成功, 0 失败
	 */
	public int getSDKParams(){
		int state = 1;
		String params = FetchSDKParams.getRequest(mRoomID, mAppId,mUID);
		if(params != null && params.length() > 0){
			String[] list = params.split(":");
			if(list != null && list.length == 2 ){
				String temp = list[0];
				if(temp != null && temp.length() > 0 ){
					CacheRef.getInstance().mIP = temp;
					temp = list[1]; 
					if(temp == null || temp.length() <= 0 )
					{
						state = 0;
					}
					else{
						CacheRef.getInstance().mPort = Integer.parseInt(list[1]);
					}
				}
				else
				{
					state = 0;
				}
			}
			else
			{
				state = 0;
			}
		}
		else
		{
			state = 0;
		}
		return state;
	}
	
	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * the instance; every internal event is handled there.
	 */
	public  Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The usual order is INIT_SUCC opening the control connection, then CON_SUCC sending
			// the room login, then a LOGIN_S_* code starting playback. Most other codes are
			// re-sent to mMessageHandler under the same what value.
			switch (msg.what) {
			// A failed parameter fetch arrives as INIT_FAILED, which has no case and is dropped by default.
			case Constants.INIT_SUCC:
				//获取参数成功，连接控制服务器
				ClientVedio.getInstance().connectAsyn(0, CacheRef.getInstance().mIP, CacheRef.getInstance().mPort,new AudioRoomListener());
			break;
			case Constants.RECONN_COMMAND:	
				// A reconnect request is handled entirely inside the SDK and is not forwarded to
				// the caller.
				ApiUtils.reconnectControlConnection();
				
				break;
			case Constants.APPLY_MIC_SUCCESS:
				//开启语音录制
				VoiceManager.getInstance().StartAudioRecord();
				// Recording starts before the caller is told the microphone was granted.
				mMessageHandler.sendEmptyMessage(Constants.APPLY_MIC_SUCCESS);
				break;
			case Constants.APPLY_MIC_FAILED:
				//停止录制
				mMessageHandler.sendEmptyMessage(Constants.APPLY_MIC_FAILED);
				break;
			case Constants.DOWN_MIC_SUCCESS:
				//开播通知
				mMessageHandler.sendEmptyMessage(Constants.DOWN_MIC_SUCCESS);
				break;
			case Constants.DOWN_MIC_FAILED:
				//停播通知
				mMessageHandler.sendEmptyMessage(Constants.DOWN_MIC_FAILED);
				break;
			case Constants.LOGIN_ROOM_ERROR:
				//登陆失败
				mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
				break;
			case Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM:
				if(msg != null){
					//拉音频流
					Constants.loginRoom = true;
					// loginRoom is already true when the 2G check runs, so it stays true even when
					// that check reports LOGIN_ROOM_ERROR.
					LogUtils.f("LanveriaReceiver", " 登陆房间成功,重新初始化 音频服务");
					// A network type of 2 is treated as 2G and reported as LOGIN_ROOM_ERROR
					// unless bSupport2G is set.
					if(getNetWorkValue() == 2 && !bSupport2G){
						//如果当前是2G网络 且不支持2G 则返回登录失败
						LogUtils.f("LanveriaReceiver", " 当前网络为2G状态，且不支持2G,处理为登陆失败");
						mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
						return;
					}
					// The audio service and voice manager are released and started again, so each
					// login begins playback from newly started services.
					if (AudioService.getInstance() != null) {
						AudioService.getInstance().release();
					}
					AudioService.startService();
					
					if (VoiceManager.getInstance() != null) {
						VoiceManager.getInstance().release();
					}
					VoiceManager.getInstance().StartAudioPlay();
					mMessageHandler.sendEmptyMessage(Constants.LOGIN_S_AUDIO_N_VIDEO_ROOM);
					
					// The caller gets ON_THE_MIC after 1.5 s, with arg2 of the login message boxed into
					// obj.
					Message video = LanveriaVoice.getInstance().mMessageHandler.obtainMessage(Constants.ON_THE_MIC);
					video.obj = msg.arg2;
					mMessageHandler.sendMessageDelayed(video, 1500);
				}
				break;
			// The audio-plus-video room also restarts VideoService, but it has no 2G check and
			// sends no delayed ON_THE_MIC.
			case Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM:
				//拉音频流
				
				Constants.loginRoom = true;
				if (AudioService.getInstance() != null) {
					AudioService.getInstance().release();
				}
				AudioService.startService();
				
				//拉视频流
				if (VideoService.getInstance() != null) {
					VideoService.getInstance().release();
				}
				VideoService.startService();
				
				if (VoiceManager.getInstance() != null) {
					VoiceManager.getInstance().release();
				}
				VoiceManager.getInstance().StartAudioPlay();
				
				
				mMessageHandler.sendEmptyMessage(Constants.LOGIN_S_AUDIO_M_VIDEO_ROOM);
				break;
			// Forwarded unchanged.
			case Constants.BLUETOOTH_INIT_SUCC:
				mMessageHandler.sendEmptyMessage(Constants.BLUETOOTH_INIT_SUCC);
				break;
				
			//注册房间成功
			case Constants.CON_SUCC:
				// The login uses mNetWorkType from construction and sizes the frame as in
				// SDKLogin; any exception thrown by the login call reaches the caller as
				// LOGIN_ROOM_ERROR.
				LogUtils.f("LanveriaReceiver", " 连接成功，开始登陆房间");
				try{
					int width,height;
					if(mVideoFrameType == Constants.Frame_352_288 ){
						width = 352;
						height = 288;
					}
					else{
						width = 640;
						height = 480;
					}
					ApiUtils.loginVideoRoom(mAppId, mUID, width, height, mRoomID, mRoomType, mNetWorkType,bOpenAudio,bOpenVideo);
				}
				catch(Exception e){
					mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
				}
				break;
			// Only obj is copied to the caller's message, so arg1 and arg2 of the incoming message
			// are not carried over.
			case Constants.APPLY_MIC_FAILED_EXT:
				if(msg != null){
					Message play = mMessageHandler.obtainMessage(Constants.APPLY_MIC_FAILED_EXT);
					play.obj = msg.obj;
					play.sendToTarget();
				}
				break;
			case Constants.CHANGE_VIDEOSERVICE1:
				// Each CHANGE_VIDEOSERVICEn case serves video slot n. The ring queue is cleared before the
				// manager restarts, so frames queued for the previous stream are not decoded into the new one.
				AVDecoder1Service.mRingQueue.clear();
				if(VideoManager1.getInstance() != null){
					VideoManager1.getInstance().release();
				}
				VideoManager1.getInstance().startService();
				
				// CHANGE_VIDEOSERVICE tells the caller which slot (arg1) now shows which user ID (arg2).
				Message user = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
				user.arg1 = 1;
				// Slot 1 reads getFUserID and slot 2 reads getSUserID, while slots 3 to 8 read
				// get3UserID to get8UserID; when editing a case, the arg1 slot number and the
				// getter must name the same slot.
				user.arg2 = CacheRef.getInstance().getFUserID();
				user.sendToTarget();
				break;
			// Case order in the switch has no effect; slot 8 only appears before slot 2 in the
			// listing.
			case Constants.CHANGE_VIDEOSERVICE8:
				AVDecoder8Service.mRingQueue.clear();
				if(VideoManager8.getInstance() != null){
					VideoManager8.getInstance().release();
				}
				VideoManager8.getInstance().startService();
				
				Message user8 = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
				user8.arg1 = 8;
				user8.arg2 = CacheRef.getInstance().get8UserID();
				user8.sendToTarget();
				break;
			case Constants.CHANGE_VIDEOSERVICE2:
				AVDecoder2Service.mRingQueue.clear();
				if(VideoManager2.getInstance() != null){
					VideoManager2.getInstance().release();
				}
				VideoManager2.getInstance().startService();
				Message user2 = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
				user2.arg1 = 2;
				user2.arg2 = CacheRef.getInstance().getSUserID();
				user2.sendToTarget(); 
				break;
			case Constants.CHANGE_VIDEOSERVICE3:
				AVDecoder3Service.mRingQueue.clear();
				if(VideoManager3.getInstance() != null){
					VideoManager3.getInstance().release();
				}
				VideoManager3.getInstance().startService();
				
				Message user3 = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
				user3.arg1 = 3;
				user3.arg2 = CacheRef.getInstance().get3UserID();
				user3.sendToTarget();
				break;
			case Constants.CHANGE_VIDEOSERVICE4:
				AVDecoder4Service.mRingQueue.clear();
				if(VideoManager4.getInstance() != null){
					VideoManager4.getInstance().release();
				}
				VideoManager4.getInstance().startService();
				
				Message user4 = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
				user4.arg1 = 4;
				user4.arg2 = CacheRef.getInstance().get4UserID();
				user4.sendToTarget();
				break;
			case Constants.CHANGE_VIDEOSERVICE5:
				AVDecoder5Service.mRingQueue.clear();
				if(VideoManager5.getInstance() != null){
					VideoManager5.getInstance().release();
				}
				VideoManager5.getInstance().startService();
				
				Message user5 = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
				user5.arg1 = 5;
				user5.arg2 = CacheRef.getInstance().get5UserID();
				user5.sendToTarget();
				break;
			case Constants.CHANGE_VIDEOSERVICE6:
				AVDecoder6Service.mRingQueue.clear();
				if(VideoManager6.getInstance() != null){
					VideoManager6.getInstance().release();
				}
				VideoManager6.getInstance().startService();
				
				Message user6 = mMessageHandler.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
				user6.arg1 = 6;
				user6.arg2 = CacheRef.getInstance().get6UserID();
				user6.sendToTarget();
				break;
			case Constants.CHANGE_VIDEOSERVICE7:
				AVDecoder7Service.mRingQueue.clear();
				if (VideoManager7.getInstance() != null) {
					VideoManager7.getInstance().release();
				}
				VideoManager7.getInstance().startService();

				Message user7 = mMessageHandler
						.obtainMessage(Constants.CHANGE_VIDEOSERVICE);
				user7.arg1 = 7;
				user7.arg2 = CacheRef.getInstance().get7UserID();
				user7.sendToTarget();
				break;
			// Forwarded only when arg1 is positive, and only arg1 is carried; zero or negative
			// values are dropped.
			case Constants.LEAVE_ROOM_NOTIFY:
				if (msg != null) {
					if(msg.arg1 > 0){
						Message self = mMessageHandler.obtainMessage(Constants.LEAVE_ROOM_NOTIFY);
						self.arg1 = msg.arg1;
						self.sendToTarget();
					}
				}
				
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Returns null and has no onPostExecute, so the outcome reaches the rest of the code only
	 * through the message posted to mHandler.
	 */
	public class GetParams extends AsyncTask<Object, Integer, Boolean>{
		
		@Override
		protected Boolean doInBackground(Object... args) {
			if(getSDKParams() <= 0){
				mHandler.sendEmptyMessage(Constants.INIT_FAILED);
			}else{
				mHandler.sendEmptyMessage(Constants.INIT_SUCC);
			}
			return null;
		}
		
	}
	
	/**
	 * Uses the same size rule as the CON_SUCC case, but takes the app, user, room and network
	 * values from its arguments instead of the fields; the audio and video flags still come from
	 * the statics.
	 */
	public void SDKLogin( int appId, int uid,int videoFrameType,int roomId,int roomType,int Network){
		int width,height;
		if(videoFrameType == Constants.Frame_352_288 ){
			width = 352;
			height = 288;
		}
		else{
			width = 640;
			height = 480;
		}
		
		try{
			ApiUtils.loginVideoRoom(appId, uid, width, height, roomId, roomType,Network,bOpenAudio,bOpenVideo);
		}catch(Exception e){
			mMessageHandler.sendEmptyMessage(Constants.LOGIN_ROOM_ERROR);
		}
	}
	
	/**
	 * Builds the view for slot mType (1 to 8) from that slot's cached frame type and orientation.
	 * ORI_H keeps the landscape size, and any other orientation swaps width and height; for
	 * example, slot 3 with Frame_352_288 and a non-ORI_H orientation gives 288x352. Any other
	 * mType takes the default branch and builds a 0x0 view. It reads getInstance().mActivity, so
	 * it needs a current instance.
	 */
	public VideoView1 generVideoView(int 	mType){
		int width=0, height=0;
		switch (mType) {
		case 1:
			if(CacheRef.getInstance().mFrameType1 == Constants.Frame_352_288){
				if(CacheRef.getInstance().mFrameOri1 == Constants.ORI_H){
					width	= 352;
					height 	= 288;
				}else{
					width	= 288;
					height 	= 352;
				}
			}else{
				//640*480
				if(CacheRef.getInstance().mFrameOri1 == Constants.ORI_H){
					width	= 640;
					height 	= 480;
				}else{
					width	= 480;
					height 	= 640;
				}
			}
			break;
		case 2:
			if(CacheRef.getInstance().mFrameType2 == Constants.Frame_352_288){
				if(CacheRef.getInstance().mFrameOri2 == Constants.ORI_H){
					width	= 352;
					height 	= 288;
				}else{
					width	= 288;
					height 	= 352;
				}
			}else{
				//640*480
				if(CacheRef.getInstance().mFrameOri2 == Constants.ORI_H){
					width	= 640;
					height 	= 480;
				}else{
					width	= 480;
					height 	= 640;
				}
			}
			break;
		case 3:
			if(CacheRef.getInstance().mFrameType3 == Constants.Frame_352_288){
				if(CacheRef.getInstance().mFrameOri3 == Constants.ORI_H){
					width	= 352;
					height 	= 288;
				}else{
					width	= 288;
					height 	= 352;
				}
			}else{
				//640*480
				if(CacheRef.getInstance().mFrameOri3 == Constants.ORI_H){
					width	= 640;
					height 	= 480;
				}else{
					width	= 480;
					height 	= 640;
				}
			}
			break;
		case 4:
			if(CacheRef.getInstance().mFrameType4 == Constants.Frame_352_288){
				if(CacheRef.getInstance().mFrameOri4 == Constants.ORI_H){
					width	= 352;
					height 	= 288;
				}else{
					width	= 288;
					height 	= 352;
				}
			}else{
				//640*480
				if(CacheRef.getInstance().mFrameOri4 == Constants.ORI_H){
					width	= 640;
					height 	= 480;
				}else{
					width	= 480;
					height 	= 640;
				}
			}
			break;
		case 5:
			if(CacheRef.getInstance().mFrameType5 == Constants.Frame_352_288){
				if(CacheRef.getInstance().mFrameOri5 == Constants.ORI_H){
					width	= 352;
					height 	= 288;
				}else{
					width	= 288;
					height 	= 352;
				}
			}else{
				//640*480
				if(CacheRef.getInstance().mFrameOri5 == Constants.ORI_H){
					width	= 640;
					height 	= 480;
				}else{
					width	= 480;
					height 	= 640;
				}
			}
			break;
		case 6:
			if(CacheRef.getInstance().mFrameType6 == Constants.Frame_352_288){
				if(CacheRef.getInstance().mFrameOri6 == Constants.ORI_H){
					width	= 352;
					height 	= 288;
				}else{
					width	= 288;
					height 	= 352;
				}
			}else{
				//640*480
				if(CacheRef.getInstance().mFrameOri6 == Constants.ORI_H){
					width	= 640;
					height 	= 480;
				}else{
					width	= 480;
					height 	= 640;
				}
			}
			break;
		case 7:
			if(CacheRef.getInstance().mFrameType7 == Constants.Frame_352_288){
				if(CacheRef.getInstance().mFrameOri7 == Constants.ORI_H){
					width	= 352;
					height 	= 288;
				}else{
					width	= 288;
					height 	= 352;
				}
			}else{
				//640*480
				if(CacheRef.getInstance().mFrameOri7 == Constants.ORI_H){
					width	= 640;
					height 	= 480;
				}else{
					width	= 480;
					height 	= 640;
				}
			}
			break;
		case 8:
			if(CacheRef.getInstance().mFrameType8 == Constants.Frame_352_288){
				if(CacheRef.getInstance().mFrameOri8 == Constants.ORI_H){
					width	= 352;
					height 	= 288;
				}else{
					width	= 288;
					height 	= 352;
				}
			}else{
				//640*480
				if(CacheRef.getInstance().mFrameOri8 == Constants.ORI_H){
					width	= 640;
					height 	= 480;
				}else{
					width	= 480;
					height 	= 640;
				}
			}
			break;
		default:
			break;
		}
		return new VideoView1(getInstance().mActivity, width,height,mType);
	}
	
	//重置
	public void SDKlogout(){
		// Clears loginRoom first, then releases voice, audio, video, all eight slot managers and
		// the control connection, and finally the CacheRef cache. Each null check lets logout run
		// when a service never started. mInstance and mActivity are left in place.
		Constants.loginRoom = false;
		if (VoiceManager.getInstance() != null) {
			VoiceManager.getInstance().release();
		}
		if (AudioService.getInstance() != null) {
			AudioService.getInstance().release();
		}
		if (VideoService.getInstance() != null) {
			VideoService.getInstance().release();
		}
		if (VideoManager1.getInstance() != null) {
			VideoManager1.getInstance().release();
		}
		if (VideoManager2.getInstance() != null) {
			VideoManager2.getInstance().release();
		}
		if (VideoManager3.getInstance() != null) {
			VideoManager3.getInstance().release();
		}
		if (VideoManager4.getInstance() != null) {
			VideoManager4.getInstance().release();
		}
		if (VideoManager5.getInstance() != null) {
			VideoManager5.getInstance().release();
		}
		if (VideoManager6.getInstance() != null) {
			VideoManager6.getInstance().release();
		}
		if (VideoManager7.getInstance() != null) {
			VideoManager7.getInstance().release();
		}
		if (VideoManager8.getInstance() != null) {
			VideoManager8.getInstance().release();
		}

		if (ClientVedio.getInstance() != null) {
			ClientVedio.getInstance().release();
		}
		CacheRef.release();
	}
	
	/**
	 * The activity is cleared before logout, and the shared instance afterwards. After this,
	 * getInstance() is null, so openMicrophone, closeMicrophone and controlMedia throw inside
	 * their try blocks, and the exception is discarded.
	 */
	public void Destory(){
		mActivity = null;
		this.SDKlogout();
		mInstance = null;
	}
	
	/**
	 * The request is sent only when NetUtils reports a network, using the seat ID cached in
	 * CacheRef. Nothing is returned, and any exception is swallowed.
	 */
	public void openMicrophone(int mType,int userID){
		try{
			NetUtils netUtil = new NetUtils(LanveriaVoice.getInstance().mActivity);
			if(netUtil.isNetWork()){
				ApiUtils.applyMicroPhone(userID, 
						CacheRef.getInstance().getSeatID(), "");
			}
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * The abandon request is sent only when a network is present, using the cached seat ID.
	 */
	public void closeMicrophone(int mType,int userID){
		try{
			NetUtils netUtil = new NetUtils(LanveriaVoice.getInstance().mActivity);
			if(netUtil.isNetWork()){
				ApiUtils.abandonMicroPhone(userID, 
						CacheRef.getInstance().getSeatID(), "");
			}
			// Recording is released even with no network, when the abandon request is skipped.
			VoiceManager.getInstance().ReleaseAudioRecord();
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * The control value is passed unchanged to ApiUtils.switchAudioVideo, and the call is skipped
	 * when there is no network.
	 */
	public void controlMedia(int userID,int control){
		try{
			NetUtils netUtil = new NetUtils(LanveriaVoice.getInstance().mActivity);
			if(netUtil.isNetWork()){
				ApiUtils.switchAudioVideo(userID, control);
			}
		}
		catch(Exception e){
			
		}
		
	}
	
	/**
	 * Returns the type reported by NetUtils; the LOGIN_S_AUDIO_N_VIDEO_ROOM case treats 2 as 2G.
	 */
	public int getNetWorkValue(){
		// Reads the network type on each call, unlike mNetWorkType, which is fixed at
		// construction.
		return NetUtils.GetNetworkType(this.mActivity);
	}
}
