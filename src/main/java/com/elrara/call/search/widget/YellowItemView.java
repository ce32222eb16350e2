/*
 * Row view that inflates yellow_item_view into itself, keeps its image, tag and text children, and
 * hides the tag at once. setValue then passes a YellowInfoModel to the image view and shows the
 * model's title as the text.
 */
package com.elrara.call.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.call.login.widget.MImageView;
import com.elrara.call.server.model.YellowInfoModel;
import com.elrara.call.ui.R;

public class YellowItemView extends RelativeLayout{
	private MImageView mIMageView;
	private ImageView yellow_item_tag;
	private TextView mTextView;
 

	public YellowItemView(Context context) {
		this(context,null);
	}
	public YellowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mLayoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.yellow_item_view, this);
		mIMageView=(MImageView) findViewById(R.id.yellow_item_image);
		yellow_item_tag=(ImageView) findViewById(R.id.yellow_item_tag);
		mTextView=(TextView) findViewById(R.id.yellow_item_Text);
		// Nothing in this class makes the tag visible again, so it stays GONE.
		yellow_item_tag.setVisibility(View.GONE);
	}
	/**
	 * The model must not be null, because both lines dereference it.
	 */
	public void setValue(YellowInfoModel mYellowInfoModel) {
		mIMageView.setYellow(mYellowInfoModel);
		mTextView.setText(mYellowInfoModel.getTitle());
	}
}
