package h264.com;

/**
 * Starts and releases the second video slot's decoder service, as VideoManager8 does the eighth's.
 */
public class VideoManager2 extends VideoManager8
{
	private static VideoManager2 mInstance;

	public static synchronized VideoManager2 getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new VideoManager2();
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
		mCodec = new AVDecoder2Service();
	}
}
