package com.zaldenix.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldenix.JLPT2Listening.frame.runtimedata.RuntimeManager;

/** The kind of network the app is on. */
public class NetWorkState {
	/** 0 no network, 1 Wi-Fi, 2 another (mobile) network. */
	public static int getAPNType() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeManager.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
