/*
 * A plain ListView under its own type; it changes nothing about how a list behaves.
 */
package com.elrara.call.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The contacts list.
 */
public class MListView extends ListView {

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
