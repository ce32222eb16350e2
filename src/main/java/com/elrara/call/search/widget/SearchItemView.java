/*
 * Compound row view that inflates search_item into itself, then sets its background, icon and
 * label from the MoreIndicator attributes given in XML. After construction, setText can replace
 * the label, and setCount shows or hides a count view.
 */
package com.elrara.call.search.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.call.ui.R;

public class SearchItemView extends LinearLayout{
	/**
	 * Found once in the constructor and reused by every setCount call.
	 */
	private TextView recommed_count;
	public SearchItemView(Context context) {
		this(context,null);
	}
	public SearchItemView(Context context, AttributeSet attrs) {
		// Passes -1 as defStyle, but the three-argument constructor calls super with only context
		// and attrs and never reads defStyle.
		this(context, attrs,-1);
	}
	public SearchItemView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs);
		LayoutInflater mLayoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root must come first, because each findViewById below
		// searches the children it adds.
		mLayoutInflater.inflate(R.layout.search_item, this);
		
		// With null attrs, as from the one-argument constructor, the reads below return null:
		// background and icon are cleared and the label is left empty.
		TypedArray a =context.obtainStyledAttributes(attrs, R.styleable.MoreIndicator);
		RelativeLayout relative=(RelativeLayout) findViewById(R.id.relative);
		relative.setBackgroundDrawable(a.getDrawable(R.styleable.MoreIndicator_morebg));
		ImageView moreIndicatoryImage = (ImageView) findViewById(R.id.more_item_icon);
		moreIndicatoryImage.setBackgroundDrawable(a.getDrawable(R.styleable.MoreIndicator_moreicon));
		TextView moreIndicatoryText = (TextView) findViewById(R.id.more_item_label);
		moreIndicatoryText.setText(a.getString(R.styleable.MoreIndicator_moretext));
		// Recycled only after the last attribute read, because the TypedArray cannot be read once
		// recycled.
		a.recycle();
		recommed_count=(TextView) findViewById(R.id.recommed_count);
	}
	public void setText(String text) {
		TextView moreIndicatoryText = (TextView) findViewById(R.id.more_item_label);
		moreIndicatoryText.setText(text);
	}
	public void setCount(int count)
	{
		// A zero or negative count hides the view with GONE, so it takes no space. A count of 3
		// shows the text "3".
		if(count>0)
		{
			recommed_count.setVisibility(VISIBLE);
			recommed_count.setText(count+"");
		}else {
			recommed_count.setVisibility(GONE);
		}
	}
}
