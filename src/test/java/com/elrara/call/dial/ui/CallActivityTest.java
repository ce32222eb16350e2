/*
 * Tests CallActivity through whole calls. A number is dialled by callback from a bare activity
 * after logging in against the local test server, and the call screen is built from the intent
 * DialLogic starts. Phone state changes are faked on TelephonyManager and broadcast, and
 * RecordingTelecomManager counts the answer and hang-up requests the screen makes. The tests check
 * auto answer, the call timer, music volume, the call log entry written at hang-up, the in-call
 * buttons, and that nothing queued on the screen's handler runs after the screen is destroyed.
 */
package com.elrara.call.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.DeviceProvider;
import com.elrara.call.RecordingTelecomManager;
import com.elrara.call.TestServer;
import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.db.model.CallLogs;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@Config(shadows = RecordingTelecomManager.class)
public class CallActivityTest extends AppTest {

	private AudioManager audio;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DeviceProvider.install();
		// ShadowMediaPlayer needs info for every source it plays, so each source gets a length of
		// 1000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The counters are static and shared between tests, so each test starts from zero.
		RecordingTelecomManager.answered = 0;
		RecordingTelecomManager.ended = 0;
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Logs phone in and dials number by callback, as a screen of the app does; returns the call screen. */
	private ActivityController<CallActivity> callback(String phone, String number) throws Exception {
		account(phone);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		DialLogic.getInstance().dial(screen, number, null, -1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
		// A callback dial passes type 0; the network call built by hand further down passes 1.
		assertEquals(0, started.getIntExtra("type", -1));
		return Robolectric.buildActivity(CallActivity.class, started).setup();
	}

	private void phoneState(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Idles the main looper so the screen's receiver has handled the new state before the test
		// asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void callbackAnswersTheRingTimesTheCallAndLogsItOnHangUp() throws Exception {
		// With waiting on, music volume is raised to the maximum while the call is awaited. It
		// goes back to the 3 set here once the call is answered.
		SettingPreference.setWait(app, true);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		CallActivity screen = callback("13600000001", "13800138000").get();

		assertEquals("13800138000", ((TextView) screen.findViewById(R.id.num)).getText().toString());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// the server places the call back and keeps its record; the number's place is looked up
		assertTrue(waitFor(() -> "北京移动".equals(BootApp.mapLocations.get("1380013"))));
		String records = TestServer.call("queryCallRecord.action?account=13600000001&password=pw&beginDate=2000-01-01&endDate=2100-01-01");
		// The server's record holds the callee with the 86 prefix, as 8613800138000.
		assertTrue(records, records.contains("\"calleee164\":\"8613800138000\""));

		// The phone ringing while the screen waits is answered exactly once, and the call timer
		// appears.
		phoneState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(1, RecordingTelecomManager.answered);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.time).getVisibility());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		screen.findViewById(R.id.call_call).performClick();
		assertTrue(waitFor(screen::isFinishing));
		assertTrue(RecordingTelecomManager.ended > 0);
		List<CallLogs> log = OringinalDBOperator.queryCallLogDetailList(app, null);
		assertEquals(1, log.size());
		assertEquals("13800138000", log.get(0).getAddress());
		assertEquals(CallLog.Calls.OUTGOING_TYPE, log.get(0).getType());
	}

	@Test
	public void callbackWithoutAutoAnswerLeavesTheRingAndClosesWhenTheLineGoesIdle() throws Exception {
		// With auto answer off, the ring is left alone. The line going idle then closes the screen
		// and still logs the call once.
		SettingPreference.setAutoHook(app, 0);
		CallActivity screen = callback("13600000002", "13900139000").get();
		// Waits for this number's location to arrive before the phone state is changed.
		assertTrue(waitFor(() -> BootApp.mapLocations != null && BootApp.mapLocations.containsKey("1390013")));

		phoneState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(0, RecordingTelecomManager.answered);
		phoneState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(screen.isFinishing());
		assertEquals(1, OringinalDBOperator.queryCallLogCount(app, "number = '13900139000'"));
	}

	@Test
	public void inCallButtonsShowTheKeypadMuteSpeakAddTheContactAndLeaveTheCallRunning() throws Exception {
		CallActivity screen = callback("13600000003", "13700137000").get();
		View keypad = screen.findViewById(R.id.dial_key_layout_id);

		screen.findViewById(R.id.call_pad).performClick();
		assertEquals(View.VISIBLE, keypad.getVisibility());
		// The pad button toggles the keypad, which hides as INVISIBLE rather than GONE.
		screen.findViewById(R.id.call_pad).performClick();
		assertEquals(View.INVISIBLE, keypad.getVisibility());

		screen.findViewById(R.id.call_mues).performClick();
		assertTrue(audio.isMicrophoneMute());
		screen.findViewById(R.id.call_voice).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		// A second mute press turns the microphone back on.
		screen.findViewById(R.id.call_mues).performClick();
		assertFalse(audio.isMicrophoneMute());

		screen.findViewById(R.id.call_contact).performClick();
		Intent insert = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("13700137000", insert.getCharSequenceExtra("phone").toString());

		// Back leaves the call running: the screen stays open and isCall stays true.
		click(screen, "返回");
		assertFalse(screen.isFinishing());
		assertTrue(CallActivity.isCall);
	}

	@Test
	public void aClosedCallScreenRunsNeitherItsQueuedCloseNorItsServicePolling() throws Exception {
		ActivityController<CallActivity> call = callback("13600000004", "13500135000");
		Handler calls = ReflectionHelpers.getField(call.get(), "callHandler");
		// The test waits until message 1, the screen's queued close, is on callHandler before
		// hanging up.
		assertTrue(waitFor(() -> calls.hasMessages(1)));
		call.get().findViewById(R.id.call_call).performClick();
		assertTrue(waitFor(call.get()::isFinishing));
		// The hang-up count so far. Destroying the screen and running the looper on must neither
		// end the call again nor log it a second time.
		int ended = RecordingTelecomManager.ended;
		call.pause().stop().destroy();
		// Moves the main looper's clock a minute ahead, so any delayed message that was still
		// queued would run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(1, OringinalDBOperator.queryCallLogCount(app, "number = '13500135000'"));
		assertEquals(ended, RecordingTelecomManager.ended);

		// a call over the network polls for the SIP stack, which is not up
		ActivityController<CallActivity> voip = Robolectric.buildActivity(CallActivity.class,
				new Intent(app, CallActivity.class).putExtra("mobile", "13500135000").putExtra("type", 1)).setup();
		// Message 0 is the poll for the SIP stack, which is not up here. Destroying the screen
		// must remove it.
		Handler polling = ReflectionHelpers.getField(voip.get(), "callHandler");
		// After one second of looper time, a poll must still be pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(polling.hasMessages(0));
		voip.pause().stop().destroy();
		assertFalse(polling.hasMessages(0));
	}
}
