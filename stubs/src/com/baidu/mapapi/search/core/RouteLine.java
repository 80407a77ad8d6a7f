// Stand-in for the Baidu route search SDK (a map service, not rebuilt; no registry serves it): a route from a start to
// an end; the stand-in's routes go straight, so the distance is the great-circle distance in metres.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {

    private static final double EARTH_RADIUS_M = 6371000;

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;

    protected RouteLine(LatLng from, LatLng to) {
        starting = RouteNode.location(from);
        terminal = RouteNode.location(to);
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from.latitude))
                * Math.cos(Math.toRadians(to.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        distance = (int) Math.round(2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h)));
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }
}
