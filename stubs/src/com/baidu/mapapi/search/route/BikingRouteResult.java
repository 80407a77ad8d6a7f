// Stand-in for the Baidu route search SDK (a map service, not rebuilt; no registry serves it): the answer of a biking
// route search (the app asks for none).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
