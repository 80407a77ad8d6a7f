// Stand-in for the Baidu route search SDK (a map service, not rebuilt; no registry serves it): the route search. It
// answers on the main looper from the two points alone: one straight route from start to end, or
// none when a point is missing. The transit city is not needed for that.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final List<DrivingRouteLine> lines = new ArrayList<>();
        if (located(option.from, option.to)) {
            lines.add(new DrivingRouteLine(option.from.location, option.to.location));
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(new DrivingRouteResult(lines));
                }
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final List<TransitRouteLine> lines = new ArrayList<>();
        if (located(option.from, option.to)) {
            lines.add(new TransitRouteLine(option.from.location, option.to.location));
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(new TransitRouteResult(lines));
                }
            }
        });
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final List<WalkingRouteLine> lines = new ArrayList<>();
        if (located(option.from, option.to)) {
            lines.add(new WalkingRouteLine(option.from.location, option.to.location));
        }
        return handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(new WalkingRouteResult(lines));
                }
            }
        });
    }

    /** No answer comes after this. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static boolean located(PlanNode from, PlanNode to) {
        return from != null && to != null && from.location != null && to.location != null;
    }
}
