/*
 * Loads the alpha_in and alpha_out animation resources and casts them to AnimationSet, so the root
 * of each resource must be a set element or the cast fails.
 */
package com.elrara.call.comm.animation;

import android.content.Context;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.elrara.call.ui.R;

/**
 * The splash adverts' fade in and fade out.
 */
public class AnimationSUtils {

	public static AnimationSet loadAnimatinIn(Context mContext) {
		return (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
	}

	public static AnimationSet loadAnimatinOut(Context mContext) {
		return (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
	}
}
