package h264.com;

/**
 * Starts and releases the fifth video slot's decoder service, as VideoManager8 does the eighth's.
 */
public class VideoManager5 extends VideoManager8
{
	private static VideoManager5 mInstance;

	public static synchronized VideoManager5 getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new VideoManager5();
		}
		return mInstance;
	}

	@Override
	public void release()
	{
		mInstance = null;
		if (mCodec != null)
		{
			mCodec.release();
		}
	}

	@Override
	public void startService()
	{
		mCodec = new AVDecoder5Service();
	}
}
