/*
 * Draws a dimmed mask with a square hole over a photo and reports where the hole is. onLayout
 * works out the hole's size and margins from the view size minus the top bar height, then calls
 * the LayoutCallback so the owner can read them through the getters. onDraw paints four mask
 * strips around the hole and a white 2px border. Call setCustomTopBarHeight before layout, because
 * the margins are only recomputed there.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：在整个内容区上画半透明遮罩，中间留出一个正方形裁剪框（宽度的 4/5），
 * centred in the area below the custom top bar. Margins are in this view's coordinates.
 * It does not take touches, so the photo below can still be dragged and zoomed.
 */
public class ClipView extends View {

	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int customTopBarHeight;
	private int clipWidth, clipHeight, clipLeftMargin, clipTopMargin;
	private LayoutCallback layoutCallback;

	public interface LayoutCallback {
		void onLayoutReady();
	}

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(0xaa000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top - customTopBarHeight;
		// Example: a 1080 x 1920 view with a 120 px top bar gives height 1800, an 864 px square,
		// left margin 108 and top margin 120 + 468 = 588.
		clipWidth = clipHeight = Math.min(width, height) * 4 / 5;
		clipLeftMargin = (width - clipWidth) / 2;
		clipTopMargin = customTopBarHeight + (height - clipHeight) / 2;
		if (layoutCallback != null) {
			layoutCallback.onLayoutReady();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int right = clipLeftMargin + clipWidth;
		int bottom = clipTopMargin + clipHeight;
		// The top, left, right and bottom strips together cover everything outside the hole, so
		// the hole itself is never dimmed.
		canvas.drawRect(0, 0, getWidth(), clipTopMargin, maskPaint);
		canvas.drawRect(0, clipTopMargin, clipLeftMargin, bottom, maskPaint);
		canvas.drawRect(right, clipTopMargin, getWidth(), bottom, maskPaint);
		canvas.drawRect(0, bottom, getWidth(), getHeight(), maskPaint);
		canvas.drawRect(clipLeftMargin, clipTopMargin, right, bottom, borderPaint);
	}

	public void setCustomTopBarHeight(int height) {
		customTopBarHeight = height;
	}

	public int getCustomTopBarHeight() {
		return customTopBarHeight;
	}

	public void addLayoutCallback(LayoutCallback callback) {
		layoutCallback = callback;
	}

	public void removeLayoutCallback() {
		layoutCallback = null;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public int getClipLeftMargin() {
		return clipLeftMargin;
	}

	public int getClipTopMargin() {
		return clipTopMargin;
	}
}
