package com.elrara.call.share.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elrara.call.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

	private final Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);

	@Test
	public void weChatAndQqSharesTellTheUserTheirAppIsNotInstalled() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new ShareToWechat(screen).shareToWX("Elrara电话", "打电话省钱", picture, "http://127.0.0.1:8080/");
		assertEquals("您还没有安装微信！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		new ShareToWechat(screen).shareToWXFreinds("Elrara电话", "打电话省钱", picture, "http://127.0.0.1:8080/");
		assertEquals("您还没有安装微信！", ShadowToast.getTextOfLatestToast());

		ShareToQQ.getInstance(screen).share2QQZoneByLImg("Elrara电话", "打电话省钱", "/sdcard/share.png",
				"http://127.0.0.1:8080/", () -> { throw new AssertionError("not shared"); });
		assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboShareWithoutTheWeiboAppSendsNothing() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ShareSinaWeibo.getInstance().share(screen, "打电话省钱http://127.0.0.1:8080/", picture);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(false, ShareSinaWeibo.getInstance().handleWeiboResponse(screen.getIntent(), response -> {
			throw new AssertionError("no answer");
		}));
	}
}
