/*
 * Reports whether the device has a live mobile or Wi-Fi connection by asking the system
 * connectivity service; any failure along the way is reported as no connection.
 */
package com.ralravia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	public static boolean checkNet(Context context) {

		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing connectivity service counts as offline.
			if (connectivity != null) {
				//手机扫描移动网络
				NetworkInfo moblieConnect = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				//手机扫描wifi网络
				NetworkInfo wifiConnect = connectivity
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				//没有移动网络(或wifi)的设备查不到它的网络信息
				if ((moblieConnect != null && moblieConnect.isConnected() && moblieConnect.getState() == NetworkInfo.State.CONNECTED)
						|| (wifiConnect != null && wifiConnect.isConnected() && wifiConnect.getState() == NetworkInfo.State.CONNECTED)) {
					return true;
				}

				// Only mobile and Wi-Fi are queried, so a connection of any other type still
				// returns false.
				return false;
			}

			return false;
		} catch (Exception e) {
			// Any exception during the lookup is swallowed and treated as no connection.
			return false;
		}

	}
}
