package com.lanveria.videodemo.data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.protobuf.Message;
import com.lanveria.videodemo.listener.AudioRoomListener;
import com.lanveria.videodemo.utils.LogUtils;

/**
 * The control connection to the room server. Each frame, either way, is an int length, the
 * message's type name (writeUTF) and its protobuf bytes. Connecting and sending run in order on
 * one sender thread, so callers on the main thread never block; a reader thread hands each frame
 * received to the listener.
 */
public class ClientVedio {

	private static final String TAG = "ClientVedio";

	private static ClientVedio mInstance;

	private final ExecutorService mSender = Executors.newSingleThreadExecutor();
	private volatile Socket mSocket;
	private DataOutputStream mOut;
	private volatile boolean mReleased = false;

	public static synchronized ClientVedio getInstance() {
		if (mInstance == null) {
			mInstance = new ClientVedio();
		}
		return mInstance;
	}

	/**
	 * Closes any earlier connection, then connects; timeout is in milliseconds, 0 for none. The
	 * listener hears of the connection, of each message, and of a loss that release() did not
	 * cause.
	 */
	public void connectAsyn(final int timeout, final String ip, final int port,
			final AudioRoomListener listener) {
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				closeSocket();
				try {
					final Socket socket = new Socket();
					socket.connect(new InetSocketAddress(ip, port), timeout);
					mOut = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
					mSocket = socket;
					new Thread(new Runnable() {
						@Override
						public void run() {
							read(socket, listener);
						}
					}, TAG).start();
					listener.onConnected();
				} catch (IOException e) {
					LogUtils.e(TAG, "connect failed: " + e);
				}
			}
		});
	}

	private void read(Socket socket, AudioRoomListener listener) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				byte[] data = new byte[in.readInt()];
				String name = in.readUTF();
				in.readFully(data);
				listener.onMessage(name, data);
			}
		} catch (IOException e) {
			// A socket that was closed here or replaced by a new connection is no loss.
			if (!mReleased && socket == mSocket) {
				listener.onDisconnected();
			}
		}
	}

	public void send(final Message message) {
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = message.toByteArray();
					mOut.writeInt(data.length);
					mOut.writeUTF(message.getDescriptorForType().getName());
					mOut.write(data);
					mOut.flush();
				} catch (Exception e) {
					// Not connected, or lost: the reader reports a loss.
					LogUtils.e(TAG, "send failed: " + e);
				}
			}
		});
	}

	/**
	 * Sends what is already queued, then closes the connection without reporting a loss.
	 */
	public void release() {
		mReleased = true;
		synchronized (ClientVedio.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
		mSender.execute(new Runnable() {
			@Override
			public void run() {
				closeSocket();
			}
		});
		mSender.shutdown();
	}

	private void closeSocket() {
		Socket socket = mSocket;
		mSocket = null;
		mOut = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
