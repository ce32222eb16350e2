package com.elrara.call.member.ui;

import android.os.Bundle;
import android.view.View;

import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.ui.R;

/**
 * Alipay amount picker, opened with a "type" extra.
 */
public class AlipayActivity extends BaseActivity {
	
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_recharge_alipay);
		// Defaults to 1, the same value AccountRechargeActivity sends.
		type=getIntent().getIntExtra("type", 1);
	}
	
	/**
	 * 30元充值
	 * @param view
	 */
	public void alipay_30(View view){
		pay(30f);
	}
	
	/**
	 * 50元充值
	 * @param view
	 */
	public void alipay_50(View view){
		pay(50f);
	}
	
	/**
	 * 100元充值
	 * @param view
	 */
	public void alipay_100(View view){
		pay(100f);
	}
	
	/**
	 * 200元充值
	 * @param view
	 */
	public void alipay_200(View view){
		pay(200f);
	}
	
	/**
	 * 500元充值
	 * @param view
	 */
	public void alipay_500(View view){
		pay(500f);
	}
	
	/**
	 * 1000元充值
	 * @param view
	 */
	public void alipay_1000(View view){
		pay(1000f);
	}
	
	/**
	 * 1600元充值
	 * @param view
	 */
	public void alipay_1600(View view){
		pay(1600f);
	}
	
	/**
	 * Each button handler passes its amount in yuan as a float; the Alipay cashier opens for it.
	 */
	private void pay(float money){
		AilpayWapActivity.open(this, getResources().getString(R.string.member_account_alipay_title), (int) money);
	}
	
	public void back(View view){
		this.finish();
	}
	
}
