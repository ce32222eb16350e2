/*
 * Checks the network on the UI thread in onPreExecute. doInBackground then builds the body with
 * getBody and sends it through the static post method, trying again after an IOException.
 * onPostExecute hands the text to the handler on the UI thread, with the request id as the
 * message's what and the reply as its obj. Subclasses override only getBody and getContentType to
 * send other payloads along the same path.
 */
package com.elrara.call.server.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.utils.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs one POST of form fields to the base URL plus an action path, then posts the decoded body to
 * the handler under the request id, as HttpRequestGetTask does for GET: at most two attempts, each
 * failure written to the error log, "" when both fail or there is no network.
 */
public class HttpRequestPostTask extends AsyncTask<String[], Object, String> {

	private static final String TAG = "HttpRequestPostTask";
	private Handler mHandler;
	private String url;
	private int id;
	private Map<String, String> maps;
	/**
	 * Set before doInBackground starts, because onPreExecute runs first; when it is true, nothing
	 * is sent.
	 */
	private boolean isConnectError = false;
	private Context context;

	public HttpRequestPostTask(Context mContext, String url, Handler mHandler, Map<String, String> maps, int id) {
		this.mHandler = mHandler;
		// The full address is fixed when the task is built, so a base URL that changes later does
		// not affect a task already created.
		this.url = Constants.getBaseUrl(mContext) + url;
		this.id = id;
		this.maps = maps;
		this.context = mContext;
	}

	/**
	 * The form: each field URL-encoded as UTF-8.
	 */
	protected byte[] getBody() throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : maps.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return form.toString().getBytes("UTF-8");
	}

	protected String getContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isConnectError = !AndroidUtils.isNetworkConnected(context);
	}

	@Override
	protected String doInBackground(String[]... params) {
		if (isConnectError) {
			return "";
		}
		// The return inside try ends the loop on the first success. Only an IOException, including
		// an encoding failure from getBody or a bad status from post, leads to the second pass.
		for (int count = 1; count <= 2; count++) {
			try {
				Log.d(TAG, url);
				return post(url, getBody(), getContentType());
			} catch (IOException e) {
				ErrorLogic.getInstance().writeError(context,
						new Exception("requesturl=" + url + ":" + AndroidUtils.getErrorMsg(e)));
			}
		}
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Without a handler the result is dropped.
		if (mHandler != null) {
			mHandler.sendMessage(mHandler.obtainMessage(id, result));
		}
	}

	/**
	 * POSTs body to url and returns the reply as UTF-8 text; a status other than 200, 201 or 202
	 * throws.
	 */
	public static String post(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Reading the status completes the request; any other code, 204 included, becomes an
			// IOException, so doInBackground tries again.
			int serCode = conn.getResponseCode();
			if (serCode != HttpURLConnection.HTTP_OK && serCode != HttpURLConnection.HTTP_ACCEPTED
					&& serCode != HttpURLConnection.HTTP_CREATED) {
				throw new IOException("response=" + serCode);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Reads in 1 KB chunks until read returns -1 at the end of the stream, then decodes
			// all bytes at once, so a UTF-8 character split across two chunks still decodes
			// correctly.
			for (int len; (len = in.read(b)) != -1;) {
				result.write(b, 0, len);
			}
			in.close();
			return new String(result.toByteArray(), "UTF-8");
		} finally {
			// Runs on every exit, success or exception, so each attempt releases its connection.
			conn.disconnect();
		}
	}
}
