/*
 * Shows a title and an HTML body passed in the launching Intent under "title" and "content". The
 * body is rendered in a WebView after a style block that keeps images within the view's width.
 * Loading is posted through loadHandler, so it runs after onCreate returns.
 */
package com.elrara.call.more.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.ui.R;

public class InfoReadActivity extends BaseActivity {
	private WebView mWebView = null;
	private String titleStr;
	private String content;
	private TextView title;
	private String prix = "<style type=\"\"text/css\"\">img{max-width:100%;}" +
			"</style> ";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchinforead);
		titleStr = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8	
		title = (TextView) findViewById(R.id.title);
		title.setText(titleStr);
		loadHandler.sendEmptyMessage(0);

	};

	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// If the content extra is missing, content is null and the string concatenation
				// renders the text null.
				mWebView.loadDataWithBaseURL(null, prix+content, "text/html", "UTF-8", null);
				break;
			}
		};
	};

	public void back(View v) {
		finish();
	}

}
