/*
 * Tests AVDecoder8Service's loop through VideoManager8 by feeding its static ring queue directly
 * and reading H264Android.UninitDecoder8(), whose return is taken as frames decoded since the last
 * call. The audio clock is set by hand through VoiceManager.mRecvBuffer and the Constants fields
 * the playback loop writes. stop() resets all of these so each test starts clean.
 */
package h264.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lanveria.speex.VoiceManager;

import com.lanveria.videodemo.bean.VedioBean;
import com.lanveria.videodemo.utils.CacheRef;
import com.lanveria.videodemo.utils.Constants;
import com.lanveria.videosdk.LanveriaVoice;

@RunWith(RobolectricTestRunner.class)
public class AVDecoder8ServiceTest {

	static final int SPEAKER = 5;

	@After
	public void stop() {
		VideoManager8.getInstance().release();
		CacheRef.release();
		VoiceManager.mRecvBuffer.clear();
		Constants.iSpeakingUID = 0;
		Constants.audio_play_time_stamp = 0;
	}

	static void queueFrames(int n) {
		for (int i = 0; i < n; i++) {
			// Each frame is a start code plus two bytes, from SPEAKER, with timestamp 0.
			AVDecoder8Service.mRingQueue.put_data(new VedioBean(new byte[] { 0, 0, 0, 1, 0x41, 1 }, SPEAKER, 0));
		}
	}

	static void waitForEmptyQueue() throws InterruptedException {
		for (int i = 0; i < 100 && AVDecoder8Service.mRingQueue.getSize() > 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(0, AVDecoder8Service.mRingQueue.getSize());
		// Gives the last frame taken time to finish decoding.
		Thread.sleep(100);
	}

	@Test
	public void dropsABacklogAndCatchesUpOnItsOwnDecoder() throws InterruptedException {
		LanveriaVoice.getInstance(); // loads the native decoders
		CacheRef.getInstance().mFrameValue8 = 2; // 500 ms a frame
		VideoManager8.getInstance().startService();
		Thread.sleep(200);
		// At 500 ms a frame, 150 frames would take 75 s. The queue must still empty within
		// waitForEmptyQueue's 5 s with fewer than 5 decoded, so the backlog is dropped.
		queueFrames(150);
		waitForEmptyQueue();
		H264Android h264 = H264Android.getInstance();
		assertTrue(h264.UninitDecoder8() < 5);

		// The speaker's frames, 10 s behind the audio being played, are decoded at once.
		Constants.iSpeakingUID = SPEAKER;
		Constants.audio_play_time_stamp = 10000;
		VoiceManager.mRecvBuffer.add(new VedioBean(new byte[320], SPEAKER, 10000));
		VoiceManager.mRecvBuffer.add(new VedioBean(new byte[320], SPEAKER, 10020));
		// Resets slot 7's count, so the final 0 shows these frames went only to decoder 8.
		h264.UninitDecoder7();
		queueFrames(5);
		waitForEmptyQueue();
		assertEquals(5, h264.UninitDecoder8());
		assertEquals(0, h264.UninitDecoder7());
	}

	@Test
	public void releaseFreesTheDecoderOnlyAfterTheLoopsLastDecode() throws InterruptedException {
		LanveriaVoice.getInstance();
		VideoManager8.getInstance().startService();
		Thread releasing = new Thread(VideoManager8.getInstance()::release);
		// release() runs while the test holds the queue's monitor; the final count of 0 is read
		// only after both have finished.
		synchronized (AVDecoder8Service.mRingQueue) {
			queueFrames(1);
			Thread.sleep(200); // the loop waits for the queue with the frame to come
			releasing.start();
			Thread.sleep(200);
		}
		releasing.join();
		Thread.sleep(200);
		assertEquals(0, H264Android.getInstance().UninitDecoder8());
	}
}
