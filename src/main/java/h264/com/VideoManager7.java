package h264.com;

/**
 * Starts and releases the seventh video slot's decoder service, as VideoManager8 does the eighth's.
 */
public class VideoManager7 extends VideoManager8
{
	private static VideoManager7 mInstance;

	public static synchronized VideoManager7 getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new VideoManager7();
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
		mCodec = new AVDecoder7Service();
	}
}
