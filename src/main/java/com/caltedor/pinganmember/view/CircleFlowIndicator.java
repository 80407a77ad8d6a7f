/*
 * Draws a row of outlined circles, one per view in an attached ViewFlow, plus one filled circle
 * whose position follows the flow's horizontal scroll. setViewFlow attaches the flow, and
 * onScrolled records the scroll offset and the flow's width, which onDraw turns into the filled
 * circle's position. When a delay is configured, each scroll makes the view visible and restarts a
 * background countdown; when the countdown ends, a fade-out animation plays, and the animation
 * listener then hides the view until the next scroll. Without a flow, measuring and drawing assume
 * three circles.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.caltedor.pinganmember.ViewStyles;
import com.caltedor.pinganmember.utils.LogCat;

public class CircleFlowIndicator extends View implements FlowIndicator,Animation.AnimationListener{

	
	/**
	 * Circle radius in pixels; configure can replace it, and the width, height and circle spacing
	 * are all derived from it.
	 */
	private float radius = 4;
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private FadeTask fadeTask;
	private Animation fadeAnimation;
	
	/**
	 * Width of the attached flow, read on attach and on every scroll; while it is zero, the filled
	 * circle stays at the first position.
	 */
	private int width = 0;

	// scale是屏幕放大、缩小的比例
	private int scale = 1;

	/**
	 * A strokestyle of 1 makes the stroke paint fill its circles, and any other value draws
	 * outlines. A fillstyle of 0 makes the fill paint draw outlines, and any other value fills.
	 */
	private void applyColors(int fill, int stroke, int fillstyle, int strokestyle) {
		switch(strokestyle)
		{
			case 1:
				paintStroke.setStyle(Paint.Style.FILL);
				break;
			default:
				paintStroke.setStyle(Paint.Style.STROKE);
				break;
		}
		paintStroke.setColor(stroke);
		switch(fillstyle)
		{
			case 0:
				paintFill.setStyle(Paint.Style.STROKE);
				break;
			default:
				paintFill.setStyle(Paint.Style.FILL);
				break;
		}
		paintFill.setColor(fill);
	}

	public CircleFlowIndicator(Context context) {
		super(context);
		applyColors(0xFF77D99B, Color.WHITE, 1, 0);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute indexes read here: 0 fill color, 1 stroke color, 2 fade flag, 3 fade delay, 4
		// stroke style, 5 fill style. With no attributes, the default fill style 1 fills, the
		// default stroke style 0 outlines, and a delay of 0 turns fading off.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,ViewStyles.Styleable.CircleFlowIndicator);
		int fill_color = typedArray.getInt(5, 1);
		int fill = typedArray.getColor(0, Color.BLACK);
		int stroke_color = typedArray.getInt(4, 0);
		int stroke = typedArray.getColor(1, 0x44000000);
		delayTicks = typedArray.getInt(3, 0);
		fadeEnabled = typedArray.getBoolean(2, false);
		applyColors(fill,stroke,fill_color,stroke_color);
	}

	/**
	 * 设置颜色、大小
	 * @param fill 实心颜色
	 * @param stroke 空心颜色
	 * @param radius 小球半径
	 * @param scale  屏幕放大比例
	 */
	public void configure(int fill, int stroke, int radius, int scale) {
		this.scale = scale;
		this.radius = radius;
		// Passing 1 for both styles makes both paints fill their circles.
		applyColors(fill, stroke,1,1);
	}

	@Override
	public void onSwitched(View view, int position) {
	}

	private int scrollPosition = 0;
	
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// Shows the view again in case a finished fade hid it, and pushes back the pending fade.
		setVisibility(VISIBLE);
		restartFade();
		scrollPosition = h;
		width = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = 3;
		if (viewFlow != null) {
			count = viewFlow.getViewsCount();
		}

		// Each circle takes 2*radius plus a gap of one radius; with radius 4 and no left padding,
		// the centers fall at 4, 16 and 28.
		float doubleRadius = radius*2;
		float circleWidth = radius + doubleRadius;
		int left = getPaddingLeft();
		float evenRadiusLeft = left + radius;
	

		for (int iLoop = 0; iLoop < count; iLoop++) {
			float cx = evenRadiusLeft + iLoop * circleWidth + 0;
			float cy = getPaddingTop() + radius;
			
			// Scale multiplies only the x position; the y position and the radius stay unscaled.
			canvas.drawCircle((cx)*scale, cy, radius, paintStroke);
			
			
		}
		float cx = 0;
		if (width != 0) {
			// Maps the scroll offset onto circle slots: scrolling by one flow width moves the fill
			// by one step of 3*radius. For example, radius 4, width 480 and scroll 480 give 12,
			// and adding 4 puts the fill on the second circle at 16.
			cx = (scrollPosition*(doubleRadius + radius))	/ width;
		}
		LogCat.i("test", "---------"+cx);
		cx = cx + evenRadiusLeft + 0;
		float cy = getPaddingTop() + radius;
		canvas.drawCircle((cx)*scale, cy, radius, paintFill);
	}

	public void setFillColor(int fillColor) {
		paintFill.setColor(fillColor);
		invalidate();
	}
	public void setStrokeColor(int fillColor) {
		paintStroke.setColor(fillColor);
		invalidate();
	}
	
	private boolean fadeEnabled = false;
	private int delayTicks = 0;
	public Animation.AnimationListener animationListener = this;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always draw in exact size as measured here.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result;

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be.
			result = specSize;
		} else {
			// Measure the total width of the circles.
			int count = 3;
			if (viewFlow != null) {
				count = viewFlow.getViewsCount();
			}
			// With three circles, radius 4 and no padding, the width is 24 + 8 + 0 + 1 = 33
			// pixels, which is then multiplied by scale; the AT_MOST cap is applied before that
			// multiplication.
			float circlesWidth = count * 2 * radius;
			float extraSpace = getPaddingLeft() + getPaddingRight();
			float separators = (count - 1) * radius;
			result = (int) (circlesWidth + separators + extraSpace + 1);

			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result * scale;
	}

	/**
	 * Height is one circle diameter plus the vertical padding plus 1, giving 9 for radius 4
	 * without padding, capped by an AT_MOST size; an EXACTLY size is returned unchanged.
	 */
	private int measureHeight(int measureSpec) {

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be.
		} else 
		{
			// Measure the height.
			int result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			// Respect AT_MOST value if that was what is called for by
			// measureSpec.
			if (specMode == MeasureSpec.AT_MOST) {
				specSize = Math.min(result, specSize);
			} else {
				specSize = result;
			}
		}
		return specSize;
	}

	/**
	 * Counts one tick per 1 ms sleep on a background thread; reaching delayTicks ends the loop,
	 * and onPostExecute then starts the fade-out on the UI thread.
	 */
	private class FadeTask extends AsyncTask<Void, Void, Void> {

		private boolean running = true;
		private int elapsed = 0;

		@Override
		protected Void doInBackground(Void... params) {
			while (running) {
				try {
					Thread.sleep(1);
					elapsed++;
					// The check uses equality, and reset sets elapsed back to 0, so each new
					// scroll starts the countdown over.
					if (elapsed == delayTicks) {
						running = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		public void reset() {
			elapsed = 0;
		}

		@Override
		protected void onPostExecute(Void result) {
			startFadeOut(result);
		}

		protected void startFadeOut(Void result) {
			// Uses the platform fade_out animation; when it ends, this view's onAnimationEnd sets
			// it to GONE.
			fadeAnimation = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out);
			fadeAnimation.setAnimationListener(animationListener);
			startAnimation(fadeAnimation);
		}
	}

	/**
	 * With delayTicks of 0 or less, no task is ever started, so the indicator never fades. A
	 * running task is reset instead of replaced, so repeated scrolls extend the same countdown.
	 */
	private void restartFade() {
		if (delayTicks > 0) {
			if (fadeTask != null && fadeTask.running) {
				fadeTask.reset();
			} else {
				fadeTask = new FadeTask();
				fadeTask.execute();
			}
		}
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		// The fade restarts before the flow is stored. The width read here is zero if the flow has
		// not been laid out yet, which keeps the fill on the first circle until the next scroll.
		restartFade();
		viewFlow = view;
		width = viewFlow.getWidth();
		this.invalidate();
	}
}
