/*
 * Leaves pages plain: every frame resets alpha and both scales to 1, so a sliding page is shown
 * whole and keeps no fade or zoom that was set on it earlier.
 */
package com.elrara.call.comm.viewpagereffect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The plain slide between pages: each page is shown whole and unchanged while it moves.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		page.setAlpha(1f);
		page.setScaleX(1f);
		page.setScaleY(1f);
	}
}
