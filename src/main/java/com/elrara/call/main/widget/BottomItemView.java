/*
 * Builds one bottom-bar item as a LinearLayout that inflates its own layout holding an icon, a
 * title, a background container and a count badge. The constructor inflates the layout, looks up
 * the children, then reads the bg attribute of the BottomIndicator styleable and applies it
 * through setImageResource(Drawable). Callers then switch the item between its plain look (either
 * setImageResource overload) and its chosen look (setChooseItemBg), and set the badge with
 * setCount.
 */
package com.elrara.call.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.call.ui.R;

public class BottomItemView extends LinearLayout {
	private ImageView bottomItemImage;
	private TextView bottomItemTitle;
	private RelativeLayout bottombg;
	private TextView recommed_count;
	
	public BottomItemView(Context context) {
		this(context, null);
	}

	public BottomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bottom_item_view, this);// 和thistabindicator绑定在一起
		// This must come after the inflate, because the child lookups return null until the layout
		// has been added to this view.
		initView();
		TypedArray attributes = context.obtainStyledAttributes(attrs,R.styleable.BottomIndicator);
		// null when the XML leaves it unset
		Drawable mDrawable = attributes.getDrawable(R.styleable.BottomIndicator_bg);
		// The TypedArray is recycled as soon as its one value is read, before the drawable is
		// applied.
		attributes.recycle();
		setImageResource(mDrawable);
	}

	private void initView() {
		bottombg = (RelativeLayout) findViewById(R.id.bottom_bg);
		bottomItemImage = (ImageView) findViewById(R.id.bottom_item_image);
		bottomItemTitle = (TextView) findViewById(R.id.bottom_item_Text);
		recommed_count  = (TextView)findViewById(R.id.recommed_count);
	}

	/**
	 * Puts the item in its unchosen state. Background resource 0 removes the container's
	 * background, the title takes the main_buttom_item color, and the drawable becomes the icon's
	 * background, so a null drawable leaves the icon blank.
	 */
	public void setImageResource(Drawable mDrawable) {
		bottombg.setBackgroundResource(0);
		bottomItemTitle.setTextColor(getResources().getColor(R.color.main_buttom_item));
		bottomItemImage.setBackgroundDrawable(mDrawable);
	}
	
	/**
	 * 设置推荐信息的条数
	 * @param count
	 */
	public void setCount(int count){
		// Only a positive count shows the badge, as decimal text (5 gives "5"). Zero and negative
		// counts hide it with GONE, so it takes no space.
		if(count > 0){
			recommed_count.setVisibility(View.VISIBLE);
			recommed_count.setText(""+count);
		}else{
			recommed_count.setVisibility(View.GONE);
		}
	}

	public void setImageDrawale(Drawable mDrawable) {
		bottomItemImage.setBackgroundDrawable(mDrawable);
	}

	/**
	 * Unlike the Drawable overload, this decodes the resource into an ARGB_8888 bitmap and sets it
	 * as the icon's image, not its background.
	 */
	public void setImageResource(int resId) {
		bottombg.setBackgroundResource(0);
		bottomItemTitle.setTextColor(getResources().getColor(R.color.main_buttom_item));
		bottomItemImage.setDrawingCacheEnabled(true);// 位图缓存设置成可用
		Bitmap mBitmap = bottomItemImage.getDrawingCache();// 获取缓存
		bottomItemImage.setDrawingCacheEnabled(false);// 位图缓存设置成不可用
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPurgeable = true;// 位图可清除
		mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap src = BitmapFactory.decodeResource(getResources(), resId,mOptions);
		bottomItemImage.setImageBitmap(src);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();// 释放位图
		}
		// This overrides the color set at the top of the method, so after this call the title is
		// black.
		if (bottomItemTitle != null) {
			bottomItemTitle.setTextColor(getResources().getColor(R.color.black));
		}
	}

	public void setChooseItemBg() {
		// 只需要改变颜色
		if (this.bottomItemTitle != null) {
			this.bottomItemTitle.setTextColor(getResources().getColor(R.color.top_color));
		}
	}

	public void setTitle(String text) {
		bottomItemTitle.setText(text);
	}
}
