/*
 * Measures every child to exactly one cell, the offered width divided by columnCount and the
 * height by rowCount. It then places child i at column i % columnCount and row i / columnCount.
 * The grid takes the full size offered, whatever the spec mode.
 */
package com.elrara.call.member.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elrara.call.ui.R;

/**
 * A grid of equal cells (attributes columnCount and rowCount, 4 by 2 unless set): children fill it
 * row by row in the order they were added.
 */
public class MGridLayout extends ViewGroup {

	private int columnCount;
	private int rowCount;

	public MGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MemberGridLayout);
		columnCount = a.getInt(R.styleable.MemberGridLayout_columnCount, 4);
		rowCount = a.getInt(R.styleable.MemberGridLayout_rowCount, 2);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Integer division drops the remainder: a 321-pixel width over 4 columns gives
			// 80-pixel cells, leaving 1 pixel unused on the right.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width / columnCount, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height / rowCount, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l) / columnCount;
		int cellHeight = (b - t) / rowCount;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Example with 4 columns: child 5 goes to column 1, row 1; children past columnCount ×
			// rowCount land in rows below the bottom edge.
			int left = (i % columnCount) * cellWidth;
			int top = (i / columnCount) * cellHeight;
			child.layout(left, top, left + cellWidth, top + cellHeight);
		}
	}
}
