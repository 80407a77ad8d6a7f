// Stand-in for the Baidu map SDK (a renderer, not rebuilt; no registry serves it): the geocoder. The app
// only releases it.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    public void destroy() {
    }
}
