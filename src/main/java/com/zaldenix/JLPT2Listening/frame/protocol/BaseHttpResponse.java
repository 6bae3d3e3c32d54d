package com.zaldenix.JLPT2Listening.frame.protocol;

import org.json.JSONException;

/** The answer to a BaseHttpRequest, filled from the response body (JSON). */
public abstract class BaseHttpResponse {
	public abstract void parseBody(String body) throws JSONException;
}
