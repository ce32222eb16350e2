package com.elrara.call.contact.logic;

import android.net.Uri;
import android.provider.ContactsContract;

import com.elrara.call.comm.manager.BaseCacheManager;

/**
 * Tells its listeners when the device's contacts change, from the first init to the
 * last deinit of the screens that show it.
 */
public class ContactCacheManager extends BaseCacheManager {

	private static ContactCacheManager instance;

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
	}

	@Override
	public String getFileName() {
		return "contact";
	}
}
