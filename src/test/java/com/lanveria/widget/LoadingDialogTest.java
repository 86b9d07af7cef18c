/*
 * Checks LoadingDialog's rules in one test: text passed to showDialog or set beforehand appears in
 * R.id.text, and showDialog(text, false) closes itself after the constructor's 3000 ms. A dialog
 * from showDialogForever ignores back presses and stays open through 20 s of looper time.
 */
package com.lanveria.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lanveria.engineleshan.main.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

	@Test
	public void showsItsTextAndClosesOnlyAsAllowed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog dialog = new LoadingDialog(activity, 3000);
		dialog.showDialog("Joining");
		assertTrue(dialog.isShowing());
		assertEquals("Joining", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.dismiss();

		dialog.showDialog("Waiting", false);
		// Looper time: the dialog is still open at 2900 ms and closed by 3000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(dialog.isShowing());

		LoadingDialog forever = new LoadingDialog(activity);
		forever.showDialogForever("Loading");
		// Neither the back press nor 20 s of looper time may close it.
		forever.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
		assertTrue(forever.isShowing());

		LoadingDialog later = new LoadingDialog(activity);
		// Text set before the first show must still appear once the dialog is shown.
		later.setText("Set before");
		later.showDialog();
		assertEquals("Set before", ((TextView) later.findViewById(R.id.text)).getText().toString());
	}
}
