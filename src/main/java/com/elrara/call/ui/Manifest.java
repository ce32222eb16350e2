package com.elrara.call.ui;

/** Application manifest declarations. */
public final class Manifest
{
	/** Declaration of application permissions. */
	public static final class permission
	{
		/**
		 * Permission protecting SIP API.
		 */
		public static final java.lang.String USE_SIP = "android.permission.USE_SIP";

		/**
		 * Permission protecting SIP configuration API.
		 */
		public static final java.lang.String CONFIGURE_SIP = "android.permission.CONFIGURE_SIP";
	}

}
