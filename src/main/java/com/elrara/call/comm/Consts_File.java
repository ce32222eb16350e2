/*
 * Builds the path of the domicall folder under the external storage root, without a trailing
 * slash.
 */
package com.elrara.call.comm;

import android.os.Environment;

/**
 * The app's folder on external storage, shared by the picture caches and camera photos.
 */
public class Consts_File {

	public static String getDomicallLocation() {
		return Environment.getExternalStorageDirectory() + "/domicall";
	}
}
