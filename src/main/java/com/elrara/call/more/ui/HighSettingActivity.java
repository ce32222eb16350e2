/*
 * Settings screen with two choice dialogs, one for the voice option and one for the number-display
 * option, each stored as an int through DomicallPreference. Both dialogs follow one pattern: two
 * row layouts act as a pair of mutually exclusive choices by setting their check boxes, the first
 * state comes from the stored value, and OK writes the value and dismisses the dialog. mDialog is
 * replaced each time a dialog is shown, so OK dismisses whichever dialog was created last.
 */
package com.elrara.call.more.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.ui.R;

public class HighSettingActivity extends BaseActivity {
	private static final String TAG = "HighSettingActivity";
	private Dialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_high_item);
	}

	public void shownum(View v) {
		showShowDialSettingDialog();

	}

	public void voice(View v) {
		showVoiceDialog();
	}

	public void back(View v) {
		finish();
	}

	private void showVoiceDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.more_dial_voice));
		View dialSetting = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more_voice_seeting, null);
		// This layout reuses the hide_dial and show_dial ids: the hide_dial row and check box mean
		// open (value 0), and the show_dial ones mean closed (value 1).
		LinearLayout open = (LinearLayout) dialSetting
				.findViewById(R.id.hide_dial);
		LinearLayout close = (LinearLayout) dialSetting
				.findViewById(R.id.show_dial);
		Button ok = (Button) dialSetting.findViewById(R.id.ok);
		final CheckBox open_check = (CheckBox) dialSetting
				.findViewById(R.id.hide_dial_check);
		final CheckBox close_check = (CheckBox) dialSetting
				.findViewById(R.id.show_dial_check);
		// A stored 0 checks the open choice, and any other value checks closed.
		if (DomicallPreference.getOpenVoice(this) == 0) {
			open_check.setChecked(true);
			close_check.setChecked(false);
		} else {
			open_check.setChecked(false);
			close_check.setChecked(true);
		}
		
		// Tapping a row checks its box and clears the other, so the pair behaves like radio
		// buttons.
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open_check.setChecked(true);
				close_check.setChecked(false);
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open_check.setChecked(false);
				close_check.setChecked(true);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If neither box is checked, 0 is written, the same as open.
				if(open_check.isChecked()){
					DomicallPreference.setOpenVoice(HighSettingActivity.this, 0);
				}else if(close_check.isChecked()){
					DomicallPreference.setOpenVoice(HighSettingActivity.this, 1);
				}else{
					DomicallPreference.setOpenVoice(HighSettingActivity.this, 0);
				}
				mDialog.dismiss();
			}
		});
		
		dialog.setView(dialSetting);
		// The dialog is created only after setView, so it contains the inflated content. mDialog
		// is assigned here, before any click can reach the OK listener that uses it.
		mDialog = dialog.create();
		mDialog.show();
	}

	private void showShowDialSettingDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.more_show_setting));
		View dialSetting = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more_show_dial_seeting, null);
		LinearLayout hide = (LinearLayout) dialSetting
				.findViewById(R.id.hide_dial);
		LinearLayout show = (LinearLayout) dialSetting
				.findViewById(R.id.show_dial);
		Button ok = (Button) dialSetting.findViewById(R.id.ok);
		final CheckBox show_check = (CheckBox) dialSetting
				.findViewById(R.id.show_dial_check);
		final CheckBox hide_check = (CheckBox) dialSetting
				.findViewById(R.id.hide_dial_check);
		// A stored 0 checks hide, and any other value checks show.
		if (DomicallPreference.getShowNum(this) == 0) {
			show_check.setChecked(false);
			hide_check.setChecked(true);
		} else {
			show_check.setChecked(true);
			hide_check.setChecked(false);
		}
		
		hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_check.setChecked(false);
				hide_check.setChecked(true);
			}
		});
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show_check.setChecked(true);
				hide_check.setChecked(false);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show writes 1 and hide writes 0, matching what the dialog reads when it opens; with
				// neither checked it falls back to 1, the default.
				if(show_check.isChecked()){
					DomicallPreference.setShowNum(HighSettingActivity.this, 1);
				}else if(hide_check.isChecked()){
					DomicallPreference.setShowNum(HighSettingActivity.this, 0);
				}else{
					DomicallPreference.setShowNum(HighSettingActivity.this, 1);
				}
				mDialog.dismiss();
			}
		});
		
		dialog.setView(dialSetting);
		mDialog = dialog.create();
		mDialog.show();
	}
}
