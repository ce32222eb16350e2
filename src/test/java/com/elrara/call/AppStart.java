package com.elrara.call;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrara.call.comm.BootApp;

import org.junit.Test;

/**
 * Starts the app here: the server replacement comes up on 127.0.0.1:8080, then Robolectric creates
 * the process through the app's own manifest and BootApp, and this prints what it reached. Run by
 * the README's start command, not by the tests.
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		TestServer.start();
		System.out.println("[app] process started: " + BootApp.getInstance().getClass().getName());
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			System.out.println("[app] service started: " + service);
		}
	}
}
