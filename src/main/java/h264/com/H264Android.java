/*
 * Declares the JNI entry points for several independent H.264 decoders behind one shared object.
 * Each slot, the unnumbered one, 3 to 8 and Ext, has the same four calls: init at a width and
 * height, attach a Surface with rotation and size, decode one NAL buffer, and uninit.
 * AVDecoder8Service reaches slot 8 through getInstance(), calling init before decode and uninit
 * only after its decode thread has stopped.
 */
package h264.com;

import android.view.Surface;

public class H264Android
{

    public static H264Android mInstance = null;
    /**
     * A zero-length array used only as the lock object.
     */
    private static byte mSynlock[] = new byte[0];

    public H264Android()
    {

    }

    public static H264Android getInstance()
    {
        // Every call takes the lock, not only the first, so concurrent first calls still share one
        // instance.
        synchronized (mSynlock)
        {
            if (mInstance == null)
            {
                mInstance = new H264Android();
            }
            return mInstance;
        }
    }

    // 本地方法
    public native int InitDecoder(int iWidth, int iHeight);

    public native void setNativeSurface(Surface surface, int iRotateValue, int iWidth, int iHeight);

    public native int DecoderNal(byte[] in, int insize, byte[] out, int outsize);

    public native int UninitDecoder();

    public native int InitDecoder3(int iWidth, int iHeight);

    public native void setNativeSurface3(Surface surface, int iRotateValue, int iWidth, int iHeight);

    public native int DecoderNal3(byte[] in, int insize, byte[] out, int outsize);

    public native int UninitDecoder3();

    public native int InitDecoder4(int iWidth, int iHeight);

    public native void setNativeSurface4(Surface surface, int iRotateValue, int iWidth, int iHeight);

    public native int DecoderNal4(byte[] in, int insize, byte[] out, int outsize);

    public native int UninitDecoder4();
    
    public native int InitDecoder5(int iWidth, int iHeight);

    public native void setNativeSurface5(Surface surface, int iRotateValue, int iWidth, int iHeight);

    public native int DecoderNal5(byte[] in, int insize, byte[] out, int outsize);

    public native int UninitDecoder5();
    
    public native int InitDecoder6(int iWidth, int iHeight);

    public native void setNativeSurface6(Surface surface, int iRotateValue, int iWidth, int iHeight);

    public native int DecoderNal6(byte[] in, int insize, byte[] out, int outsize);

    public native int UninitDecoder6();


    public native int InitDecoder7(int iWidth, int iHeight);

    public native void setNativeSurface7(Surface surface, int iRotateValue, int iWidth, int iHeight);

    public native int DecoderNal7(byte[] in, int insize, byte[] out, int outsize);

    public native int UninitDecoder7();


    /**
     * AVDecoder8Service treats 1 as success and anything else as failure.
     */
    public native int InitDecoder8(int iWidth, int iHeight);

    public native void setNativeSurface8(Surface surface, int iRotateValue, int iWidth, int iHeight);

    /**
     * AVDecoder8Service passes null output with size 0 and only logs the return value.
     */
    public native int DecoderNal8(byte[] in, int insize, byte[] out, int outsize);

    public native int UninitDecoder8();

    public native int InitDecoderExt(int iWidth, int iHeight);

    public native void setNativeSurfaceExt(Surface surface, int iRotateValue, int iWidth, int iHeight);

    public native int DecoderNalExt(byte[] in, int insize, byte[] out, int outsize);

    public native int UninitDecoderExt();
}
