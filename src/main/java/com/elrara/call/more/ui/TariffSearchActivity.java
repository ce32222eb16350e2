/*
 * Fetches the fee-rate list once in onCreate and keeps it in rates. Each text change and each
 * successful reply rebuilds shown from rates, and the inner adapter draws only shown. The activity
 * is its own text listener, and afterTextChanged is the hook that filters.
 */
package com.elrara.call.more.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.TariffInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's fee rates: area code, place and rate per minute, narrowed to the rows whose area
 * code or place holds what is typed.
 */
public class TariffSearchActivity extends BaseActivity implements TextWatcher {

	/**
	 * The full list from the last successful reply; it stays empty until then, so typing before
	 * the reply arrives shows no rows.
	 */
	private List<TariffInfoModel> rates = new ArrayList<TariffInfoModel>();
	/**
	 * The rows that match the search; filter replaces it with a new list each time rather than
	 * editing it, so the adapter always reads a complete list.
	 */
	private List<TariffInfoModel> shown = new ArrayList<TariffInfoModel>();
	private EditText search;
	private TariffAdapter mAdapter = new TariffAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tariff_search);
		search = (EditText) findViewById(R.id.editText);
		search.addTextChangedListener(this);
		((ListView) findViewById(R.id.listvalue)).setAdapter(mAdapter);
		LoadingProgress.showLoading(this, null);
		RequestImpl.queryFeeRate(this, mHandler, DomicallPreference.getNum(this), DomicallPreference.getPasswd(this));
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		// A reply without a list counts as a failure too, and leaves rates and shown as they were.
		if (baseInfoModel.isSuccess() && baseInfoModel.getLists() != null) {
			rates = baseInfoModel.getLists();
			filter();
		} else {
			error(baseInfoModel, "资费查询失败！");
		}
	}

	/**
	 * Matching is a case-sensitive substring test on area code or place, after trimming the typed
	 * text. An empty search matches every row, because every string contains the empty string.
	 * Example: typing "10" keeps area code "010" and drops "021".
	 */
	private void filter() {
		String value = search.getText().toString().trim();
		shown = new ArrayList<TariffInfoModel>();
		for (TariffInfoModel rate : rates) {
			if (rate.getAreacode().contains(value) || rate.getLocation().contains(value)) {
				shown.add(rate);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void afterTextChanged(Editable s) {
		filter();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	class TariffAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TariffSearchActivity.this).inflate(R.layout.tariff_item_view, parent, false);
			}
			// Reads shown, not rates, so positions agree with getCount.
			TariffInfoModel rate = shown.get(position);
			((TextView) convertView.findViewById(R.id.name_priex)).setText(
					getResources().getString(R.string.location_priex, rate.getLocation(), rate.getAreacode()));
			((TextView) convertView.findViewById(R.id.money)).setText(
					getResources().getString(R.string.minutes_money, rate.getFree()));
			return convertView;
		}
	}
}
