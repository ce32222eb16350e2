/*
 * Lists the stored news items of one category, passed as the "name" extra, and opens a tapped item
 * in SearchInfoReadActivity. A handler message posted shortly after onCreate reads the list from
 * NewDbHelper and marks that category read. On destroy the activity broadcasts UNREAD_NEWS_ACTION.
 * The title comes from a theme attribute for an empty or zixun category and from a string resource
 * for xinwen.
 */
package com.elrara.call.search.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.comm.Const_find;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.db.NewDbHelper;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.search.adapter.SearchInfoAdapter;
import com.elrara.call.server.model.NewInfoModel;
import com.elrara.call.ui.R;

import java.util.List;

public class SearchInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private SearchInfoAdapter mSearchInfoAdapter;
	private String name = "";
	private TextView title;
	
	private Handler loadSearch = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					NewDbHelper newDbHelper = NewDbHelper.getInstance(SearchInfoActivity.this);
					// The items are read before updateToRead runs, so they are fetched as they
					// were before being marked read; the helper is closed after both calls. Any
					// exception is only printed and leaves the list empty.
					List<NewInfoModel.NewList> lists = newDbHelper.getNewLists(name);
					newDbHelper.updateToRead(name);
					newDbHelper.close();
					mSearchInfoAdapter.setLists(lists);
				} catch (Exception e) { e.printStackTrace(); }
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchinfo);
		mListView = (ListView)findViewById(R.id.value);
		title = (TextView)findViewById(R.id.title);
		
		mSearchInfoAdapter = new SearchInfoAdapter(this);
		mListView.setAdapter(mSearchInfoAdapter);
		mListView.setOnItemClickListener(this);
		// The 100 ms delay lets onCreate read name from the intent below before this message runs,
		// even though it is sent first.
		loadSearch.sendEmptyMessageDelayed(0, 100);
		
		name = getIntent().getStringExtra("name");
		
		if(TextUtils.isEmpty(name)){
			// Index 4 of MImageView.ATTRS, resolved through the theme's custom attribute, is the
			// title text; the TypedArray is recycled once it has been read.
			TypedArray a =obtainStyledAttributes(null, MImageView.ATTRS, R.attr.custom, 0 );   
			CharSequence value = a.getText(4); 
			title.setText(value);
			a.recycle();
		}else{
			// For the yule category no branch sets a title, so the layout's own text stays.
			if(name.equals(Const_find.zixun)){
				TypedArray a =obtainStyledAttributes(null, MImageView.ATTRS, R.attr.custom, 0 );   
				CharSequence value = a.getText(4); 
				title.setText(value);
				a.recycle();
			}else if(name.equals(Const_find.xinwen)){
				title.setText(getResources().getString(R.string.search_news));
			}else if(name.equals(Const_find.yule)){
				
			}
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		// Sent on every exit from this screen, after the list has been marked read.
		Intent intent = new Intent(Const_find.UNREAD_NEWS_ACTION);
		sendBroadcast(intent);
		super.onDestroy();
	}



	public void back(View v){
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent(this,SearchInfoReadActivity.class);
		// The tapped item is passed as a Serializable extra under "newlist", the key
		// SearchInfoReadActivity reads.
		intent.putExtra("newlist", (NewInfoModel.NewList)mSearchInfoAdapter.getItem(position));
		startActivity(intent);
	}

}
