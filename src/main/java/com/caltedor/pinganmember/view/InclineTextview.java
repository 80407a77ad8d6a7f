/*
 * Draws a square badge whose upper-right half is a shaded triangle, with a text label written
 * along the diagonal. The constructor reads text, colour and size from styled attributes and
 * builds the paints. onMeasure measures the text, picks a square side from it and rebuilds both
 * paths for that side. onDraw then fills the triangle path and writes the text along the diagonal
 * path, so the paths are valid only after a measure pass.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.caltedor.pinganmember.ViewStyles;

/**
 * 倾斜文字view
 */
public class InclineTextview extends View {

    private Paint textPaint;
    private Paint bgPaint; // 背景画笔
    private Path textPath; // 文字的绘制路径
    private Path bgPath;// 背景路径
    /**
     * Fallback label, used when the attribute is missing and restored when it is null.
     */
    private String text = "次数卡"; // 要显示的文字
    private int textSize = 16; // 文字大小
    private int textColor = Color.WHITE; // 文字颜色

    private Rect textBounds; // 显示文字的边边

    public InclineTextview(Context context) {
        this(context, null);
    }

    public InclineTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InclineTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyles.Styleable.Incline);

        // The 16 default is treated as dp and converted to pixels for the current screen density.
        int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize,
                getResources().getDisplayMetrics());
        // Indices 1, 0 and 2 of the styled attributes supply the size, colour and text.
        textSize = a.getDimensionPixelSize(1, defaultSize);
        textColor = a.getColor(0, Color.WHITE);
        text = a.getString(2);
        text = text == null ? "次数卡" : text;
        a.recycle();

        initPaints();
    }

    /**
     * 测量大小
     */

    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int measue = 0;
        switch (mode) {
            case MeasureSpec.EXACTLY:
                measue = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // 正方形，2倍
                measue = (int) ((textBounds.width() + textBounds.height() * 2) / Math.sqrt(2.0));
                break;
            default:
                break;
        }
        // Under AT_MOST the text-based size is clamped to the parent's limit before padding is
        // added.
        if (mode == MeasureSpec.AT_MOST) {
            measue = Math.min(size, measue);
        }
        measue += getPaddingLeft() + getPaddingRight();
        return measue;// 加上左右的padding值
    }

    /**
     * 设置view的宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量文字大小的边边
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Only the width spec is measured; its result is used for both dimensions, so the view is
        // always square.
        int measureWidth = measureSize(widthMeasureSpec);
        // 设置控件最终宽度最终宽度
        setMeasuredDimension(measureWidth, measureWidth);
        int half = measureWidth;
        // 绑定text绘制路径
        textPath.reset();
        textPath.moveTo(0, 0); // 起点
        // The text path runs from the top-left corner to the bottom-right corner, along the full
        // diagonal.
        textPath.lineTo(half, half); // 终点
        // 绑定bg绘制路径
        bgPath.reset();
        // Triangle top-left, bottom-right, top-right: the half of the square above the diagonal.
        bgPath.moveTo(0, 0);
        bgPath.lineTo(half, half);
        bgPath.lineTo(half, 0);
        bgPath.close();
    }

    /**
     * 初始化画笔及与画笔相关的
     */
    private void initPaints() {
        // 低版本使用软件绘制层
        if (Build.VERSION.SDK_INT < 16) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 设置文字画笔的属性及样式
        textPaint = new Paint();
        bgPaint = new Paint();
        textPath = new Path();
        bgPath = new Path();
        textBounds = new Rect();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // bg画笔设置属性及样式
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#33FFFFFF"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景
        canvas.drawPath(bgPath, bgPaint);
        // 沿路径绘制文字
        canvas.drawTextOnPath(text, textPath, textBounds.height(), -10, textPaint);
    }

    public void setText(String text) {
        // A null text is ignored, so the previous label stays.
        if (null != text) {
            this.text = text;
            invalidate();
        }
    }

    public void setTextColor(String textColor) {
        // An unparsable colour string is caught and falls back to white.
        try {
            this.textPaint.setColor(textColor == null ? Color.WHITE
                    : Color.parseColor(textColor));
        } catch (Exception e) {
            this.textPaint.setColor(Color.WHITE);
        }
    }

    public void setTextSize(int size) {
        // Negative sizes are clamped to 0.
        this.textPaint.setTextSize(size < 0 ? 0 : size);
        invalidate();
    }
}
