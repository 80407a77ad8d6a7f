/*
 * Binds a TitleBarConfig to title bar views that already exist in the activity's layout, instead
 * of inflating its own. The constructor looks the views up by id in the Activity passed as
 * context, computes a title height from the screen height, and then applies the config. The
 * context must therefore be an Activity whose content view is already set and holds all these ids.
 * bindConfig can be called again, but it only changes what the new config sets, so earlier text
 * and listeners may remain.
 */
package com.caltedor.pinganmember.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.utils.DisplayUtil;
import com.caltedor.pinganmember.utils.ViewSizeHelper;

public class TitleBarView {

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout rightSecondLayout;
    private RelativeLayout titleLayout;
    private Context        context;
    /**
     * Read from the context's display metrics at construction; only screenHeight feeds
     * titleHeight.
     */
    private int            screenWidth  = 0;
    private int            screenHeight = 0;
    public int             titleHeight  = 0;
    /**
     * Fraction of screen height used for titleHeight; a change takes effect only when
     * computeTitleHeight runs again.
     */
    public float           heightRatio  = 0.08f;
    private ViewSizeHelper viewSizeHelper;
    private TextView       middleText;
    private ImageView      middleIconView;
    private TextView       leftText;
    private ImageView      leftIconView;
    private ImageView      rightIconView;
    private ImageView      rightSecondIconView;
    private TextView       rightTextView;

    public TitleBarView(Context context, TitleBarConfig config) {
        this.context = context;
        viewSizeHelper = ViewSizeHelper.getInstance(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        initViews();
        computeTitleHeight();
        if (config != null)
            bindConfig(config);
    }

    public void initViews() {
        // Every lookup goes through the activity's own view tree, so the title bar views must be
        // part of its current content view.
        titleLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.title_layout);
        middleText = (TextView) ((Activity) context).findViewById(R.id.title_middle_tv);
        middleIconView = (ImageView) ((Activity) context).findViewById(R.id.title_middle_iv);
        leftLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.title_left_layout);
        leftText = (TextView) ((Activity) context).findViewById(R.id.title_left_tv);
        leftIconView = (ImageView) ((Activity) context).findViewById(R.id.title_left_iv);
        rightLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.title_right_layout);
        rightTextView = (TextView) ((Activity) context).findViewById(R.id.title_right_tv);
        rightIconView = (ImageView) ((Activity) context).findViewById(R.id.title_right_iv);
        rightSecondLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.title_right_sec_layout);
        rightSecondIconView = (ImageView) ((Activity) context).findViewById(R.id.title_right_iv_second);
    }

    public void bindConfig(TitleBarConfig config) {
        // An empty title leaves the text view showing what it already had, such as text set in the
        // layout.
        if (!TextUtils.isEmpty(config.getTitle())) {
            middleText.setText(config.getTitle());
        }
        if (config.getMiddleIcon() != 0) {
            middleIconView.setImageResource(config.getMiddleIcon());
        }
        if (config.isLeftVisible()) {
            leftLayout.setVisibility(View.VISIBLE);
            // A custom left icon hides the left text, centers the icon and sets the left layout's
            // width; without one, the existing back image is kept and only resized.
            if (config.getLeftIcon() != 0) {
                leftIconView.setImageResource(config.getLeftIcon());
                viewSizeHelper.setWidth(leftIconView, context.getResources().getDimensionPixelSize(R.dimen.title_icon_width), 1, 1);
                leftText.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) leftIconView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                viewSizeHelper.setWidth(leftLayout, context.getResources().getDimensionPixelSize(R.dimen.title_icon_layout_width));
            } else {
                viewSizeHelper.setWidth(leftIconView, context.getResources().getDimensionPixelSize(R.dimen.title_icon_back_width), 1, 1);
            }
            // A null listener leaves any existing click handler in place.
            if (config.getLeftClickListener() != null) {
                leftLayout.setOnClickListener(config.getLeftClickListener());
            }
        } else {
            leftLayout.setVisibility(View.GONE);
        }

        if (config.isRightVisible()) {
            rightLayout.setVisibility(View.VISIBLE);
            if (config.getRightClickListener() != null) {
                rightLayout.setOnClickListener(config.getRightClickListener());
            }
            // Text takes priority: when it is set, the right icon is hidden and the second icon's
            // visibility is not touched.
            if (!TextUtils.isEmpty(config.getRightText())) {
                rightIconView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                Paint paint = new Paint();
                // COMPLEX_UNIT_PX returns the pixel size unchanged, so the Paint measures text at
                // the button's text size in pixels.
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.title_btn_text_size), context.getResources().getDisplayMetrics()));
                rightTextView.setText(config.getRightText());
                // Short labels get a fixed minimum width, and longer ones get their measured width
                // plus 40px; for example, with a threshold of 210px, text measuring 250px gives a
                // width of 290.
                if (paint.measureText(config.getRightText()) < DisplayUtil.getInstance(context).dip2px(70)) {
                    viewSizeHelper.setWidth(rightTextView, context.getResources().getDimensionPixelSize(R.dimen.title_right_text_min_width));
                } else {
                    viewSizeHelper.setWidth(rightTextView, Math.round(paint.measureText(config.getRightText())) + 40);
                }
            } else if (config.getRightIcon() != 0) {
                rightIconView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                rightIconView.setImageResource(config.getRightIcon());
                // The second right button appears only alongside a right icon and gets its own
                // click listener.
                if (config.getRightSecondIcon() != 0) {
                    rightSecondLayout.setVisibility(View.VISIBLE);
                    rightSecondIconView.setImageResource(config.getRightSecondIcon());
                    rightSecondLayout.setOnClickListener(config.getRightSecondClickListener());
                } else {
                    rightSecondLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Hiding the right side also hides the second right button.
            rightLayout.setVisibility(View.GONE);
            rightSecondLayout.setVisibility(View.GONE);
        }
    }

    protected void computeTitleHeight() {
        // The result is truncated to int: a 1920px screen gives 1920 × 0.08 = 153.6, which is
        // stored as 153.
        this.titleHeight = (int) (screenHeight * heightRatio);
    }
}
