/*
 * Feeds a pager ready-made picture views. The list given to setLists is the page set, and each
 * page is that list's own view object, added to the pager's container when shown and removed when
 * dropped.
 */
package com.elrara.call.contact.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.elrara.call.login.widget.MImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a pager: one advert or guide picture each.
 */
public class AdvertAdapter extends PagerAdapter {

	/**
	 * Kept as passed to setLists, not copied, so changes made to that list show only after
	 * setLists is called again.
	 */
	private List<MImageView> lists = new ArrayList<MImageView>();

	public AdvertAdapter() {
	}

	public AdvertAdapter(Context context) {
	}

	public void setLists(List<MImageView> lists) {
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list's own view object is added and returned, which is why isViewFromObject can
		// compare by identity. A view already attached to another parent cannot be added here.
		MImageView mImageView = lists.get(position);
		container.addView(mImageView);
		return mImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
