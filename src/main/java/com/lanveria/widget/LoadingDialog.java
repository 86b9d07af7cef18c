/*
 * Shows a full-screen waiting dialog with a progress spinner and a line of text, all sized from
 * the screen height. The showDialog methods size the window, set cancelability, call show() and
 * then write the text into the view. show() posts a timed dismiss on the text view when user
 * cancelling is off, and onStop() removes it. The text view only exists after onCreate, which
 * Dialog runs during the first show(), so the text is always written after show().
 */
package com.lanveria.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.engineleshan.main.R;

public class LoadingDialog extends AlertDialog{

	public LoadingDialog(Context context) {
		super(context, R.style.lanveria_loading_dialog);
	}

	public LoadingDialog(Context context, long displayTime) {
		super(context, R.style.lanveria_loading_dialog);
		// Field initializers run before this body, so this value replaces the default 10000 ms
		// auto-dismiss delay.
		mDisplayTime = displayTime;
	}

	private String mText;

	private TextView mTextView;

	/**
	 * 是否允许用户通过返回键或点击Dialog区域以外的窗口关闭等待进度窗口<br/>
	 * 为false时，show之后经过mDisplayTime毫秒自动关闭
	 */
	private boolean mUserCancelAble = true;

	private long mDisplayTime = 10000;

	/**
	 * Posted on mTextView instead of a handler of its own, so removing it from the same view in
	 * onStop() cancels it.
	 */
	private Runnable mAutoDismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_logo_province);
		mTextView = findViewById(R.id.text);
	      WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
	        
	        // Each size below scales a design value for an 800-pixel-high screen with integer
	        // math, multiplying before dividing; for a height of 1080, 32*1080/800 gives 43 (43.2
	        // truncated) and 56*1080/800 gives 75.
	        int height= wm.getDefaultDisplay().getHeight();
	        //左边距
	        int margin=32* height/800;
	        //右边距
	        int rightMargin=56* height/800;
	        //上下边距
	        int topMargin=16* height/800;
	        //进度条的宽高
	        int progressSize=56*height/800;
	        //text左边距
	        int textLeftMargin=40* height/800;
	        //text字体大小
	        int textSize=32* height/800;
	      //id为main的布局
	        View main=findViewById(R.id.main);
	        ProgressBar progressBar=findViewById(R.id.progress);
		    main.setPadding(margin, topMargin, rightMargin, topMargin);
		  //得到进度条的布局参数
	        LinearLayout.LayoutParams progressBarParams=(LinearLayout.LayoutParams)progressBar.getLayoutParams();
	        progressBarParams.width=progressSize;
	        progressBarParams.height=progressSize;
	        progressBar.setLayoutParams(progressBarParams);
	        //得到text的布局参数
	        LinearLayout.LayoutParams textParams=(LinearLayout.LayoutParams)mTextView.getLayoutParams();
	        textParams.setMargins(textLeftMargin, 0, 0, 0);
	        // The size is in raw pixels, so it follows the height scaling above and not the user's
	        // font scale.
	        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	// 这里停止线程否则他会在后台自动消失。
	@Override
	protected void onStop() {
		super.onStop();
		if (mTextView != null) {
			mTextView.removeCallbacks(mAutoDismissRunnable);
		}
	}

	/**
	 * 显示加载动画时的文本，也可以在调用showDialog前传入
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// Only stored for the no-argument showDialog(); a dialog already on screen keeps its text.
		mText = text;
	}

	@Override
	public void show() {
		super.show();
		if (!mUserCancelAble) {
			// On first display super.show() has already run onCreate, so mTextView is set here;
			// the dialog dismisses itself mDisplayTime ms later unless onStop() removes the
			// callback first.
			mTextView.postDelayed(mAutoDismissRunnable, mDisplayTime);
		}
	}

	/**
	 * 以setText方法传入的文字，显示等待进度窗口<br/>
	 * 点击键盘返回键或者点击Dialog区域以外的窗口时该等待进度窗口会消失
	 */
	public void showDialog() {
		showDialog(mText);
	}

	/**
	 * 显示等待进度窗口<br/>
	 * 点击键盘返回键或者点击Dialog区域以外的窗口时该等待进度窗口会消失
	 * 
	 * @param text
	 *            等待进度窗口上的文字信息
	 */
	public void showDialog(String text) {
		showDialog(text, true);
	}

	/**
	 * 显示等待进度窗口
	 * 
	 * @param text
	 *            等待进度窗口上的文字信息
	 * @param userCancel
	 *            是否允许点击键盘返回键或者点击Dialog区域以外的窗口时关闭该等待进度窗口
	 */
	public void showDialog(String text, boolean userCancel) {
		mText = text;
		if (!isShowing()) {
			// The window is only resized before the dialog appears; a call while it is showing
			// just updates cancelability and text.
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			// The assignment replaces any flags already in the attributes with FLAG_FULLSCREEN
			// alone.
			lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dialogWindow.setAttributes(lp);
		}
		this.mUserCancelAble = userCancel;
		setCancelable(mUserCancelAble);
		setCanceledOnTouchOutside(mUserCancelAble);
		if (!isShowing()) {
			show();
		}
		// A null or empty text leaves whatever the view already shows.
		if (!TextUtils.isEmpty(mText)) {
			mTextView.setText(text);
		}
	}
	public void showDialogForever(String text){
		mText = text;
		if (!isShowing()) {
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dialogWindow.setAttributes(lp);
		}
		// With mUserCancelAble true, show() posts no auto-dismiss, while the two setters below
		// block the back key and outside touches, so the dialog stays until code dismisses it.
		this.mUserCancelAble = true;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		if (!isShowing()) {
			show();
		}
		if (!TextUtils.isEmpty(mText)) {
			mTextView.setText(text);
		}
	}
}
