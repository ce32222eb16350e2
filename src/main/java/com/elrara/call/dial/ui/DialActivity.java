/*
 * The dial tab. Key taps build the number in input, and afterTextChanged switches between the call
 * log (empty field) and a filtered contact search. Call-log reloads all go through loadHandler,
 * whether they come from startup, the cache manager or a broadcast. The host activity must be
 * MainActivity, since several methods cast getParent() to it.
 */
package com.elrara.call.dial.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.contact.adapter.CursorSearhAdapter;
import com.elrara.call.contact.adapter.MFilterQueryProvider;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.dial.logic.DialCacheManager;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.widget.CallLogItemView;
import com.elrara.call.login.ui.WelcomeActivity;
import com.elrara.call.main.adapter.MainAdapter;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dial tab: a keypad whose digits find contacts by number or pinyin keys (T9), and the call
 * log grouped by number. The main screen's dial bar dials the typed number or adds it as a
 * contact.
 */
public class DialActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
		BaseCacheManager.CacheManagerListener, AbsListView.OnScrollListener {

	/** The keypad area; the main screen shows and hides it. */
	public static View hideTabLinearLayout;

	private static final int LOAD_CALLLOGS = 1;

	private EditText input;
	private ListView callLogList;
	private ListView contactList;
	private View noResult;
	private CursorSearhAdapter contactAdapter;
	/**
	 * Replaced as a whole on each reload, never edited in place; CallLogAdapter reads it on every
	 * call.
	 */
	private List<CallLogs> callLogs = new ArrayList<CallLogs>();
	private CallLogAdapter callLogAdapter = new CallLogAdapter();
	private ToneGenerator toneGenerator;

	/**
	 * KEYS, DIGITS and TONES run in parallel by index. Index 10 is star, which types '*' and plays
	 * TONE_DTMF_S, and index 11 is sharp, which types '#' and plays TONE_DTMF_P.
	 */
	private static final int[] KEYS = { R.id.key_zero, R.id.key_one, R.id.key_two, R.id.key_three, R.id.key_four,
			R.id.key_five, R.id.key_six, R.id.key_seven, R.id.key_eight, R.id.key_nine, R.id.key_star, R.id.key_sharp };
	private static final String DIGITS = "0123456789*#";
	private static final int[] TONES = { ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2,
			ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6,
			ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S,
			ToneGenerator.TONE_DTMF_P };

	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_CALLLOGS:
				// -1 is passed as the limit. A null result is replaced by an empty list so the
				// adapter can always count it.
				List<CallLogs> lists = DialLogic.getInstance().queryCallLogsList(-1, DialActivity.this, loadHandler);
				callLogs = lists == null ? new ArrayList<CallLogs>() : lists;
				callLogAdapter.notifyDataSetChanged();
				break;
			case CursorSearhAdapter.SHOW_SEARCH_RESULT:
				// msg.obj is the search's hit count. "No result" shows only for zero hits with
				// text in the field, so clearing the field never shows it.
				noResult.setVisibility(((Integer) msg.obj) == 0 && input.length() > 0 ? View.VISIBLE : View.GONE);
				break;
			}
		}
	};

	private BroadcastReceiver callLogUpdate = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An update broadcast goes through the same reload path as a provider change.
			loadHandler.sendEmptyMessage(LOAD_CALLLOGS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial);
		hideTabLinearLayout = findViewById(R.id.hide_tab_area);
		input = (EditText) findViewById(R.id.key_input_textedit);
		input.addTextChangedListener(this);
		noResult = findViewById(R.id.search_no_result);
		// Every key, including star and sharp, shares onClick, which finds the key by its id in
		// KEYS.
		for (int key : KEYS) {
			findViewById(key).setOnClickListener(this);
		}
		findViewById(R.id.key_delete_imageview).setOnClickListener(this);
		findViewById(R.id.key_delete_imageview).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on delete clears the whole field, which brings back the call log.
				input.setText("");
				return true;
			}
		});

		callLogList = (ListView) findViewById(R.id.dial_record_list);
		callLogList.setAdapter(callLogAdapter);
		callLogList.setOnScrollListener(this);
		contactList = (ListView) findViewById(R.id.dial_contact_list);
		// The adapter starts with no cursor; the filter provider supplies one for each search.
		contactAdapter = new CursorSearhAdapter(this, null, "dial");
		contactAdapter.setFilterQueryProvider(new MFilterQueryProvider(this));
		// Search counts come back to loadHandler as SHOW_SEARCH_RESULT messages.
		contactAdapter.setResultHandler(loadHandler);
		contactList.setAdapter(contactAdapter);
		contactList.setOnScrollListener(this);

		// DTMF stream at volume 80 of 100. It is released in onDestroy.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
		// The listener is registered before init, so a change seen during init still reaches
		// onCacheNotify.
		DialCacheManager.getInstance().registerCacheManagerListener(this);
		DialCacheManager.getInstance().init(this);
		registerReceiver(callLogUpdate, new IntentFilter(WelcomeActivity.NOTIFY_CALLLOG_UPDATE_ACTION));
		// First load. Until its message is handled, the call-log list is empty.
		loadHandler.sendEmptyMessage(LOAD_CALLLOGS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showOrHide();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes onCreate's registrations, so the manager and the receiver stop calling into a
		// destroyed activity.
		DialCacheManager.getInstance().unRegisterCacheManagerListener(this);
		DialCacheManager.getInstance().deinit();
		unregisterReceiver(callLogUpdate);
		// Drops the search cursor, and toneGenerator is released after it.
		contactAdapter.changeCursor(null);
		toneGenerator.release();
	}

	/**
	 * Puts a number in the field, as a tap on a call-log row or a contact does, and shows the
	 * keypad with the dial bar.
	 */
	public void setValue(String num) {
		input.setText(num);
		// Moves the caret to the end, so the next key tap appends after the number.
		input.setSelection(input.length());
		((MainActivity) getParent()).updateKeyBoardIcon();
	}

	public void dial(View v) {
		// Dials the number as typed, passing null and -1 along with it.
		DialLogic.getInstance().dial(this, input.getText().toString(), null, -1);
	}

	public void addContact(View v) {
		DialLogic.getInstance().addContactByNum(this, input.getText().toString());
	}

	/**
	 * The main screen has just shown or hidden the keypad: its dial bar follows.
	 */
	public void showOrHide() {
		((MainActivity) getParent()).showOrhide(hideTabLinearLayout.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.key_delete_imageview) {
			if (input.length() > 0) {
				// Removes the last character only, whatever the caret position; an empty field is
				// left as it is.
				input.getText().delete(input.length() - 1, input.length());
			}
			return;
		}
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i] == v.getId()) {
				// The digit is appended at the end of the field, which runs afterTextChanged and
				// refreshes the search.
				input.append(String.valueOf(DIGITS.charAt(i)));
				// 0 is "key tones on" (MoreSettingActivity)
				if (DomicallPreference.getOpenVoice(this) == 0) {
					// Plays for 150 ms; taps made while the setting is not 0 stay silent.
					toneGenerator.startTone(TONES[i], 150);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		String value = s.toString();
		// An empty field, including one left by deleting the last digit, shows the call log and
		// hides the search views.
		if (TextUtils.isEmpty(value)) {
			contactList.setVisibility(View.GONE);
			noResult.setVisibility(View.GONE);
			callLogList.setVisibility(View.VISIBLE);
		} else {
			callLogList.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
			// The search string is set on the adapter before filtering starts, so results are
			// built against the current text.
			contactAdapter.changeString(value);
			contactAdapter.getFilter().filter(value);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onCacheNotify() {
		// Queued on loadHandler, so the reload runs on the main thread in order with other
		// messages.
		loadHandler.sendEmptyMessage(LOAD_CALLLOGS);
	}

	/**
	 * Scrolling a list puts the keypad away and brings back the tabs.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll that starts while the keypad is shown hides it. Idle states and scrolls
		// with the keypad already hidden do nothing.
		if (scrollState != SCROLL_STATE_IDLE && MainAdapter.isKeyBoardShow) {
			((MainActivity) getParent()).showOnTouch(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	class CallLogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return callLogs.size();
		}

		@Override
		public Object getItem(int position) {
			return callLogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row only when it is a CallLogItemView. Each new row gets
			// loadHandler so it can post messages back here.
			CallLogItemView view = convertView instanceof CallLogItemView ? (CallLogItemView) convertView
					: new CallLogItemView(DialActivity.this, loadHandler);
			view.setValue(callLogs.get(position));
			return view;
		}
	}
}
