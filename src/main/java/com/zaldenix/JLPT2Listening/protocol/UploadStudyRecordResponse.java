/*
 * Reads only the result string from the upload reply; a body without that key makes parseBody
 * throw JSONException.
 */
package com.zaldenix.JLPT2Listening.protocol;

import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** result "1": the study record was stored. */
public class UploadStudyRecordResponse extends BaseHttpResponse {
	public String result;

	@Override
	public void parseBody(String body) throws JSONException {
		result = new JSONObject(body).getString("result");
	}
}
