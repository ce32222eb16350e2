/*
 * Watches its own height changes and turns each one into a message, 1 when the height shrank and 0
 * otherwise, which hides or shows a child bar found by id after inflation. The message goes to a
 * handler given through setHandler if there is one, else to the built-in handler that toggles the
 * bar itself. getInstance hands out one shared instance built from the context and attributes
 * saved by the latest constructor call.
 */
package com.elrara.call.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.elrara.call.ui.R;

public class LoginLayout extends RelativeLayout {
	private static Context context;
	private static AttributeSet attrs;
	private RelativeLayout top;

	private static String tag = "LoginLayout";

	private static LoginLayout loginLayout;

	/**
	 * Bound to the looper of the thread that builds the view; it can act on top only after
	 * onFinishInflate has found it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println(">>>>>>>>>>>>>>>>>>>>visible");
				if (top != null)
					top.setVisibility(View.VISIBLE);
				break;
			case 1:
				System.out.println(">>>>>>>>>>>>>>>>>>>>gone");
				if (top != null)
					top.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	};

	public LoginLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The application context, so the cached layout holds no screen that has closed.
		this.context = context.getApplicationContext();
		this.attrs = attrs;
	}

	private  Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public static LoginLayout getInstance() {
		if (loginLayout == null) {
			synchronized (LoginLayout.class) {
				if (loginLayout == null) {
					loginLayout = new LoginLayout(context, attrs);
				}
			}
		}
		return loginLayout;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A shrinking height (e.g. soft keyboard shown) hides the top bar, otherwise it is shown
		Message msg = new Message();
		// Example: oldh 1200 and h 700 give 1, hiding the bar; the first layout has oldh 0, so it
		// gives 0.
		msg.what = h < oldh ? 1 : 0;
		// An outside handler replaces the built-in one, so top's visibility is then left to that
		// handler.
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}
		if (top != null) {
			System.out.println(h + ":" + oldh);
			Log.d(tag, "onSizeChanged w=" + w + ",h=" + h + ",oldw=" + oldw
					+ ",oldh=" + oldh);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		top = (RelativeLayout) findViewById(R.id.top);
	}
}
