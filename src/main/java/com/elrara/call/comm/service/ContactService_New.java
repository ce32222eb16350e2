/*
 * Loads the pinyin table first, then chooses a full init or an incremental change from a flag in a
 * preference file named after the package. This method only reads the flag. Intents run on the
 * IntentService worker thread, so two starts are handled one after the other.
 */
package com.elrara.call.comm.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.manager.Han2CodeManager;
import com.elrara.call.db.ContactDBControll;

import java.util.Map;

/**
 * Copies the device's contacts into contact.db with their pinyin readings: the whole book the
 * first time, only what changed on later starts. Each finished sync is broadcast as
 * com.elrara.call.contact.sync.action.
 */
public class ContactService_New extends IntentService {

	public ContactService_New() {
		super("ContactService_New");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onHandleIntent(Intent intent) {
		Map<String, String> mapspinyin = (Map<String, String>) new Han2CodeManager(this).loadFile();
		try {
			if (getSharedPreferences(getPackageName() + "initcontact", Context.MODE_PRIVATE)
					.getBoolean("initcontact", false)) {
				ContactDBControll.getInstance().change(mapspinyin, this);
			} else {
				ContactDBControll.getInstance().init(mapspinyin, this);
				// This method sends the broadcast only after init, not after change.
				sendBroadcast(new Intent("com.elrara.call.contact.sync.action"));
			}
		} catch (Exception e) {
			ErrorLogic.getInstance().writeError(this, e);
		}
	}
}
