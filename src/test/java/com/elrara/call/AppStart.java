/*
 * Boots the app under Robolectric and follows it through up to three screen changes. It then
 * prints the name of the final screen and the visible text that screen shows.
 */
package com.elrara.call;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrara.call.comm.BootApp;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app here: the server replacement comes up on 127.0.0.1:8080, then Robolectric creates
 * the process through the app's own manifest and BootApp and launches its launcher screen, and
 * this prints the screen the app reaches. Run by the README's start command, not by the tests.
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		TestServer.start();
		System.out.println("[app] process started: " + BootApp.getInstance().getClass().getName());
		// The launcher activity is read from the merged manifest, so the run starts wherever the
		// app declares its entry point.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(first, launcher).setup().get();
		// let the app run for three seconds, following the screens it opens
		for (int i = 0; i < 3; i++) {
			// done never turns true, so this runs the looper and background work for one full
			// second. The newest started screen, if any, then becomes the current one.
			waitFor(() -> false, 1000);
			Activity opened = next(screen);
			if (opened != null) {
				screen = opened;
			}
		}
		System.out.println("[app] screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are skipped, and ViewGroups are walked depth-first in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[app]   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
