/*
 * Checks that each settings dialog writes the preference the call code reads. choose opens a row's
 * dialog, ticks an option and presses the save button, and the test reads the preference straight
 * after. MoreSettingActivity and HighSettingActivity write the same preference values, so a choice
 * made on one screen is seen on the other.
 */
package com.elrara.call.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MoreSettingActivityTest extends AppTest {

	/** Opens the row's dialog, taps the option row, presses the saving button; returns the dialog's title. */
	private String choose(Activity screen, String row, int option, int save) {
		click(screen, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String title = ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString();
		dialog.findViewById(option).performClick();
		dialog.findViewById(save).performClick();
		return title;
	}

	@Test
	public void eachRowsDialogStoresTheChoiceTheCallCodeReads() {
		MoreSettingActivity screen = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();

		// Picking auto_dial under the wait-tone row turns the wait setting off, and the same
		// option id under the auto-answer row turns auto-answer off.
		assertEquals("等待提示音", choose(screen, "等待提示音", R.id.auto_dial, R.id.ok));
		assertFalse(SettingPreference.isWait(app));
		assertEquals("回拨自动接听", choose(screen, "回拨自动接听", R.id.auto_dial, R.id.ok));
		assertFalse(SettingPreference.isAutoHook(app));
		// The dial-mode dialog saves with sphone_default, not ok; soft_dial stores 1, and
		// nonet_dial then overwrites it with 3.
		choose(screen, "拨号方式", R.id.soft_dial, R.id.sphone_default);
		assertEquals(1, DomicallPreference.getDialMode(app));
		choose(screen, "拨号方式", R.id.nonet_dial, R.id.sphone_default);
		assertEquals(3, DomicallPreference.getDialMode(app));
		// hide_dial stores 0 for caller display, and show_dial under the key-tone row stores 1.
		choose(screen, "来电显示", R.id.hide_dial, R.id.ok);
		assertEquals(0, DomicallPreference.getShowNum(app));
		choose(screen, "按键音", R.id.show_dial, R.id.ok);
		assertEquals(1, DomicallPreference.getOpenVoice(app));

		HighSettingActivity high = Robolectric.buildActivity(HighSettingActivity.class).setup().get();
		// show_dial on the high settings screen stores 1, overwriting the 0 set on the other
		// screen.
		choose(high, "来电显示", R.id.show_dial, R.id.ok);
		assertEquals(1, DomicallPreference.getShowNum(app));
		// unticking the ticked box leaves neither ticked: the setting stays, the dial mode too
		choose(high, "来电显示", R.id.show_dial_check, R.id.ok);
		assertEquals(1, DomicallPreference.getShowNum(app));
		assertEquals(3, DomicallPreference.getDialMode(app));
	}
}
