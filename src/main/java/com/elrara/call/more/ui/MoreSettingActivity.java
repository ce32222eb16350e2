/*
 * Settings screen where each public handler taking a View opens a modal MDialog built from an
 * inflated layout. Each dialog loads its checkboxes from SettingPreference or DomicallPreference,
 * lets row taps change those checkboxes, and writes the choice back only when its confirm button
 * is pressed, then dismisses. Closing a dialog any other way leaves the stored value unchanged.
 * All dialogs share the mDialog field: every show method overwrites it just before showing, and
 * each confirm listener dismisses whatever mDialog holds at click time.
 */
package com.elrara.call.more.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.ui.R;

public class MoreSettingActivity extends BaseActivity {
	private static final String TAG = "MoreSettingActivity";
	/**
	 * Holds the most recently created dialog. Confirm listeners read this field when clicked, not
	 * when built, so it is assigned before show() to be non-null by the time a button can be
	 * pressed.
	 */
	private Dialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting);
	}
	
	/**
	 * Public with a single View parameter so it fits the click-handler signature; it only
	 * delegates to the dialog builder.
	 */
	public void callwait(View v){
		showCallWait();
	}
	
	public void callback(View v){
		showCallBackDialog();
	}
	
	/**
	 * Tracks the auto-wait row's toggle and is reseeded from SettingPreference each time the
	 * dialog opens, so a toggle left unsaved does not carry over to the next opening.
	 */
	private boolean isAutoWait;
	private void showCallWait() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.more_call_wait));
		
		View dialSetting = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more_wait_seeting, null);
		LinearLayout open = (LinearLayout) dialSetting
				.findViewById(R.id.auto_dial);
		
		Button ok  = (Button)dialSetting.findViewById(R.id.ok);
		final CheckBox auto_wait_check = (CheckBox) dialSetting
				.findViewById(R.id.auto_wait_check);
		// Preloads the checkbox from the stored flag; the field on the next line is seeded from
		// the same source so both start in agreement.
		if(SettingPreference.isWait(MoreSettingActivity.this)){
			auto_wait_check.setChecked(true);
		}else {
			auto_wait_check.setChecked(false);
		}
		isAutoWait = SettingPreference.isWait(this);
		// Each row tap flips the field and mirrors it into the checkbox. With the stored flag
		// true, the first tap sets the field to false and unticks the box, and a second tap
		// restores both.
		open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAutoWait) {
					isAutoWait = false;
					auto_wait_check.setChecked(false);
				} else {
					isAutoWait = true;
					auto_wait_check.setChecked(true);
				}

			}
		});
	
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the checkbox state rather than isAutoWait, so whatever the box shows at
				// the moment of confirming is what gets stored.
				if(auto_wait_check.isChecked()){
					SettingPreference.setWait(MoreSettingActivity.this, true);
				}else{
					SettingPreference.setWait(MoreSettingActivity.this, false);
				}
				
				mDialog.dismiss();
			}
		});
		dialog.setView(dialSetting);
		mDialog = dialog.create();
		mDialog.show();
	}
	
	/**
	 * Same role as isAutoWait, but for the auto-hook row, reseeded from
	 * SettingPreference.isAutoHook on every opening.
	 */
	private boolean isAutoHook;
	private void showCallBackDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.more_setting_callback));
		
		View dialSetting = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more_callback_seeting, null);
		LinearLayout open = (LinearLayout) dialSetting
				.findViewById(R.id.auto_dial);
		
		Button ok  = (Button)dialSetting.findViewById(R.id.ok);
		final CheckBox auto_ting_check = (CheckBox) dialSetting
				.findViewById(R.id.auto_ting_check);
		if(SettingPreference.isAutoHook(MoreSettingActivity.this)){
			auto_ting_check.setChecked(true);
		}else {
			auto_ting_check.setChecked(false);
		}
		isAutoHook = SettingPreference.isAutoHook(this);
		open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAutoHook) {
					isAutoHook = false;
					auto_ting_check.setChecked(false);
				} else {
					isAutoHook = true;
					auto_ting_check.setChecked(true);
				}

			}
		});
	
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Auto-hook is stored as the int 1 or 0 rather than a boolean, while isAutoHook
				// reads it back as a boolean.
				if(auto_ting_check.isChecked()){
					SettingPreference.setAutoHook(MoreSettingActivity.this, 1);
				}else{
					SettingPreference.setAutoHook(MoreSettingActivity.this, 0);
				}
				
				mDialog.dismiss();
			}
		});
		dialog.setView(dialSetting);
		mDialog = dialog.create();
		mDialog.show();
	}
	
	/**
	 * This handler and the two that follow only open their dialogs; the choice is saved inside
	 * each dialog's own confirm listener.
	 */
	public void dialsetting(View v){
		showDialSettingDialog();
	}
	
	public void shownum(View v){
		showShowDialSettingDialog();
	}
	
	public void voice(View v){
		showVoiceDialog();
	}
	
	/**
	 * Closes the screen; values already saved through the dialogs stay stored.
	 */
	public void back(View v){
		finish();
	}

	/**
	 * The two rows act as a radio pair: tapping either one ticks its own checkbox and clears the
	 * other. Stored 0 selects the hide_dial_check box and any other value selects show_dial_check.
	 */
	private void showVoiceDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.more_dial_voice));
		
		View dialSetting = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more_voice_seeting, null);
		LinearLayout open = (LinearLayout) dialSetting
				.findViewById(R.id.hide_dial);
		LinearLayout close = (LinearLayout) dialSetting
				.findViewById(R.id.show_dial);
		Button ok  = (Button)dialSetting.findViewById(R.id.ok);
		final CheckBox open_check = (CheckBox) dialSetting
				.findViewById(R.id.hide_dial_check);
		final CheckBox close_check = (CheckBox) dialSetting
				.findViewById(R.id.show_dial_check);
		// Only exactly 0 picks the first option, so a stored 1, or any other non-zero value, shows
		// the second as selected.
		if(DomicallPreference.getOpenVoice(MoreSettingActivity.this) == 0){
			open_check.setChecked(true);
			close_check.setChecked(false);
		}else {
			open_check.setChecked(false);
			close_check.setChecked(true);
		}
		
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
				// The first checked box wins. If neither is checked, the else branch writes 0, so
				// this dialog only ever stores 0 or 1.
				if (open_check.isChecked()) {
					DomicallPreference.setOpenVoice(MoreSettingActivity.this,
							0);
				} else if (close_check.isChecked()) {
					DomicallPreference.setOpenVoice(MoreSettingActivity.this,
							1);
				}else {
					DomicallPreference.setOpenVoice(MoreSettingActivity.this,
							0);
				}
				mDialog.dismiss();
			}
		});
		dialog.setView(dialSetting);
		mDialog = dialog.create();
		mDialog.show();
	}

	
	/**
	 * The mapping here is the reverse of the voice dialog: stored 0 ticks hide_dial_check and any
	 * non-zero value ticks show_dial_check.
	 */
	private void showShowDialSettingDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.more_show_setting));
		View dialSetting = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.more_show_dial_seeting, null);
		LinearLayout hide = (LinearLayout) dialSetting
				.findViewById(R.id.hide_dial);
		LinearLayout show = (LinearLayout) dialSetting
				.findViewById(R.id.show_dial);
		Button ok  = (Button)dialSetting.findViewById(R.id.ok);
		final CheckBox show_check = (CheckBox) dialSetting
				.findViewById(R.id.show_dial_check);
		final CheckBox hide_check = (CheckBox) dialSetting
				.findViewById(R.id.hide_dial_check);
		if(DomicallPreference.getShowNum(MoreSettingActivity.this) == 0){
			show_check.setChecked(false);
			hide_check.setChecked(true);
		}else {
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
				// Writes 1 for show and 0 for hide. With neither box checked it falls back to 1,
				// so the default is the show option.
				if (show_check.isChecked()) {
					DomicallPreference.setShowNum(MoreSettingActivity.this,
							1);
				} else if (hide_check.isChecked()) {
					DomicallPreference.setShowNum(MoreSettingActivity.this,
							0);
				}else {
					DomicallPreference.setShowNum(MoreSettingActivity.this,
							1);
				}
				mDialog.dismiss();
			}
		});
		dialog.setView(dialSetting);
		mDialog = dialog.create();
		mDialog.show();
	}


	/**
	 * Five rows map to four stored dial-mode codes: 0 for zn, 1 for soft, 2 for the sphone row and
	 * 3 for nonet. Every row handler ticks exactly one box and clears the other four.
	 */
	private void showDialSettingDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.more_dial_setting));
		View dialSetting = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dial_seeting, null);
		LinearLayout soft = (LinearLayout) dialSetting
				.findViewById(R.id.soft_dial);
		LinearLayout phone = (LinearLayout) dialSetting
				.findViewById(R.id.sphone_dial);
		LinearLayout zn = (LinearLayout) dialSetting
				.findViewById(R.id.zn_dial);
		LinearLayout nonet = (LinearLayout) dialSetting
				.findViewById(R.id.nonet_dial);
		LinearLayout point = (LinearLayout) dialSetting
				.findViewById(R.id.point_dial);
		// The point row is made non-clickable and gets no listener, so point_check is only ever
		// cleared by the other handlers and is never selected from this dialog.
		point.setClickable(false);
		Button bdefault = (Button) dialSetting
				.findViewById(R.id.sphone_default);

		final CheckBox soft_check = (CheckBox) dialSetting
				.findViewById(R.id.soft_dial_check);
		// The sphone row's checkbox is looked up by the id hide_dial_check and stands for dial
		// mode 2.
		final CheckBox sphone_check = (CheckBox) dialSetting
				.findViewById(R.id.hide_dial_check);
		final CheckBox zn_check = (CheckBox) dialSetting
				.findViewById(R.id.zn_dial_check);
		final CheckBox nonet_check = (CheckBox) dialSetting
				.findViewById(R.id.nonet_dial_check);
		final CheckBox point_check = (CheckBox) dialSetting
				.findViewById(R.id.point_dial_check);
		// getDialMode is read again for each comparison. For a stored value outside 0 to 3, no
		// branch runs and every checkbox keeps its state from the layout.
		if (DomicallPreference.getDialMode(MoreSettingActivity.this) == 0) {
			soft_check.setChecked(false);
			sphone_check.setChecked(false);
			zn_check.setChecked(true);
			nonet_check.setChecked(false);
			point_check.setChecked(false);
		}else if (DomicallPreference.getDialMode(MoreSettingActivity.this) == 1) {
			soft_check.setChecked(true);
			sphone_check.setChecked(false);
			zn_check.setChecked(false);
			nonet_check.setChecked(false);
			point_check.setChecked(false);
		}else if (DomicallPreference.getDialMode(MoreSettingActivity.this) == 2) {
			soft_check.setChecked(false);
			sphone_check.setChecked(true);
			zn_check.setChecked(false);
			nonet_check.setChecked(false);
			point_check.setChecked(false);
		}else if (DomicallPreference.getDialMode(MoreSettingActivity.this) == 3) {
			soft_check.setChecked(false);
			sphone_check.setChecked(false);
			zn_check.setChecked(false);
			nonet_check.setChecked(true);
			point_check.setChecked(false);
		}
		soft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soft_check.setChecked(true);
				sphone_check.setChecked(false);
				zn_check.setChecked(false);
				nonet_check.setChecked(false);
				point_check.setChecked(false);

			}
		});
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soft_check.setChecked(false);
				sphone_check.setChecked(true);
				zn_check.setChecked(false);
				nonet_check.setChecked(false);
				point_check.setChecked(false);

			}
		});
		zn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soft_check.setChecked(false);
				sphone_check.setChecked(false);
				zn_check.setChecked(true);
				nonet_check.setChecked(false);
				point_check.setChecked(false);
			}
		});
		nonet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soft_check.setChecked(false);
				sphone_check.setChecked(false);
				zn_check.setChecked(false);
				nonet_check.setChecked(true);
				point_check.setChecked(false);
			}
		});

		// The sphone_default button acts as this dialog's confirm button. Checks run in the order
		// soft, sphone, zn, nonet, so if several boxes were somehow checked, the earliest one
		// decides the stored code.
		bdefault.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (soft_check.isChecked()) {
					DomicallPreference.setDialMode(MoreSettingActivity.this, 1);
				} else if (sphone_check.isChecked()) {
					DomicallPreference.setDialMode(MoreSettingActivity.this, 2);
				} else if (zn_check.isChecked()) {
					DomicallPreference.setDialMode(MoreSettingActivity.this, 0);
				} else if (nonet_check.isChecked()) {
					DomicallPreference
							.setDialMode(MoreSettingActivity.this, 3);
				} else {
					DomicallPreference.setDialMode(MoreSettingActivity.this, 0);
				}
				// Dismisses the shared dialog reference, which is this dialog because it was the
				// last one assigned to mDialog before it was shown.
				mDialog.dismiss();
			}
		});
		dialog.setView(dialSetting);
		mDialog = dialog.create();
		mDialog.show();
	}
	
}
