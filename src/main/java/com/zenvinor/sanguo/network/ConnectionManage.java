/*
 * Reports whether the device has a connected network, using the activity's ConnectivityManager. A
 * missing service or no active network gives false.
 */
package com.zenvinor.sanguo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvinor.sanguo.ui.TopActivity;

/**
 * 网络连接管理类
 */
public class ConnectionManage {

	/**
	 * 判断是否有可用的网络连接
	 */
	public static boolean validConnect(TopActivity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
