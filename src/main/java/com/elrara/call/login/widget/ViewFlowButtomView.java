/*
 * Page indicator that splits its width into one slot per page, each width/count pixels wide. In
 * the normal state it draws a circle per slot, with the current page faint grey and the others
 * translucent black; setIndex picks the current page and redraws. Under isTouch it instead draws a
 * rounded bar with a white thumb at x and reports the nearest page and a scroll fraction to a
 * PageNumInterface.
 */
package com.elrara.call.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewFlowButtomView extends View {
	private int count=0;
	/**
	 * Current page counted from 1, so the highlighted circle sits in slot index-1.
	 */
	private int index=1;
	private boolean isTouch=false;
	private Paint mPaint;
	private Paint ovalPaint;
	private Paint textPaint;
	private Paint scrollPaint;
	private int everyWidth;
	private RectF oval=new RectF();
	private boolean ismove=false;
	private int x=0;
	private RectF scrolloval=new RectF();
	
	public ViewFlowButtomView(Context context) {
		this(context, null);
	}
	
	public ViewFlowButtomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0x50000000);
		
		ovalPaint=new Paint();
		ovalPaint.setAntiAlias(true);
		ovalPaint.setColor(0x00000000);
		
		textPaint=new Paint();
		textPaint.setColor(0xff888888);
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(2);
		textPaint.setTextSize(25);
		// Lowers the alpha to 50 of 255 while keeping the grey colour.
		textPaint.setAlpha(50);
		
		scrollPaint=new Paint();
		scrollPaint.setColor(0xffffffff);
		scrollPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pages there is nothing to draw, and returning here keeps the division below from
		// dividing by zero.
		if (count==0) {
			return;
		}
		everyWidth=getWidth()/count;
		if (isTouch) {
			
			oval.set(0, 8, getWidth(), getHeight()-8);
			canvas.drawRoundRect(oval, 10, 10, mPaint);
			if (x+everyWidth>getWidth()) {
				x=getWidth()-everyWidth;
			}
			if (x<0) {
				x=0;
			}
			
			
			if (pageNumInterface!=null) {
				// Example: width 400 and 4 pages give slots of 100; x 160 gives (160+50)/100 = 2,
				// so index 3, while the callback gets position 2 and offset 160/300.
				index=(x+everyWidth/2)/everyWidth;
				index+=1;
				pageNumInterface.onPageNumCallback((x+everyWidth/2)/everyWidth, x/(float)(getWidth()-everyWidth));
			}
			if (ismove) {
				scrolloval.set(x, 10, x+everyWidth, getHeight()-10);
			}else
				scrolloval.set(everyWidth*(index-1), 10, everyWidth*index, getHeight()-10);
			canvas.drawRoundRect(scrolloval, 10, 10, scrollPaint);
		}else {
			for (int i = 0; i < count; i++) {
				if (i==(index-1)) {
					canvas.drawCircle(everyWidth/2+everyWidth*i, getHeight()/2, (getHeight()-28)/2, textPaint);
					continue;
				}
				canvas.drawCircle(everyWidth/2+everyWidth*i, getHeight()/2, (getHeight()-28)/2, mPaint);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	
	public void setIndex(int index) {
		this.index = index;
		invalidate();
	}
	public void setCount(int count) {
		// No redraw here; a new count shows on the next invalidate, such as from setIndex.
		this.count = count;
	}
	
	
	public void setPageNumInterface(PageNumInterface pageNumInterface) {
		this.pageNumInterface = pageNumInterface;
	}
	private PageNumInterface pageNumInterface;
	public interface PageNumInterface{
		public void onPageNumCallback(int position,float positionOffset);
		public void onPageNumDownCallback(int position);
		public void onPageNumUpCallback(int position);
	}
}
