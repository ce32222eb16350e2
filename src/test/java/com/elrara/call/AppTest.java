package com.elrara.call;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the tests: each starts as a new process would, with the app's singletons that hold a
 * context of an earlier test cleared (Robolectric keeps static fields from test to test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final String[][] SINGLETONS = {
			{ "com.elrara.call.db.ContactDBControll", "mContactDBControll" },
	};

	protected Application app;

	@Before
	public void resetSingletons() throws Exception {
		for (String[] singleton : SINGLETONS) {
			Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		app = RuntimeEnvironment.getApplication();
	}
}
