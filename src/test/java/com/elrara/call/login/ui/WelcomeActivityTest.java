/*
 * Covers the welcome screen's two launch paths against the test server. On first launch it shows
 * four guide pages; the start button appears on the last page and leads to login. On later
 * launches with stored credentials, it shows the splash adverts and logs in by itself, loading
 * number locations, registered contacts and the about text on the way. Pressing back during the
 * splash must stop any screen from being opened.
 */
package com.elrara.call.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.TestServer;
import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WelcomeActivityTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void firstLaunchShowsFourGuidePagesAndTheStartButtonLeadsToLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.welcome_first);
		// The start button stays INVISIBLE until the pager reaches the last page, index 3.
		assertTrue(waitFor(() -> guide.getAdapter().getCount() == 4));
		View start = welcome.findViewById(R.id.start);
		assertEquals(View.INVISIBLE, start.getVisibility());

		guide.setCurrentItem(3);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertTrue(waitFor(welcome::isFinishing));
		assertTrue(next(welcome) instanceof LoginActivity);
		// Pressing start clears the first-launch flag, so the next launch takes the advert path.
		assertFalse(SettingPreference.isFirst(app));
	}

	@Test
	public void laterLaunchShowsTheWelcomeAdvertsThenLogsInWithTheStoredAccount() throws Exception {
		// The contact's number is also registered on the server, so it later appears in BootApp's
		// user infos.
		DeviceProvider device = DeviceProvider.install();
		device.addContact("李四", "13700137001");
		device.addCall("13800138000", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
		TestServer.register("13600000201", "pw");
		TestServer.register("13700137001", "pw");
		// The advert cache is filled from a real advertiseList reply, and the in-memory list is
		// cleared. The splash therefore has to take its adverts from the cache.
		new AdverCacheManager(app).saveFile(request(handler -> RequestImpl.advertiseList(app, handler)));
		BootApp.lists = null;
		SettingPreference.setFirst(app, false);
		DomicallPreference.setNum(app, "13600000201");
		DomicallPreference.setPasswd(app, "pw");

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The watcher is attached right after setup to the splash container. It records whether an
		// advert picture was ever added, even if it is removed before the screen finishes.
		ViewGroupWatcher adverts = new ViewGroupWatcher((android.view.ViewGroup) welcome.findViewById(R.id.welcome));
		assertTrue(waitFor(welcome::isFinishing));
		assertTrue(adverts.sawAdvert);
		Activity main = next(welcome);
		assertTrue(main instanceof MainActivity);
		// Locations are keyed by a number's first seven digits: 13800138000 gives "1380013".
		assertEquals("北京移动", BootApp.mapLocations.get("1380013"));
		assertTrue(BootApp.getUserInfos().containsKey("13700137001"));
		assertEquals("<p>Elrara电话：回拨与网络电话，省钱又清晰。</p>", DomicallPreference.getAbout(app));
	}

	@Test
	public void backDuringTheSplashOpensNoOtherScreen() throws Exception {
		TestServer.register("13600000202", "pw");
		SettingPreference.setFirst(app, false);
		DomicallPreference.setNum(app, "13600000202");
		DomicallPreference.setPasswd(app, "pw");
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// After back and a full teardown, the test waits 5000 ms for any started activity and
		// expects none.
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		assertFalse(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
	}

	/** Notes whether an advert picture ever showed in the splash area. */
	static class ViewGroupWatcher implements android.view.ViewGroup.OnHierarchyChangeListener {
		/**
		 * Set with an OR, so it stays true once a picture has appeared, whatever happens later.
		 */
		boolean sawAdvert;

		ViewGroupWatcher(android.view.ViewGroup group) {
			group.setOnHierarchyChangeListener(this);
		}

		@Override
		public void onChildViewAdded(View parent, View child) {
			sawAdvert |= child instanceof com.elrara.call.login.widget.MImageView;
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
		}
	}
}
