/*
 * Adds nothing to LoginLayout, so all its size-change handling comes from that class; this
 * subclass only gives the recharge screen's root its own type.
 */
package com.elrara.call.member.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elrara.call.login.widget.LoginLayout;

/**
 * The phone-card recharge screen's root: like the login screen's, it tells its handler when the
 * keyboard shrinks it (1) and when it grows back (0).
 */
public class IPLayout extends LoginLayout {

	public IPLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
