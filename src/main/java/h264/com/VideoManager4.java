package h264.com;

/**
 * Starts and releases the fourth video slot's decoder service, as VideoManager8 does the eighth's.
 */
public class VideoManager4 extends VideoManager8
{
	private static VideoManager4 mInstance;

	public static synchronized VideoManager4 getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new VideoManager4();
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
		mCodec = new AVDecoder4Service();
	}
}
