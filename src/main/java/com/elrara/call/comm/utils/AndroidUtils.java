/*
 * Static helpers grouped by use: network state read from the active NetworkInfo, phone number
 * clean-up, text escaping, opening the browser and the share picture file. None of them keeps
 * state.
 */
package com.elrara.call.comm.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrara.call.comm.Consts_File;
import com.elrara.call.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Network, number, text and file helpers shared by the screens.
 */
public class AndroidUtils {

	/**
	 * Same as isNetworkConnected(context, true): tells the user when there is no network.
	 */
	public static boolean isNetworkConnected(Context mContext) {
		return isNetworkConnected(mContext, true);
	}

	/**
	 * True when a network is connected. Otherwise showTips shows the no-network toast.
	 */
	public static boolean isNetworkConnected(Context mContext, boolean showTips) {
		// An active network that is missing or not connected counts as no network.
		NetworkInfo info = getNetworkInfo(mContext);
		if (info != null && info.isConnected()) {
			return true;
		}
		if (showTips) {
			Toast.makeText(mContext, R.string.connection_not_valid, Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	public static boolean isWifi(Context mContext) {
		NetworkInfo info = getNetworkInfo(mContext);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean is2G(Context mContext) {
		NetworkInfo info = getNetworkInfo(mContext);
		// Only mobile data can be 2G; Wi-Fi or no network gives false.
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// These subtypes are the 2G radio technologies; any other subtype, unknown included, is
		// not 2G.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return true;
			default:
				return false;
		}
	}

	public static boolean is3G(Context mContext) {
		NetworkInfo info = getNetworkInfo(mContext);
		// Anything on mobile data that is not one of the 2G subtypes counts here, so LTE and
		// unknown subtypes also return true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& !is2G(mContext);
	}

	/**
	 * The connected network's description, for the error log.
	 */
	public static String getConnectedInfo(Context mContext) {
		NetworkInfo info = getNetworkInfo(mContext);
		// "none" stands for no active network.
		return info == null ? "none" : info.toString();
	}

	private static NetworkInfo getNetworkInfo(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service reads as no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * The exception with its stack trace.
	 */
	public static String getErrorMsg(Exception e) {
		StringWriter writer = new StringWriter();
		// printStackTrace includes nested causes, so the text may span many lines.
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static String getVersionName(Context mContext) throws Exception {
		// The checked exception comes from getPackageInfo, so callers must catch it.
		return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
	}

	/**
	 * Keeps the digits and *, # of a number and takes off the country code: "+86 138-0013-8000"
	 * gives "13800138000". null gives "".
	 */
	public static String formatNum(String num) {
		if (num == null) {
			return "";
		}
		// The plus sign is checked before stripping because the regex removes it; it is put back
		// so that deleteHead can recognise +86.
		String head = num.trim().startsWith("+") ? "+" : "";
		// Trace: "+86 138-0013-8000" becomes "+8613800138000", then deleteHead cuts "+86"; a
		// number without a country code, such as "010-1234", only loses its dash and becomes
		// "0101234".
		return deleteHead(head + num.replaceAll("[^0-9*#]", ""));
	}

	/**
	 * Takes the country code +86 or 0086 off the front of a number.
	 */
	public static String deleteHead(String num) {
		if (num == null) {
			return "";
		}
		// Only a leading prefix is removed; a number starting with plain "86" keeps it.
		if (num.startsWith("+86")) {
			return num.substring(3);
		}
		if (num.startsWith("0086")) {
			return num.substring(4);
		}
		return num;
	}

	public static void closeCursor(Cursor cursor) {
		// Skipping a cursor that is already closed makes a second call harmless.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * Escapes &lt;, &gt;, &amp; and quotes, as names are stored in contact.db.
	 */
	public static String toHtml(String text) {
		return TextUtils.htmlEncode(text);
	}

	public static String unHtml(String text) {
		// Html.fromHtml turns entities back into characters, but it also reads any tags and
		// collapses whitespace, so it isn't an exact inverse for every text.
		return text == null ? null : Html.fromHtml(text).toString();
	}

	/**
	 * Opens url in the browser; an empty url does nothing.
	 */
	public static void loadBrowser(Context mContext, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this start from a context that is not an activity, such as the application
		// or a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * The picture that goes with a share, written by initShareImage.
	 */
	public static String getShareImagePath(Context mContext) {
		return Consts_File.getDomicallLocation() + "/share.png";
	}

	/**
	 * Writes the share picture (drawable share_tar_pic) to getShareImagePath once.
	 */
	public static void initShareImage(Context mContext) throws IOException {
		File file = new File(getShareImagePath(mContext));
		// A file that already exists is kept, even if the drawable has changed since it was
		// written.
		if (file.exists()) {
			return;
		}
		// The domicall folder may not exist yet on the first run.
		file.getParentFile().mkdirs();
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_tar_pic);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// The stream closes even if compress throws.
			out.close();
		}
	}
}
