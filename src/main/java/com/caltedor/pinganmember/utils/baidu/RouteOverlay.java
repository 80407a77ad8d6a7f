/*
 * Keeps one RouteLine and the overlays it has put on a BaiduMap. setRouteLine only stores the
 * line. addToMap then draws a straight line from the route's start to its terminal, adds markers
 * when a subclass supplies icons, and records every returned Overlay. zoomToSpan frames the same
 * two points, and onMarkerClick claims clicks on recorded markers. Both drawing methods do nothing
 * until a line is set.
 */
package com.caltedor.pinganmember.utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 路线覆盖物：起点、终点标记和路线连线，可缩放到整条路线
 */
public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    /**
     * Overlays added by addToMap; onMarkerClick checks membership in this list.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    private RouteLine routeLine;

    protected RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    protected void setRouteLine(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * 起点图标，子类覆盖；为 null 时不加起点标记
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 终点图标，子类覆盖；为 null 时不加终点标记
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (routeLine == null) {
            return;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        // Only the two end points are joined; the route's intermediate points are not drawn.
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end))));
        // Each icon getter is called twice, once to test and once to use, so overrides should
        // return the same icon both times.
        if (getStartMarker() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().icon(getStartMarker()).position(start)));
        }
        if (getTerminalMarker() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().icon(getTerminalMarker()).position(end)));
        }
    }

    /**
     * 地图中心移到路线中点，缩放到刚好显示整条路线（跨度每减半放大一级）
     */
    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        LatLng start = routeLine.getStarting().getLocation();
        LatLng end = routeLine.getTerminal().getLocation();
        LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        // The larger of the latitude and longitude differences, in degrees.
        double span = Math.max(Math.abs(start.latitude - end.latitude), Math.abs(start.longitude - end.longitude));
        // Computes log2(360 / span): a 0.5-degree span gives log2(720) ≈ 9.5; the 1e-6 floor
        // avoids dividing by zero when start and end coincide.
        double zoom = Math.log(360 / Math.max(span, 1e-6)) / Math.log(2);
        // Clamped to the range 3 to 21: coincident points give about 28.4 and end up at 21.
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, (float) Math.max(3, Math.min(21, zoom))));
    }

    /**
     * 点到本路线的标记时消费这次点击
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers this overlay did not add return false, which leaves the click to other
        // listeners.
        return overlays.contains(marker);
    }
}
