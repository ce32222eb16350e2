/*
 * A listener on the default proximity sensor turns each reading into an empty message, 0 or 1, on
 * the caller's handler; start and stop bracket the listening.
 */
package com.elrara.call.comm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * Watches the proximity sensor during a call: posts 0 to the handler when something is near (the
 * phone at the ear) and 1 when it moves away.
 */
public class MyProxSensor implements SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Handler mHandler;

	public MyProxSensor(Context context, Handler handler) {
		mHandler = handler;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without a proximity sensor, and start then
		// registers nothing.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	public void start() {
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Many sensors report only two values, where far equals the maximum range, so any reading
		// below the maximum counts as near; e.g. with a maximum of 5.0, a reading of 0.0 sends 0
		// and 5.0 sends 1.
		boolean near = event.values[0] < mSensor.getMaximumRange();
		mHandler.sendEmptyMessage(near ? 0 : 1);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
