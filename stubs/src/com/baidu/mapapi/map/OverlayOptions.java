// Stand-in for the Baidu map SDK (a renderer, not rebuilt; no registry serves it): what an overlay is made
// from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
