// Stand-in for the Baidu map SDK (a renderer, not rebuilt; no registry serves it): a line through points on
// the map.
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    Polyline() {
    }
}
