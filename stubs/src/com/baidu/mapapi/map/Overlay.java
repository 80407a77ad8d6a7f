// Stand-in for the Baidu map SDK (a renderer, not rebuilt; no registry serves it): something put on the map.
package com.baidu.mapapi.map;

public class Overlay {

    Overlay() {
    }
}
