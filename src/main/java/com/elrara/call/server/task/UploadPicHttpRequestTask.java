/*
 * Reuses the parent's network check, retry, status check and delivery, overriding only the body
 * and content type. The null form fields are never read, because the parent's getBody, the only
 * reader of maps, is overridden.
 */
package com.elrara.call.server.task;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;

/**
 * Uploads a picture (PNG bytes) as the body of a POST to the base URL plus an action path; the
 * reply goes to the handler under the request id as for HttpRequestPostTask.
 */
public class UploadPicHttpRequestTask extends HttpRequestPostTask {

	private ByteArrayOutputStream outputStream;

	public UploadPicHttpRequestTask(Context mContext, String url, Handler mHandler,
			ByteArrayOutputStream outputStream, int id) {
		super(mContext, url, mHandler, null, id);
		this.outputStream = outputStream;
	}

	@Override
	protected byte[] getBody() {
		// Returns the stream's bytes as they are when each attempt builds its body.
		return outputStream.toByteArray();
	}

	@Override
	protected String getContentType() {
		return "image/png";
	}
}
