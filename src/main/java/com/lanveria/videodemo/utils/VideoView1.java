/*
 * Provides a SurfaceView whose surface, once created, is passed to H264Android through one of
 * eight slots chosen by iTag. The constructors and ResetSurfaceParams each install a
 * SurfaceCallBack that holds a width, a height and a tag. Only surfaceCreated uses those values:
 * it sets an RGBA_8888 buffer of iW by iH before it registers the surface.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import h264.com.H264Android;

public class VideoView1 extends SurfaceView {

	public SurfaceHolder mRemoteSurfaceHolder;
	public SurfaceCallBack mBack;

	public VideoView1(Context context, int iW, int iH, int iTag) {
		super(context);
		InitSurfaceView(iW, iH, iTag);
	}

	public VideoView1(Context context, AttributeSet set, int iW, int iH,
			int iTag) {
		super(context, set);
		InitSurfaceView(iW, iH, iTag);
	}

	public VideoView1(Context context, AttributeSet set, int defStyle, int iW,
			int iH, int iTag) {
		super(context, set, defStyle);
		InitSurfaceView(iW, iH, iTag);
	}

	private void InitSurfaceView(int iW, int iH, int iTag) {
		mRemoteSurfaceHolder = this.getHolder();
		mRemoteSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		mBack = new SurfaceCallBack(iW, iH, iTag);
		mRemoteSurfaceHolder.addCallback(mBack);
	}

	/**
	 * The old callback is removed first so that a later surface creation registers the surface
	 * only under the new tag. The new size and tag are applied only from surfaceCreated.
	 */
	public void ResetSurfaceParams(int iW, int iH, int iTag) {
		mRemoteSurfaceHolder = this.getHolder();
		mRemoteSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		if (mBack != null) {
			mRemoteSurfaceHolder.removeCallback(mBack);
		}
		mBack = new SurfaceCallBack(iW, iH, iTag);

		mRemoteSurfaceHolder.addCallback(mBack);
	}

	public class SurfaceCallBack implements SurfaceHolder.Callback {

		public int iH;
		public int iW;
		public int iTag;

		public SurfaceCallBack(int iW, int iH, int iTag) {
			this.iW = iW;
			this.iH = iH;
			this.iTag = iTag;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			holder.setFormat(PixelFormat.RGBA_8888);
			// The buffer is fixed at iW by iH whatever size the layout gives the view, and the
			// system scales it to fit.
			holder.setFixedSize(iW, iH);
			// Tags 1 to 8 each select a separate H264Android method, with tag 2 using
			// setNativeSurfaceExt. Any other tag registers nothing.
			switch (iTag) {
			case 1:
				H264Android.getInstance().setNativeSurface(holder.getSurface(), iW, iH, 2);
				break;
			case 2:
				H264Android.getInstance().setNativeSurfaceExt(holder.getSurface(), iW, iH, 2);
				break;
			case 3:
				H264Android.getInstance().setNativeSurface3(holder.getSurface(), iW, iH, 2);
				break;
			case 4:
				H264Android.getInstance().setNativeSurface4(holder.getSurface(), iW, iH, 2);
				break;
			case 5:
				H264Android.getInstance().setNativeSurface5(holder.getSurface(), iW, iH, 2);
				break;
			case 6:
				H264Android.getInstance().setNativeSurface6(holder.getSurface(), iW, iH, 2);
				break;
			case 7:
				H264Android.getInstance().setNativeSurface7(holder.getSurface(), iW, iH, 2);
				break;
			case 8:
				H264Android.getInstance().setNativeSurface8(holder.getSurface(), iW, iH, 2);
				break;
			default:
				break;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}
}
