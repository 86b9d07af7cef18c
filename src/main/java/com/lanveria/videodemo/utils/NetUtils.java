/*
 * Reports whether the device has a connected network and classes the active network as none, Wi-Fi
 * or a mobile generation. Both checks read the same active NetworkInfo through getActiveNetwork.
 */
package com.lanveria.videodemo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reads the device's active network from ConnectivityManager.
 */
public class NetUtils {

	private Context mContext;

	public NetUtils(Context context) {
		mContext = context;
	}

	public boolean isNetWork() {
		NetworkInfo info = getActiveNetwork(mContext);
		return info != null && info.isConnected();
	}

	/**
	 * 0 no network, 1 Wi-Fi, 2 a 2G mobile network, 3 3G, 4 anything faster.
	 */
	public static int GetNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A null NetworkInfo means there is no active network. One that is present but not
		// connected counts the same, so both give 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Only networks that are not Wi-Fi reach here, and the radio subtype picks the class; for
		// example, HSPA gives 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return 3;
		// Any subtype not listed above, such as LTE or an unknown subtype, gives 4.
		default:
			return 4;
		}
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
