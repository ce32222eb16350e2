/*
 * Binds one call-log row to either a CallLogs object or a cursor row, filling the name, formatted
 * number, call-type icon, date, call count and location, and it routes taps to the dialer or to a
 * detail screen. Both setValue paths store the current record as the tag of the row and dial
 * views, and onClick reads the record back from those tags. The cursor path loads the count in the
 * background through LoadNumCount. It tags the count view with the number so that a result
 * arriving for a row since rebound is dropped. setLocation reads shared maps held on BootApp.
 */
package com.elrara.call.dial.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DateUtils;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.dial.ui.DialDetailActivity;
import com.elrara.call.ui.R;

public class CallLogItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "CallLogItemView";
	private Context mContext;
	private ImageView callLogHeadImageView;
	private TextView nameTextView;
	private ImageView callLogTypeImageView;
	private TextView callLogDateTextView;
	private LinearLayout relative;
	private TextView dialnum;
	private TextView callLogscount;
	private LinearLayout calllog_dial;
	private TextView location;
	private CallLogs callLogs;
	private Handler handler;

	public CallLogItemView(Context context, Handler handler) {
		super(context);
		mContext = context;
		((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dial_record_item, this);
		this.handler = handler;
		// initView must run after the inflate call, because it looks up child views that only
		// exist once dial_record_item has been inflated into this layout.
		initView();
	}

	public CallLogItemView(Context context) {
		super(context);
		mContext = context;
		((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dial_record_item, this);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		callLogHeadImageView = (ImageView) findViewById(R.id.calllog_headImage);
		callLogTypeImageView = (ImageView) findViewById(R.id.dial_record_type);
		nameTextView = (TextView) findViewById(R.id.dial_record_name);
		callLogDateTextView = (TextView) findViewById(R.id.dial_record_date);
		relative = (LinearLayout) findViewById(R.id.calllog_item_relative);
		dialnum =(TextView) findViewById(R.id.dial_record_num);
		callLogscount =(TextView) findViewById(R.id.callLogs_count);
		calllog_dial = (LinearLayout)findViewById(R.id.calllog_dial);
		location = (TextView)findViewById(R.id.location);
		// The row, the dial area and the head image all send clicks to onClick, which picks the
		// action by view id. Only the row gets the long-click listener.
		relative.setOnClickListener(this);
		relative.setOnLongClickListener(this);
		calllog_dial.setOnClickListener(this);
		callLogHeadImageView.setOnClickListener(this);
		setOrientation(VERTICAL);
	}

	/**
	 * Shows the count already stored on the record and calls setHeadImage. The cursor overload
	 * does neither, and queries the count instead.
	 */
	public void setValue(CallLogs callLogs) {
		this.callLogs = callLogs;
		relative.setTag(callLogs);
		calllog_dial.setTag(callLogs);
		// When the contact name is empty, the name line falls back to the formatted number, so the
		// number then appears on both text views.
		if (!TextUtils.isEmpty(callLogs.getPerson())) {
			nameTextView.setText(callLogs.getPerson());
		} else {
			nameTextView.setText(AndroidUtils.formatNum(callLogs.getAddress()));
		}
		dialnum.setText(AndroidUtils.formatNum(callLogs.getAddress()));
		setCallType(callLogs.getType());
		callLogscount.setText(String.valueOf(callLogs.getNumCount()));
		callLogDateTextView.setText(DateUtils.displayTime(callLogs.getDate()));
		setHeadImage();
		setLocation();
	}
	/**
	 * cursorToCallLog overwrites the same CallLogs instance in place after the first bind. The
	 * tags therefore always hold the record from the latest bind.
	 */
	public void setValue(Cursor cs) {
		cursorToCallLog(cs);
		relative.setTag(callLogs);
		calllog_dial.setTag(callLogs);
		if (!TextUtils.isEmpty(callLogs.getPerson())) {
			nameTextView.setText(callLogs.getPerson());
		} else {
			nameTextView.setText(AndroidUtils.formatNum(callLogs.getAddress()));
		}
		dialnum.setText(AndroidUtils.formatNum(callLogs.getAddress()));
		setCallType(callLogs.getType());
		// The tag is the raw address. LoadNumCount compares it against its own number before
		// writing the count.
		callLogscount.setTag(callLogs.getAddress());
		// Until the background count returns, the count view keeps whatever text it showed before.
		new LoadNumCount(callLogscount, callLogs.getAddress()).execute();
		callLogDateTextView.setText(DateUtils.displayTime(callLogs.getDate()));
		setLocation();
	}

	/**
	 * Shows the user icon for numbers of the app's users and the number's location.
	 */
	private void setLocation() {
		// For example, "13812345678" has 11 digits and starts with "1", so its prefix is
		// "1381234". Any other number keeps an empty prefix, and the location lookup then uses the
		// key "".
		String mobile = AndroidUtils.formatNum(callLogs.getAddress());
		// 11-digit mobile numbers starting with "1" are looked up by their 7-digit prefix
		String prix_mobile="";
		if(!TextUtils.isEmpty(mobile)){
			if (PhoneNumberUtils.isGlobalPhoneNumber(mobile)  ) {
				if(mobile.length() == 11 && mobile.startsWith("1",0)){
					prix_mobile= mobile.substring(0,7);
				}
			}
		}
		// The user icon is keyed on the full formatted number. INVISIBLE rather than GONE keeps
		// its space, so rows stay aligned.
		if(BootApp.getUserInfos().containsKey(mobile)){
			callLogHeadImageView.setVisibility(View.VISIBLE);
		}else {
			callLogHeadImageView.setVisibility(View.INVISIBLE);
		}
		// When mapLocations is null, the location text is left as it was.
		if (BootApp.mapLocations != null) {
			if (BootApp.mapLocations.containsKey(prix_mobile)) {
				location.setText(BootApp.mapLocations.get(prix_mobile));
			} else {
				location.setText("");
			}
		}
	}
	
	/**
	 * Columns are read by name: number, date, duration, _id, name and type. The record is created
	 * only on the first call.
	 */
	private synchronized void cursorToCallLog(Cursor cs) {
		if (callLogs == null) {
			callLogs = new CallLogs();
		}
		callLogs.setAddress(cs.getString(cs
				.getColumnIndex("number")));
		callLogs.setDate(cs.getLong(cs
				.getColumnIndex("date")));
		callLogs.setDuration(cs.getLong(cs
				.getColumnIndex("duration")));
		callLogs.setId(cs.getInt(cs
				.getColumnIndex("_id")));
		callLogs.setPerson(cs.getString(cs
				.getColumnIndex("name")));
		callLogs.setType(cs.getInt(cs
				.getColumnIndex("type")));
	}

	private void setCallType(int mType) {
		switch (mType) {
		case CallLog.Calls.INCOMING_TYPE:
			callLogTypeImageView.setImageResource(R.drawable.calllog_incoming);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			callLogTypeImageView.setImageResource(R.drawable.calllog_outgoing);
			break;
		case CallLog.Calls.MISSED_TYPE:
			callLogTypeImageView.setImageResource(R.drawable.calllog_miss);
			break;
		// Any type other than incoming, outgoing or missed shows the incoming icon.
		default:
			callLogTypeImageView.setImageResource(R.drawable.calllog_incoming);
			break;
		}
	}

	/**
	 * Only logs when the head image view is missing. Visibility is set in setLocation.
	 */
	private void setHeadImage() {
		if (callLogHeadImageView == null) {
			Log.e(TAG, "callLogHeadImageView Is Null");
		}
	}

	@Override
	public boolean onLongClick(View v) {
		setLongEvent();
		// Returning false leaves the long press unconsumed, so the view's normal click handling
		// can still run after it.
		return false;
	}

	private void setLongEvent() {
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.calllog_headImage:
			break;
		case R.id.calllog_item_relative:
			// The formatted number is passed only when the hosting context is a DialActivity.
			// Otherwise a row tap does nothing.
			if(getContext() instanceof DialActivity){
				((DialActivity)getContext()).setValue(AndroidUtils.formatNum(((CallLogs)relative.getTag()).getAddress()));
			}
			break;
		case R.id.calllog_dial:
			Intent intent = new Intent(getContext(), DialDetailActivity.class);
			// The extra is the CallLogs record taken from the dial view's tag, as set by the last
			// setValue.
			intent.putExtra("dial", (CallLogs)calllog_dial.getTag());
			getContext().startActivity(intent);
		default:
			break;
		}
	}
	
	/**
	 * Counts the call-log entries for one number off the main thread. It then writes the count
	 * into the given TextView only if that view is still tagged with the same number.
	 */
	class LoadNumCount extends AsyncTask<Object, Object, Integer>{
        private TextView mTextView ;
        private String number;
        public LoadNumCount(TextView mTextView,String number){
        	this.mTextView = mTextView;
        	this.number = number;
        }
		@Override
		protected Integer doInBackground(Object... params) {
			Integer counts = 0;
			try {
				// The number is escaped with sqlEscapeString before being placed in the where
				// clause. If the query throws, the trace is printed and the count stays 0.
				counts = OringinalDBOperator.queryCallLogCount(mContext, "number = " + DatabaseUtils.sqlEscapeString(number));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return counts;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A mismatched tag means the view was rebound to another number while the query ran,
			// so the stale count is ignored.
			if(mTextView.getTag().toString().equals(number)){
				mTextView.setText(""+result);
			}
		}
	    
    }
}
