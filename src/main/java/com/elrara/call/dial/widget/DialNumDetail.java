/*
 * Inflates the calllog_dial_num_item layout into itself and keeps its two text views, so after
 * construction a single setValue call fills both.
 */
package com.elrara.call.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.ui.R;

/**
 * A number with its label ("其它:") on the call-log detail screen.
 */
public class DialNumDetail extends LinearLayout {

	private TextView label;
	private TextView num;

	/**
	 * Inflating with this view as root attaches the layout's views as children, which is why
	 * findViewById on this view finds label and num right after.
	 */
	public DialNumDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.calllog_dial_num_item, this);
		label = (TextView) findViewById(R.id.label);
		num = (TextView) findViewById(R.id.num);
	}

	public void setValue(String label, String number) {
		this.label.setText(label);
		this.num.setText(number);
	}
}
