/*
 * Draws a black, 2-pixel outline around the bounds of the clock text view fetched from ClockWindow
 * when this view is constructed.
 */
package com.norlaria.watchoutapp.stab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.norlaria.watchoutapp.ClockWindow;

public class DrawingTextView extends View {
	/**
	 * Static, so every instance shares whichever clock the latest constructor fetched.
	 */
	private static AppCompatTextView clock;
	public DrawingTextView(Context context) {
		super(context);
		clock =  ClockWindow.getTextViewClock();
	}
@Override
public void onDraw(Canvas canvas) {
super.onDraw(canvas);
Rect rect = new Rect();
// These bounds are relative to the clock's parent, so the box lines up only when this view shares
// that origin.
rect.set(clock.getLeft(), clock.getTop(), clock.getRight(), clock.getBottom());
Paint myPaint = new Paint();
myPaint.setColor(Color.BLACK);
myPaint.setStyle(Paint.Style.STROKE);
myPaint.setStrokeWidth(2);
canvas.drawRect(rect, myPaint);
}
}
