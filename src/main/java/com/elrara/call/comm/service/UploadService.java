/*
 * Reads each log file whole into memory and posts it as plain text, with the file name URL-encoded
 * in the query. A file is deleted only after post returns without an IOException, so a failed file
 * is tried again on the next start, and one failure does not stop the loop.
 */
package com.elrara.call.comm.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.server.task.HttpRequestPostTask;
import com.elrara.sip.Account;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Started by the action com.elrara.call.upload whenever ErrorLogic has written a log: sends each
 * file of the error log folder to the upload address Account holds, and removes what was sent.
 */
public class UploadService extends IntentService {

	private static final String TAG = "UploadService";

	public UploadService() {
		super("UploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// listFiles gives null when the folder is missing or can't be read, which here means there
		// is nothing to send.
		File[] files = new File(ErrorLogic.ERROR_PATH + "/logs").listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			try {
				byte[] body = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					in.read(body);
				} finally {
					in.close();
				}
				HttpRequestPostTask.post(Account.getInstance().getUploadurl(this) + "/app/uploadLog.action?name="
						+ URLEncoder.encode(file.getName(), "UTF-8"), body, "text/plain; charset=UTF-8");
				file.delete();
			} catch (IOException e) {
				// kept for the next start; writing this failure to the log would start the upload again
				Log.w(TAG, "upload of " + file.getName() + " failed", e);
			}
		}
	}
}
