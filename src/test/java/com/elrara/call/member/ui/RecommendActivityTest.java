/*
 * Tests the recommend-friends screen's share buttons and the once-a-day share reward. setUp
 * fetches the settings first; the SMS test shows they supply the share text. A completed share
 * comes back as the broadcast com.elrara.call.wx.share, and the reward appears in a dialog. reward
 * polls message, which reads that dialog's message text and gives an empty string when there is no
 * dialog or no message view.
 */
package com.elrara.call.member.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RecommendActivityTest extends AppTest {

	private RecommendActivity screen;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		account("13600001001");
		request(handler -> RequestImpl.settingRequest(app, handler));
		screen = Robolectric.buildActivity(RecommendActivity.class).setup().get();
	}

	private String reward() throws Exception {
		// The wait's result is ignored; an empty message then fails the caller's equality check.
		waitFor(() -> message().length() > 0);
		return message();
	}

	private String message() {
		Dialog latest = ShadowDialog.getLatestDialog();
		TextView message = latest == null ? null : (TextView) latest.findViewById(R.id.dialog_message);
		return message == null ? "" : message.getText().toString();
	}

	@Test
	public void sharesTellWhichAppIsMissingAndACompletedShareIsRewardedOnceADay() throws Exception {
		// The share apps are not installed on the test device, so each of these buttons toasts
		// which app is missing, except the last, which shows no toast.
		click(screen, "分享给微信好友");
		assertEquals("您还没有安装微信！", ShadowToast.getTextOfLatestToast());
		click(screen, "分享到微信朋友圈");
		assertEquals("您还没有安装微信！", ShadowToast.getTextOfLatestToast());
		click(screen, "分享到QQ空间");
		assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(screen, "分享到新浪微博");
		assertEquals(null, ShadowToast.getLatestToast());

		// WeChat's answer that a share went through (wxapi.WXEntryActivity)
		click(screen, "分享给微信好友");
		// Sending the broadcast after pressing the button counts as a completed share and gives
		// the 1.00 reward.
		app.sendBroadcast(new Intent("com.elrara.call.wx.share"));
		assertEquals("恭喜！获得1.00元话费奖励", reward());
		// Resetting the dialog shadow lets the null check below see only dialogs that come from
		// the second broadcast.
		ShadowDialog.reset();
		app.sendBroadcast(new Intent("com.elrara.call.wx.share"));
		// The condition never holds, so this waits out the full 1000 timeout, giving a late reward
		// dialog time to appear.
		waitFor(() -> false, 1000);
		assertEquals(null, ShadowDialog.getLatestDialog());

		// a WeChat moments share from the grid is rewarded under its own type
		click(screen, "更多分享方式");
		shadowOf((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gv)).performItemClick(4);
		ShadowDialog.reset();
		app.sendBroadcast(new Intent("com.elrara.call.wx.share"));
		assertEquals("恭喜！获得1.00元话费奖励", reward());
	}

	@Test
	public void theShareGridSendsAnSmsWithTheServersShareText() throws Exception {
		click(screen, "更多分享方式");
		Dialog grid = ShadowDialog.getLatestDialog();
		GridView types = (GridView) grid.findViewById(R.id.share_gv);
		// The grid offers five share types, and item 1 is the SMS one.
		assertEquals(5, types.getAdapter().getCount());
		shadowOf(types).populateItems();
		assertEquals("短信", ((TextView) types.getChildAt(1).findViewById(R.id.sharetype_tv)).getText().toString());
		shadowOf(types).performItemClick(1);

		// The SMS intent carries the server's share text in sms_body, and this share is rewarded
		// without any broadcast.
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("我在用Elrara电话，打电话省钱又方便，快来试试吧！http://127.0.0.1:8080/pages/index.html",
				sms.getStringExtra("sms_body"));
		assertEquals("恭喜！获得1.00元话费奖励", reward());
	}
}
