/*
 * Shared base for the Robolectric tests. Before each test it returns the app's static singletons,
 * caches and flags to the state of a fresh process, fills in the platform's system context and
 * fakes a mounted external storage. Its helpers then drive the app as a device would: waitFor
 * pumps the main looper alongside background threads, next and answer take the place of the
 * activity manager, and runServices starts queued services. login, account and headFromCamera
 * build on these helpers for common setups.
 */
package com.elrara.call;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.parse.ResultParse;

/**
 * Base of the tests: each starts as a new process would, with the app's static state cleared
 * (Robolectric keeps static fields from test to test), on a
 * device whose external storage is mounted and has room.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static fields a new process starts without: maps come back empty, flags false (or true where
	 * "=true" says so), the rest null.
	 */
	private static final String[][] STATICS = {
			{ "com.elrara.call.db.ContactDBControll", "mContactDBControll" },
			{ "com.elrara.call.db.NewDbHelper", "mDbHelper" },
			{ "com.elrara.call.comm.BootApp", "lists", "maps", "maps_search", "mapLocations", "mapTempLocations", "mapUMap" },
			{ "com.elrara.call.dial.logic.DialLogic", "mDialLogic" },
			{ "com.elrara.call.dial.logic.DialCacheManager", "instance" },
			{ "com.elrara.call.contact.logic.ContactCacheManager", "instance" },
			{ "com.elrara.call.dial.ui.CallActivity", "isCall" },
			{ "com.elrara.call.dial.ui.CallActivity_NetWork", "isCall" },
			{ "com.elrara.call.dial.ui.DialActivity", "hideTabLinearLayout" },
			{ "com.elrara.call.main.ui.MainActivity", "isLogin", "isNetWorkInit" },
			{ "com.elrara.call.main.adapter.MainAdapter", "isKeyBoardShow=true" },
			{ "com.elrara.call.db.OringinalDBOperator", "mapContacts" },
			{ "com.elrara.call.share.utils.ShareSinaWeibo", "mShareSinaWeibo" },
			{ "com.elrara.call.share.utils.ShareToQQ", "mShareToQQ" },
			{ "com.elrara.sip.CallLogic", "mCallLogic" },
			{ "com.csipsimple.service.SipService", "instance" },
	};

	/**
	 * The application Robolectric built for this test, set in resetStatics.
	 */
	protected Application app;

	/** The device's external storage, the same for every test as for every start of the app. */
	private static java.nio.file.Path sdcard;

	@Before
	public void resetStatics() throws Exception {
		// Each row gives a class name first, then that class's fields. A field written as
		// name=true splits into two parts, and only the presence of a second part makes the flag
		// true: isKeyBoardShow=true gives two parts and so true, while isCall gives one part and
		// so false.
		for (String[] statics : STATICS) {
			for (int i = 1; i < statics.length; i++) {
				String[] name = statics[i].split("=");
				// getDeclaredField needs the exact name and declaring class, so a renamed or moved
				// field fails every test here.
				Field field = Class.forName(statics[0]).getDeclaredField(name[0]);
				field.setAccessible(true);
				if (field.getType() == boolean.class) {
					field.set(null, name.length > 1);
				} else if (field.get(null) instanceof Map) {
					((Map<?, ?>) field.get(null)).clear();
				} else {
					field.set(null, null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
		// The sandbox's ActivityThread may have no system context. The app's base context is put
		// there so code that reads it gets a usable one; an existing context is left alone.
		Object activityThread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
		Field systemContext = activityThread.getClass().getDeclaredField("mSystemContext");
		systemContext.setAccessible(true);
		if (systemContext.get(activityThread) == null) {
			systemContext.set(activityThread, app.getBaseContext());
		}
		// The directory is created once per JVM and reused, so files written by one test are still
		// there in the next, as on a device's real storage.
		if (sdcard == null) {
			sdcard = java.nio.file.Files.createTempDirectory("sdcard");
		}
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 blocks as total, free and available for that path, so storage checks
		// see room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Lets the main looper (its clock keeping pace) and the app's background work run until done is
	 * true (at most 15 s, or millis); returns done's last answer.
	 */
	protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		return waitFor(done, 15000);
	}

	/**
	 * Each round advances the looper's clock by 20 ms, then sleeps 20 ms of real time so other
	 * threads can run. With 15000 ms that makes 750 rounds. A millis below 20 runs no round and
	 * checks done only once.
	 */
	protected static boolean waitFor(BooleanSupplier done, int millis) throws InterruptedException {
		for (int i = 0; i < millis / 20; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	/**
	 * Runs a request of RequestImpl (given the handler it replies to) against the server
	 * replacement and returns the reply parsed as the screens parse it.
	 */
	protected BaseInfoModel request(Consumer<Handler> call) throws Exception {
		final Message[] reply = new Message[1];
		// new Handler() binds to the test thread's looper, which is the main looper under
		// Robolectric, so the idling in waitFor delivers the reply.
		call.accept(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles msg after this returns, so a copy is kept.
				reply[0] = Message.obtain(msg);
			}
		});
		if (!waitFor(() -> reply[0] != null)) {
			throw new AssertionError("no reply");
		}
		return ResultParse.getResult(app, (String) reply[0].obj, reply[0].what);
	}

	/**
	 * The screen that from started last, started as the platform would (null when none was).
	 */
	protected static Activity next(Activity from) throws Exception {
		// Checks the screen's own record first, then the application's. Reading a start consumes
		// it, so the same start is never returned twice.
		android.content.Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Registers phone on the server with the password "pw" and stores that account as a login does. */
	protected void account(String phone) throws Exception {
		// No login request is made; the account is simply stored for the next screen that reads
		// it.
		TestServer.register(phone, "pw");
		com.elrara.call.comm.sharepreference.DomicallPreference.setNum(app, phone);
		com.elrara.call.comm.sharepreference.DomicallPreference.setPasswd(app, "pw");
	}

	/**
	 * Registers phone on the server and logs it in through the login screen; returns the main
	 * screen once its dial tab and SIP stack are up.
	 */
	protected com.elrara.call.main.ui.MainActivity login(String phone) throws Exception {
		TestServer.register(phone, "pw");
		com.elrara.call.login.ui.LoginActivity login = org.robolectric.Robolectric
				.buildActivity(com.elrara.call.login.ui.LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(com.elrara.call.ui.R.id.account_input)).setText(phone);
		((android.widget.EditText) login.findViewById(com.elrara.call.ui.R.id.pwd_input)).setText("pw");
		// The click sends the login request. The screen finishing counts as success, and 15 s
		// without that fails the test.
		login.findViewById(com.elrara.call.ui.R.id.login_btn).performClick();
		if (!waitFor(login::isFinishing)) {
			throw new AssertionError("not logged in");
		}
		// The screen the login started is taken to be the main screen; any other screen makes this
		// cast throw.
		final com.elrara.call.main.ui.MainActivity main = (com.elrara.call.main.ui.MainActivity) next(login);
		// Returns once the current tab is the dial screen and MainActivity reports its network set
		// up, or after 15 s.
		waitFor(() -> main.getLocalActivityManager().getCurrentActivity() instanceof com.elrara.call.dial.ui.DialActivity
				&& com.elrara.call.main.ui.MainActivity.isNetWorkInit);
		return main;
	}

	/**
	 * Answers the screen's last startActivityForResult with resultCode and data, as the platform
	 * hands a result back (to a tab's activity too).
	 */
	protected static void answer(Activity screen, int resultCode, android.content.Intent data) {
		// Reading the start for a result consumes it, so each call answers a different request.
		int requestCode = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().requestCode;
		// onActivityResult is protected, so it is called by reflection on the given screen itself;
		// this is how a tab's own activity receives the result.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, screen, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, resultCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, data));
	}

	/**
	 * Picks the camera in screen's head picture dialog. The camera writes its photo where it was
	 * asked to, which the media scanner has not indexed yet, and the photo is cropped as it comes.
	 */
	protected void headFromCamera(Activity screen) throws java.io.IOException {
		screen.findViewById(com.elrara.call.ui.R.id.head).performClick();
		// The dialog's content view holds the list of choices as its first child, and item 0 is
		// the camera.
		android.widget.ListView choices = (android.widget.ListView) ((ViewGroup) org.robolectric.shadows.ShadowDialog
				.getLatestDialog().findViewById(com.elrara.call.ui.R.id.dialog_content_view)).getChildAt(0);
		Shadows.shadowOf(choices).performItemClick(0);
		// peek leaves the start recorded, so answer below can still consume it for its request
		// code.
		android.net.Uri output = Shadows.shadowOf(app).peekNextStartedActivityForResult().intent
				.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		java.io.File photo = new java.io.File(output.getPath());
		photo.getParentFile().mkdirs();
		java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
		// Writes a 300 by 200 JPEG at quality 90 to the file the camera was told to save to.
		android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Deleting every indexed image keeps the new photo out of the media index, as with a photo
		// just taken.
		app.getContentResolver().delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
		answer(screen, Activity.RESULT_OK, null);

		// The crop screen is the next activity started for a result. It is built from that intent,
		// and its save button is pressed.
		Activity cropper = org.robolectric.Robolectric.buildActivity(com.elrara.call.crop.CropImage.class,
				Shadows.shadowOf(app).peekNextStartedActivityForResult().intent).setup().get();
		cropper.findViewById(com.elrara.call.ui.R.id.save).performClick();
		answer(screen, Shadows.shadowOf(cropper).getResultCode(), Shadows.shadowOf(cropper).getResultIntent());
	}

	/** Runs the services the app has started, as the platform would. */
	protected void runServices() {
		android.content.Intent intent;
		// Drains the queue, including services started while earlier ones run. Intents without a
		// component are dropped without running.
		while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent() != null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends android.app.Service> service = (Class<? extends android.app.Service>) Class
							.forName(intent.getComponent().getClassName());
					org.robolectric.Robolectric.buildService(service, intent).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
	}

	/** The part of a view's text the app highlights, "" when none. */
	protected static String highlighted(TextView view) {
		// The text must be a Spanned, and only the first foreground-colour span counts: a span
		// over "ab" in "abc" gives "ab".
		android.text.Spanned text = (android.text.Spanned) view.getText();
		Object[] spans = text.getSpans(0, text.length(), android.text.style.ForegroundColorSpan.class);
		return spans.length == 0 ? "" : text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
	}

	/** Clicks the clickable view of the activity's screen that shows text, as a person would. */
	protected static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Matches only clickable TextViews, Buttons among them, whose whole text equals the given
		// text. The first match in depth-first child order wins.
		if (view instanceof TextView && view.isClickable() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
