// Stand-in for the pull-to-refresh library's PullToRefreshBase (library not served by any
// registry): a small working pull-to-refresh container. The refreshable view sits between a header
// and a footer (the first commit's RotateLoadingLayout) that negative padding keeps
// out of sight. Dragging down at the top (or up at the end) scrolls one into view; let go past its
// height and the view refreshes: the layout spins and the listener is called until
// onRefreshComplete(). setRefreshing() does the same from code.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    // the order matches the values of the ptrMode attribute
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean pullsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean pullsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    // the content follows the finger at half its speed
    private static final float FRICTION = 2f;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final RotateLoadingLayout headerLayout, footerLayout;
    private final int loadingHeight, touchSlop;
    private Mode mode;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    private float initialY;
    // fromStart: the header (not the footer) is pulled or refreshing
    private boolean dragging, pastThreshold, refreshing, fromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = Math.round(60 * getResources().getDisplayMetrics().density);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
        headerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        footerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
        a.recycle();

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) headerLayout.setPullLabel(pullLabel);
                if (includeEnd) footerLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) headerLayout.setRefreshingLabel(refreshingLabel);
                if (includeEnd) footerLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) headerLayout.setReleaseLabel(releaseLabel);
                if (includeEnd) footerLayout.setReleaseLabel(releaseLabel);
            }
        };
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Refreshes as a pull from the start would (from the end when only that is allowed). */
    public final void setRefreshing() {
        if (!refreshing) {
            startRefreshing(mode != Mode.PULL_FROM_END);
        }
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            reset();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(event.getY() - initialY);
                break;
        }
        return dragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reached when no child takes the touch (e.g. over an empty view)
                initialY = event.getY();
                dragging = false;
                return mode != Mode.DISABLED && !refreshing;
            case MotionEvent.ACTION_MOVE:
                startDragging(event.getY() - initialY);
                if (dragging) {
                    pull(event.getY() - initialY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (pastThreshold) {
                        startRefreshing(fromStart);
                    } else {
                        reset();
                    }
                }
                return true;
        }
        return false;
    }

    private void startDragging(float dy) {
        if (dragging || refreshing || Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && mode.pullsStart() && isReadyForPullStart()) {
            fromStart = true;
        } else if (dy < 0 && mode.pullsEnd() && isReadyForPullEnd()) {
            fromStart = false;
        } else {
            return;
        }
        dragging = true;
        pastThreshold = false;
        (fromStart ? headerLayout : footerLayout).pullToRefresh();
    }

    private void pull(float dy) {
        int distance = Math.round(Math.max(0f, fromStart ? dy : -dy) / FRICTION);
        scrollTo(0, fromStart ? -distance : distance);
        RotateLoadingLayout layout = fromStart ? headerLayout : footerLayout;
        layout.onPull(distance / (float) loadingHeight);
        if (!pastThreshold && distance >= loadingHeight) {
            pastThreshold = true;
            layout.releaseToRefresh();
        } else if (pastThreshold && distance < loadingHeight) {
            pastThreshold = false;
            layout.pullToRefresh();
        }
    }

    private void startRefreshing(boolean start) {
        refreshing = true;
        pastThreshold = false;
        fromStart = start;
        scrollTo(0, start ? -loadingHeight : loadingHeight);
        (start ? headerLayout : footerLayout).refreshing();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (start) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        scrollTo(0, 0);
        headerLayout.reset();
        footerLayout.reset();
    }
}
