/*
 * Handles an incoming dial request by reading the number from the intent data and finishing right
 * away. With an empty number it shows a toast; when logged in it resolves a name and contact row
 * and dials. Otherwise it keeps the number in MainActivity.tel and opens the welcome screen.
 */
package com.elrara.call.dial.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.login.ui.WelcomeActivity;
import com.elrara.call.main.ui.MainActivity;

/**
 * 拨号入口：已登录直接拨打电话，未登录先去登录
 */
public class InScreenActivity extends BaseActivity{
	
	private Window mWindow;
	private WindowManager mWindowManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取Uri
		Intent mIntent = getIntent();
		System.out.println("InScreenActivity <><><><><><>");
		System.out.println("InScreenActivity  " + mIntent.getData().getSchemeSpecificPart());
		// For data such as tel:12345 the scheme-specific part is 12345.
		String mTel = mIntent.getData().getSchemeSpecificPart();
		if(TextUtils.isEmpty(mTel)) {
			Toast.makeText(InScreenActivity.this, "呼入号码为空!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	
		if(MainActivity.isLogin){
			String mName = mTel;
			int contactid = -1;
			// If a lookup throws, finally still dials with what was set so far: the number as name
			// and contact id -1 when the name lookup fails.
			try {
					 mName = OringinalDBOperator.queryNameByNum(InScreenActivity.this, mTel);
					 contactid = OringinalDBOperator.queryRowIdByNameAndNum(InScreenActivity.this, mName,mTel);
					 
			} catch (Exception e) {
					e.printStackTrace();
			}finally{
					DialLogic.getInstance().dial(InScreenActivity.this, mTel, mName,contactid);
			}
			finish();
		}else{
			// The number is stored statically so it survives the trip through the login screens.
			MainActivity.tel = mTel;
			Intent login = new Intent(InScreenActivity.this, WelcomeActivity.class);
			startActivity(login);
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWindow != null){
			mWindowManager.removeView(mWindow.getDecorView());
		}
	}
}
