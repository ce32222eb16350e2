/*
 * Tests the More tab inside the main screen. setUp logs in, presses the keyboard view, picks item
 * 3 of the bottom grid, and takes the tab's activity from the main screen's LocalActivityManager.
 * The tests then drive the nickname dialog, the head-picture flow through the gallery, the crop
 * screen and the upload, the rows that open other screens, the update check, and the member
 * centre. The DeviceProvider installed in setUp is the one whose addImage the gallery test uses.
 */
package com.elrara.call.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.TestServer;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.crop.CropImage;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.member.ui.AccountRechargeActivity;
import com.elrara.call.member.ui.IpPayActivity;
import com.elrara.call.member.ui.MemberActivity;
import com.elrara.call.member.ui.OtherMoneyActivity;
import com.elrara.call.member.ui.RecommendActivity;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class MoreActivityTest extends AppTest {

	private DeviceProvider device;
	private MainActivity main;
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		device = DeviceProvider.install();
		main = login("13600000801");
		main.findViewById(R.id.keyboard).performClick();
		shadowOf((android.widget.GridView) main.findViewById(R.id.gv_bottommainPage)).performItemClick(3);
		more = (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Opens the nickname dialog, types the name, resets toasts and presses negativeButton, which
	 * is the button that submits in this dialog.
	 */
	private void nickname(String nick) throws Exception {
		more.findViewById(R.id.nickname).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.nickname)).setText(nick);
		ShadowToast.reset();
		dialog.findViewById(R.id.negativeButton).performClick();
	}

	@Test
	public void theNicknameIsSavedOnTheServerAndShownAndAnEmptyOneRefused() throws Exception {
		nickname("");
		assertEquals("昵称为空,请输入昵称！", ShadowToast.getTextOfLatestToast());
		nickname("小明");
		TextView label = (TextView) more.findViewById(R.id.nickname);
		// The label changes only after the server answers, so it is polled.
		assertTrue(waitFor(() -> "小明".equals(label.getText().toString())));
		assertEquals("小明", SettingPreference.getNickName(app));
		// Logging in again returns the nickname, which shows it was stored on the server.
		assertTrue(TestServer.call("login.action?account=13600000801&password=pw").contains("\"nick\":\"小明\""));
	}

	@Test
	public void aGalleryPictureIsCroppedShrunkUploadedAndShown() throws Exception {
		// A 400 by 300 PNG written to the cache dir is the picture the gallery hands back.
		File photo = new File(app.getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		more.findViewById(R.id.head).performClick();
		ListView choices = (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_view)).getChildAt(0);
		// Item 1 of the head dialog's list is the gallery choice, which starts a pick for a
		// result.
		shadowOf(choices).performItemClick(1);
		assertEquals(Intent.ACTION_PICK, shadowOf(app).peekNextStartedActivityForResult().intent.getAction());
		// answer returns the added image's uri to more as the pick result, and more then starts
		// the crop screen.
		answer(more, Activity.RESULT_OK, new Intent().setData(device.addImage(photo)));

		// The crop intent is the one more built, so the crop screen runs with exactly it; its
		// result code and intent are fed back to more the same way.
		Intent crop = shadowOf(app).peekNextStartedActivityForResult().intent;
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
		cropper.findViewById(R.id.save).performClick();
		answer(more, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		assertTrue(waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(DomicallPreference.getImage(app).startsWith("head/13600000801_"));
		android.widget.ImageView head = (android.widget.ImageView) more.findViewById(R.id.head);
		// The shown head is shrunk to at most 75 dp wide; at density 2 that is 150 pixels, below
		// the 400-pixel source.
		assertTrue(waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() <= 75 * app.getResources().getDisplayMetrics().density));
		// The uploaded file is served back as image/png under the stored name.
		assertEquals("image/png", new URL("http://127.0.0.1:8080/uploads/" + DomicallPreference.getImage(app))
				.openConnection().getContentType());
	}

	@Test
	public void aCameraPictureTheScannerHasNotIndexedYetIsCroppedAndUploaded() throws Exception {
		headFromCamera(more);
		assertTrue(waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void theRowsOpenTheirScreensAndTheUpdateCheckSaysItIsCurrent() throws Exception {
		String[][] rows = { { "账户余额", OtherMoneyActivity.class.getName() }, { "充值卡充值", IpPayActivity.class.getName() },
				{ "推荐好友", RecommendActivity.class.getName() }, { "资费查询", TariffSearchActivity.class.getName() },
				{ "设置", MoreSettingActivity.class.getName() }, { "关于我们", InfoReadActivity.class.getName() } };
		for (String[] row : rows) {
			// Each row is found by its visible text, and each starts its own screen.
			click(more, row[0]);
			assertEquals(row[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		click(more, "帮助中心");
		Intent help = shadowOf(app).getNextStartedActivity();
		// The help row starts a screen with a title extra and, as content, the help text held in
		// preferences.
		assertEquals("帮助中心", help.getStringExtra("title"));
		assertEquals(DomicallPreference.getHelperCenter(app), help.getStringExtra("content"));

		ShadowToast.reset();
		click(more, "检查更新");
		// The update check answers asynchronously, hence the wait for a toast.
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("该版本为最新版本！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMemberCentreRowOpensTheMemberCentreWhoseRechargeCellWorks() throws Exception {
		click(more, "会员中心");
		MemberActivity member = (MemberActivity) next(more);
		// Cell 1 exists only once the grid has filled in; on the member centre it is the recharge
		// cell.
		assertTrue(waitFor(() -> member.findViewById(1) != null));
		member.findViewById(1).performClick();
		assertEquals(AccountRechargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
