// Stand-in for the Baidu map SDK (a renderer, not rebuilt; no registry serves it): a line's options.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    public PolylineOptions points(List<LatLng> points) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline();
    }
}
