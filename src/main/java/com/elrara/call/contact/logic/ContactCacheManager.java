/*
 * One shared watcher of the device contacts' provider URI, set up by getInstance. On a change,
 * queryQuickly starts the contact sync service, and that service brings the local copy up to date.
 */
package com.elrara.call.contact.logic;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.service.ContactService_New;
import com.elrara.call.ui.R;

/**
 * Tells its listeners when the device's contacts change, from the first init to the last deinit
 * of the screens that show it, and has the change copied into contact.db (ContactService_New).
 */
public class ContactCacheManager extends BaseCacheManager {

	private static ContactCacheManager instance;

	/**
	 * Synchronized, so two threads asking at the same moment still get one instance.
	 */
	public static synchronized ContactCacheManager getInstance() {
		if (instance == null) {
			instance = new ContactCacheManager();
		}
		return instance;
	}

	@Override
	public Uri getUri() {
		return ContactsContract.Contacts.CONTENT_URI;
	}

	@Override
	public void queryQuickly() {
		// The action string comes from the contactsync resource. The service does the work, so
		// this call returns at once and the sync runs apart from the caller.
		mContext.startService(new Intent(mContext, ContactService_New.class).setAction(mContext.getString(R.string.contactsync)));
	}

	@Override
	public String getFileName() {
		return "contact";
	}
}
