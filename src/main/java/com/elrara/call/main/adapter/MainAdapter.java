/*
 * Adapter for a bottom bar that builds one item view per entry of the given id array up front and
 * returns those same views from getView. Titles come from the bottomTitle string array by
 * position. setFocus swaps each item's icon between a checked and an unchecked drawable, with a
 * static flag choosing the variant for the first item.
 */
package com.elrara.call.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.call.main.widget.BottomItemView;
import com.elrara.call.ui.R;

public class MainAdapter extends BaseAdapter {
	/**
	 * Static, so one value is shared by every adapter; it picks between the two icon variants for
	 * item 0 on the next setFocus.
	 */
	public static boolean isKeyBoardShow=true;
	private Context context;
	private Integer imgeIDs[];
	private BottomItemView[] bottomViews;

	public MainAdapter(Context mContext,Integer aimgeIDs[],int width) {
		context=mContext;
		imgeIDs=aimgeIDs;
		initInmages(width);
	}

	private void initInmages(int width) {
		// Only the length of imgeIDs matters here; the title array must be at least as long, or
		// indexing it throws.
		bottomViews=new BottomItemView[imgeIDs.length];
		for (int i = 0; i < imgeIDs.length; i++) {
			bottomViews[i]=new BottomItemView(context);
			bottomViews[i].setTitle(context.getResources().getStringArray(R.array.bottomTitle)[i]);
		}
	}
	
	public void setCount(int count){
		// Throws ArrayIndexOutOfBoundsException when fewer than three items were built.
		bottomViews[2].setCount(count);
	}
	
	public void setFocus(int selectedID) {
		// Indexes items 0 to 3, so at least four must exist; an id outside 0 to 3 changes nothing.
		// Example: 2 gives item 2 its check icon and chosen background, and the other three their
		// move icons.
		switch (selectedID) {
		case 0:
			if (isKeyBoardShow) {
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_check);
			}else {
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_check1);
			}
			bottomViews[1].setImageResource(R.drawable.menu_icon_01_move);
			bottomViews[2].setImageResource(R.drawable.menu_icon_03_move);
			bottomViews[3].setImageResource(R.drawable.menu_icon_04_move);
			bottomViews[0].setChooseItemBg();
			break;
		case 1:
			if (isKeyBoardShow) {
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move);
			}else {
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move1);
			}
			bottomViews[1].setImageResource(R.drawable.menu_icon_01_check);
			bottomViews[2].setImageResource(R.drawable.menu_icon_03_move);
			bottomViews[3].setImageResource(R.drawable.menu_icon_04_move);
			bottomViews[1].setChooseItemBg();
			break;
		case 2:
			if (isKeyBoardShow) {
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move);
			}else {
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move1);
			}
			bottomViews[1].setImageResource(R.drawable.menu_icon_01_move);
			bottomViews[2].setImageResource(R.drawable.menu_icon_03_check);
			bottomViews[3].setImageResource(R.drawable.menu_icon_04_move);
			bottomViews[2].setChooseItemBg();
			break;
		case 3:
			if (isKeyBoardShow) {
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move);
			}else {
				bottomViews[0].setImageResource(R.drawable.menu_icon_02_move1);
			}
			bottomViews[1].setImageResource(R.drawable.menu_icon_01_move);
			bottomViews[2].setImageResource(R.drawable.menu_icon_03_move);
			bottomViews[3].setImageResource(R.drawable.menu_icon_04_check);
			bottomViews[3].setChooseItemBg();
			break;

		default:
			break;
		}
	}
	
	@Override
	public int getCount() {
		return imgeIDs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each position always shows its own prebuilt view.
		return bottomViews[position];
	}

}
