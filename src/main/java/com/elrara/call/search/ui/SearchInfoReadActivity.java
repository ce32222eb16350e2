/*
 * Shows one news item received as the "newlist" extra: its title in the header and its HTML
 * content in a WebView. The content is loaded by a handler message posted from onCreate, with a
 * style block put in front of it.
 */
package com.elrara.call.search.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.server.model.NewInfoModel;
import com.elrara.call.ui.R;

public class SearchInfoReadActivity extends BaseActivity{
	
	private WebView mWebView = null;
	private NewInfoModel.NewList mNewList;
	private TextView title;
	/**
	 * Style prefix put before every item's HTML; its rule sets img max-width to 100%.
	 */
	private String prix = "<style type=\"\"text/css\"\">img{max-width:100%;}</style> "; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchinforead);
		mNewList = (NewInfoModel.NewList)getIntent().getSerializableExtra("newlist");
		
		mWebView=(WebView)findViewById(R.id.webView);  
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		title = (TextView)findViewById(R.id.title);
		// The "newlist" extra is required; without it mNewList is null and this line throws.
		title.setText(mNewList.getTitle());
		
		loadHandler.sendEmptyMessage(0);
	}
	
	private Handler loadHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The HTML goes in as it is, so a # or % in it is not read as part of a URL.
				mWebView.loadDataWithBaseURL(null, prix+mNewList.getContent(), "text/html", "UTF-8", null);
				break;
			default:
				break;
			}
		};
	};
	

	public void back(View v){
		finish();
	}

}
