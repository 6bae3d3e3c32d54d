/*
 * Builds a GET URL that carries one StudyRecordInfo as query parameters and pairs it with an
 * UploadStudyRecordResponse. Each parameter name and its value sit together in a table, and the
 * loop appends only the non-null values, UTF-8 URL-encoded, after the fixed format parameter.
 */
package com.zaldenix.JLPT2Listening.protocol;

import com.zaldenix.JLPT2Listening.entity.StudyRecordInfo;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpRequest;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;

import java.io.IOException;
import java.net.URLEncoder;

/** Uploads one study record as query parameters; a field that is null is left out. */
public class UploadStudyRecordRequest extends BaseHttpRequest {
	private StudyRecordInfo record;

	public UploadStudyRecordRequest(StudyRecordInfo record) {
		this.record = record;
	}

	@Override
	public String getUrl() throws IOException {
		StudyRecordInfo r = record;
		// These names are sent exactly as written; adding a parameter means adding one pair to
		// this table.
		String[][] fields = { { "appName", r.appName }, { "appId", r.appId }, { "uid", r.uid },
				{ "LessonId", r.LessonId }, { "Lesson", r.Lesson }, { "TestNumber", r.TestNumber },
				{ "BeginTime", r.BeginTime }, { "EndTime", r.EndTime }, { "EndFlg", r.EndFlg },
				{ "Device", r.Device }, { "DeviceId", r.DeviceId }, { "IP", r.IP },
				{ "updateTime", r.updateTime } };
		StringBuilder url = new StringBuilder(
				"http://api.learnsite.example/mobile/android/jlpt2/updateStudyRecord.plain?format=json");
		for (String[] f : fields) {
			if (f[1] != null) {
				// The format parameter is always first, so every pair can start with '&'. For
				// example, uid "42" with IP null adds "&uid=42" and nothing for IP.
				url.append('&').append(f[0]).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
			}
		}
		return url.toString();
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UploadStudyRecordResponse();
	}
}
