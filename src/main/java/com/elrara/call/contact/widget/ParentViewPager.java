/*
 * A ViewPager that stops every ancestor from taking the gesture over, so horizontal swipes reach
 * the pager even inside a vertically scrolling parent.
 */
package com.elrara.call.contact.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An advert pager inside a scrolling screen: it keeps the swipes that start on it from its
 * parents.
 */
public class ParentViewPager extends ViewPager {

	public ParentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Asked again at every intercept check, because this request lasts only until the current
		// gesture ends.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
