/*
 * Shows one row of the call detail list: a label with a call-type icon drawn at its start, plus
 * two further text values. The caller supplies all four values through setValue.
 */
package com.elrara.call.dial.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.ui.R;

public class DialDetailListItem extends LinearLayout{
	
	private TextView label;
	private TextView date_long;
	private TextView date;
	
	public DialDetailListItem(Context context) {
		// Delegates to the two-argument constructor, so both constructors inflate dial_detail_list
		// and find the three text views.
		this(context, null);
	}

	public DialDetailListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dial_detail_list, this);
		label = (TextView)findViewById(R.id.label);
		date_long = (TextView)findViewById(R.id.date_long);
		date = (TextView)findViewById(R.id.date);
	}
	
	public void setValue(int type,String label , String date_long ,String date) {
		setCallType(type);
		this.label.setText(label);
		this.date_long.setText(date_long);
		this.date.setText(date);
	}

	private void setCallType(int mType) {
		Drawable mDrawable ;
		switch (mType) {
		case CallLog.Calls.INCOMING_TYPE:
			mDrawable = getResources().getDrawable(R.drawable.calllog_incoming);
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			mDrawable = getResources().getDrawable(R.drawable.calllog_outgoing);
			break;
		case CallLog.Calls.MISSED_TYPE:
			mDrawable = getResources().getDrawable(R.drawable.calllog_miss);
			break;
		// Unknown call types fall back to the incoming icon, matching the call-log row.
		default:
			mDrawable = getResources().getDrawable(R.drawable.calllog_incoming);
			break;
		}
		// setCompoundDrawables draws using the drawable's own bounds, so they are set here to its
		// intrinsic size. Without this the icon would have no size to draw at.
		mDrawable.setBounds(new Rect(0, 0,
				mDrawable.getIntrinsicWidth(), mDrawable
						.getIntrinsicHeight()));
		label.setCompoundDrawables(mDrawable,null,null,null);
	}

}
