/*
 * Each onDraw reads the framing square from CameraManager, paints the mask in four bands around
 * it, the white border and a red line across its middle, and then asks for a redraw of the square
 * alone 100 ms later, so it animates for as long as it is shown. Nothing is drawn before
 * CameraManager.init has run.
 */
package com.caltedor.pinganmember.zxing.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框：框外半透明遮罩，框线和闪烁的红色扫描线。
 * It is drawn over the camera preview, in screen coordinates, and redraws itself while scanning.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 100L;
	/**
	 * The laser's alpha steps up to full and back down over eight frames; at one frame per 100 ms,
	 * one pulse takes 800 ms.
	 */
	private static final int[] LASER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int laserAlphaIndex;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four bands cover everything outside the frame without overlapping: full width above and
		// below, and the left and right strips beside it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFF0000);
		paint.setAlpha(LASER_ALPHA[laserAlphaIndex]);
		laserAlphaIndex = (laserAlphaIndex + 1) % LASER_ALPHA.length;
		int middle = frame.height() / 2 + frame.top;
		// The line is 3 px tall, from middle - 1 to middle + 2, and sits inside the 2 px border on
		// both sides.
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/**
	 * Starts the viewfinder afresh for a new scan.
	 */
	public void clearResultBitmap() {
		laserAlphaIndex = 0;
		invalidate();
	}
}
