/*
 * Draws 27 equal rows, "#" then A to Z, and maps a touch's height to a row. While a finger is down
 * the bar gets a dark tint and the row under it is highlighted. The listener is called only when
 * that row changes, and lifting the finger clears both the tint and the highlight.
 */
package com.elrara.call.contact.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the contacts: "#" and A to Z from top to bottom. Touching or sliding over
 * it tells the listener the letter under the finger.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	/**
	 * Index into LETTERS of the highlighted row; -1 means none.
	 */
	private int choose = -1;
	private boolean showBkg = false;
	private Paint paint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setShowBkg(boolean showBkg) {
		this.showBkg = showBkg;
		invalidate();
	}

	public void setChoose(int choose) {
		this.choose = choose;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		// Row height is the view height split 27 ways. At 540 px each row is 20 px, so the text
		// size is the smaller of 16 and 0.8 of the width.
		float height = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(height * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#1E88E5") : Color.DKGRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// Centred across the width, with the baseline a fifth of a row above the row's bottom
			// edge. With 20 px rows, "#" sits at 16 and "A" at 36.
			canvas.drawText(LETTERS[i], x, height * (i + 1) - height * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same 27-way split as drawing. At 540 px, y = 100 gives 100 / 540 * 27 = 5, which is "E".
		// Dragging above or below the bar gives an index outside 0 to 26, and that index is
		// ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setShowBkg(true);
			// Staying inside one row does not call the listener again, which keeps a slow slide
			// from reporting the same letter many times.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				setChoose(index);
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			// True keeps the rest of the gesture coming to this view, so move and up events arrive
			// here.
			return true;
		default:
			// Up, cancel or any other action ends the touch: the tint and the highlight both go.
			setShowBkg(false);
			setChoose(-1);
			return true;
		}
	}
}
