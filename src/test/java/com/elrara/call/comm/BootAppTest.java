/*
 * Checks what the application sets up on start. It must be the BootApp instance, its CrashHandler
 * must be the default uncaught-exception handler, the account's upload url must point at the local
 * test server, and two services must be started.
 */
package com.elrara.call.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrara.call.AppTest;
import com.elrara.call.comm.service.ContactService_New;
import com.elrara.sip.Account;

import org.junit.Test;

public class BootAppTest extends AppTest {

	@Test
	public void startInstallsCrashHandlerSetsUpAccountAndStartsContactSync() {
		assertSame(app, BootApp.getInstance());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals("http://127.0.0.1:8080", Account.getInstance().getUploadurl(app));

		// Started services are taken in order, so the upload service must come before the contact
		// sync one.
		assertEquals("com.elrara.call.upload", shadowOf(app).getNextStartedService().getAction());
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(ContactService_New.class.getName(), sync.getComponent().getClassName());
		assertEquals("com.elrara.call.contactsync", sync.getAction());
	}
}
