/*
 * Checks three helpers in one test: Constants.isH264iFrame on short NAL headers, the shape of
 * Constants.getNowTime, and how ProbufTag.GetMessageName maps wire names to tags.
 */
package com.lanveria.videodemo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	@Test
	public void readsKeyFramesTheTimeAndMessageNames() {
		assertTrue(Constants.isH264iFrame(new byte[] { 0x65, 0x00 }));
		// This and the next case differ only in the top bit of the second byte, which alone flips
		// the answer.
		assertTrue(Constants.isH264iFrame(new byte[] { 0x7c, (byte) 0x85 }));
		assertFalse(Constants.isH264iFrame(new byte[] { 0x7c, 0x05 }));
		assertFalse(Constants.isH264iFrame(new byte[] { 0x41, (byte) 0x9a }));
		// Only the shape is checked, with one- or two-digit fields, so the test holds at any clock
		// time.
		assertTrue(Constants.getNowTime().matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}"));
		assertEquals(ProbufTag.VEDIO_NOTIFY, ProbufTag.GetMessageName("videonotify"));
		assertEquals(0, ProbufTag.GetMessageName("LoginVideoRoomRequest"));
	}
}
