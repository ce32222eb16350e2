/*
 * Feeds a ListView with CallLogInfoModel rows handed in by setLists. Until setLists is first
 * called, getCount is 0 and nothing shows; after that, an empty list yields one placeholder row
 * rather than a blank list. Rows reuse recycled views and write every field each time.
 */
package com.elrara.call.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrara.call.server.model.CallLogInfoModel;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's call records of a date range: callee, start, length and fee. A range without
 * records shows one row that says so.
 */
public class CallLogsAdapter extends BaseAdapter {

	private Context mContext;
	private List<CallLogInfoModel> lists = new ArrayList<CallLogInfoModel>();
	/**
	 * Set by the first setLists call; it separates "not loaded yet" (zero rows) from "loaded but
	 * empty" (one placeholder row).
	 */
	private boolean isLoaded = false;

	public CallLogsAdapter(Context context) {
		mContext = context;
	}

	@SuppressWarnings("unchecked")
	public void setLists(List lists) {
		// null counts as an empty result, so a blank reply still shows the placeholder row.
		this.lists = lists == null ? new ArrayList<CallLogInfoModel>() : (List<CallLogInfoModel>) lists;
		isLoaded = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: before loading, 0 rows; loaded with no records, 1; loaded with 3 records, 3.
		return isLoaded && lists.isEmpty() ? 1 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.isEmpty() ? null : lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.calllogs_search, parent, false);
		}
		TextView num = (TextView) convertView.findViewById(R.id.num);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		TextView time = (TextView) convertView.findViewById(R.id.time);
		TextView money = (TextView) convertView.findViewById(R.id.money);
		if (lists.isEmpty()) {
			num.setText(R.string.calllogs_null);
			date.setText("");
			time.setText("");
			money.setText("");
		} else {
			CallLogInfoModel record = lists.get(position);
			num.setText(record.getCalleee164());
			date.setText(record.getStarttime());
			time.setText(record.getHoldtime() + "秒");
			money.setText(record.getFee() + "元");
		}
		return convertView;
	}
}
