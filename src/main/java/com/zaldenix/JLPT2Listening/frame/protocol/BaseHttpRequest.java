package com.zaldenix.JLPT2Listening.frame.protocol;

import java.io.IOException;

/** A GET request: the URL it asks and the response that parses the answer. */
public abstract class BaseHttpRequest {
	public abstract String getUrl() throws IOException;

	public abstract BaseHttpResponse createResponse();
}
