package h264.com;

/**
 * Starts and releases the first video slot's decoder service, as VideoManager8 does the eighth's.
 */
public class VideoManager1 extends VideoManager8
{
	private static VideoManager1 mInstance;

	public static synchronized VideoManager1 getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new VideoManager1();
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
		mCodec = new AVDecoder1Service();
	}
}
