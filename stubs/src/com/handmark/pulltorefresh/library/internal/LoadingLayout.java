// Stand-in for the pull-to-refresh library's LoadingLayout (library not served by any registry),
// with the members that the first commit's RotateLoadingLayout uses. It shows the header image
// beside one label that follows the state.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    protected final ImageView mHeaderImage;
    private final TextView labelView;
    // 下拉中、松开即刷新、刷新中 的文字
    private final CharSequence[] labels;
    private int shown;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        mHeaderImage = new ImageView(context);
        labelView = new TextView(context);
        labelView.setTextColor(attrs.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, Color.DKGRAY));
        labelView.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        content.addView(mHeaderImage);
        content.addView(labelView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        labels = mode == PullToRefreshBase.Mode.PULL_FROM_END
                ? new CharSequence[]{"上拉加载更多", "松开加载更多", "正在加载..."}
                : new CharSequence[]{"下拉刷新", "松开刷新", "正在刷新..."};

        Drawable image = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        if (image == null) {
            image = getResources().getDrawable(getDefaultDrawableResId());
        }
        mHeaderImage.setImageDrawable(image);
        onLoadingDrawableSet(image);
        reset();
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        show(0);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        show(1);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        show(2);
        refreshingImpl();
    }

    public final void reset() {
        show(0);
        resetImpl();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        labels[0] = pullLabel;
        show(shown);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        labels[1] = releaseLabel;
        show(shown);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        labels[2] = refreshingLabel;
        show(shown);
    }

    private void show(int state) {
        shown = state;
        labelView.setText(labels[state]);
    }

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    protected abstract int getDefaultDrawableResId();
}
