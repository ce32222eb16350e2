/*
 * Ties two date text fields to a date picker and checks the range they hold before a query. The
 * constructor fills the start field with the date two weeks before today and the end field with
 * today, both as yyyy-MM-dd. It also registers itself as click listener on each field that is not
 * null. A click records the tapped field in mCurrentEditText and opens a DatePickerDialog at that
 * field's date, and onDateSet writes the chosen date back into the same field. isCanQuery reads
 * both fields and shows a toast for the first rule that fails.
 */
package com.elrara.call.member.logic;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TwoDateLogic implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private Calendar calendar;
	private Context mContext;
	private DatePickerDialog datePickerDialog;
	private int year;
	private int month;
	private int day;
	private EditText startDate;
	private EditText endDate;
	private EditText mCurrentEditText;

	public TwoDateLogic(Context mContext,EditText startDate,EditText endDate) {
		this.startDate = startDate;
		this.mContext = mContext;
		this.endDate   = endDate;
		if(null != startDate){
			this.startDate.setOnClickListener(this);
			calendar = Calendar.getInstance();
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Formatting today and parsing the result back drops the time of day, which gives
				// local midnight, here in seconds.
				Long l = sdf.parse(sdf.format(new Date())).getTime()/1000;//当前日期时间戳
				long days = 1209600L;//2个星期
				// 1,209,600 s is 14 × 86,400, so if today is the 15th the start field reads the
				// 1st of the same month.
				Date time_day = new Date((l - days) * 1000L);//获取两星期前的时间戳
				this.startDate.setText(sdf.format(time_day));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(null !=endDate){
			this.endDate.setOnClickListener(this);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			this.endDate.setText(sdf.format(new Date()));
		}
		calendar = Calendar.getInstance();
	}

	@Override
	public void onClick(View v) {
		showDateDialog((EditText) v);
	}

	private void showDateDialog(EditText v) {
		mCurrentEditText = v;
		String time = v.getText().toString();
		if (!TextUtils.isEmpty(time)) {
			// Expects the field's own yyyy-MM-dd text: "-03-09" at the end gives month 2 (the
			// picker's 0-based month) and day 9. A month of 00 is clamped to 0 rather than -1, and
			// text with fewer than three numeric parts throws.
			String[] dateStr = time.split("-");
			year = Integer.parseInt(dateStr[0]);
			month = Integer.parseInt(dateStr[1]) - 1 >= 0 ? Integer
					.parseInt(dateStr[1]) - 1 : 0;
			day = Integer.parseInt(dateStr[2]);
		} else {
			// calendar is taken when the object is constructed, so "today" here is the day this
			// object was built.
			year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is already 0-based, as the picker wants it, so it opens on today.
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		datePickerDialog = new DatePickerDialog(mContext, this, year, month,
				day);
		datePickerDialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (mCurrentEditText != null) {
			// The month goes back to 1-based and both parts are zero-padded: picker month 0 and
			// day 5 become "-01-05", the same format showDateDialog parses.
			mCurrentEditText.setText(year + "-" + String.format("%02d", (monthOfYear + 1))
					+ "-" + String.format("%02d", dayOfMonth));
		}
	}
	
	/**
	 * 判断是否可以查询
	 * @return true 可以查询否则不可以
	 * @throws ParseException 
	 */
	public boolean isCanQuery() throws ParseException{
		boolean canQurry = false;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd"); 
		String start = this.startDate.getText().toString();
		String end = this.endDate.getText().toString();
		if(TextUtils.isEmpty(start)){
			Toast.makeText(mContext, "开始时间不能为空!", Toast.LENGTH_LONG).show();
			return false; 
		}
		
		if(TextUtils.isEmpty(end)){
			Toast.makeText(mContext, "结束时间不能为空!", Toast.LENGTH_LONG).show();
			return false; 
		}
		
		// Malformed text throws ParseException to the caller.
		long endTime = myFormatter.parse(end).getTime();
		long startTime = myFormatter.parse(start).getTime();
		//不能大于15天
		if(endTime - startTime > (15L * 24 * 60 * 60 * 1000)){
			Toast.makeText(mContext, "结束时间不能大于初始时间15天!", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(myFormatter.parse(start).getTime() <= myFormatter.parse(end).getTime()){
			canQurry = true;
		}else{
			Toast.makeText(mContext, "结束时间不能大于初始时间!", Toast.LENGTH_LONG).show();
		}
		return canQurry;
	}

}
