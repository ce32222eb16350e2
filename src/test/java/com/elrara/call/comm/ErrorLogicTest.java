/*
 * Follows a crash from CrashHandler to the server. The handler writes a log into ErrorLogic's logs
 * folder, named after the account, and starts the upload service. The service posts the log and
 * deletes the local copy.
 */
package com.elrara.call.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.comm.service.UploadService;
import com.elrara.sip.Account;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class ErrorLogicTest extends AppTest {

	@Test
	public void crashIsLoggedThenUploadedToTheServerAndRemoved() throws Exception {
		TestServer.start();
		// The account number becomes the log file name prefix that the listing below filters on.
		Account.getInstance().setNum(app, "13500000020");

		CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

		File[] logs = new File(ErrorLogic.ERROR_PATH + "/logs").listFiles((dir, name) -> name.startsWith("13500000020_com.elrara.call_"));
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").startsWith("boom\n"));
		List<Intent> started = shadowOf(app).getAllStartedServices();
		// The upload intent is the last service started, and it must resolve to UploadService
		// through the package manager.
		Intent upload = started.get(started.size() - 1);
		assertEquals("com.elrara.call.upload", upload.getAction());
		assertEquals(UploadService.class.getName(),
				app.getPackageManager().resolveService(upload, 0).serviceInfo.name);

		// The service is built from the captured intent and started by hand.
		Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
		File uploaded = new File(TestServer.data(), "errorlogs/" + logs[0].getName());
		assertTrue(waitFor(() -> uploaded.exists() && !logs[0].exists()));
		assertTrue(new String(Files.readAllBytes(uploaded.toPath()), "UTF-8").startsWith("boom\n"));
	}
}
