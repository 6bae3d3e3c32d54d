package com.zaldenix.JLPT2Listening.frame.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpRequest;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends requests on a worker thread and hands each parsed response to its receiver on the main
 * thread. A request that fails (network, HTTP error, unparsable body) reaches no receiver.
 */
public class ClientSession {
	private static ClientSession instance;

	public static synchronized ClientSession Instace() {
		if (instance == null) {
			instance = new ClientSession();
		}
		return instance;
	}

	public void asynGetResponse(BaseHttpRequest request, IResponseReceiver receiver) {
		asynGetResponse(request, receiver, null, null);
	}

	/** The last two receivers are not used; every caller passes null. */
	public void asynGetResponse(final BaseHttpRequest request, final IResponseReceiver receiver,
			Object netStateReceiver, Object errorReceiver) {
		new Thread() {
			@Override
			public void run() {
				try {
					final BaseHttpResponse response = request.createResponse();
					response.parseBody(get(request.getUrl()));
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							receiver.onResponse(response, request, 0);
						}
					});
				} catch (Exception e) {
					Log.e("ClientSession", "request failed", e);
				}
			}
		}.start();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
