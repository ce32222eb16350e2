/*
 * Same view and behaviour as DialNumDetail, under a contacts-package name that layouts can refer
 * to.
 */
package com.elrara.call.contact.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elrara.call.dial.widget.DialNumDetail;

/**
 * A contact's number with its label, as on the call-log detail screen.
 */
public class ContactNumDetail extends DialNumDetail {

	public ContactNumDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
