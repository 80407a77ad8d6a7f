/*
 * Walking variant of RouteOverlay: setData only stores the line, so addToMap or zoomToSpan must be
 * called afterwards to show it.
 */
package com.caltedor.pinganmember.utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线覆盖物
 */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        setRouteLine(line);
    }
}
