/*
 * Sets up the app on creation. It stores itself as the shared static instance, installs the crash
 * handler, gives the Account singleton this context and the upload base URL, and then starts the
 * upload service and the contact sync service. Static maps hold ad lists, bitmaps and location
 * data that other code shares through this class. The user info cache is loaded lazily from file
 * on the first getUserInfos call, which needs onCreate to have run first.
 */
package com.elrara.call.comm;

import android.content.Intent;
import android.graphics.Bitmap;

import com.elrara.call.comm.service.ContactService_New;
import com.elrara.call.contact.logic.UserInfoCacheManager;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.UserInfoModel;
import com.elrara.call.server.task.Constants;
import com.elrara.call.ui.R;
import com.elrara.sip.Account;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BootApp extends BaseApp {
	// 广告信息列表
	public static List<AdvertiseInfoModel> lists;
	// 填充广告图照参数bitmap
	public static Map<Integer, Bitmap> maps = new HashMap<Integer, Bitmap>();

	// 搜索新闻的图片
	public static Map<Long, Bitmap> maps_search = new HashMap<Long, Bitmap>();

	// 地理位置详细信息
	public static Map<String, String> mapLocations = null;
	// 地理位置字段
	public static Map<String, String> mapTempLocations = null;

	public boolean m_bKeyRight = true;

	/** 当前实例 */
	public static BootApp instance = null;

	/** 应用缓存数据 */
	private static Map<String, UserInfoModel> mapUMap = null;

	/**
	 * Returns null until onCreate has assigned the instance.
	 */
	public static BaseApp getInstance() {
		return BootApp.instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the later steps, so any of them that reach getInstance or getBootApp get
		// this app rather than null.
		instance = this;
		CrashHandler catchCrash = CrashHandler.getInstance();
		catchCrash.init(this);
		Account.getInstance().setmContext(this);
		// The upload base URL is set here, before the upload service is started on the next line.
		Account.getInstance().setUploadurl(this, Constants.getBaseUrl(this));
		// setPackage limits the action intent to this app's own package, which makes it an
		// explicit service intent.
		startService(new Intent("com.elrara.call.upload").setPackage(getPackageName()));
		//启动列表同步服务
		Intent intent = new Intent(this, ContactService_New.class);
		intent.setAction(getResources().getString(R.string.contactsync));
		startService(intent);
	}

	/**
	 * Loads the cache file once on the first call. If loading gives null, an empty HashMap is used
	 * instead, so callers never get null. Later calls return the same map object.
	 */
	public static Map<String, UserInfoModel> getUserInfos() {
		if (BootApp.mapUMap == null) {
			BootApp.mapUMap = (Map<String, UserInfoModel>) new UserInfoCacheManager(instance).loadFile();
		}
		if (BootApp.mapUMap == null) {
			BootApp.mapUMap = new HashMap<String, UserInfoModel>();
		}
		return BootApp.mapUMap;
	}

	public static BootApp getBootApp() {
		return instance;
	}

	private void initHanzi() {
		final File outputFile = new File("/data/data/com.elrara.call/database/hanzi2code.db");
		// Copies the bundled database only when it is not already in place, so later calls do
		// nothing.
		if (!outputFile.exists()) {
			FileOutputStream outputStream = null;
			InputStream inputStream = null;
			try {
				final File outputDirectory = new File("/data/data/com.elrara.call/database");
				if (!outputDirectory.exists()) {
					//不存在，创建文件夹
					outputDirectory.mkdirs();
				}
				outputFile.createNewFile();
				outputStream = new FileOutputStream(outputFile);
				inputStream = getAssets().open("hanzi2code.db");
				int temp = 0;
				final byte[] buffer = new byte[4 * 1024];
				// read returns -1 at end of stream, and only the bytes actually read are written.
				// For example, a 10,000-byte asset is copied as 4096, 4096 and then 1808 bytes.
				while ((temp = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, temp);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
