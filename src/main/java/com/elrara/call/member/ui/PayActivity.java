/*
 * Shows the recharge-method screen for the amount passed in the "money" intent extra, and hides
 * each group of payment rows whose SettingPreference switch reads "0". The layout binds each row's
 * click handler by method name. Every handler passes its own string resource as the title to
 * AilpayWapActivity.open, along with the stored amount, so all methods go through the same cashier
 * screen.
 */
package com.elrara.call.member.ui;

import android.os.Bundle;
import android.view.View;

import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.member.widget.AccountRechargeItemView;
import com.elrara.call.ui.R;

/**
 * 充值接口
 * 
 */
public class PayActivity extends BaseActivity {

	private AccountRechargeItemView member_zhifubao, member_zhifubao_apk,
			member_blank, member_pay_yidong, member_pay_liantong,
			member_pay_dianxin;

	/**
	 * Amount to charge, read once in onCreate and passed unchanged to every cashier call; it is 0
	 * when the launching intent has no "money" extra.
	 */
	private int money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_recharge_pay);
		money = getIntent().getIntExtra("money", 0);
		member_zhifubao = (AccountRechargeItemView) findViewById(R.id.member_zhifubao);
		member_zhifubao_apk = (AccountRechargeItemView) findViewById(R.id.member_zhifubao_apk);
		member_blank = (AccountRechargeItemView) findViewById(R.id.member_blank);
		member_pay_yidong = (AccountRechargeItemView) findViewById(R.id.member_pay_yidong);
		member_pay_liantong = (AccountRechargeItemView) findViewById(R.id.member_pay_liantong);
		member_pay_dianxin = (AccountRechargeItemView) findViewById(R.id.member_pay_dianxin);
		// Only the exact value "0" hides a group; any other string leaves the rows visible. equals
		// is called on the returned value, so a null from these getters would throw here.
		if (SettingPreference.getYeepay(this).equals("0")) {// 易宝
			member_pay_yidong.setVisibility(View.GONE);
			member_pay_dianxin.setVisibility(View.GONE);
			member_pay_liantong.setVisibility(View.GONE);
		}
		if (SettingPreference.getYinlian(this).equals("0")) {// 银联
			member_blank.setVisibility(View.GONE);
		}
		if (SettingPreference.getAlipay(this).equals("0")) {// 支付宝
			member_zhifubao.setVisibility(View.GONE);
			member_zhifubao_apk.setVisibility(View.GONE);
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Opens the cashier of the chosen way to pay for the amount.
	 */
	private void pay(int title) {
		// The resource id is resolved to text here, so the cashier receives the visible label of
		// the tapped row rather than a number.
		AilpayWapActivity.open(this, getResources().getString(title), money);
	}

	/**
	 * These public handlers take a View so the layout can bind them through onClick; each differs
	 * only in the title resource it passes to pay.
	 */
	public void yidong(View view) {// 易宝 移动充值卡
		pay(R.string.member_pay_yidong);
	}

	public void liantong(View view) {// 易宝 联通充值卡
		pay(R.string.member_pay_liantong);
	}

	public void dianxin(View view) { // 易宝 电信充值卡
		pay(R.string.member_pay_dianxin);
	}

	public void alipay(View view) { // 支付宝
		pay(R.string.member_zhifubao);
	}

	public void alipay_apk(View view) { // 支付宝Apk
		pay(R.string.member_zhifubao_apk);
	}

	public void bank(View view) { // 银联
		pay(R.string.member_blank);
	}

}
