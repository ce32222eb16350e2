/*
 * Tests the search tab: its advert banner and the default picture when there are no adverts, the
 * unread badge, the links that open the server's page, and the news list. Adverts and settings are
 * fetched into the app before the tab is built. The news test first saves the server's news into
 * NewDbHelper. It then follows the tab's intent into SearchInfoActivity, and a title's intent into
 * SearchInfoReadActivity. The carousel check reads the private refreshHandler by reflection.
 */
package com.elrara.call.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.comm.BootApp;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.db.NewDbHelper;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.server.model.NewInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class SearchActivityTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void tabShowsItsAdvertsUnreadCountsAndOpensTheServersLinks() throws Exception {
		BootApp.lists = request(handler -> RequestImpl.advertiseList(app, handler)).getLists();
		request(handler -> RequestImpl.settingRequest(app, handler));
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity tab = controller.get();

		ParentViewPager banner = (ParentViewPager) tab.findViewById(R.id.member_bg);
		// Both the page count and the page's drawable are polled, since the image loads after
		// setup.
		assertTrue(waitFor(() -> banner.getChildCount() == 1 && ((MImageView) banner.getChildAt(0)).getDrawable() != null));
		assertEquals(String.valueOf("adver/search1.png".hashCode()), banner.getChildAt(0).getTag());

		// setUnread with the xinwen name and 2 shows the count badge inside the news item.
		tab.setUnread("xinwen", 2);
		TextView count = (TextView) tab.findViewById(R.id.search_news).findViewById(R.id.recommed_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());

		// All three links start an ACTION_VIEW intent for the same server page.
		for (String link : new String[] { "话机商城", "游戏中心", "新闻阅读" }) {
			click(tab, link);
			Intent browser = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://127.0.0.1:8080/pages/index.html", browser.getDataString());
		}

		// the banner's carousel ends with the tab
		Handler carousel = ReflectionHelpers.getField(tab, "refreshHandler");
		// While the tab is alive a what-0 message is queued; after pause, stop and destroy none is
		// left, so no page turn remains pending.
		assertTrue(carousel.hasMessages(0));
		controller.pause().stop().destroy();
		assertFalse(carousel.hasMessages(0));
	}

	@Test
	public void withoutAdvertsTheBannerShowsTheDefaultPicture() {
		SearchActivity tab = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ParentViewPager banner = (ParentViewPager) tab.findViewById(R.id.member_bg);
		// Idling the looper lets the banner build its page before it is counted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With no adverts the banner still has one page, and its background is created from
		// search_bg.
		assertEquals(1, banner.getAdapter().getCount());
		assertEquals(R.drawable.search_bg, shadowOf(banner.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void newsItemOpensItsListWhichMarksItReadAndATitleOpensTheArticle() throws Exception {
		// Saving the news first gives the database unread items, so the tab has something to open
		// and the list something to mark read.
		NewDbHelper.getInstance(app).saveNews((NewInfoModel) request(handler -> RequestImpl.newsList(app, handler, "")));
		SearchActivity tab = Robolectric.buildActivity(SearchActivity.class).setup().get();

		tab.findViewById(R.id.search_news).performClick();
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals("xinwen", open.getStringExtra("name"));
		SearchInfoActivity list = Robolectric.buildActivity(SearchInfoActivity.class, open).setup().get();
		ListView titles = (ListView) list.findViewById(R.id.value);
		// The list fills from the database later, so it is polled until both items are there.
		assertTrue(waitFor(() -> titles.getAdapter().getCount() == 2));
		assertEquals("新闻", ((TextView) list.findViewById(R.id.title)).getText().toString());
		// After the list opens, the xinwen count is 0, while getUnread with an empty name still
		// reports 2.
		assertEquals(0, NewDbHelper.getInstance(app).getUnread("xinwen"));
		assertEquals(2, NewDbHelper.getInstance(app).getUnread(""));
		shadowOf(titles).populateItems();
		View first = titles.getChildAt(0);
		assertEquals("网络电话支持WiFi自动切换", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertTrue(waitFor(() -> ((MImageView) first.findViewById(R.id.image)).getDrawable() != null));

		// Clicking the first title starts the article screen; the intent the list built is then
		// run on its own.
		shadowOf(titles).performItemClick(0);
		SearchInfoReadActivity article = Robolectric.buildActivity(SearchInfoReadActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The idle lets the article's web view receive its HTML, which holds the article body
		// checked below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("网络电话支持WiFi自动切换", ((TextView) article.findViewById(R.id.title)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
				.contains("在WiFi下自动使用网络电话。"));
	}
}
