/*
 * Shows the call history for one number, handed in as a serialized CallLogs under the "dial"
 * extra, and lets the user delete, call, edit, text or leave. onCreate fills the header from that
 * record right away, then LoadDial fetches the avatar, the detail list and the call count in the
 * background and rebuilds the rows on the main thread. Each cache notification from
 * DialCacheManager reruns LoadDial through the Handler. The listener is registered in onCreate and
 * removed in onDestroy. Deleting asks for confirmation first, then DelDial removes every log for
 * the number and closes the screen once none remain.
 */
package com.elrara.call.dial.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DateUtils;
import com.elrara.call.comm.utils.ImageUtils;
import com.elrara.call.contact.logic.ContactLogic;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.db.model.Contact;
import com.elrara.call.dial.logic.DialCacheManager;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.widget.DialDetailListItem;
import com.elrara.call.dial.widget.DialNumDetail;
import com.elrara.call.ui.R;

import java.util.List;

public class DialDetailActivity extends BaseActivity implements BaseCacheManager.CacheManagerListener{
	
	
	private ImageView head;
	private TextView name, allNum;
	private LinearLayout linearNum;
	private Bitmap mBitmap = null;
	private DialNumDetail mDialNumDetail = null;
	
	private List<CallLogs> lists = null;
	/**
	 * Stays -1 until LoadDial resolves it, and becomes -1000 for the special person name; dial and
	 * edit read it, so before loading ends they see -1.
	 */
	private int contactId = -1;
	private CallLogs mCallLog;
	
	/**
	 * Message code sent by onCacheNotify to trigger a reload.
	 */
	private static final int DIAL_NOTIFY = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial_detail);
		
		head = (ImageView) this.findViewById(R.id.contact_head);
		
		name = (TextView) this.findViewById(R.id.contact_name);
		allNum = (TextView) this.findViewById(R.id.all_time);
		
		linearNum = (LinearLayout) this.findViewById(R.id.contact_num_detail);
		mDialNumDetail = (DialNumDetail) this.findViewById(R.id.numdetail);
		
		// Every later method reads mCallLog, so the launching intent must carry a CallLogs under
		// "dial".
		mCallLog = (CallLogs) getIntent().getSerializableExtra("dial");
			
			if(!TextUtils.isEmpty(mCallLog.getPerson())) {
				name.setText(mCallLog.getPerson());
			}else{
				name.setText(AndroidUtils.deleteHead(mCallLog.getAddress()));
			}
			
			mDialNumDetail.setValue("其它:", mCallLog.getAddress());
			// Count taken from the passed record; LoadDial replaces it with a queried count when
			// the detail list is non-empty.
			allNum.setText(String.format(getResources().getString(R.string.dial_count), mCallLog.getNumCount()));
		
		//注册cache回调
		DialCacheManager.getInstance().registerCacheManagerListener(this);
		
		DialCacheManager.getInstance().init(this);
		
		//加载数据
		new LoadDial().execute();
	}
	
	public void del(View v) {
		showDelDialog();
	}
	
	public void dial(View v) {
		DialLogic.getInstance().dial(this, mCallLog.getAddress(),mCallLog.getPerson(),contactId);
	}
	
	public void edit(View v) {
		// An empty result adds a new contact for the number; otherwise the first match is edited
		// by its lookup key.
		List<Contact> contacts = OringinalDBOperator.queryNativeContactListByRowId(this, contactId);
		if (contacts.isEmpty()) {
			DialLogic.getInstance().addContactByNum(this, mCallLog.getAddress());
		} else {
			ContactLogic.getInstance().editContact(this, contacts.get(0).lookupkey, contactId);
		}
	}
	
	public void share(View v) {
		// An smsto URI opens a message composer addressed to the number, with the body taken from
		// the share preference.
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mCallLog.getAddress()));
		mIntent.putExtra("sms_body", DomicallPreference.getShare(this));
		startActivity(mIntent);
	}
	
	public void back(View v) {
		finish();
	}
	
	private void showDelDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.dialog_tips));
		dialog.setMessage(getResources().getString(R.string.dialog_delete_callLogs));
		// The button labeled ok is the negative one and runs DelDial; the positive one, labeled
		// cancel, only dismisses.
		dialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				new DelDial().execute();
				dialog.dismiss();
			}
		}).
		setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//反注册
		DialCacheManager.getInstance().unRegisterCacheManagerListener(this);
		// Runs after the listener is removed and pairs with the init call in onCreate.
		DialCacheManager.getInstance().deinit();
	}
	
	// 转义单引号，避免号码中的引号破坏查询条件
	private static String sqlQuote(String value) {
		// Example: O'Neil becomes O''Neil, so the quote stays inside the string literal of the
		// condition.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	class DelDial extends AsyncTask<Object, Object, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingProgress.showLoading(DialDetailActivity.this, allNum);
		}
		
		@Override
		protected Boolean doInBackground(Object... params) {
			// If the delete or count throws, this turns false, so the failure toast shows and the
			// screen stays.
			boolean delSuccess = true;
			try {
				OringinalDBOperator.delCallLogByNum(DialDetailActivity.this, mCallLog.getAddress());
				// Success is judged by counting the rows left for the number: 0 gives true, 2
				// gives false.
				int count = OringinalDBOperator.queryCallLogCount(DialDetailActivity.this, "number ='" + sqlQuote(mCallLog.getAddress()) + "'");
				if(count == 0){
					delSuccess = true;
				}else{
					delSuccess = false;
				}
			} catch (Exception e) {
				delSuccess = false;
				e.printStackTrace();
			}
			
			return delSuccess;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			LoadingProgress.dismissLoading();
			// On false the screen stays open so the user can retry; on true it shows a toast and
			// finishes.
			if(!result){
				Toast.makeText(DialDetailActivity.this, getResources().getString(R.string.call_logs_delete_fail), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(DialDetailActivity.this, "通话记录删除成功!", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
	
	class LoadDial extends AsyncTask<Object, Object, Object[]> {

		@Override
		protected Object[] doInBackground(Object... params) {
			// Slot 0 holds the bitmap, slot 1 the list and slot 2 the count; an exception leaves
			// the slots after it null.
			Object[] values = new Object[3];
			try {
				// Only the special person name skips the lookup and uses the fixed key -1000; an
				// empty name still queries by number.
				if(TextUtils.isEmpty(mCallLog.getPerson()) || !mCallLog.getPerson().equals("花朵客服")){
					contactId = OringinalDBOperator.queryRowIdByNameAndNum(DialDetailActivity.this, mCallLog.getPerson(), mCallLog.getAddress());
				}else{
					contactId = -1000;
				}
				// BootApp.maps caches avatars by contactId, so a hit skips both the image query
				// and decoding.
				if(BootApp.maps.containsKey(contactId)){
					mBitmap = BootApp.maps.get(contactId);
				}else{
				
					// The row id is queried again here rather than taken from contactId, so the
					// -1000 case still looks up an image by name and number.
					byte[] buffer = OringinalDBOperator.queryContactHeaderImageById(DialDetailActivity.this, OringinalDBOperator.queryRowIdByNameAndNum(DialDetailActivity.this, mCallLog.getPerson(), mCallLog.getAddress()) + "");
					BitmapFactory.Options options = new BitmapFactory.Options();
				    options.inPurgeable = true; 
				    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			        if (buffer != null) {
			        	mBitmap = ImageUtils.toRoundCorner(BitmapFactory.decodeByteArray(buffer,0,buffer.length,options), 70);
					}else{
						// With no stored photo the default head drawable is used, and it is cached
						// under the same key.
						mBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.contact_detail_head);
					}
					BootApp.maps.put(contactId, mBitmap);
				}
				
				values[0] = mBitmap;
				
				values[1] = OringinalDBOperator.queryCallLogDetailList(DialDetailActivity.this, "number = '" + sqlQuote(mCallLog.getAddress()) + "'");
				values[2] = OringinalDBOperator.queryCallLogCount(DialDetailActivity.this, "number = '" + sqlQuote(mCallLog.getAddress()) + "'");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return values;
		}
		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			head.setImageBitmap((Bitmap)result[0]);
			// The old list is emptied before the reference is replaced by the new result.
			if(lists != null && lists.size() > 0 ){
				lists.clear();
			}
			lists = (List<CallLogs>) result[1];
			// Rows are rebuilt from scratch on each load, so repeated notifications don't stack
			// duplicates.
			linearNum.removeAllViews();
			if(lists != null && lists.size() != 0){
				allNum.setText(String.format(getResources().getString(R.string.dial_count), result[2].toString()));
				int index = 0;
				for (CallLogs mContactNum : lists) {
					DialDetailListItem mDialDetail = new DialDetailListItem(DialDetailActivity.this);
					mDialDetail.setValue(mContactNum.getType(), getCall(mContactNum.getType()), mContactNum.getDuration() + "s", DateUtils.displayTime(mContactNum.getDate()));
					linearNum.addView(mDialDetail);
					index ++;
					// index is checked after each add: after the 7th row index is 7, which is
					// above 6, so at most 7 rows appear.
					if(index > 6){
						break;
					}
				}
			}
		}
		
		/**
		 * Incoming, outgoing and missed calls map to entries 0 to 2 of dial_types. Any other type falls back to entry 0.
		 */
		private String getCall(int mType) {
			String strCall ;
			switch (mType) {
			case CallLog.Calls.INCOMING_TYPE:
				strCall=getResources().getStringArray(R.array.dial_types)[0];
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				strCall=getResources().getStringArray(R.array.dial_types)[1];
				break;
			case CallLog.Calls.MISSED_TYPE:
				strCall=getResources().getStringArray(R.array.dial_types)[2];
				break;
			default:
				strCall = getResources().getStringArray(R.array.dial_types)[0];
				break;
			}
			return strCall;
		}
	}

	/**
	 * The Handler is created with the activity on the main thread, so this moves the reload onto
	 * that thread from whatever thread calls it.
	 */
	public void onCacheNotify() {
		mHandler.sendEmptyMessage(DIAL_NOTIFY);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIAL_NOTIFY:
				new LoadDial().execute();
				break;

			default:
				break;
			}
		}
	};
}
