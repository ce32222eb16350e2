/*
 * A lazily created singleton that empties a screen's list of advert image views: each view drops
 * its drawable, then the list is cleared.
 */
package com.elrara.call.login.logic;

import com.elrara.call.login.widget.MImageView;

import java.util.List;

/**
 * Releases a screen's advert views when it closes. The bitmaps stay in BootApp.maps for the next
 * screen, so they are not recycled.
 */
public class AdverLogic {

	private static AdverLogic mAdverLogic;

	public static AdverLogic getInstance() {
		synchronized (AdverLogic.class) {
			if (mAdverLogic == null) {
				mAdverLogic = new AdverLogic();
			}
		}
		return mAdverLogic;
	}

	/**
	 * The caller's list is emptied in place, so it must be a modifiable list.
	 */
	public void clearAdver(List<MImageView> listViews) {
		for (MImageView mImageView : listViews) {
			mImageView.setImageDrawable(null);
		}
		listViews.clear();
	}
}
