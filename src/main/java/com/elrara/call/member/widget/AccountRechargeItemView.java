/*
 * Builds a settings-style row by inflating a fixed layout into this LinearLayout and filling its
 * background, icon, main label and optional second label from XML attributes. The second label and
 * the flag view are shown as alternatives: an empty second label hides the label and shows the
 * flag, and a non-empty one does the reverse. The icon drawable is drawn into a bitmap before it
 * is set.
 */
package com.elrara.call.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.call.ui.R;

/**
 * Row view that inflates account_recharge_item into itself and fills it from its MoreIndicator
 * attributes.
 */
public class AccountRechargeItemView extends LinearLayout
{

	public AccountRechargeItemView(Context context)
	{
		this(context, null);
	}

	public AccountRechargeItemView(Context context, AttributeSet attrs)
	{
		// The -1 passed here reaches the three-argument constructor, but that constructor calls
		// the superclass with context and attrs only, so defStyle has no effect.
		this(context, attrs, -1);
	}

	public AccountRechargeItemView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root has to come first: the relative layout, icon, labels and
		// flag looked up below all come from this layout.
		layoutInflater.inflate(R.layout.account_recharge_item, this);

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MoreIndicator);
		RelativeLayout rLayout = (RelativeLayout) this
				.findViewById(R.id.relative);
		rLayout.setBackgroundDrawable(mTypedArray.getDrawable(R.styleable.MoreIndicator_morebg));
		Drawable mDrawable = mTypedArray.getDrawable(R.styleable.MoreIndicator_moreicon);
		// Without an icon attribute the icon view is set to GONE, so it takes no space, instead of
		// being left empty.
		if (mDrawable != null)
		{
			((ImageView) this.findViewById(R.id.more_item_icon))
					.setImageBitmap(drawableToBitmap(mDrawable));
		} else
		{
			this.findViewById(R.id.more_item_icon)
					.setVisibility(View.GONE);
		}

		((TextView) this.findViewById(R.id.more_item_label)).setText(mTypedArray
				.getString(R.styleable.MoreIndicator_moretext));
		String label1 = mTypedArray.getString(R.styleable.MoreIndicator_moretext1);
		if (TextUtils.isEmpty(label1))
		{
			this.findViewById(R.id.more_item_label1)
					.setVisibility(View.GONE);
			this.findViewById(R.id.flag).setVisibility(View.VISIBLE);
		} else
		{
			((TextView) this.findViewById(R.id.more_item_label1))
					.setText(label1);
			this.findViewById(R.id.flag).setVisibility(View.GONE);
		}
		
		// flag defaults to 1; only an explicit 0 hides the flag, even when the second label is
		// empty.
		if(mTypedArray.getInt(R.styleable.MoreIndicator_flag, 1) == 0){
			this.findViewById(R.id.flag).setVisibility(View.GONE);
		}
		mTypedArray.recycle();
	}

	/**
	 * Renders a drawable at its intrinsic size into a new bitmap. Drawables that are not fully
	 * opaque get ARGB_8888 so their transparency is kept, and opaque ones get the smaller RGB_565
	 * format.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are set to the bitmap's size before drawing so that the drawable fills the
		// whole bitmap.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
