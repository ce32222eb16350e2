/*
 * Robolectric shadows that give tab screens back to the platform. Each one extends the shadow for
 * its superclass without adding code, so only getParent is replaced and everything else runs the
 * real framework. The sandbox shadow keeps activity starts off the SDK sandbox path.
 */
package com.elrara.call;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric fakes tab screens (TabActivity, ActivityGroup, TabHost) instead of running them; these
 * empty shadows, named in robolectric.properties, let the platform's own code run, so the main
 * screen hosts its tabs as on a device.
 */
public class PlatformShadows {

	/** A tab's activity knows the tab screen that hosts it. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		@Override
		protected Activity getParent() {
			// Reads the platform's own mParent field rather than Robolectric's record, so an
			// activity embedded by another reports that host.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** No activity of the app runs in an SDK sandbox. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Answers false for every intent, so no start is ever handled as a sandbox activity.
			return false;
		}
	}
}
