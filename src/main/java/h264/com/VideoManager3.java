package h264.com;

/**
 * Starts and releases the third video slot's decoder service, as VideoManager8 does the eighth's.
 */
public class VideoManager3 extends VideoManager8
{
	private static VideoManager3 mInstance;

	public static synchronized VideoManager3 getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new VideoManager3();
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
		mCodec = new AVDecoder3Service();
	}
}
