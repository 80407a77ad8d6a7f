// Stand-in for the pull-to-refresh library's LoadingLayout (library not served by any registry),
// under the short names that the first commit's rotating header (e.java) uses: a = the animation
// interpolator, b_3 = the header image; the hooks a() pulling, b() refreshing, c() released past the
// threshold, d() reset, a(float) the pull scale, a(Drawable) a new image. It shows the image beside
// one label that follows the state.
package com.handmark.pulltorefresh.library.a;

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

public abstract class d extends FrameLayout implements ILoadingLayout {

    static final Interpolator a = new LinearInterpolator();

    protected final ImageView b_3;
    private final TextView labelView;
    // 下拉中、松开即刷新、刷新中 的文字
    private final CharSequence[] labels;
    private int shown;

    public d(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        b_3 = new ImageView(context);
        labelView = new TextView(context);
        labelView.setTextColor(attrs.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, Color.DKGRAY));
        labelView.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        content.addView(b_3);
        content.addView(labelView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        labels = mode == PullToRefreshBase.Mode.PULL_FROM_END
                ? new CharSequence[]{"上拉加载更多", "松开加载更多", "正在加载..."}
                : new CharSequence[]{"下拉刷新", "松开刷新", "正在刷新..."};

        Drawable image = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        if (image == null) {
            image = getResources().getDrawable(getDefaultDrawableResId());
        }
        b_3.setImageDrawable(image);
        a(image);
        reset();
    }

    public final void onPull(float scaleOfLayout) {
        a(scaleOfLayout);
    }

    public final void pullToRefresh() {
        show(0);
        a();
    }

    public final void releaseToRefresh() {
        show(1);
        c();
    }

    public final void refreshing() {
        show(2);
        b();
    }

    public final void reset() {
        show(0);
        d();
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

    protected abstract void a(Drawable imageDrawable);

    protected abstract void a(float scaleOfLayout);

    protected abstract void a();

    protected abstract void b();

    protected abstract void c();

    protected abstract void d();

    protected abstract int getDefaultDrawableResId();
}
