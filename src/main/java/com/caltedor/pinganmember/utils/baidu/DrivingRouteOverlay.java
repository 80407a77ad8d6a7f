/*
 * Driving variant of RouteOverlay: setData only stores the line, so addToMap or zoomToSpan must be
 * called afterwards to show it.
 */
package com.caltedor.pinganmember.utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线覆盖物
 */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        setRouteLine(line);
    }
}
