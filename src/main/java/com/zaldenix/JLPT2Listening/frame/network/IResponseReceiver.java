package com.zaldenix.JLPT2Listening.frame.network;

import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpRequest;
import com.zaldenix.JLPT2Listening.frame.protocol.BaseHttpResponse;

/** Gets a request's parsed response on the main thread. */
public interface IResponseReceiver {
	void onResponse(BaseHttpResponse response, BaseHttpRequest request, int rspCookie);
}
