/*
 * Implements sensor callbacks: accuracy changes are ignored, and a sensor change reads the event's
 * first value into a local.
 */
package com.elrara.call.dial.ui;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class MSensorEventListener implements SensorEventListener{

	private PackageManager pm;

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		

	}

	public void onSensorChanged(SensorEvent event) {
		float distance = event.values[0];
	}

}
