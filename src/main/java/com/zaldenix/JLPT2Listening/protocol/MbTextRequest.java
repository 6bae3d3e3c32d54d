/*
 * Builds the GET request for one course's text rows, with the title id as a UTF-8 URL-encoded
 * query parameter, and pairs it with an MbTextResponse that parses the reply.
 */
package com.zaldenix.JLPT2Listening.protocol;

import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpRequest;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;

import java.io.IOException;
import java.net.URLEncoder;

/** Asks for a course's text rows (pictures and their times) by title id. */
public class MbTextRequest extends BaseHttpRequest {
	private String titleId;

	public MbTextRequest(String titleId) {
		// Stored as given; it is encoded only when getUrl builds the address.
		this.titleId = titleId;
	}

	@Override
	public String getUrl() throws IOException {
		return "http://apps.learnsite.example/afterclass/getMbText.jsp?titleid="
				+ URLEncoder.encode(titleId, "UTF-8");
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new MbTextResponse();
	}
}
