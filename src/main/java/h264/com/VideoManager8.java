/*
 * Keeps one manager that creates and releases the slot-8 decoder service.
 */
package h264.com;

import com.lanveria.videodemo.utils.LogUtils;

/**
 * 视频解码管理器,用于启动和释放第8路视频解码服务
 */
public class VideoManager8
{
	private static final String TAG = "VedioManager";

	private static VideoManager8 mInstance;

	public AVDecoder8Service mCodec;

	private static byte[] mLock = new byte[0];

	public static VideoManager8 getInstance()
	{
		/* 双重校验锁单例模式，避免高并发情况下重复创建 */
		if (mInstance == null)
		{
			synchronized (mLock)
			{
				if (mInstance == null)
				{
					mInstance = new VideoManager8();
				}
			}
		}
		return mInstance;
	}
	

	public void release()
	{
		LogUtils.e(TAG,"退出语音子房间,关闭语音播放资源");
		// The instance is cleared before the codec stops, so a later getInstance() builds a fresh
		// manager without a codec; this call blocks until the decode thread has joined.
		mInstance=null;
		if (mCodec != null)
		{
			mCodec.release();
		}
	}

	public void startService()
	{
			mCodec = new AVDecoder8Service();
	}
}
