/*
 * Binds video slot 6 together. RecvVedioManager queues frames from CacheRef's slot-6 user in
 * mRingQueue, and these overrides give AVDecoder8Service's loop that queue, slot 6's notice fields
 * and the decoder calls suffixed 6.
 */
package h264.com;

import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.videobuffer.VedioRingQueue;

/**
 * Plays the sixth video stream: AVDecoder8Service's loop on slot 6's queue, CacheRef fields and
 * decoder.
 */
public class AVDecoder6Service extends AVDecoder8Service
{
	/**
	 * Frames reach this queue only when their sender is slot 6's user and is not the user of any
	 * lower slot.
	 */
	public static VedioRingQueue mRingQueue = new VedioRingQueue();

	@Override
	protected VedioRingQueue queue() { return mRingQueue; }

	@Override
	protected int frameValue() { return CacheRef.getInstance().mFrameValue6; }

	@Override
	protected int frameType() { return CacheRef.getInstance().mFrameType6; }

	@Override
	protected int frameOri() { return CacheRef.getInstance().mFrameOri6; }

	@Override
	protected int initDecoder(int iWidth, int iHeight)
	{
		return H264Android.getInstance().InitDecoder6(iWidth, iHeight);
	}

	@Override
	protected int decoderNal(byte[] in, int insize, byte[] out, int outsize)
	{
		return H264Android.getInstance().DecoderNal6(in, insize, out, outsize);
	}

	@Override
	protected int uninitDecoder() { return H264Android.getInstance().UninitDecoder6(); }
}
