package com.lanveria.videodemo.utils;

/**
 * Room state cached for one login: the control server's address, this member's user and seat, and
 * for each video slot 1 to 8 its user, frame type, orientation and frame rate. release() drops it,
 * so the next getInstance() starts empty.
 */
public class CacheRef {

	private static CacheRef mInstance;

	public String mIP;
	public int mPort;

	private int mUserID;
	private int mSeatID;
	/** Slot N's user at index N. */
	private int[] mSlotUserID = new int[9];

	public int mFrameType1, mFrameType2, mFrameType3, mFrameType4, mFrameType5, mFrameType6,
			mFrameType7, mFrameType8;
	public int mFrameOri1, mFrameOri2, mFrameOri3, mFrameOri4, mFrameOri5, mFrameOri6, mFrameOri7,
			mFrameOri8;
	/** Frames a second; the decoders divide by it, so it is never 0. */
	public int mFrameValue1 = Constants.frame_value, mFrameValue2 = Constants.frame_value,
			mFrameValue3 = Constants.frame_value, mFrameValue4 = Constants.frame_value,
			mFrameValue5 = Constants.frame_value, mFrameValue6 = Constants.frame_value,
			mFrameValue7 = Constants.frame_value, mFrameValue8 = Constants.frame_value;

	public static synchronized CacheRef getInstance() {
		if (mInstance == null) {
			mInstance = new CacheRef();
		}
		return mInstance;
	}

	public static synchronized void release() {
		mInstance = null;
	}

	public void setUserID(int userID) {
		mUserID = userID;
	}

	public int getUserID() {
		return mUserID;
	}

	public void setSeatID(int seatID) {
		mSeatID = seatID;
	}

	public int getSeatID() {
		return mSeatID;
	}

	public int getFUserID() {
		return mSlotUserID[1];
	}

	public int getSUserID() {
		return mSlotUserID[2];
	}

	public int get3UserID() {
		return mSlotUserID[3];
	}

	public int get4UserID() {
		return mSlotUserID[4];
	}

	public int get5UserID() {
		return mSlotUserID[5];
	}

	public int get6UserID() {
		return mSlotUserID[6];
	}

	public int get7UserID() {
		return mSlotUserID[7];
	}

	public int get8UserID() {
		return mSlotUserID[8];
	}

	/**
	 * Keeps the server's video notice for slot 1 to 8; a frame rate that is not positive keeps
	 * Constants.frame_value.
	 */
	public void setVideoSlot(int slot, int userID, int frameType, int orientation, int frameRate) {
		int rate = frameRate > 0 ? frameRate : Constants.frame_value;
		mSlotUserID[slot] = userID;
		switch (slot) {
		case 1: mFrameType1 = frameType; mFrameOri1 = orientation; mFrameValue1 = rate; break;
		case 2: mFrameType2 = frameType; mFrameOri2 = orientation; mFrameValue2 = rate; break;
		case 3: mFrameType3 = frameType; mFrameOri3 = orientation; mFrameValue3 = rate; break;
		case 4: mFrameType4 = frameType; mFrameOri4 = orientation; mFrameValue4 = rate; break;
		case 5: mFrameType5 = frameType; mFrameOri5 = orientation; mFrameValue5 = rate; break;
		case 6: mFrameType6 = frameType; mFrameOri6 = orientation; mFrameValue6 = rate; break;
		case 7: mFrameType7 = frameType; mFrameOri7 = orientation; mFrameValue7 = rate; break;
		default: mFrameType8 = frameType; mFrameOri8 = orientation; mFrameValue8 = rate; break;
		}
	}
}
