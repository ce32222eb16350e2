/*
 * Shows a payment page in a WebView for the title and amount passed in through open. onCreate
 * reads "title" and "money" (0 when absent), shows the title and asks Cashier.url for the page
 * address. It then posts message 0, so loadHandler calls loadUrl after onCreate returns.
 * requestUrl must be set before that message is sent, because the handler reads it only when the
 * message runs.
 */
package com.elrara.call.member.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.ui.R;

import billing.Cashier;

import java.util.HashMap;
import java.util.Map;

public class AilpayWapActivity extends BaseActivity
{
	private String titleStr;
	
	private Map<String, String> additionalHttpHeaders;
	
	private WebView mWebView = null;

	private String prix = "<style type=\"\"text/css\"\">img{max-width:100%;}</style> ";
	
	private int money;
	
	private TextView title;
	
	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mWebView.loadUrl(requestUrl);
				break;
			
			default:
				break;
			}
		}
	};

	private String requestUrl = "";

	/**
	 * Opens the cashier titled with the way to pay, for money yuan.
	 */
	public static void open(Context context, String title, int money) {
		Intent intent = new Intent(context, AilpayWapActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("money", money);
		context.startActivity(intent);
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchinforead);
		
		titleStr = getIntent().getStringExtra("title");
		additionalHttpHeaders = new HashMap<String, String>();
		
		money=getIntent().getIntExtra("money", 0);
		
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new WebViewClient() {
			// Returning true tells the WebView that the app handled the navigation, so links and
			// redirects the page triggers are not loaded inside it.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		title = (TextView) findViewById(R.id.title);
		title.setText(titleStr);
		requestUrl = Cashier.url(titleStr, money);
		loadHandler.sendEmptyMessage(0);
	}

	public void back(View view){
		this.finish();
	}
}
