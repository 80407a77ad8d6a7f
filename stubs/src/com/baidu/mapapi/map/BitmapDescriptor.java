// Stand-in for the Baidu map SDK (a renderer, not rebuilt; no registry serves it): an icon for the map, by
// its drawable resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
