/*
 * Shows a store's location on a Baidu map and plans driving, transit or walking routes to it from
 * the device's current position, or hands the trip off to an external navigation app. onCreate
 * reads the destination coordinates and address from the intent extras, then centres and marks the
 * map on them. It also starts LocationService and creates the RoutePlanSearch, whose listener
 * draws the first route returned. The location listener fills currentLatLng and currentCity, which
 * every route search and hand-off reads; until the first fix arrives, the route buttons only show
 * a toast. The navigation button opens a dialog whose first option launches the com.baidu.BaiduMap
 * package and whose second launches com.autonavi.minimap, each through an intent built from the
 * current and destination coordinates.
 */
package com.caltedor.pinganmember.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.utils.LocationService;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.baidu.DrivingRouteOverlay;
import com.caltedor.pinganmember.utils.baidu.TransitRouteOverlay;
import com.caltedor.pinganmember.utils.baidu.WalkingRouteOverlay;
import com.caltedor.pinganmember.view.NavigationAppDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_map)
public class MapActivity extends BaseActivity implements View.OnClickListener {

    private GeoCoder geoCoder = null;
    @ViewInject(R.id.activity_back)
    private ImageView backButton;
    @ViewInject(R.id.activity_title)
    private TextView titleView;
    @ViewInject(R.id.baiduMap)
    private MapView mapView;
    @ViewInject(R.id.textview1)
    private RadioButton drivingButton;
    @ViewInject(R.id.textview2)
    private RadioButton transitButton;
    @ViewInject(R.id.textview3)
    private RadioButton walkingButton;
    @ViewInject(R.id.textview4)
    private RadioButton navigationButton;
    /**
     * Created in onCreate and filled by showDestination, which uses it as the content of the info
     * window shown over the destination.
     */
    private TextView addressView;

    private BaiduMap baiduMap;

    private MapStatusUpdate mapStatusUpdate;

    private LocationService locationService;

    /**
     * Filled from the extras. parseDouble throws on a missing or non-numeric "lat", which skips
     * every later assignment and leaves destLat and destLng at 0.0 and sellerAddress null. If only
     * "lng" fails, destLat is already set while destLng stays 0.0 and the address stays null.
     */
    private String sellerAddress;
    private double destLat;
    private double destLng;
    private BitmapDescriptor markerIcon;
    private MarkerOptions markerOptions;
    /**
     * Set by showDestination and used as the end node of every route search.
     */
    private LatLng destLatLng;
    /**
     * Null until the first location fix. The route buttons check it; both navigation hand-offs
     * read it inside their try blocks.
     */
    private LatLng currentLatLng;
    private String currentCity;
    private RoutePlanSearch routeSearch;

    /**
     * Each non-null fix overwrites the position and city and calls showLoadingDialog(false, true),
     * the counterpart of the (true, true) call made in onCreate. A null location is ignored.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                showLoadingDialog(false, true);
                currentLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                currentCity = location.getCity();
            }
        }
    };

    /**
     * Also keeps the icon and options in fields. The added overlay is cast to Marker and returned,
     * though the only caller ignores the result.
     */
    private Marker addDestinationMarker(LatLng latLng) {
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        markerOptions = new MarkerOptions()
                .icon(markerIcon).position(latLng);

        return (Marker) baiduMap.addOverlay(markerOptions);

    }

    /**
     * Scans every installed package and returns true on the first case-insensitive match of the
     * package name, or false after checking them all.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo info = packageInfos.get(i);
            String pn = info.packageName;
            if (pn.equalsIgnoreCase(packagename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Zooms to level 18 first and then centres on the destination, so the final view is the
     * destination at that zoom. It then adds the marker and an info window with the address,
     * offset 70 pixels upward. Any exception is printed and leaves the map only partly set up.
     */
    private void showDestination() {
        try {
            MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(Float.valueOf(18));
            baiduMap.setMapStatus(zoomUpdate);
            destLatLng = new LatLng(destLat, destLng);//目的地
            mapStatusUpdate = MapStatusUpdateFactory.newLatLng(destLatLng);
            baiduMap.setMapStatus(mapStatusUpdate);
            baiduMap.setMyLocationEnabled(true);
            addDestinationMarker(destLatLng);
            addressView.setText(sellerAddress);
            addressView.setBackgroundResource(R.drawable.popup);
            InfoWindow mInfoWindow = new InfoWindow(addressView, destLatLng, -70);
            baiduMap.showInfoWindow(mInfoWindow);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search runs asynchronously, and its result arrives in the listener set in onCreate.
     * Transit additionally needs the city taken from the last location fix. Callers must ensure
     * currentLatLng is non-null; destLatLng comes from showDestination.
     */
    public void planRoute(RouteType type) {
        PlanNode startPlanNode = PlanNode.withLocation(currentLatLng);
        PlanNode endPlanNode = PlanNode.withLocation(destLatLng);
        if (type == RouteType.drive) {
            DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
            routeSearch.drivingSearch(drivingRoutePlanOption.from(
                    startPlanNode).to(endPlanNode));

        } else if (type == RouteType.transit) {
            TransitRoutePlanOption transitRoutePlanOption = new TransitRoutePlanOption();
            routeSearch.transitSearch(transitRoutePlanOption
                    .from(startPlanNode).city(currentCity).to(endPlanNode));

        } else if (type == RouteType.walk) {
            WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
            routeSearch.walkingSearch(walkingRoutePlanOption.from(
                    startPlanNode).to(endPlanNode));
        }
    }

    /**
     * Starts the external app with a bdapp-scheme URI parsed with URI_ANDROID_APP_SCHEME. For
     * example, a current position of 31.2,121.4 and a destination of 31.3,121.5 give
     * "origin=latlng:31.2,121.4|name:我的位置&destination=latlng:31.3,121.5". Any exception, including
     * a null currentLatLng, is swallowed silently.
     */
    public void initScreenSize() {
        if (isAppInstalled(this, "com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.parseUri("intent://map/direction?"
                        + "origin=latlng:" + currentLatLng.latitude + ","
                        + currentLatLng.longitude + "|name:我的位置"   // 起点“我的位置”
                        + "&destination=latlng:"
                        + destLat + ","
                        + destLng
                        + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", Intent.URI_ANDROID_APP_SCHEME);

                startActivity(intent);  //启动调用
            } catch (Exception e) {
            }

        } else {
            ToastUtil.makeText(this, "未安装百度地图", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a legacy-format intent URI carrying the source coordinates in slat/slon and the
     * destination in dlat/dlon. Failures are printed rather than shown to the user.
     */
    public void openAmap() {
        if (isAppInstalled(this, "com.autonavi.minimap")) {
            try {
                Intent intent = Intent.getIntentOld("androidamap://route?sourceApplication=会员宝&slat="
                        + currentLatLng.latitude + "&slon="
                        + currentLatLng.longitude + "&dlat="
                        + destLat
                        + "&dlon=" + destLng + "&dname=终点位置&dev=0&m=0&t=1&pkg=com.autonavi.minimap\"");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ToastUtil.makeText(this, "未安装高德地图", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each route button clears the map first, so only the new route's overlays remain; this
        // also removes the destination marker drawn by showDestination. With no fix yet, a toast
        // is shown and no search is made.
        switch (v.getId()) {
            case R.id.activity_back:
                onBackPressed();
                break;
            case R.id.textview1://驾车
                baiduMap.clear();
                if (currentLatLng == null) {
                    ToastUtil.makeText(this, "").show();
                } else {
                    planRoute(RouteType.drive);
                }

                break;
            case R.id.textview2://公交
                baiduMap.clear();
                if (currentLatLng == null) {
                    ToastUtil.makeText(this, "").show();
                } else {
                    planRoute(RouteType.transit);
                }
                break;
            case R.id.textview3://步行
                baiduMap.clear();
                if (currentLatLng == null) {
                    ToastUtil.makeText(this, "").show();
                } else {
                    planRoute(RouteType.walk);
                }
                break;

            case R.id.textview4://导航
                // Only the first two dialog options act; the third callback is empty.
                final NavigationAppDialog appDialog = new NavigationAppDialog(this, true);
                appDialog.setTexts("请选择您要使用的导航地图", "", "", "");
                appDialog.setNavigationAppListener(new NavigationAppDialog.NavigationAppListener() {
                    @Override
                    public void onFirstOptionSelected() {

                        initScreenSize();
                    }

                    @Override
                    public void onSecondOptionSelected() {

                        openAmap();
                    }

                    @Override
                    public void onThirdOptionSelected() {

                    }
                });
                appDialog.show();
                break;
        }

    }

    /**
     * 初始化地图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        /**
         * 接收参数，经纬度&门店名称
         */
        Intent intent = getIntent();
        try {
            // Both coordinates and the address share one try block, so a failure part-way stops
            // the remaining assignments.
            destLat = Double.parseDouble(intent.getStringExtra("lat"));
            destLng = Double.parseDouble(intent.getStringExtra("lng"));

            sellerAddress = intent.getStringExtra("SellerAdd");
        } catch (Exception e) {
        }
        String storeSign = intent.getStringExtra("storeSign");
        backButton.setOnClickListener(this);
        titleView.setText(storeSign);

        showLoadingDialog(true, true);

        // Must exist before showDestination, which sets its text and background.
        addressView = new TextView(this);

        baiduMap = mapView.getMap();

        drivingButton.setOnClickListener(this);
        transitButton.setOnClickListener(this);
        walkingButton.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
        locationService = new LocationService(this);
        // The listener is registered before start so no fix is missed; updates keep arriving until
        // onDestroy stops the service.
        locationService.registerListener(locationListener);
        locationService.start();
        showDestination();
        //实例化检索对象
        routeSearch = RoutePlanSearch.newInstance();

        // Each handler shows a "not found" toast for a null or failed result, skips an ambiguous
        // address, and otherwise draws the first route line with custom start and end icons, makes
        // that overlay the marker click listener and zooms to fit it. Only transit also requires
        // NO_ERROR before drawing. An exception while reading the route lines is printed and
        // nothing is drawn.
        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                try {
                    if (walkingRouteResult == null
                            || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        ToastUtil.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                                .show();

                    }
                    if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        // 地址存在歧义
                    } else {
                        WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
                                baiduMap);
                        baiduMap.setOnMarkerClickListener(overlay);
                        overlay.setData(walkingRouteResult.getRouteLines()
                                .get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                try {
                    if (transitRouteResult == null
                            || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        ToastUtil.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (transitRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        // 地址存在歧义
                    } else {
                        if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            TransitRouteOverlay overlay = new MyTransitRouteOverlay(
                                    baiduMap);
                            baiduMap.setOnMarkerClickListener(overlay);
                            overlay.setData(transitRouteResult.getRouteLines().get(0));
                            overlay.addToMap();
                            overlay.zoomToSpan();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                try {
                    if (drivingRouteResult == null
                            || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        ToastUtil.makeText(MapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        // 地址存在歧义
                    } else {

                        DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
                                baiduMap);
                        baiduMap.setOnMarkerClickListener(overlay);
                        overlay.setData(drivingRouteResult.getRouteLines().get(0));
                        overlay.addToMap();
                        overlay.zoomToSpan();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Biking searches are never issued by planRoute, so this stays empty.
            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        locationService.stop();
        locationService.unregisterListener(locationListener);
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        routeSearch.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * The three overlay subclasses differ only in their base class; each replaces the start and
     * end markers with icon_st and icon_en.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }

    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }

    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

        public MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);

        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        }
    }

    /**
     * Chooses which branch of planRoute builds the search option.
     */
    public enum RouteType {
        drive, transit, walk
    }
}
