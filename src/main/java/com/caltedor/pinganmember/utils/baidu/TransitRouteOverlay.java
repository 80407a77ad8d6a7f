/*
 * Transit variant of RouteOverlay: setData only stores the line, so addToMap or zoomToSpan must be
 * called afterwards to show it.
 */
package com.caltedor.pinganmember.utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线覆盖物
 */
public class TransitRouteOverlay extends RouteOverlay {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        setRouteLine(line);
    }
}
