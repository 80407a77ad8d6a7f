/*
 * Lets the user pick a city. onCreate stores the screen in a static field, sets the title, starts
 * location updates and requests the default area list using the user's encrypted token. Location
 * fixes fill in the current city and how it was located. When the request succeeds, the hot and
 * history city lists are filled, and a grid adapter is built only for a list that is not empty.
 * Tapping a city broadcasts SELECT_CITY with its area name and closes the screen. A SEARCH_CITY
 * broadcast, received by a receiver registered in onStart, also closes it. onDestroy unregisters
 * the location listener and the receiver, then stops the location service.
 */
package com.caltedor.pinganmember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.HistoryCityAdapter;
import com.caltedor.pinganmember.adapter.HotCityAdapter;
import com.caltedor.pinganmember.app.MyApplication;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.DefaultAreaBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LocationService;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.CityGridView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 选择城市
 */
@ContentView(R.layout.activity_select_cities)
public class SelectCitiesActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Assigned in onCreate, so it refers to the most recently created instance of this screen.
     */
    public static SelectCitiesActivity instance = null;

    @ViewInject(R.id.activity_back)
    private ImageView backButton;
    @ViewInject(R.id.activity_title)
    private TextView titleText;
    @ViewInject(R.id.select_city_loc)
    private TextView locText;
    @ViewInject(R.id.select_city_locType)
    private TextView locTypeText;
    @ViewInject(R.id.select_city_hotGrid)
    private CityGridView hotGrid;
    @ViewInject(R.id.select_city_hisGrid)
    private CityGridView historyGrid;
    /**
     * Shared with the history adapter and its click handler, so a grid position indexes straight
     * into this list.
     */
    private List<DefaultAreaBean.HistorycitylistEntity> historyCities = new ArrayList<>();
    /**
     * Shared the same way with the hot-city adapter and its click handler.
     */
    private List<DefaultAreaBean.HotcitylistEntity> hotCities = new ArrayList<>();
    /**
     * Holds the numeric location type as text, and is set only for GPS or network fixes.
     */
    private String locType;
    private BDLocationListener locationListener;
    private LocationService locationService;
    /**
     * onDestroy checks this for null before destroying it.
     */
    private GeoCoder geoCoder = null; // 搜索模块
    private String lastCity = null;
    private HotCityAdapter hotCityAdapter;
    private HistoryCityAdapter historyCityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        initTitle();
        initScreenSize();
        loadCities();
    }

    private void initScreenSize() {
        // The listener is registered before the options are set and start is called, so the first
        // location fix already reaches it.
        locationListener = new CityLocationListener();
        locationService = ((MyApplication) getApplication()).getLocationService();
        locationService.registerListener(locationListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * 设置热门城市列表
     */
    private void setupHotCityGrid() {
        // Called only from onSuccess once hotCities holds data, so the adapter is created with its
        // full contents.
        hotCityAdapter = new HotCityAdapter(SelectCitiesActivity.this, hotCities);
        hotGrid.setAdapter(hotCityAdapter);
        hotCityAdapter.notifyDataSetChanged();

        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent();
                i.setAction("SELECT_CITY");
                // position maps directly to hotCities because this grid has no header rows. The
                // area name goes out under the extra key select_city.
                i.putExtra("select_city", hotCities.get(position).getAreaname());
                currentActivity.sendBroadcast(i);
                SelectCitiesActivity.this.finish();
            }
        });
    }

    /**
     * 设置历史城市列表
     */
    private void setupHistoryCityGrid() {
        historyCityAdapter = new HistoryCityAdapter(SelectCitiesActivity.this, historyCities);
        historyGrid.setAdapter(historyCityAdapter);
        historyCityAdapter.notifyDataSetChanged();

        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent();
                i.setAction("SELECT_CITY");
                // Same broadcast as the hot grid, but the area name is taken from the history
                // list.
                i.putExtra("select_city", historyCities.get(position).getAreaname());
                currentActivity.sendBroadcast(i);
                SelectCitiesActivity.this.finish();
            }
        });
    }

    private BroadcastReceiver searchCityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is only registered with a SEARCH_CITY filter, so this check repeats the
            // filter. The screen then closes itself.
            if (intent.getAction().equals("SEARCH_CITY")) {
                finish();
            }
        }
    };

    /**
     * 加载城市
     */
    private void loadCities() {
        // The dialog shown here is hidden in CityCallback.onFinished, which runs whether the
        // request succeeds or fails.
        showLoadingDialog(true, true);

        // The cached token is passed through the base class's encryptText before it is sent as the
        // token query parameter.
        String token = CacheManager.userCache.get(getApplicationContext()).getToken();
        token = encryptText(token);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        String url = ApiUrls.DEFAULT_AREA;
        HttpRequestUtil.doGet(currentActivity, url, params, new CityCallback<DefaultAreaBean>());
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleText.setText(getResources().getText(R.string.select_city));
        backButton.setOnClickListener(this);
    }

    /**
     * Only defers to the base class, because no activity started here asks for a result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_back: // 返回
                onBackPressed();
                break;
            case R.id.select_city_input: // 查找
                intent = new Intent();
                // Starts the search screen as a normal launch, with no request for a result.
                intent.setClass(this, SearchCityActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onDestroy, so the receiver stays active while
        // the screen is stopped but not yet destroyed.
        registerReceiver(searchCityReceiver, new IntentFilter("SEARCH_CITY"));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the service is stopped, so no late fix reaches the views
        // of a destroyed screen.
        locationService.unregisterListener(locationListener);
        unregisterReceiver(searchCityReceiver);

        locationService.stop();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    /**
     * 定位监听类
     */
    private class CityLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // The city text is updated for every non-null fix, whatever its type.
                locText.setText(location.getCity());

                // Type 61 is a GPS fix and 161 is a network fix. For any other type, locType and
                // its label keep their previous values.
                if (location.getLocType() == 61) { // GPS定位
                    locType = String.valueOf(location.getLocType());
                    locTypeText.setText("GPS定位");
                    // Every GPS fix shows its latitude as a short toast.
                    ToastUtil.makeText(SelectCitiesActivity.this, location.getLatitude() + "", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == 161) { // 网络定位
                    locType = String.valueOf(location.getLocType());
                    locTypeText.setText("网络定位");
                }
            }
        }
    }

    /**
     * 城市列表请求回调
     */
    private class CityCallback<T> implements Callback.CommonCallback<DefaultAreaBean> {
        @Override
        public void onError(Throwable throwable, boolean b) {
            // Connection failures and timeouts each get their own message, and any other error
            // falls back to a generic retry message.
            if (throwable instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            } else if (throwable instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "数据请求失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e) { }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the loading dialog from loadCities is always
            // closed.
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(DefaultAreaBean bean) {
            // If the status is false, nothing is shown, and the grids keep no adapter.
            if (bean.isStatus()) {
                if (bean.getHotcitylist().size() != 0) {
                    // The lists are appended to rather than cleared, which gives a single fill
                    // because loadCities runs once per onCreate.
                    hotCities.addAll(bean.getHotcitylist());
                    setupHotCityGrid();
                }

                if (bean.getHistorycitylist().size() != 0) {
                    historyCities.addAll(bean.getHistorycitylist());
                    setupHistoryCityGrid();
                }
            }
        }
    }
}
