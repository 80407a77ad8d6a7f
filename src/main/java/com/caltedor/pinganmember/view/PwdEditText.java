/*
 * Shows a fixed-length PIN field as a row of outlined cells, with one filled dot per character
 * typed. onDraw paints a white background over the whole view, then maxLength cells, then
 * textLength dots. onTextChanged keeps textLength current, redraws, and reports the full text once
 * its length reaches maxLength.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.cloudcore.iprotect.plugin.CEditText;

public class PwdEditText extends CEditText {

	private int viewWidth;
	private int viewHeight;
	private int spacing = 0;
	private int circleRadius = 5;
	private Rect cellRect;
	private int maxLength = 6;
	private int textLength;
	private Paint fillPaint = new Paint();
	private Paint strokePaint;
	private OnInputFinishListener inputFinishListener;

	public PwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.fillPaint.setColor(Color.BLACK);
		this.fillPaint.setStyle(Style.FILL);
		this.fillPaint.setAntiAlias(true);
		initStrokePaint();
	}

	private void initStrokePaint() {
		this.strokePaint = new Paint();
		this.strokePaint.setStyle(Style.STROKE);
		this.strokePaint.setColor(Color.LTGRAY);
		this.strokePaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.viewWidth = getWidth();
		this.viewHeight = getHeight();
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
		// Example: width 300, spacing 0 and 6 cells give cellWidth 50; with spacing 10, (300 - 50)
		// / 6 = 41.
		int cellWidth = (viewWidth - spacing * (maxLength - 1)) / maxLength;
		for (int i = 0; i < maxLength; i++) {
			// Cells are inset 2 px at the top and bottom, so their outline strokes stay inside the
			// view.
			this.cellRect = new Rect((cellWidth + spacing) * i, 2,
					(cellWidth + spacing) * i + cellWidth, viewHeight - 2);
			canvas.drawRect(this.cellRect, this.strokePaint);
		}
		for (int i = 0; i < this.textLength; i++) {
			// Dot i is centred in cell i: with cellWidth 50 and spacing 0, the dots sit at x = 25,
			// 75, 125 and so on.
			canvas.drawCircle((cellWidth + spacing) * i + cellWidth / 2, viewHeight/2, circleRadius,
					this.fillPaint);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		this.textLength = text.toString().length();
		invalidate();
		// The listener fires each time an edit leaves the length exactly at maxLength, and not
		// when the text runs past it.
		if (textLength==maxLength&&inputFinishListener!=null) {
			inputFinishListener.onInputFinish(text.toString());
		}
	}
	
	public void setLength(int length){
		// Changes the number of cells and the length that triggers the listener; the cells are
		// redrawn only on the next draw.
		maxLength=length;
	}
	
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	public void setOnInputFinishListener(
			OnInputFinishListener inputFinishListener) {
		this.inputFinishListener = inputFinishListener;
	}
	
	public void setSize(int size) {
		this.circleRadius = size;
	}
	
	
	public interface OnInputFinishListener{
		void onInputFinish(String result);
	}

}
