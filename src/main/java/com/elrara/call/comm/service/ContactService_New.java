package com.elrara.call.comm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.manager.Han2CodeManager;
import com.elrara.call.db.ContactDBControll;

import java.util.Map;

/**
 * Copies the device's contacts into contact.db with their pinyin readings: the whole book the
 * first time, only what changed on later starts. Each finished sync is broadcast as
 * com.elrara.call.contact.sync.action.
 */
public class ContactService_New extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sync();
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	@SuppressWarnings("unchecked")
	private void sync() {
		Map<String, String> mapspinyin = (Map<String, String>) new Han2CodeManager(this).loadFile();
		try {
			if (getSharedPreferences(getPackageName() + "initcontact", Context.MODE_PRIVATE)
					.getBoolean("initcontact", false)) {
				ContactDBControll.getInstance().change(mapspinyin, this);
			} else {
				ContactDBControll.getInstance().init(mapspinyin, this);
				sendBroadcast(new Intent("com.elrara.call.contact.sync.action"));
			}
		} catch (Exception e) {
			ErrorLogic.getInstance().writeError(this, e);
		}
	}
}
