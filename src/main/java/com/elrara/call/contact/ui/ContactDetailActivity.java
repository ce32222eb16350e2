/*
 * Shows one contact's details and actions. onCreate takes a Contact from the "contact" intent
 * extra, shows its name and registers for cache notifications; LoadContact then fills in the
 * avatar and the formatted number. The avatar comes from the shared BootApp.maps cache, keyed by
 * the phone's hashCode, or else from a PersonInfoPicAsyTask. Each cache notification is posted to
 * mHandler on the main thread. The handler either closes the screen when the contact's raw id is
 * gone or reloads it. Deleting does not close the screen by itself; that happens only through this
 * notification path.
 */
package com.elrara.call.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.task.PersonInfoPicAsyTask;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.contact.logic.ContactCacheManager;
import com.elrara.call.contact.logic.ContactLogic;
import com.elrara.call.contact.widget.ContactNumDetail;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.db.model.Contact;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.ui.DialDetailActivity;
import com.elrara.call.server.task.Constants;
import com.elrara.call.ui.R;

import java.util.List;

public class ContactDetailActivity extends BaseActivity implements
		BaseCacheManager.CacheManagerListener {
	/**
	 * Must be present in the launching intent: onCreate dereferences it at once, so a missing
	 * extra throws before anything else runs.
	 */
	private Contact mContact;
	/**
	 * Set only on a cache hit; on a miss it keeps its previous value, which stays null on first
	 * load.
	 */
	private Bitmap mBitmap = null;
	private ImageView head;
	private TextView name;
	private ContactNumDetail mContactNumDetail;
	private static final int CONTACT_NOTIFY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		head = (ImageView) findViewById(R.id.contact_head);
		name = (TextView) findViewById(R.id.contact_name);
		mContactNumDetail = (ContactNumDetail) findViewById(R.id.numdetail);
		// Contact is Serializable here, so this is a copy; changes made in other screens reach it
		// only through the reload in loadContact.
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		name.setText(mContact.name);
		// Paired with the unregister in onDestroy, so the listener lives exactly as long as the
		// activity.
		ContactCacheManager.getInstance().registerCacheManagerListener(this);
		new LoadContact().execute();
	}

	/**
	 * Re-reads the display name by raw id, since an edit elsewhere may have changed it. If the
	 * query throws, the old name stays and the avatar and number are still refreshed.
	 */
	private void loadContact() {
		try {
			name.setText(OringinalDBOperator.queryNameByContactId(this, ""
					+ mContact.id));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new LoadContact().execute();
	}

	class LoadContact extends AsyncTask<Object, Object, Object[]> {
		@Override
		protected Object[] doInBackground(Object... params) {
			Object[] object = new Object[2];
			try {
				// The key is the phone string's hashCode. PriGroupPersonItemView uses the same
				// key, so a bitmap cached from the list is reused here.
				if (BootApp.maps.containsKey(mContact.getPhone().hashCode())) {
					mBitmap = BootApp.maps.get(mContact.getPhone().hashCode());
				} else {
					String downLoad_pic = "";
					// The tag carries the same hash that is passed to the picture task as its
					// string key.
					head.setTag(mContact.getPhone().hashCode());
					// A download URL is built only for numbers found in the user-info map.
					// Otherwise an empty string goes to the task.
					if (BootApp.getUserInfos().containsKey(
							AndroidUtils.formatNum(mContact.getPhone()))) {
						downLoad_pic = Constants.getBaseUrl(ContactDetailActivity.this)
								+ Constants.DOWN_PIC_ACTION
								+ BootApp.getUserInfos()
										.get(AndroidUtils.formatNum(mContact
												.getPhone())).getImage();
					}
					new PersonInfoPicAsyTask(ContactDetailActivity.this, head,
							"" + mContact.getPhone().hashCode(), downLoad_pic)
							.execute();
				}
				// Holds the cached bitmap or null; onPostExecute shows a cached one on the UI thread.
				object[0] = mBitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			// Null on a cache miss or after an exception; the avatar is then left to the picture
			// task.
			if (result[0] != null) {
				head.setImageBitmap((Bitmap) result[0]);
			}
			mContactNumDetail.setValue("",
					AndroidUtils.formatNum(mContact.getPhone()));
		}

	}

	public void share(View v) {
		// The "smsto:" scheme with ACTION_SENDTO opens an SMS composer addressed to the contact.
		// The shared text from preferences is prefilled as the message body.
		Uri smsToUri = Uri.parse("smsto:" + mContact.getPhone());
		Intent mIntent = new Intent(Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra("sms_body", DomicallPreference.getShare(this));
		startActivity(mIntent);
	}

	public void search(View v) {
		// Wraps the contact in a CallLogs so DialDetailActivity can show its call history through
		// its usual "dial" extra.
		CallLogs mCallLog = new CallLogs();
		mCallLog.setAddress(mContact.getPhone());
		mCallLog.setPerson(mContact.getName());
		Intent intent = new Intent(this, DialDetailActivity.class);
		intent.putExtra("dial", mCallLog);
		startActivity(intent);
	}

	public void back(View v) {
		finish();
	}

	public void edit(View v) {
		ContactLogic.getInstance().editContact(this, mContact.lookupkey,
				mContact.getId());
	}

	private void showDelDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.dialog_tips));
		dialog.setMessage(getResources().getString(
				R.string.dialog_delete_contact));
		dialog.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DelContact().execute();
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Deletes on a background thread while a loading indicator is anchored to the name view.
	 * Failures are only logged, and the indicator is dismissed either way.
	 */
	class DelContact extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingProgress.showLoading(ContactDetailActivity.this, name);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				OringinalDBOperator
						.delContactById(ContactDetailActivity.this,
								mContact.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LoadingProgress.dismissLoading();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactCacheManager.getInstance().unRegisterCacheManagerListener(this);
	}

	@Override
	public void onCacheNotify() {
		mHandler.sendEmptyMessage(CONTACT_NOTIFY);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONTACT_NOTIFY:
				try {
					List<Integer> lists = OringinalDBOperator
							.queryAllRawId(ContactDetailActivity.this);
					// The raw id is boxed and matched with equals. If it is absent the contact was
					// deleted, so the toast reports success and the screen closes.
					if (!lists.contains(mContact.id)) {
						Toast.makeText(
								ContactDetailActivity.this,
								ContactDetailActivity.this.getResources()
										.getString(R.string.contact_del_succ),
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						loadContact();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	public void dial(View v) {
		// Dials the normalized number and passes the name and id along with it.
		DialLogic.getInstance().dial(this,
				AndroidUtils.formatNum(mContact.getPhone()), mContact.getName(), mContact.getId());
	}

}
