/*
 * Shows yellow-page entries in a grid and opens a tapped entry's URL in the browser. 300 ms after
 * onCreate it shows a loading indicator and requests the list through RequestImpl. The reply
 * reaches handleMessage(BaseInfoModel), which forwards it as message 1. A successful reply is
 * saved through YellowListManager; otherwise the last saved copy is loaded, and the group named
 * huangye is given to the adapter.
 */
package com.elrara.call.search.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.search.adapter.YellowPageAdapter;
import com.elrara.call.search.logic.YellowListManager;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.YellowInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

public class YellowPageActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private GridView mGridView;
	private YellowPageAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yellow_page);
		mGridView = (GridView)findViewById(R.id.gridView);
		mAdapter = new YellowPageAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		handler.sendEmptyMessageDelayed(0, 300);
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				LoadingProgress.showLoading(YellowPageActivity.this,null);
				RequestImpl.getYellowList(YellowPageActivity.this,mHandler);
				break;
			case 1:
				// The reply is cast to YellowInfoModel, so only that model type may arrive as
				// message 1.
				YellowInfoModel mInfoModel = (YellowInfoModel) msg.obj;
				
				// 请求成功则缓存结果，失败则读取本地缓存
				if(mInfoModel.isSuccess()){
					new YellowListManager(YellowPageActivity.this).saveFile(mInfoModel);
				}else
					mInfoModel = (YellowInfoModel) new YellowListManager(YellowPageActivity.this).loadFile();	
				
				// A null from the cache becomes an empty model, so the steps below work on an
				// object.
				if(mInfoModel==null) mInfoModel = new YellowInfoModel() ;
				
				if(mInfoModel!=null&&mInfoModel.getLists()!=null)
					for(int i=0;i<mInfoModel.getLists().size();i++){
						YellowInfoModel yellowInfoModel = mInfoModel.getLists().get(i);
						// Only the first group named huangye fills the grid; other groups are
						// ignored.
						if(yellowInfoModel.getName().equals(Const_adver.huangye)){
							mAdapter.setLists(yellowInfoModel.getLists());
							break;
						}
					}
				
				break;
			}
		}
		
	};
	
	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		
		// Forwards the reply to the handler as message 1, where it is cached or replaced by the
		// cached copy.
		handler.sendMessage(handler.obtainMessage(1, baseInfoModel));
	}
	
	public void back(View v){
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		YellowInfoModel mYellowInfoModel = (YellowInfoModel) mAdapter.getItem(arg2);
		
		// Entries with an empty or null URL do nothing when tapped.
		if(!TextUtils.isEmpty(mYellowInfoModel.getUrl())){
			AndroidUtils.loadBrowser(this, mYellowInfoModel.getUrl());
		}
		
	}

}
