// Stand-in for the rest of the Mads ad SDK (com.lanvirio.sdk). Keeps the status and the unread body
// stream it is given.
package com.lanvirio.sdk;

import java.io.InputStream;

public class MadsHttpResponse {
	private final int status;
	private InputStream responseAsStream;

	public MadsHttpResponse(int httpStatus) {
		status = httpStatus;
	}

	public int getStatus() {
		return status;
	}

	public InputStream getResponseAsStream() {
		return responseAsStream;
	}

	public void setResponseAsStream(InputStream responseAsStream) {
		this.responseAsStream = responseAsStream;
	}
}
