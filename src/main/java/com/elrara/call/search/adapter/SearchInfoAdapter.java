/*
 * Binds NewInfoModel.NewList articles to search_info_list_item rows, reusing recycled views;
 * setLists swaps the whole list and redraws.
 */
package com.elrara.call.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrara.call.login.widget.MImageView;
import com.elrara.call.server.model.NewInfoModel;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The articles of a news list: picture, title and time.
 */
public class SearchInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<NewInfoModel.NewList> lists = new ArrayList<NewInfoModel.NewList>();

	public SearchInfoAdapter(Context context) {
		mContext = context;
	}

	/** null shows nothing. */
	public void setLists(List<NewInfoModel.NewList> lists) {
		// The caller's list is stored by reference, not copied.
		this.lists = lists == null ? new ArrayList<NewInfoModel.NewList>() : lists;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_info_list_item, parent, false);
		}
		// Title and time are set on every call, so a recycled row does not keep the previous
		// article's text; the picture goes to MImageView.setNew.
		NewInfoModel.NewList item = lists.get(position);
		((MImageView) convertView.findViewById(R.id.image)).setNew(item);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.time)).setText(item.getTime());
		return convertView;
	}
}
