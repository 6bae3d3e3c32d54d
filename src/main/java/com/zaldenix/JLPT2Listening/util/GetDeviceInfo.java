/*
 * Collects device details for records: the time as a US-locale timestamp, the Wi-Fi IPv4 and MAC
 * addresses from WifiManager, and the model name from Build.
 */
package com.zaldenix.JLPT2Listening.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time, address and model of this device, for study and test records. */
public class GetDeviceInfo {
	private Context mContext;

	public GetDeviceInfo(Context context) {
		mContext = context;
	}

	public String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The Wi-Fi IPv4 address, "0.0.0.0" when there is none. */
	public String getLocalIPAddress() {
		int ip = wifiInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public String getLocalMACAddress() {
		return wifiInfo().getMacAddress();
	}

	public String getLocalDeviceType() {
		return Build.MODEL;
	}

	private WifiInfo wifiInfo() {
		return ((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
	}
}
