/*
 * Lets a logged-in user top up with a prepaid card: the phone number is prefilled from
 * preferences, and the user types the card number and password. refreshHandler message 1 fills the
 * banner pager from the recharge adverts in BootApp.lists, or else with one fixed image, and
 * message 0 cycles the banner every 3 seconds. handler takes messages from IPLayout to show (0) or
 * hide (1) the top bar. prepaid checks the fields and sends the request with mHandler. The reply
 * comes back through handleMessage, which toasts the outcome and clears the card fields.
 */
package com.elrara.call.member.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.contact.adapter.AdvertAdapter;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.member.widget.IPLayout;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.PrepaidInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;

public class IpPayActivity extends BaseActivity{
	private IPLayout iplayout;
	private EditText num,card,paswd;
	
	private RelativeLayout top;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				top.setVisibility(View.VISIBLE);
				break;
			case 1:
				top.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private ParentViewPager adverPager;
	private int childCount = 0;
	private int childIndex = 0;
	private TextView member_account_ip_tips;
	private List<MImageView> listViews = new ArrayList<MImageView>();
	private AdvertAdapter mAverAdvertAdapter;
	private Handler refreshHandler = new Handler(){

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// 轮播，handler 延时3秒刷新
				childIndex++;
				if (childIndex >= Integer.MAX_VALUE) {
					childIndex = 0;
				}
				if (adverPager.getChildCount() > 0) {
					// childCount is the number of banner images set by message 1: with 4 images
					// and childIndex 6 it shows page 2.
					adverPager.setCurrentItem(childIndex % childCount);
				}
				refreshHandler.sendEmptyMessageDelayed(0, 3000);
				break;
			case 1:
				// Takes the picture list of the first advert whose type is Const_adver.chongzhi;
				// the break inside the loop stops at that first match.
				if(BootApp.lists != null && BootApp.lists.size() != 0){
					List<AdvertiseInfoModel.PicList> listPics = null;
					for (AdvertiseInfoModel mAdvertiseInfoModel : BootApp.lists) {
						if(mAdvertiseInfoModel.getType() == Const_adver.chongzhi){
							listPics = mAdvertiseInfoModel.getListPics();
							break;
						}
					}
					
					if(listPics != null && listPics.size() != 0){
						for (AdvertiseInfoModel.PicList picList : listPics) {
							MImageView mMImageView = new MImageView(IpPayActivity.this);
							mMImageView.setAdver(picList, Const_adver.chongzhi);
							listViews.add(mMImageView);
						}
						
						childIndex = 0;
						childCount = listViews.size();
						mAverAdvertAdapter.setLists(listViews);
						if(mAverAdvertAdapter.getCount() > 0){
							adverPager.setCurrentItem(0);
						}
						
						// 启动轮播
						refreshHandler.removeMessages(0);
						// Removing any pending message 0 first keeps a second start from running
						// two carousel loops at once.
						refreshHandler.sendEmptyMessageDelayed(0, 3000);
						
						// Leaves the switch, so the fixed image below is added only when no
						// chongzhi advert with pictures was found.
						break;
					}
				}
				// Fallback: a single full-size chongzhi_bg image. No message 0 is posted here, so
				// this banner does not cycle.
				MImageView mMImageView = new MImageView(IpPayActivity.this);
				mMImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				mMImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				mMImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.chongzhi_bg));
				listViews.add(mMImageView);
				childIndex = 0;
				childCount = listViews.size();
				mAverAdvertAdapter.setLists(listViews);
				if(mAverAdvertAdapter.getCount() > 0){
					adverPager.setCurrentItem(0);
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
		setContentView(R.layout.account_recharge_ip_pay);
		num  = (EditText) findViewById(R.id.num);
		card = (EditText) findViewById(R.id.cardnum);
		paswd= (EditText) findViewById(R.id.cardpaswd);
		iplayout = (IPLayout) findViewById(R.id.iplayout);
		iplayout.setHandler(handler);
		top			= (RelativeLayout) findViewById(R.id.top);
		adverPager = (ParentViewPager) findViewById(R.id.ippay_bg);
		num.setText(DomicallPreference.getNum(this));
		member_account_ip_tips = (TextView) findViewById(R.id.member_account_ip_tips);
		mAverAdvertAdapter = new AdvertAdapter();
		adverPager.setAdapter(mAverAdvertAdapter);
		refreshHandler.sendEmptyMessage(1);
	}
	
	/**
	 * 清空定时器
	 */
	public void clearAllMsg(){
		refreshHandler.removeMessages(0);
		refreshHandler.removeMessages(1);
	}
	
	/**
	 * 充值
	 * 
	 * @param view
	 */
	public void prepaid(View view) {
		if(MainLogic.getInstance().isLogin(this)){
			// The fields are checked in the order phone, card number, password, and only the first
			// empty one is reported.
			if(TextUtils.isEmpty(num.getText().toString())){
				Toast.makeText(this, "请输入手机号!", Toast.LENGTH_LONG).show();
			}else if (TextUtils.isEmpty(card.getText().toString())) {
				Toast.makeText(this, "请输入充值卡号!", Toast.LENGTH_LONG).show();
			}else if(TextUtils.isEmpty(paswd.getText().toString())){
				Toast.makeText(this, "请输入充值卡密码", Toast.LENGTH_LONG).show();
			}else{
				// The request sends the number stored in preferences; the num field is only
				// checked for being non-empty. The loading indicator is shown after the request
				// call is made.
				RequestImpl.payByPhoneCard(this, mHandler,DomicallPreference.getNum(IpPayActivity.this), card.getText().toString(),paswd.getText().toString());
				LoadingProgress.showLoading(this, view);
			}
		}
	}
	
	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		if(baseInfoModel.isSuccess()){
			// On success only a PrepaidInfoModel is acted on: it clears the card and password
			// fields and shows the getOthermoney text in a dialog.
			if(baseInfoModel instanceof PrepaidInfoModel){
				Toast.makeText(this, "充值成功!", Toast.LENGTH_LONG).show();
				card.setText("");
				paswd.setText("");
				showOtherMoney(((PrepaidInfoModel)baseInfoModel).getOthermoney());
			}
		}else{
			String toast_msg="";
			if(baseInfoModel instanceof PrepaidInfoModel){
				// With codes {"E1","E2"} the toast reads "E1,充值失败!"; with no codes it reads just
				// "充值失败!".
				String[] strs=((PrepaidInfoModel)baseInfoModel).getErrorCodes();
				if(strs!=null && strs.length>0){
					// 只处理第一个错误信息
					toast_msg+=strs[0]+",";
				}
				toast_msg+="充值失败!";
				card.setText("");
				paswd.setText("");
			}
			Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 显示另外的营业金额的弹出框信息
	 */
	private void showOtherMoney(String money){
		// The dialog lists two lines: more_num_title formatted with the stored number, then the
		// money text as given.
		String[] strs=new String[]{
				String.format(getResources().getString(R.string.more_num_title),DomicallPreference.getNum(IpPayActivity.this)),
				money
		};
		MDialog.Builder builder = new MDialog.Builder(this);
		builder.setTitle(R.string.more_setting_bind_num_tips);
		builder.setItem(strs, null);
		builder.setPositiveButton(R.string.close,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog dialog = builder.create();
		// Back and touches outside do not close this dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void back(View view){
		this.finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending carousel and banner-load messages, so refreshHandler does not touch the
		// pager after the activity is gone.
		clearAllMsg();
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// An activity gets touch events only when no view consumed them, so a tap on empty space
		// hides the keyboard for whichever field has focus, checked in the order card, password,
		// then phone.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: 
				hide();
				break;
		} 
		return super.onTouchEvent(event);
	}
	
	private void hide(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(card.hasFocus()){
			imm.hideSoftInputFromWindow(card.getWindowToken(), 0);
		}else if(paswd.hasFocus()){
			imm.hideSoftInputFromWindow(paswd.getWindowToken(), 0);
		}else if(num.hasFocus()){
			imm.hideSoftInputFromWindow(num.getWindowToken(), 0);
		}
	}
	
}
