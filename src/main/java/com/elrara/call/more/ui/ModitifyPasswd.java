/*
 * Checks the three fields when confirm is pressed, sends the change request with the stored
 * account number, and waits for the reply in handleMessage. Only a successful ModitifyInfoModel
 * reply saves the new password, in DomicallPreference and in the sip Account, and then closes the
 * screen. A failed reply goes to error with a fallback message.
 */
package com.elrara.call.more.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.ModitifyInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;
import com.elrara.sip.Account;

/**
 * Changes the account's password: the old one, the new one twice. The server checks the old
 * one; the new one is then stored for later requests.
 */
public class ModitifyPasswd extends BaseActivity {

	private EditText oldnum;
	private EditText newnum;
	private EditText retrynum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moditify_passwd);
		oldnum = (EditText) findViewById(R.id.oldnum);
		newnum = (EditText) findViewById(R.id.newnum);
		retrynum = (EditText) findViewById(R.id.retrynum);
	}

	/**
	 * Checks run in order and stop at the first failure: empty old, empty new, then new not equal
	 * to the repeat. An empty repeat field needs no check of its own, since it already fails the
	 * comparison against a non-empty new password.
	 */
	public void confirm(View v) {
		String oldPaswd = oldnum.getText().toString();
		String newPaswd = newnum.getText().toString();
		if (TextUtils.isEmpty(oldPaswd)) {
			Toast.makeText(this, R.string.more_moditify_passwd_old_hint, Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(newPaswd)) {
			Toast.makeText(this, R.string.more_moditify_passwd_new_hint, Toast.LENGTH_LONG).show();
		} else if (!newPaswd.equals(retrynum.getText().toString())) {
			Toast.makeText(this, "请输确保两次密码一致！", Toast.LENGTH_LONG).show();
		} else {
			LoadingProgress.showLoading(this, v);
			RequestImpl.moditifyPaswd(this, mHandler, DomicallPreference.getNum(this), oldPaswd, newPaswd);
		}
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		if (baseInfoModel instanceof ModitifyInfoModel) {
			if (baseInfoModel.isSuccess()) {
				// Stored in both places so that later requests and the sip account use the same
				// password; the value is read from the field when the reply arrives.
				DomicallPreference.setPasswd(this, newnum.getText().toString());
				Account.getInstance().setPaswd(this, newnum.getText().toString());
				Toast.makeText(this, "密码修改成功！", Toast.LENGTH_LONG).show();
				finish();
			} else {
				error(baseInfoModel, "密码修改失败！");
			}
		}
	}

	public void back(View v) {
		finish();
	}
}
