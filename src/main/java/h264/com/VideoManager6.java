package h264.com;

/**
 * Starts and releases the sixth video slot's decoder service, as VideoManager8 does the eighth's.
 */
public class VideoManager6 extends VideoManager8
{
	private static VideoManager6 mInstance;

	public static synchronized VideoManager6 getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new VideoManager6();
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
		mCodec = new AVDecoder6Service();
	}
}
