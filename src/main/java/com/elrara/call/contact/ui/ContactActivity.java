/*
 * Shows the local contacts as an alphabetic list with a letter side bar and a floating letter
 * overlay. Whenever the search box holds text, it switches to a cursor-backed search list. Loading
 * runs through mContactHandler on the main thread. LOAD_CONTACTS fetches the contacts, puts a
 * fixed customer-service entry first and rebuilds the letter-to-position map, while
 * NOTIFY_CONTACTS first reruns the current search. Reloads are triggered at creation, by a sync
 * broadcast and by cache-manager notifications. The receiver, cache listener and search cursor set
 * up here are released in onDestroy.
 */
package com.elrara.call.contact.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.contact.adapter.CursorSearhAdapter;
import com.elrara.call.contact.adapter.PersonSearhAdapter;
import com.elrara.call.contact.logic.ContactCacheManager;
import com.elrara.call.contact.logic.ContactLogic;
import com.elrara.call.contact.widget.MListView;
import com.elrara.call.contact.widget.MyLetterListView;
import com.elrara.call.db.model.Contact;
import com.elrara.call.login.logic.AdverLogic;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactActivity extends BaseActivity implements AbsListView.OnScrollListener,
		MyLetterListView.OnTouchingLetterChangedListener, View.OnClickListener, TextWatcher,
		BaseCacheManager.CacheManagerListener {

	private static final String TAG = "ContactActivity";
	private MListView contactsListView;
	private ListView searchcontactListView;
	private MyLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置的哈希表
	private TextView text;
	private ImageView createPriGroup;
	private EditText searchContactEditText;
	private LinearLayout linearLayout_focus;
	/**
	 * Hides the letter overlay. It is posted to mainHandler with a delay so it runs after
	 * scrolling settles.
	 */
	private OverlayThread overlayThread;
	private PersonSearhAdapter personLocalAdapter;
	private CursorSearhAdapter personSearchadapter;
	private TextView textViewletter;
	private TextView addContact;

	private String type = "";
	private String groupid;
	private String mobile;
	/**
	 * Stays false until the first scroll-state change or letter touch, so onScroll calls made
	 * before any user action schedule nothing.
	 */
	private boolean visible;
	private List<MImageView> listViews = new ArrayList<MImageView>();
	private List<Contact> listPersons;
	private Handler mainHandler;
	private Contact mContact;
	private ContactCacheManager mCacheManager;
	private Cursor mSearchCursor;

	public static final int LOAD_CONTACTS = 0x1;
	public static final int NOTIFY_CONTACTS = 0x2;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity, which is the main thread.
	 */
	private Handler mContactHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_CONTACTS:
				// Reruns the search with the current text so the search list reflects the changed
				// data before the full list reloads below.
				afterTextChanged(searchContactEditText.getEditableText());
				// 继续执行重新加载联系人
			case LOAD_CONTACTS:
				if (personLocalAdapter.getLists() != null) {
					personLocalAdapter.getLists().clear();
				}
				List<Contact> lists = ContactLogic.getInstance()
						.getAllLocalContacts(ContactActivity.this);
				if (lists == null) {
					lists = new ArrayList<Contact>();
				}

				// 客服联系人的排列
				if (lists.size() > 0) {
					// Every branch gives the service entry the "#" header. If the first loaded
					// contact already carries "#", its header is blanked so that section header
					// shows once, on the service entry at position 0.
					if (!TextUtils.isEmpty(lists.get(0).letter)
							&& lists.get(0).letter.equals("#")) {
						lists.get(0).letter = "";
						mContact.letter = "#";
					} else {
						mContact.letter = "#";
					}
				} else {
					mContact.letter = "#";
				}

				lists.add(0, mContact);
				// 集合结束
				personLocalAdapter.setLists(lists);
				// Maps each non-empty letter to a list position. Because put overwrites, a letter
				// that appears on several entries maps to the last index carrying it. For example,
				// the service entry gives "#" → 0.
				alphaIndexer.clear();
				if (lists != null) {
					for (int i = 0; i < lists.size(); i++) {
						if (!TextUtils.isEmpty(lists.get(i).letter)) {
							alphaIndexer.put(lists.get(i).letter, i);
						}
					}
				}

				break;
			default:
				break;
			}
		};
	};

	private int childIndex = 0;
	private int childCount = 0;
	/**
	 * isGetAdvert turns true only after a successful AdvertiseInfoModel reply. isGeting marks a
	 * request as pending from onResume until any such reply arrives.
	 */
	private boolean isGetAdvert = false;
	private boolean isGeting = false;

	/**
	 * Builds a section header view 31 pixels high with 12 pixels of left padding.
	 */
	private void initLetterBar() {
		textViewletter = new TextView(this);
		textViewletter.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 31));
		textViewletter.setPadding(12, 0, 0, 0);
		textViewletter.setTextColor(getResources().getColor(
				android.R.color.black));
		textViewletter.setGravity(Gravity.CENTER_VERTICAL);
		textViewletter.setBackgroundResource(R.drawable.contact_zm_bg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.showall_native);

		// 客服联系人
		mContact = new Contact();
		// The fixed customer-service entry, with id -1000, which each LOAD_CONTACTS inserts at
		// position 0.
		mContact.setName("示例客服");
		mContact.setId(-1000);
		mContact.setPhone("4000000000");
		// Views must be looked up before setListener runs, because it attaches listeners to them.
		initView();

		initLetterBar();
		setListener();

		// Must exist before the queued LOAD_CONTACTS message is handled, since that handler clears
		// and refills it.
		alphaIndexer = new HashMap<String, Integer>();
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			groupid = intent.getStringExtra("groupid");
			mobile = intent.getStringExtra("mobile");
			Log.d(TAG, "groupid: " + groupid + " type :" + type + ": mobile"
					+ mobile);
			if (!TextUtils.isEmpty(type)) {
				createPriGroup.setVisibility(View.GONE);
			}
		}
		// The "local" type sends rows through setValue rather than the dial binding.
		personLocalAdapter = new PersonSearhAdapter(ContactActivity.this,
				"local");
		contactsListView.setAdapter(personLocalAdapter);

		personSearchadapter = new CursorSearhAdapter(this, null, "search");
		searchcontactListView.setAdapter(personSearchadapter);

		// Only queues LOAD_CONTACTS; the list is filled when the handler runs after onCreate
		// returns.
		loadLocalContact();

		createPriGroup.setVisibility(View.GONE);
		// The listener is registered before init, and onDestroy undoes both.
		mCacheManager = ContactCacheManager.getInstance();
		mCacheManager.registerCacheManagerListener(this);
		mCacheManager.init(this);
		isGetAdvert = false;
		// Paired with unregisterReceiver in onDestroy. This receiver only reloads the full list.
		registerReceiver(notifyContacts, new IntentFilter(
				"com.elrara.call.contact.sync.action"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Marks an advertisement request as pending only when none has succeeded and none is
		// already pending.
		if (isGetAdvert == false && isGeting == false) {
			isGeting = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Gives focus to the layout so the search box does not start focused.
		if (linearLayout_focus != null) {
			linearLayout_focus.setFocusable(true);
			linearLayout_focus.setFocusableInTouchMode(true);
			linearLayout_focus.requestFocus();
		}
	}

	@Override
	protected void handleMessage(BaseInfoModel msg) {
		super.handleMessage(msg);

		if (msg instanceof AdvertiseInfoModel) {
			if (msg.isSuccess()) {
				isGetAdvert = true;
			} else {
				isGetAdvert = false;
			}

			isGeting = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidUtils.closeCursor(mSearchCursor);
		// Undoes the listener registration, cache init and receiver registration made in onCreate.
		mCacheManager.unRegisterCacheManagerListener(this);
		mCacheManager.deinit();
		unregisterReceiver(notifyContacts);
		AdverLogic.getInstance().clearAdver(listViews);
		clearAllMsg();
	}

	public void clearAllMsg() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	private void setListener() {
		contactsListView.setOnScrollListener(this);
		letterListView.setOnTouchingLetterChangedListener(this);
		createPriGroup.setOnClickListener(this);
		searchContactEditText.addTextChangedListener(this);
		addContact.setOnClickListener(this);
	}

	private void initView() {
		contactsListView = (MListView) findViewById(R.id.contacts_listview);
		searchcontactListView = (ListView) findViewById(R.id.search_contact);
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		text = (TextView) findViewById(R.id.TextView_CenterChar);
		createPriGroup = (ImageView) findViewById(R.id.new_builder);

		overlayThread = new OverlayThread();

		searchContactEditText = (EditText) findViewById(R.id.localEditText);
		linearLayout_focus = (LinearLayout) findViewById(R.id.linearLayout_focus);
		mainHandler = new Handler(getMainLooper());
		getWindowManager().getDefaultDisplay().getWidth();

		addContact = (TextView) findViewById(R.id.addcontact);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("down", "down");
			break;
		case MotionEvent.ACTION_CANCEL:
			// When a gesture is cancelled, clears the letter bar's background and choice. Every
			// event is still passed on to the default dispatch.
			if (letterListView != null) {
				letterListView.setShowBkg(false);
				letterListView.setChoose(-1);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 加载本地的联系人
	 */
	private void loadLocalContact() {
		if (textViewletter != null) {
			textViewletter.setText("");
		}
		mContactHandler.sendEmptyMessage(LOAD_CONTACTS);
	}

	// 选择变化监听
	@Override
	public void onTouchingLetterChanged(String s) {
		// Letters with no contact are ignored. With alphaIndexer holding "b" → 5, touching "b"
		// selects row 5 and shows "B" in the overlay.
		if (alphaIndexer == null || alphaIndexer.get(s) == null) {
			return;
		}
		visible = true;
		int position = alphaIndexer.get(s);
		contactsListView.setSelection(position);
		text.setText(s.toUpperCase());
		text.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		visible = true;
		// The overlay hides at once when scrolling stops; otherwise the delayed hide scheduled by
		// onScroll takes care of it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			text.setVisibility(View.INVISIBLE);
		}
		Log.d("showAllLocalActivity", "scrollState :" + scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!visible) {
			return;
		}
		// Removing the pending hide before reposting makes the overlay vanish one second after the
		// last scroll callback, not the first.
		mainHandler.removeCallbacks(overlayThread);
		mainHandler.postDelayed(overlayThread, 1000);
	}

	// 设置覆盖层的可见性
	private class OverlayThread implements Runnable {
		/**
		 * Runs on the main looper because it is only ever posted to mainHandler.
		 */
		@Override
		public void run() {
			text.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_builder:
			break;
		case R.id.addcontact:
			ContactLogic.getInstance().addContact(this);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		String value = s.toString();

		if (!TextUtils.isEmpty(value)) {
			// Each non-empty edit queries a new cursor, and the adapter's changeCursor closes the
			// cursor it replaces.
			mSearchCursor = ContactLogic.getInstance().queryContactByValueCursor(
					ContactActivity.this, value);
			searchcontactListView.setVisibility(View.VISIBLE);
			letterListView.setVisibility(View.GONE);
			contactsListView.setVisibility(View.GONE);
			if (personSearchadapter != null) {
				personSearchadapter.changeCursor(mSearchCursor, value);
			}
		} else {
			// Clearing the text returns to the full list without touching the search cursor, which
			// stays in the search adapter.
			searchcontactListView.setVisibility(View.GONE);
			contactsListView.setVisibility(View.VISIBLE);
			letterListView.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode :" + requestCode + " resultCode :"
				+ resultCode);
	}

	private BroadcastReceiver notifyContacts = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.elrara.call.contact.sync.action")) {
				mContactHandler.sendEmptyMessage(LOAD_CONTACTS);
			}
		}
	};

	/**
	 * Only logs the action it receives.
	 */
	private BroadcastReceiver operContact = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("out", intent.getAction());
		}
	};

	@Override
	public void onCacheNotify() {
		// Posting through the handler moves the refresh onto the main thread and refreshes both
		// the search results and the full list.
		mContactHandler.sendEmptyMessage(NOTIFY_CONTACTS);
	}
}
