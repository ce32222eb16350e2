package com.elrara.call.main.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Const_find;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.TabBaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DisplayMetricsUtils;
import com.elrara.call.contact.ui.ContactActivity;
import com.elrara.call.db.ContactDBControll;
import com.elrara.call.db.NewDbHelper;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.ui.CallActivity_NetWork;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.login.ui.AdverCacheManager;
import com.elrara.call.login.ui.WelcomeActivity;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.main.adapter.MainAdapter;
import com.elrara.call.main.widget.BottomItemView;
import com.elrara.call.more.ui.MoreActivity;
import com.elrara.call.search.ui.SearchActivity;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.LocationInfoModel;
import com.elrara.call.server.model.NewInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.server.task.Constants;
import com.elrara.call.share.utils.Constants_WeChat;
import com.elrara.call.share.utils.SinaWeiboConstants;
import com.elrara.call.ui.R;
import com.elrara.sip.CallLogic;
import com.csipsimple.api.SipConfigManager;

import java.util.Set;

public class MainActivity extends TabBaseActivity implements AdapterView.OnItemClickListener {

	public static boolean isLogin = false;

	public static String tel = "";


	public static boolean isNetWorkInit = false;

	private RelativeLayout bottom;

	private BottomItemView keyBoard;

	private TabHost mTabHost;

	private GridView mainBottomBarGridView;

	private MainAdapter mainAdapter;

	private int currentPosition = 0;

	private Integer[] imageIDs = {

			R.drawable.menu_icon_02_move,

			R.drawable.menu_icon_01_move,

			R.drawable.menu_icon_03_move,

			R.drawable.menu_icon_04_move };

	private void setUnread() {
		mhandler.sendEmptyMessage(4);
	}

	private NewDbHelper newDbHelper = null;

	private boolean isinit = false, isGetNews = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		bottom = (RelativeLayout) this.findViewById(R.id.bottom);
		keyBoard = (BottomItemView) findViewById(R.id.keyboard);
		keyBoard.setImageResource(R.drawable.menu_icon_02_check);
		keyBoard.setTitle(getResources().getStringArray(R.array.bottomTitle)[0]);
		keyBoard.setChooseItemBg();

		mainBottomBarGridView = (GridView) this.findViewById(R.id.gv_bottommainPage);

		newDbHelper = NewDbHelper.getInstance(this);

		// 打开软件后自动登录
		isLogin = true;
		initBottomBar();

		mainAdapter.setFocus(0);

		mhandler.sendEmptyMessageDelayed(0, 30);
		mhandler.sendEmptyMessageDelayed(8, 100);
		mhandler.sendEmptyMessageDelayed(9, 30);

		TypedArray a = obtainStyledAttributes(null, MImageView.ATTRS, R.attr.custom, 0);
		Constants.PORT = Integer.parseInt(a.getText(13).toString());
		a.recycle();
		
		a = obtainStyledAttributes(null, WelcomeActivity.KEY, R.attr.key, 0);
		Constants_WeChat.APP_ID = a.getText(0).toString();
		SinaWeiboConstants.APP_KEY = a.getText(1).toString();
		a.recycle();
	}

	public View getBottom() {
		return bottom;
	}

	public void addContact(View v) {
		Activity mActivity = this.getLocalActivityManager().getCurrentActivity();
		if (mActivity instanceof DialActivity) {
			((DialActivity) mActivity).addContact(v);
		}
	}

	public void keyboard(View v) {
		showOnTouch(false);
	}

	public boolean showOrhide(boolean isShow) {
		if (isShow) {
			mainBottomBarGridView.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);
		} else {
			mainBottomBarGridView.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.GONE);
		}
		return isShow;
	}

	public void showOnTouch(boolean isShow) {
		if (isShow) {

			mainBottomBarGridView.setVisibility(View.GONE);
			bottom.setVisibility(View.VISIBLE);

			MainAdapter.isKeyBoardShow = true;
			DialActivity.hideTabLinearLayout.setVisibility(View.VISIBLE);
		} else {

			mainBottomBarGridView.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.GONE);

			MainAdapter.isKeyBoardShow = false;
			DialActivity.hideTabLinearLayout.setVisibility(View.INVISIBLE);
		}

		mainAdapter.setFocus(0);
	}

	public void dial(View v) {
		Activity mActivity = this.getLocalActivityManager().getCurrentActivity();
		if (mActivity instanceof DialActivity) {
			((DialActivity) mActivity).dial(v);
		}
	}

	private void initBottomBar() {
		mainBottomBarGridView.setNumColumns(imageIDs.length);

		mainBottomBarGridView.setSelector(new ColorDrawable(0));

		int width = getWindowManager().getDefaultDisplay().getWidth() / imageIDs.length;
		mainAdapter = new MainAdapter(MainActivity.this, imageIDs, width);
		mainBottomBarGridView.setAdapter(mainAdapter);
		mainAdapter.setCount(0);
		mainBottomBarGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getLocalActivityManager().dispatchStop();
	}

	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				mTabHost = getTabHost();

				mTabHost
						.addTab(mTabHost
								.newTabSpec("1")
								.setIndicator("1")
								.setContent(
										new Intent(MainActivity.this, DialActivity.class)));

				mTabHost
						.addTab(mTabHost
								.newTabSpec("2")
								.setIndicator("2")
								.setContent(
										new Intent(MainActivity.this, ContactActivity.class)));
				mTabHost
						.addTab(mTabHost
								.newTabSpec("3")
								.setIndicator("3")
								.setContent(
										new Intent(MainActivity.this, SearchActivity.class)));

				mTabHost.addTab(mTabHost.newTabSpec("4").setIndicator("4").setContent(
						new Intent(MainActivity.this, MoreActivity.class)));

				IntentFilter intnetFilter = new IntentFilter(Const_find.UNREAD_NEWS_ACTION);
				intnetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(unReadBroadcastReceiver, intnetFilter);

				// 配置屏幕信息
				DisplayMetricsUtils.setDisplayMetrics(MainActivity.this);

				if (!AndroidUtils.isNetworkConnected(MainActivity.this, false)) {
					sendEmptyMessage(3);
				} else {
					removeMessages(5);
					sendEmptyMessage(5);
				}
				break;
			case 1:
				System.out.println("kill-process");
				domicallDestory();
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			case 2:

				try {
					newDbHelper.saveNews((NewInfoModel) msg.obj);
					newDbHelper.close();

				} catch (Exception e) {
					e.printStackTrace();
				}

				sendEmptyMessage(3);
				break;

			case 3:
				Intent intent = new Intent(Const_find.UNREAD_NEWS_ACTION);
				sendBroadcast(intent);
				break;
			case 4:
				try {
					int id = 0, zixun = 0, xinwen = 0, yule = 0;
					synchronized (newDbHelper) {
						id = newDbHelper.getUnread("");
						zixun = newDbHelper.getUnread(Const_find.zixun);
						xinwen = newDbHelper.getUnread(Const_find.xinwen);
						yule = newDbHelper.getUnread(Const_find.yule);
						newDbHelper.close();
					}
					System.out.println(id + ":" + zixun + ":" + xinwen + ":" + yule);
					mainAdapter.setCount(id);

					if (!isinit) {
						isinit = true;
					}
					if (getLocalActivityManager().getCurrentActivity() instanceof SearchActivity) {
						((SearchActivity) getLocalActivityManager().getCurrentActivity())
								.setUnread(Const_find.zixun, zixun);
						((SearchActivity) getLocalActivityManager().getCurrentActivity())
								.setUnread(Const_find.xinwen, xinwen);
						((SearchActivity) getLocalActivityManager().getCurrentActivity())
								.setUnread(Const_find.yule, yule);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 5:

				isinit = false;
				if (!isGetNews) {
					isGetNews = true;
					RequestImpl.newsList(MainActivity.this, mHandler,
							DomicallPreference.getNum(MainActivity.this));
				}

				RequestImpl.settingRequest(MainActivity.this, mHandler);

				applyPrefs();

				CallLogic.getInstance().onCreate(getApplicationContext());
				ComponentName remoteDialer = new ComponentName(MainActivity.this, CallActivity_NetWork.class);
				Intent it = new Intent("com.csipsimple.service.SipService");
				it.putExtra("outgoing_activity", remoteDialer);

				// 最多尝试启动两次
				int i = 0;
				boolean x = false;
				while (true) {
					x = CallLogic.getInstance().onStart(getApplicationContext(), it);
					System.out.println(x);
					if (x) {
						break;
					}
					if (i > 0) {
						break;
					}
					i++;
				}
				isNetWorkInit = x;
				DialLogic.getInstance().bindService(getApplicationContext());
				DialLogic.getInstance().sipStart();
				break;
			case 6:
				StringBuffer stringBuffer = new StringBuffer();

				Set<String> keys = BootApp.mapTempLocations.keySet();
				for (String value : keys) {
					stringBuffer.append(BootApp.mapTempLocations.get(value)).append(",");
				}

				RequestImpl.getALLLocation(MainActivity.this, mHandler, stringBuffer
						.toString());
				break;
			case 7:
				LocationInfoModel mLocationInfoModel = (LocationInfoModel) msg.obj;
				try {
					synchronized (newDbHelper) {
						newDbHelper.saveLocations(mLocationInfoModel);
						newDbHelper.close();
					}
					// update call log
					sendBroadcast(new Intent(
							WelcomeActivity.NOTIFY_CALLLOG_UPDATE_ACTION));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 8:
				if (TextUtils.isEmpty(tel))
					break;

				DialLogic.getInstance().dial(MainActivity.this, tel, tel, -1);
				tel = "";
				break;
			case 9:
				RequestImpl.advertiseList(MainActivity.this, mHandler);
				break;
			}
		}
	};

	private BroadcastReceiver unReadBroadcastReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Const_find.UNREAD_NEWS_ACTION)) {

				setUnread();
			}
			else if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (!isNetWorkInit) {
					mhandler.removeMessages(5);
					mhandler.sendEmptyMessage(5);
				}

				if (BootApp.mapTempLocations == null
						|| BootApp.mapTempLocations.size() <= 0)
					return;
				mhandler.sendEmptyMessage(6);
			}
		}
	};

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {

		super.handleMessage(baseInfoModel);
		if (baseInfoModel instanceof NewInfoModel) {

			mhandler.sendMessage(mhandler.obtainMessage(2, baseInfoModel));
		}
		else if (baseInfoModel instanceof LocationInfoModel) {
			mhandler.sendMessage(mhandler.obtainMessage(7, baseInfoModel));
		}
		else if (baseInfoModel instanceof AdvertiseInfoModel) {
			
			if(baseInfoModel.isSuccess()){

				System.out.println("[Advertise size]");
				BootApp.lists = baseInfoModel.getLists();
				
				AdverCacheManager mAdverCacheManager = new AdverCacheManager(this);
				mAdverCacheManager.saveFile(baseInfoModel);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactDBControll.getInstance().close(MainActivity.this);
		unregisterReceiver(unReadBroadcastReceiver);
		domicallDestory();
		CallLogic.getInstance().onDestroy(getApplicationContext());
	}

	private void domicallDestory() {
		if (BootApp.maps != null) {
			for (Integer item : BootApp.maps.keySet()) {

				if (BootApp.maps.get(item) != null
						&& !BootApp.maps.get(item).isRecycled()) {
					BootApp.maps.get(item).recycle();
				}
			}
		}
		if (BootApp.maps_search != null) {
			for (Long item : BootApp.maps_search.keySet()) {

				if (BootApp.maps_search.get(item) != null
						&& !BootApp.maps_search.get(item).isRecycled()) {
					BootApp.maps_search.get(item).recycle();
				}
			}
		}

		if (BootApp.mapTempLocations != null) {
			BootApp.mapTempLocations.clear();
		}

		if (BootApp.mapLocations != null) {
			BootApp.mapLocations.clear();
		}

		OringinalDBOperator.mapContacts.clear();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		// keyBoard键单击事件处理
		if (DialActivity.hideTabLinearLayout != null && position == 0 && currentPosition == position) {

			// 如果隐藏控制布局处于可见状态（显示）
			if (DialActivity.hideTabLinearLayout.getVisibility() == View.VISIBLE) {
				DialActivity.hideTabLinearLayout.setVisibility(View.GONE);
				MainAdapter.isKeyBoardShow = false;
			}

			else {
				DialActivity.hideTabLinearLayout.setVisibility(View.VISIBLE);
				MainAdapter.isKeyBoardShow = true;
			}
			if (getLocalActivityManager().getCurrentActivity() instanceof DialActivity) {
				((DialActivity) getLocalActivityManager().getCurrentActivity()).showOrHide();
			}
			mainAdapter.setFocus(position);
		} else if (currentPosition != position) {
			currentPosition = position;
			mainAdapter.setFocus(position);
			mTabHost.setCurrentTab(position);
			setUnread();
		}
	}

	public void updateKeyBoardIcon() {
		MainAdapter.isKeyBoardShow = true;
		boolean isShow = showOrhide(true);
		if (isShow) {
			DialActivity.hideTabLinearLayout.setVisibility(View.VISIBLE);
		}
		mainAdapter.setFocus(0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDispatch = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			moveTaskToBack(true);
		} else {
			isDispatch = super.dispatchKeyEvent(event);
		}
		return isDispatch;
	}

	private void showExitDialog() {
		new MDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否退出客户端?")
				.setPositiveButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						})
				.setNegativeButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mhandler.sendEmptyMessage(1);
							}
						}).create().show();
	}

	
	private void applyPrefs() {
		boolean has3G = true;
		boolean hasGSM = true;
		Profile profile = Profile.ALWAYS;
		
		SipConfigManager.setPreferenceBooleanValue(this, "integrate_with_native_calllogs", 
				hasGSM);
		SipConfigManager.setPreferenceBooleanValue(this, "integrate_with_native_dialer", 
				hasGSM);
		

		if (profile != Profile.UNKOWN) {
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_3g_in", has3G && profile == Profile.ALWAYS);
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_3g_out", has3G);
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_gprs_in", hasGSM && profile == Profile.ALWAYS);
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_gprs_out", hasGSM);
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_edge_in", hasGSM && profile == Profile.ALWAYS);
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_edge_out", hasGSM);
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_wifi_in", profile != Profile.NEVER);
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_wifi_out", true);

			SipConfigManager.setPreferenceBooleanValue(this,
					"use_other_in", profile != Profile.NEVER);
			SipConfigManager.setPreferenceBooleanValue(this,
					"use_other_out", true);

			SipConfigManager.setPreferenceBooleanValue(this, "lock_wifi",
					!(profile != Profile.ALWAYS || hasGSM));
		}
		
	}
	
	enum Profile {
		UNKOWN, ALWAYS, WIFI, NEVER
	}

}
