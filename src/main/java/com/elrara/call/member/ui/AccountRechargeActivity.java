/*
 * Shows the recharge menu: a paging banner at the top and buttons that open the other payment
 * screens. onCreate attaches an AdvertAdapter to the pager and posts message 1. Its handler adds
 * one MImageView showing chongzhi_bg, gives the list to the adapter and moves to page 0. Message 0
 * advances the banner one page and posts itself again every 3 seconds until the activity is
 * finishing. The fixed-amount buttons all go through pay, which passes the amount to PayActivity
 * as the "money" extra; the Alipay button passes type 1.
 */
package com.elrara.call.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.viewpagereffect.DefaultTransformer;
import com.elrara.call.contact.adapter.AdvertAdapter;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.login.logic.AdverLogic;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AccountRechargeActivity extends BaseActivity{
	
	private int childIndex = 0;
	private List<MImageView> listViews = new ArrayList<MImageView>();
	private AdvertAdapter mAverAdvertAdapter;
	private ParentViewPager adverPager;
	
	private Handler refreshHandler = new Handler(){

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				MImageView mMImageView = new MImageView(AccountRechargeActivity.this);
				mMImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				mMImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mMImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.chongzhi_bg));
				listViews.add(mMImageView);
				// Resets the carousel position, so the next message-0 step moves to page 1 modulo
				// the pager's child count.
				childIndex = 0;
				mAverAdvertAdapter.setLists(listViews);
				if(mAverAdvertAdapter.getCount() > 0){
					adverPager.setCurrentItem(0);
				}
				break;
				
			case 0:
				// 轮播，handler 延时3秒刷新
				if (!isFinishing()) {
					childIndex++;
					// An int can never exceed MAX_VALUE, so this resets only once childIndex
					// reaches it, which keeps the next increment from overflowing.
					if (childIndex >= Integer.MAX_VALUE) {
						childIndex = 0;
					}
					if (adverPager.getChildCount() > 0) {
						// Wraps by the pager's current child views, not by the adapter count: with
						// 3 children and childIndex 4 it shows page 1.
						adverPager.setCurrentItem(childIndex % adverPager.getChildCount());
					}
					refreshHandler.sendEmptyMessageDelayed(0, 3000);
				}
				break;

			default:
				break;
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_recharge);
		
		adverPager = (ParentViewPager) findViewById(R.id.advert);
		mAverAdvertAdapter = new AdvertAdapter();
		adverPager.setAdapter(mAverAdvertAdapter);
		adverPager.setPageTransformer(true, new DefaultTransformer());
		refreshHandler.sendEmptyMessage(1);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdverLogic.getInstance().clearAdver(listViews);
	}
	
	public void back(View view){
		this.finish();
	}
	
	/**
	 * 打开ip点卡支付页面
	 * @param view
	 */
	public void ip(View view){
		startActivity(new Intent(this, IpPayActivity.class));
	}
	
	/**
	 * 打开支付宝充值页面
	 * @param view
	 */
	public void alipay(View view){
		Intent i=new Intent(this, AlipayActivity.class);
		i.putExtra("type", 1);
		startActivity(i);
	}
	
	/**
	 * 100元充值
	 * @param view
	 */
	public void pay_100(View view){pay(100);}
	
	/**
	 * 300元充值
	 * @param view
	 */
	public void pay_300(View view){pay(300);}
	
	/**
	 * 500元充值
	 * @param view
	 */
	public void pay_500(View view){pay(500);}
	
	/**
	 * 800元充值
	 * @param view
	 */
	public void pay_800(View view){pay(800);}
	
	private void pay(int money){
		Intent intent = new Intent(this,PayActivity.class);
		intent.putExtra("money", money);
		startActivity(intent);
	}
}
