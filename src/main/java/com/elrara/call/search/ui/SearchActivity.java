/*
 * Builds the search screen: three news entries that each open SearchInfoActivity with a category,
 * a banner pager, and a grid of labeled icons filled once the grid has been laid out. onCreate
 * posts message 1 to refreshHandler. That message takes the search-type banner pictures from
 * BootApp.lists, or one fallback background image, and gives them to the pager's adapter. When
 * there are pictures it also starts message 0, which advances the pager every three seconds and
 * reposts itself. onDestroy removes both messages so the loop stops with the activity, and
 * setUnread shows unread counts on the news entries.
 */
package com.elrara.call.search.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.Const_find;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.contact.adapter.AdvertAdapter;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.member.widget.MGridLayout;
import com.elrara.call.search.widget.SearchItemView;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
	
	private SearchItemView search_info;
	private SearchItemView search_news;
	private SearchItemView search_play;
	private ParentViewPager adverPager;
	private int childIndex = 0;
	private List<MImageView> listViews = new ArrayList<MImageView>();
	private int childCount = 0;
	private AdvertAdapter mAverAdvertAdapter;
	private MGridLayout mGridLayout;
	
	/**
	 * Drops pending rotation (0) and banner-load (1) messages; onDestroy calls this so the
	 * self-reposting rotation does not outlive the activity.
	 */
	public void clearAllMsg(){
		refreshHandler.removeMessages(0);
		refreshHandler.removeMessages(1);
	}
	
	/******************轮播设置********************/
	private Handler refreshHandler = new Handler() {
		// Message 0 is one rotation step; message 1 builds the banner views and, when real
		// pictures exist, starts the rotation.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// childIndex only grows, and the page shown is childIndex modulo childCount; with
				// 3 pictures, index 4 shows page 1.
				childIndex += 1;
				// An int never exceeds Integer.MAX_VALUE, so this resets the counter when it
				// reaches that value, before the next += 1 would wrap to a negative index.
				if (childIndex >= Integer.MAX_VALUE) {
					childIndex = 0;
				}
				if (adverPager.getChildCount() > 0) {
					adverPager.setCurrentItem(childIndex % childCount);
				}
				// Reposting here keeps the banner turning every 3 seconds until clearAllMsg
				// removes the message.
				refreshHandler.sendEmptyMessageDelayed(0, 3 * 1000);
				break;
			case 1:
				List<AdvertiseInfoModel.PicList> listPics = null;
				// Only the first ad entry whose type is the search banner is used; if none
				// matches, or it has no pictures, one fallback image is shown instead.
				if(BootApp.lists!=null&&BootApp.lists.size()!=0){
					for(AdvertiseInfoModel advertiseInfoModel : BootApp.lists){
						// 搜索页横幅广告类型
						if(advertiseInfoModel.getType()==Const_adver.search){
							listPics = advertiseInfoModel.getListPics();
							break;
						}
					}
					if(listPics!=null&&listPics.size()!=0){
						for(AdvertiseInfoModel.PicList picList : listPics){
							MImageView mImageView = new MImageView(SearchActivity.this);
							mImageView.setAdver(picList,Const_adver.search);
							listViews.add(mImageView);
						}
						childIndex = 0;
						childCount = listViews.size();
						mAverAdvertAdapter.setLists(listViews);
						if(mAverAdvertAdapter.getCount() > 0){
							adverPager.setCurrentItem(0);
						}
						// Removing any pending step before sending a new one keeps a single
						// rotation chain running.
						this.removeMessages(0);
						this.sendEmptyMessageDelayed(0, 3 * 1000);
					}else{
						MImageView mImageView = new MImageView(SearchActivity.this);
						mImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_bg));
						listViews.add(mImageView);
						childIndex = 0;
						childCount = listViews.size();
						mAverAdvertAdapter.setLists(listViews);
						if(mAverAdvertAdapter.getCount() > 0){
							adverPager.setCurrentItem(0);
						}
					}
				}else{
					MImageView mImageView = new MImageView(SearchActivity.this);
					mImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					mImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_bg));
					listViews.add(mImageView);
					childIndex = 0;
					childCount = listViews.size();
					mAverAdvertAdapter.setLists(listViews);
					if(mAverAdvertAdapter.getCount() > 0){
						adverPager.setCurrentItem(0);
					}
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
		setContentView(R.layout.search);
		search_info = (SearchItemView)findViewById(R.id.search_info);
		search_news = (SearchItemView)findViewById(R.id.search_news);
		search_play = (SearchItemView)findViewById(R.id.search_play);
		mGridLayout = (MGridLayout)findViewById(R.id.mGridLayout);
		adverPager = (ParentViewPager) findViewById(R.id.member_bg);
		search_info.setOnClickListener(this);
		search_news.setOnClickListener(this);
		search_play.setOnClickListener(this);
		
		mAverAdvertAdapter = new AdvertAdapter();
		adverPager.setAdapter(mAverAdvertAdapter);
		
		// Sent through the handler, so the banner is built on the main thread after onCreate
		// returns.
		refreshHandler.sendEmptyMessage(1);
		// Grid cells are sized from the grid's width and height, which are only known after
		// layout; isinit makes the fill run once, although this listener fires on every global
		// layout.
		ViewTreeObserver mViewTreeObserver = mGridLayout.getViewTreeObserver();
		mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(!isinit){
					isinit = true;
					initGridLayout();
				}
			}
		});
	}
	
	
	private boolean isinit = false;
	/**
	 * Shows the unread count on the news list's item; a null type throws inside the try and is
	 * only logged.
	 */
	public void setUnread(String type,int count){
		try{
			if(type.equals(Const_find.zixun)){
				search_info.setCount(count);
			}else if(type.equals(Const_find.xinwen)){
				search_news.setCount(count);
			}else if(type.equals(Const_find.yule)){
				search_play.setCount(count);
			}
		}catch(Exception e){ e.printStackTrace(); }
	}
	
	public void wage(View v){
		
	}

	/**
	 * Adds one text view per search_oper entry, icon above label, each a quarter of the grid wide
	 * and half of it high: a 800x300 grid gives 200x150 cells, four columns by two rows.
	 * search_oper may have at most four entries, one per icon, or icons[i] goes out of range.
	 */
	private void initGridLayout() {
		String[] strings = getResources().getStringArray(R.array.search_oper);
		int[] icons = new int[]{ R.drawable.search_chat, R.drawable.search_three_call, R.drawable.search_linju, R.drawable.search_flower_sijie };
		for(int i=0;i<strings.length;i++){
			Drawable mDrawable = getResources().getDrawable(icons[i]);
			TextView mTextView = new TextView(this);
			mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			mTextView.setLayoutParams(new ViewGroup.LayoutParams(mGridLayout.getWidth()/4, mGridLayout.getHeight()/2));
			// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
			// its intrinsic size first.
			mDrawable.setBounds(new Rect(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight()));
			mTextView.setCompoundDrawables(null, mDrawable, null, null);
			mTextView.setTextColor(Color.BLACK);
			mTextView.setText(strings[i]);
			// Each cell's id is its index, 0 to 3, and the activity is its click listener.
			mTextView.setId(i);
			mTextView.setOnClickListener(this);
			mGridLayout.addView(mTextView);
		}
	}
	
	// 黄页
	public void yellow(View v){ 
		startActivity(new Intent(this,YellowPageActivity.class));
	}
	
	// 定位
	public void searchlocation(View v){
		
	}

	// 电子商城
	public void shangcheng(View v) {
		// Opens the stored store address in the browser only when one is set; game and news below
		// follow the same rule with their own stored addresses.
		if(!TextUtils.isEmpty(SettingPreference.getShangcheng(this)))
			AndroidUtils.loadBrowser(this, SettingPreference.getShangcheng(this));
	}

	// 在线游戏
	public void game(View v) {
		if(!TextUtils.isEmpty(SettingPreference.getYouxi(this)))
			AndroidUtils.loadBrowser(this, SettingPreference.getYouxi(this));
	}

	// 新闻阅读
	public void news(View v) {
		if(!TextUtils.isEmpty(DomicallPreference.getXinwen(this)))
			AndroidUtils.loadBrowser(this, DomicallPreference.getXinwen(this));
	}
	
	/**
	 * The category goes under the "name" extra, which SearchInfoActivity uses to load its items
	 * and pick its title.
	 */
	private void searchInfo(String name){
		Intent intent = new Intent(this,SearchInfoActivity.class);
		intent.putExtra("name", name);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearAllMsg();
	}

	/**
	 * The news items open their list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_info:
			searchInfo(Const_find.zixun);
			break;
		case R.id.search_news:
			searchInfo(Const_find.xinwen);
			break;
		case R.id.search_play:
			searchInfo(Const_find.yule);
			break;
		}
	}

}
