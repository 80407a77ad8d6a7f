// Stand-in for the Baidu map SDK (a renderer, not rebuilt; no registry serves it): makes map icons.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
