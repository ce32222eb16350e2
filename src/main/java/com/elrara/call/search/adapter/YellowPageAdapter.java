/*
 * Shows YellowInfoModel items as YellowItemView rows, filled through setValue; setLists replaces
 * the whole list, with null becoming an empty list.
 */
package com.elrara.call.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.call.search.widget.YellowItemView;
import com.elrara.call.server.model.YellowInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The yellow-page tiles: one YellowItemView each.
 */
public class YellowPageAdapter extends BaseAdapter {

	private Context mContext;
	private List<YellowInfoModel> lists = new ArrayList<YellowInfoModel>();

	public YellowPageAdapter(Context context) {
		mContext = context;
	}

	public void setLists(List<YellowInfoModel> lists) {
		this.lists = lists == null ? new ArrayList<YellowInfoModel>() : lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The instanceof test also covers a null convertView, so a new YellowItemView is built
		// both for first-time rows and for any recycled view of another type.
		YellowItemView view = convertView instanceof YellowItemView ? (YellowItemView) convertView
				: new YellowItemView(mContext);
		view.setValue(lists.get(position));
		return view;
	}
}
