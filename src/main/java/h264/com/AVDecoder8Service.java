/*
 * Decodes H.264 frames for slot 8 on one background thread. The constructor clears the shared
 * queue, derives the frame interval from the cached frame rate, sizes and initializes native
 * decoder 8, and starts the thread only when init returns 1. The loop decodes each frame and
 * sleeps off the rest of the interval, holding back or hurrying frames from the current speaker
 * against the audio play timestamp. release() clears the volatile run flag, joins the thread and
 * only then frees the decoder.
 */
package h264.com;

import android.os.SystemClock;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videodemo.utils.LogUtils;
import com.lanveria.videodemo.videobuffer.RecvVedioManager;
import com.lanveria.videodemo.videobuffer.VedioRingQueue;

/**
 * Plays the eighth video stream. It starts decoder 8 at a size chosen from camera and orientation,
 * then a thread paces decoding from mRingQueue. AVDecoder1Service to AVDecoder7Service run the
 * same loop for slots 1 to 7 by overriding the hooks at the end: queue, CacheRef fields, natives.
 */
public class AVDecoder8Service
{
	private static final String TAG = "AVDecoderOtherService";
	public static final int START_ENCODE = 1;
	public static final String MSG_VEDIO_DATA = "vedio";

	private volatile boolean isDecoderVedioThread = false;
	private boolean bDataInit = false;

	/**
	 * 视频画面接收到数据队列
	 */
	public static VedioRingQueue mRingQueue = new VedioRingQueue();

	private Thread mDecodeVedioThread;

	/**
	 * 一帧多少毫秒
	 */
	public long delta = 0;
	private int iLength;

	/**
	 * 构造函数
	 */
	public AVDecoder8Service()
	{
		VedioRingQueue ringQueue = queue();

		isDecoderVedioThread = true;
		if (ringQueue != null)
		{
			ringQueue.clear();
		}

		// Frame interval in ms by integer division: 15 gives 66 and 25 gives 40; a frame value of
		// 0 throws ArithmeticException before any decoder starts.
		this.delta = 1000 / frameValue();

		// 初始化
		int iWidth = 352;
		int iHeight = 288;
		int iRet = -1;
		
		if (Constants.Frame_352_288 == frameType())
		{
			// 摄像头是前置
			if (Constants.ORI_H == frameOri())// 横屏
			{
				iWidth = 352;
				iHeight = 288;
				iRet = initDecoder(iWidth, iHeight);
			}
			else
			// 竖屏
			{
				iWidth = 288;
				iHeight = 352;
				iRet = initDecoder(iWidth, iHeight);
			}
		}
		else
		{
			// 摄像头是后置
			if (Constants.ORI_H == frameOri())// 横屏
			{
				iWidth = 640;
				iHeight = 480;
				iRet = initDecoder(iWidth, iHeight);
			}
			else
			// 竖屏
			{
				iWidth = 480;
				iHeight = 640;
				iRet = initDecoder(iWidth, iHeight);
			}
		}

		// On failure mDecodeVedioThread is still null, so release() skips the join and only calls
		// uninitDecoder().
		if (iRet != 1)
		{
			this.release();
		}
		else
		{
			mDecodeVedioThread = new Thread(new AVDecodeVedioRunnableExt());
			mDecodeVedioThread.setName("AVDecodeVedioRunnableExt");
			mDecodeVedioThread.start();
		}
	}

	/**
	 * 释放资源
	 */
	public void release()
	{
		// Ends the decode loop and waits for its current pass, so that the decoder is not freed
		// while the loop can still decode.
		isDecoderVedioThread = false;
		if (mDecodeVedioThread != null)
		{
			try
			{
				mDecodeVedioThread.join();
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag; the decoder is still freed below even if the wait
				// was cut short.
				Thread.currentThread().interrupt();
			}
		}

		uninitDecoder();
	}

	/**
	 * 从缓冲区中读取存储的视频数据，进行播放
	 * 
	 */
	class AVDecodeVedioRunnableExt implements Runnable
	{

		@Override
		public void run()
		{
			try
			{
				LogUtils.d(TAG, "start run DecodeAACRunnable :  "
						+ isDecoderVedioThread);
				VedioRingQueue ringQueue = queue();
				if (RecvVedioManager.getInstance() != null)
				{
					RecvVedioManager.getInstance().getVedioFrame().Clean();
				}

				if (ringQueue != null)
				{
					ringQueue.clear();
				}

				int iIdleNum = 0;
				while (isDecoderVedioThread)
				{
					if (ringQueue.getSize() >= 100)
					{
						// 队列积压过多，直接清空
						ringQueue.clear();
						// Continuing skips the sleep and pacing, so a backlog is dropped at once
						// instead of decoded.
						continue;
					}

					// Taken before the fetch so that fetch and decode time both count against the
					// frame interval.
					long mBeginTime = System.currentTimeMillis();
					VedioBean mData = ringQueue.get_first_data();
					if (iIdleNum > 500)
					{
						// 空闲计数超过500后重置
						iIdleNum = 0;
					}
					// Payloads of three bytes or fewer count as an empty queue: nothing is decoded
					// and the loop polls again after 20 ms.
					if (mData == null || mData.message == null || mData.message.length == 0
							|| mData.message.length <= 3)
					{
						iIdleNum++;
						SystemClock.sleep(20);
					}
					else
					{

						int iDecodeReturn = -10;
						long mEndTime = 0;

						LogUtils.e("JetterSizeExt", "Buffer Data" + ringQueue.getSize());

						// 当前说话者的视频与音频同步
						if (Constants.iSpeakingUID == mData.recording_uid
								&& VoiceManager.mRecvBuffer.size() > 1)
						{
							// 视频时间戳与音频播放时间戳的差值
							int delta = (int) (mData.timestamp - Constants.audio_play_time_stamp);

							LogUtils.d("JetterData Ext", "--------------            "
									+ delta);

							LogUtils.d("Data Ext", "video stamp" + mData.timestamp
									+ "  audio time="
									+ Constants.audio_play_time_stamp);
							
							// The local delta shadows the frame-interval field, which is why this
							// branch reaches the interval as AVDecoder8Service.this.delta.
							// Example: video stamp 1000 and audio stamp 1700 give -700, so the
							// frame is decoded after a 1 ms sleep with no pacing; a value of 300
							// falls through to the normal decode and pace below.
							if (delta < 0 && Math.abs(delta) > 500)
							{
								SystemClock.sleep(1);
								// 视频落后音频过多，快速解码追赶
								decoderNal(
										mData.message, mData.message.length,
										null, 0);
								continue;
							} 
							else if (delta > 500)
							{
								// 先解码直接显示,等待音频再进行同步
								if (Constants.audio_play_time_stamp <= 0)
								{
									LogUtils.d("JetterData Ext", "iVoicePlay iVoicePlay iVoicePlay0000");
									// With no audio timestamp yet, the frame is shown at normal
									// pace instead of waiting for audio.
									iDecodeReturn = decoderNal(
												mData.message,
												mData.message.length, null, 0);
									mEndTime = System.currentTimeMillis();

									long time = mEndTime  - mBeginTime;
									 mEndTime = AVDecoder8Service.this.delta - time;

									 LogUtils.e("JetterData code", "send time："+time+" end time:"+mEndTime +
											 " || result value = "+iDecodeReturn + " data len="+ mData.message.length);

									if (mEndTime > 0)
									{
										try
										{
											Thread.sleep(mEndTime);
										}
										catch (Exception e)
										{
											LogUtils.e("JetterData code", "Thread sleep exception!");
										}
									}

									continue;
								}
		
								
								// A lead over 500 ms with audio already playing: a frame 800 ms
								// ahead sleeps 800 ms here, then is decoded and paced below.
								if (delta > 150)
								{
									SystemClock.sleep(delta);
								}
							}

							iDecodeReturn = decoderNal(
									mData.message, mData.message.length, null, 0);
							
							mEndTime = System.currentTimeMillis();
							
							long time = mEndTime  - mBeginTime;
							// Sleeps what is left of the interval: with 66 ms frames and 20 ms
							// spent, 46 ms; a slow decode gives a negative value and no sleep.
							mEndTime = AVDecoder8Service.this.delta - time;

							LogUtils.e("JetterData audio", "send time："+time+" end time:"+mEndTime +
									 " || result value = "+iDecodeReturn + " data len="+ mData.message.length);


							if (mEndTime > 0)
							{
								try
								{
									Thread.sleep(mEndTime);
								}
								catch (Exception e)
								{
									LogUtils.e("JetterData audio", "Thread sleep exception!");
								}
							}			
						} else {

							iDecodeReturn = decoderNal(
									mData.message, mData.message.length, null, 0);

							mEndTime = System.currentTimeMillis();
							
							long time = mEndTime  - mBeginTime;
							// Here delta is the field again, the frame interval, since the local
							// one is scoped to the speaker branch.
							mEndTime = delta - time;
							
							LogUtils.e("Jetter normal", "send time："+time+" end time:"+mEndTime +
									 " || result value = "+iDecodeReturn + " data len="+ mData.message.length);

							if (mEndTime > 0)
							{
								try
								{
									Thread.sleep(mEndTime);
								}
								catch (Exception e)
								{
									LogUtils.e("Jetter normal", "Thread sleep exception!");
								}
							}
						}	 
					}

				}
			}
			catch (Exception e)
			{
				// Any exception ends the thread for good; it is only printed, and the decoder
				// stays initialized until release().
				e.printStackTrace();
			}
			finally
			{
				LogUtils.d(TAG, "end run DecodeVedioRunnable  :  " + isDecoderVedioThread);
			}
		}
	}

	protected VedioRingQueue queue()
	{
		// The queue is static, so every instance of this class reads and clears the same one.
		return mRingQueue;
	}

	protected int frameValue()
	{
		return CacheRef.getInstance().mFrameValue8;
	}

	protected int frameType()
	{
		// Compared with Constants.Frame_352_288; any other value selects the 640x480 sizes.
		return CacheRef.getInstance().mFrameType8;
	}

	protected int frameOri()
	{
		return CacheRef.getInstance().mFrameOri8;
	}

	protected int initDecoder(int iWidth, int iHeight)
	{
		return H264Android.getInstance().InitDecoder8(iWidth, iHeight);
	}

	protected int decoderNal(byte[] in, int insize, byte[] out, int outsize)
	{
		return H264Android.getInstance().DecoderNal8(in, insize, out, outsize);
	}

	protected int uninitDecoder()
	{
		return H264Android.getInstance().UninitDecoder8();
	}
}
