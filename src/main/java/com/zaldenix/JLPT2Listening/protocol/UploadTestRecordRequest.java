package com.zaldenix.JLPT2Listening.protocol;

import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpRequest;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Uploads one test record: its JSON (already URL-encoded by the caller), device id (left out when
 * null) and app name.
 */
public class UploadTestRecordRequest extends BaseHttpRequest {
	private String jsonStr;
	private String deviceId;
	private String appName;

	public UploadTestRecordRequest(String jsonStr, String deviceId, String appName) {
		this.jsonStr = jsonStr;
		this.deviceId = deviceId;
		this.appName = appName;
	}

	@Override
	public String getUrl() throws IOException {
		return "http://api.learnsite.example/mobile/android/jlpt2/updateTestRecord.plain?format=json&appName="
				+ URLEncoder.encode(appName, "UTF-8")
				+ (deviceId == null ? "" : "&DeviceId=" + URLEncoder.encode(deviceId, "UTF-8")) + "&jsonStr=" + jsonStr;
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UploadTestRecordResponse();
	}
}
