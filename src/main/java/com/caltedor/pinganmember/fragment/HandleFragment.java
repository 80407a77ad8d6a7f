/*
 * Builds the home screen: a pull-to-refresh card list whose header holds an advertising banner and
 * a two-page category pager, topped by a city label, search button and message button. The first
 * data request waits for a location fix: the location listener stores the coordinates, and
 * initScreenSize fills the shared requestParams map and fetches page 1. Pulling down reloads page
 * 1 through firstPageCallback, and pulling up appends the next page through nextPageCallback. The
 * loading flag lets only one list request run at a time. After each successful first-page load,
 * the push registration ID is uploaded, and a 403 reply opens a re-login dialog.
 */
package com.caltedor.pinganmember.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.ListFragmentPagerAdapter;
import com.caltedor.pinganmember.adapter.ProductListAdapter;
import com.caltedor.pinganmember.activity.HandleCardDetailActivity;
import com.caltedor.pinganmember.activity.LoginActivity;
import com.caltedor.pinganmember.activity.SearchActivity;
import com.caltedor.pinganmember.activity.WebActivity;
import com.caltedor.pinganmember.activity.message.MessageActivity;
import com.caltedor.pinganmember.app.MyApplication;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.AllOneSellClassBean;
import com.caltedor.pinganmember.bean.HandleBean;
import com.caltedor.pinganmember.bean.IndexAdListBean;
import com.caltedor.pinganmember.bean.IndexCardlistBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LocationService;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.PtrLvUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;
import com.caltedor.pinganmember.view.CyclePageIndicator;
import com.caltedor.pinganmember.view.CycleViewPager;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 首页Fragment
 */
public class HandleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used as the Context for toasts, intents, preferences and every HTTP
     * request, so none of those work before the fragment is attached.
     */
    private Activity hostActivity;
    private ImageView searchView; // 搜索按钮
    private TextView cityText; // 定位的城市
    /**
     * The latitude and longitude stay empty strings until the first location callback fills them,
     * and they are passed to SearchActivity as they are.
     */
    private String latitude = ""; // 纬度
    private String longitude = ""; // 经度
    /**
     * This holds whatever name the location result gives, which may be null or empty; the city
     * label and the stored preference both fall back to a default city in that case.
     */
    private String city = ""; // 城市
    private CycleViewPager bannerPager; // 广告栏
    private ImageOptions bannerOptions; // 广告栏图片配置
    private CyclePageIndicator bannerIndicator; // 页面指示器
    private ViewPager classifyPager; // Fragment页面
    private List<Fragment> pagerFragments; // Fragment集合
    private ClassifyFirstFragment firstFragment;
    private ClassifySecondFragment secondFragment;
    private ListFragmentPagerAdapter classifyAdapter; // 适配器
    private ProductListAdapter adapter;
    /**
     * The same list instance is given to the adapter, so every update clears or appends in place
     * and then calls notifyDataSetChanged instead of replacing the list.
     */
    private ArrayList<IndexCardlistBean> cardList; // 卡列表
    /**
     * One map is reused for every list request: only "page" is rewritten per request, while the
     * location, area and customer keys set in initScreenSize carry over to later pulls.
     */
    private Map<String, String> requestParams; // 请求参数
    private PullToRefreshListView listView;
    private LinearLayout topLayout;
    private RelativeLayout messageLayout;
    private RadioButton page1Radio, page2Radio;
    /**
     * The last page requested. Pull-up increments it before sending, failures in nextPageCallback
     * roll it back, and a successful first-page load resets it to 1.
     */
    private int pageIndex = 1; // 第几页
    /**
     * This is sent under the "nextPage" key, so each request asks the server for 18 cards.
     */
    private int pageSize = 18; // 每页多少条数据
    private View msgRedDot; // 消息提示红点
    /**
     * Set just before a list request is sent and cleared in both callbacks' onFinished; the
     * refresh listener ignores pulls while it is true, so requests never overlap.
     */
    private boolean loading; // 是否正在加载中
    /**
     * Built once on the first error and then reused; the isShowing check below keeps a second
     * error from stacking another copy.
     */
    private Dialog networkDialog; // 网络异常对话框
    private List<AllOneSellClassBean.ListEntity> sellClassList = new ArrayList<>();

    // 第一页的结果响应回调
    private Callback.CommonCallback<HandleBean> firstPageCallback = new Callback.CommonCallback<HandleBean>() {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        // Only connection and timeout failures get a toast, but every error, including other
        // exception types, goes on to show the network dialog.
        @Override
        public void onError(Throwable arg0, boolean arg1) {

            // 网络异常或连接超时的提示
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(hostActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(hostActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            // 弹出网络异常的对话框
            if (networkDialog == null) {
                // The positive button opens the system Wi-Fi settings screen; the negative button
                // has no listener and only dismisses the dialog.
                networkDialog = new android.support.v7.app.AlertDialog.Builder(hostActivity).setTitle("网络连接错误").setMessage("是否去检查网络连接？").setCancelable(true)
                    .setNegativeButton("不用了，谢谢", null).setPositiveButton("现在去设置", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                            startActivity(intent);
                        }
                    }).create();
            }
            if (!networkDialog.isShowing()) {
                networkDialog.show();
            }
        }

        @Override
        public void onFinished() {
            // onFinished runs after success, error or cancel, so the loading dialog and the pull
            // indicator are always released here and the next pull is allowed.
            showLoadingDialog(false, false);
            // 完成刷新，收回下拉控件
            loading = false;
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(HandleBean arg0) {
            if (arg0.isStatus()) { // 请求成功，显示Banner，显示列表
                // 根据state状态显示或隐藏小红点
                String state = arg0.getMsgState();
                // Only "0" and "1" are handled; any other state, or null, leaves the red dot as it
                // was.
                if ("0".equals(state)) {
                    msgRedDot.setVisibility(View.INVISIBLE);
                } else if ("1".equals(state)) {
                    msgRedDot.setVisibility(View.VISIBLE);
                }
                // A fresh first page restarts paging, so the next pull-up asks for page 2.
                pageIndex = 1;

                // 显示Banner和列表
                showBanner(arg0.getIndexAdList());
                // Clearing before adding makes pull-down a full replace rather than an append.
                cardList.clear();
                cardList.addAll(arg0.getIndexCardlist());
                adapter.notifyDataSetChanged();

                // 请求成功后去获得注册ID
                UIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The lookup is posted to the UI handler, and the upload is skipped while
                        // the push SDK has no ID yet, so nothing is sent with an empty ID.
                        String registrationId = JPushInterface.getRegistrationID(hostActivity);
                        if (!TextUtils.isEmpty(registrationId)) {
                            uploadRegistrationId(registrationId);
                        }
                    }
                });
            } else { // 加载失败
                ToastUtil.makeText(hostActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 下一页的结果响应回调
    private Callback.CommonCallback<HandleBean> nextPageCallback = new Callback.CommonCallback<HandleBean>() {

        // onPullUpToRefresh has already incremented pageIndex, so each non-success path decrements
        // it to let the next pull ask for the same page again.
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            // 请求取消，页码回退
            pageIndex--;
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Unlike the first-page path, a failed next page shows a toast only and never opens
            // the network dialog.
            pageIndex--;
            // 网络异常或连接超时的提示
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(hostActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(hostActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(hostActivity, "首页加载失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // 完成刷新，收回上拉控件
            loading = false;
            if (listView != null) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(HandleBean arg0) {
            if (arg0.isStatus()) { // 请求成功，刷新列表
                // An empty page is read as the end of the data, so the cards stay as they are and
                // only a notice is shown.
                if (arg0.getIndexCardlist().size() != 0) {
                    cardList.addAll(arg0.getIndexCardlist());
                    adapter.notifyDataSetChanged();
                } else { // 数量为0，加载全部了
                    ToastUtil.makeText(hostActivity, "已加载全部", Toast.LENGTH_SHORT).show();
                }
            } else { // 加载失败
                pageIndex--;
                ToastUtil.makeText(hostActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 记住极光推送的ID
    private Callback.CommonCallback<RegisterBean> registerIdCallback = new Callback.CommonCallback<RegisterBean>() {
        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean arg0) {
            // A 403 is acted on only when status is false as well; every other result of the
            // upload is ignored.
            if (!arg0.isStatus() && 403 == arg0.getError_code()) {
                // 上传失败且错误码为403时弹出重新登录对话框
                final AlertDialog dialog = new AlertDialog.Builder(hostActivity).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.show();
                // The custom layout is set after show(), and only its btn1 is wired up, to the
                // re-login listener.
                dialog.setContentView(R.layout.dialog_relogin);
                dialog.findViewById(R.id.btn1).setOnClickListener(loginClickListener);
            }
        }
    };

    // 定位返回监听
    private BDLocationListener locationListener = new BDLocationListener() {

        // Each fix overwrites the stored coordinates and city and then, on the UI thread, sends a
        // new first-page request and saves the values, so every callback reloads the list.
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 获得数据
            latitude = String.valueOf(bdLocation.getLatitude());
            longitude = String.valueOf(bdLocation.getLongitude());
            city = bdLocation.getCity();
            UIHandler.post(new Runnable() {
                // 根据经纬度去发送网络请求
                @Override
                public void run() {
                    // This runs before the preferences write and reads the same latitude,
                    // longitude and city fields just set above.
                    initScreenSize();

                    // 记录下经纬度以及城市
                    SharedPreferences sp = hostActivity.getSharedPreferences("Pingan", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("lat", latitude);
                    editor.putString("lng", longitude);
                    // An empty or null city is saved as the default city name, so readers of the
                    // "Pingan" preferences always get a non-empty "city".
                    editor.putString("city", TextUtils.isEmpty(city) ? "深圳" : city);
                    editor.commit();
                }
            });
        }
    };

    // 重新登录回调
    private View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // A registered LoginCallback takes over entirely; otherwise LoginActivity is started
            // and the host activity is finished.
            if (loginCallback != null) {
                loginCallback.onAction();
            } else {
                // 重新登录
                Intent intent = new Intent(hostActivity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }

        }
    };

    // 点击重新登录时的回调
    public interface LoginCallback {
        public void onAction();
    }

    /**
     * Stays null unless it is assigned, and when null the re-login button uses the default login
     * flow.
     */
    private LoginCallback loginCallback;

    /**
     * Taken from the application object in startLocation; onStop relies on it being set by then.
     */
    private LocationService locationService;

    // 页面选项改变时的效果
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the two radio buttons in step with the two category pages; there are only two
            // fragments, so only indexes 0 and 1 can occur.
            switch (arg0) {
                case 0:
                    page1Radio.setChecked(true);
                    break;

                case 1:
                    page2Radio.setChecked(true);
                    break;
            }
        }
    };

    /**
     * Registered in onCreate for "REFRESH_MSG" and unregistered in onDestroy; it only ever shows
     * the dot, and hiding it is left to the index response and the message screen's result.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // 显示小红点
            msgRedDot.setVisibility(View.VISIBLE);
        }
    };

    // 显示城市并请求第一页数据
    private void initScreenSize() {
        // 显示城市
        if (cityText != null) {
            // The last character of the city name is dropped for display, so a three-character
            // name ending in the city suffix, such as "广州市", shows as "广州"; a null or empty city
            // shows the default instead.
            cityText.setText(TextUtils.isEmpty(city) ? "深圳" : city.substring(0, city.length() - 1));
        }

        // Every location-driven load asks for page 1 with the fixed page size and the cached buyer
        // ID, so the user cache must be filled before the first fix arrives.
        requestParams.put("page", "1");
        requestParams.put("nextPage", String.valueOf(pageSize));
        requestParams.put("buyerCustId", CacheManager.userCache.get(hostActivity).getBuyermsg().getBuyerCustId());

        requestParams.put("areaName", city);
        // The fix's own coordinates are used only when location is available and neither value is
        // the invalid marker. Otherwise the fixed default coordinates are sent, and the default
        // area name replaces the city only in the invalid-marker branch.
        if (isLocationAvailable(hostActivity)) {
            if ("4.9E-324".equals(latitude) || // 定位未得到有效经纬度时使用默认值
                    "4.9E-324".equals(longitude)) {
                requestParams.put("lat", "22.546800");
                requestParams.put("lng", "114.113800");
                requestParams.put("areaName", "深圳市");

            } else {
                requestParams.put("lat", latitude);
                requestParams.put("lng", longitude);
            }
            LogCat.i("lat的类型====", latitude.getClass().getName());
        } else { // 不可定位，使用默认经纬度
            requestParams.put("lat", "22.546800");
            requestParams.put("lng", "114.113800");
        }

        // 正在加载中
        loading = true;
        // The flag is raised before the request goes out and is cleared again in
        // firstPageCallback.onFinished.
        HttpRequestUtil.doGet(hostActivity, ApiUrls.INDEX_URL, requestParams, firstPageCallback);

    }

    /**
     * Order matters here: listView must exist before initHeaderView adds its header, and cardList,
     * the adapter and requestParams must exist before startLocation, because the location callback
     * uses them.
     */
    private void initListView(View v) {
        bannerOptions = new ImageOptions.Builder().setCrop(true) // 是否裁剪方式显示
            .setLoadingDrawableId(R.drawable.banner_default) // 加载中的图片
            .setFailureDrawableId(R.drawable.banner_default).build(); // 加载失败的图片

        listView = (PullToRefreshListView) v.findViewById(R.id.main_listview);
        listView.setOnRefreshListener(new RefreshListener());
        // 列表不获取焦点
        listView.setFocusable(false);
        // PtrLvUtil enables both pull directions, so RefreshListener gets pull-down and pull-up
        // events.
        PtrLvUtil ptrLvUtil = new PtrLvUtil();
        ptrLvUtil.getPtrLv(listView);
        ptrLvUtil.setBothPtrLv();

        // 初始化View
        initViews(v);

        // 初始化顶部的Banner和分类页面
        initHeaderView();

        // 设置列表数据源，创建适配器
        cardList = new ArrayList<IndexCardlistBean>();
        // The adapter keeps the cardList reference; the callbacks later change that list in place.
        adapter = new ProductListAdapter(hostActivity, cardList);
        listView.setAdapter(adapter);
        // 创建请求参数集合
        requestParams = new HashMap<String, String>();

        // 启动定位，在定位回调中做网络请求
        startLocation();

        // 设置监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(hostActivity, HandleCardDetailActivity.class);
                // List positions include the rows above the cards, including the banner and
                // category header, so position 2 maps to cardList index 0; clicks on header rows
                // give a negative index and are ignored.
                int index = position - 2;
                if (index < 0 || index >= cardList.size()) {
                    return;
                }
                intent.putExtra("productId", cardList.get(index).getProductId());
                hostActivity.startActivity(intent);
            }
        });
    }

    // 根据URL判定是详情还是外链，点入H5，详情
    private void openLink(String name, String url) {
        // 判定网址中是否包含productId来区分是外链还是详情
        if (url.contains("productId=")) {
            // Takes the text after "productId=" up to the next '&'. For example, "...?productId=42"
            // and "...?productId=42&x=1" both give "42". Any URL containing "productId="
            // anywhere, even a web link, is routed to the detail screen.
            int start = url.indexOf("productId=") + "productId=".length();
            int end = url.indexOf('&', start);
            String productId = end < 0 ? url.substring(start) : url.substring(start, end);
            Intent intent = new Intent(hostActivity, HandleCardDetailActivity.class);
            intent.putExtra("productId", productId);
            startActivity(intent);
        } else {
            // Any URL without "productId=" opens in the web screen, with the banner title as the
            // page title.
            Intent intent = new Intent(hostActivity, WebActivity.class);
            // 将网址以及标题都传进去
            intent.putExtra("title", name);
            intent.putExtra("pageUrl", url);
            startActivity(intent);
        }
    }

    // 将广告栏显示出来
    private void showBanner(ArrayList<IndexAdListBean> imageList) {
        // A null or empty ad list hides the banner; otherwise a new adapter is built on every
        // successful first-page load and the indicator is reattached to it.
        if (imageList != null && imageList.size() != 0) {
            bannerPager.setVisibility(View.VISIBLE);
            bannerPager.setAdapter(new BannerAdapter(getActivity(), imageList));
            bannerIndicator.setViewPager(bannerPager);
            bannerIndicator.setFillColor(Color.RED);
            bannerIndicator.setPageColor(Color.WHITE);
            bannerIndicator.setRadius(6f);
            bannerIndicator.setStrokeWidth(10f);
            bannerIndicator.setCentered(true);
        } else {
            bannerPager.setVisibility(View.GONE);
        }
    }

    // 初始化广告栏以及分类部分
    private void initHeaderView() {
        // The header is inflated without a parent because addHeaderView below attaches it to the
        // inner ListView.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.handle_classify, null);
        bannerPager = (CycleViewPager) headerView.findViewById(R.id.advViewPager);
        bannerIndicator = (CyclePageIndicator) headerView.findViewById(R.id.cyclepageindicator);
        classifyPager = (ViewPager) headerView.findViewById(R.id.classify_viewpager);
        page1Radio = (RadioButton) headerView.findViewById(R.id.classify_page1);
        page2Radio = (RadioButton) headerView.findViewById(R.id.classify_page2);

        // 创建适配器
        firstFragment = new ClassifyFirstFragment();
        secondFragment = new ClassifySecondFragment();
        pagerFragments = new ArrayList<Fragment>();
        pagerFragments.add(firstFragment);
        pagerFragments.add(secondFragment);
        // The child fragment manager is used so the two category fragments belong to this fragment
        // rather than to the activity.
        classifyAdapter = new ListFragmentPagerAdapter(getChildFragmentManager(), pagerFragments);
        classifyPager.setAdapter(classifyAdapter);
        classifyPager.setOnPageChangeListener(pageChangeListener);

        // 加入到列表的头部
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
    }

    @SuppressLint("WrongViewCast")
    private void initViews(View v) {
        searchView = (ImageView) v.findViewById(R.id.handle_search_view);
        cityText = (TextView) v.findViewById(R.id.textview1);
        topLayout = (LinearLayout) v.findViewById(R.id.layout1);
        messageLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout);
        msgRedDot = v.findViewById(R.id.main_msg_red);

        // topLayout gets this listener too, but onClick has no case for its ID, so its clicks fall
        // through to default.
        searchView.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
    }

    // 上传Registration ID
    private void uploadRegistrationId(String id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The token is encoded with encryptToHex before upload, while the buyer ID and
        // registration ID are sent as they are; both read the user cache, which must not be empty.
        params.put("token", encryptToHex(CacheManager.userCache.get(hostActivity).getToken()));
        params.put("buyerCustId", CacheManager.userCache.get(hostActivity).getBuyermsg().getBuyerCustId());
        params.put("registrationId", id);
        params.put("deviceOs", "Android");

        HttpRequestUtil.doPost(hostActivity, ApiUrls.REGISTRATION_ID_URL, params, registerIdCallback);
    }

    /**
     * Returns false for a null context or when no network is active; otherwise it returns the
     * active network's isAvailable().
     */
    private boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable(); // 查看是否可用
            }
        }
        return false;
    }

    // 启动定位
    private void startLocation() {

        // 启动定位
        locationService = ((MyApplication)hostActivity.getApplication()).getLocationService();
        // The listener is registered before start() so the first fix is not missed; the loading
        // dialog shown here is closed in firstPageCallback.onFinished after the request that the
        // fix triggers.
        locationService.registerListener(locationListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        showLoadingDialog(true, false);
        locationService.start();

    }

    /**
     * Location counts as available only when a network is active and at least one of the GPS and
     * network providers is enabled; for example, GPS on with no network gives false.
     */
    public boolean isLocationAvailable(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // 返回开启GPS
        boolean isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 返回开启网络定位
        boolean isNetEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isNetworkAvailable(context) && (isGpsEnable || isNetEnable)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 消息页面回调
        if (requestCode == 100) {
            // Request code 100 matches the message screen started from onClick. A "states" value
            // of "1" shows the red dot, and any other value, or missing result data, hides it.
            if (data != null && data.getStringExtra("states").equals("1")) {
                // 有新消息
                msgRedDot.setVisibility(View.VISIBLE);
            } else {
                // 无新消息，隐藏红点
                msgRedDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so this fragment has to be hosted by an Activity; the
        // screen height in pixels is recorded at the same time.
        hostActivity = (Activity)context;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handle_search_view: // 搜索
                // 传入经纬度
                Intent intent = new Intent(hostActivity, SearchActivity.class);
                intent.putExtra("lat", latitude);
                intent.putExtra("lng", longitude);
                startActivity(intent);
                break;

            case R.id.relativeLayout: // 消息
                Intent intent1 = new Intent(hostActivity, MessageActivity.class);
                // Started for a result so that onActivityResult can update the red dot when the
                // message screen closes.
                startActivityForResult(intent1, 100);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This registration is paired with unregisterReceiver in onDestroy, and both go through
        // getActivity().
        super.onCreate(savedInstanceState);
        // 注册新消息广播
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("REFRESH_MSG"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_handle, container, false);

        // This must run before the padding below, because topLayout is assigned inside initViews.
        initListView(mainView);

        SystemBarTintManager.SystemBarConfig config = new SystemBarTintManager(getActivity()).getConfig();
        // The top padding adds the status-bar inset from SystemBarTintManager to 15 pixels so the
        // bar contents sit below the status bar.
        topLayout.setPadding(10, 15 + config.getPixelInsetTop(false), 0, 30);

        return mainView;
    }

    @Override
    public void onDestroy() {
        // bannerPager is created in onCreateView, so this call expects the view to have been built
        // at least once.
        super.onDestroy();
        // 注销新消息广播
        getActivity().unregisterReceiver(refreshReceiver);
        // 停止自动滚动图片
        bannerPager.stopAutoScroll();
    }

    /**
     * This undoes the listener registration and start from startLocation, so no location
     * callbacks, and so no reloads, arrive while the fragment is stopped.
     */
    @Override
    public void onStop() {
        // 停止定位
        locationService.unregisterListener(locationListener);
        locationService.stop();
        super.onStop();
    }

    /**
     * Both directions are ignored while a request is in flight, which keeps pageIndex from
     * advancing twice for one page.
     */
    private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase arg0) {
            // Only "page" is reset here; location and customer keys come from the last
            // initScreenSize run, and pageIndex is reset only when the reply succeeds.
            if (!loading) {
                loading = true;
                showLoadingDialog(true, false);
                requestParams.put("page", "1");
                HttpRequestUtil.doGet(hostActivity, ApiUrls.INDEX_URL, requestParams, firstPageCallback);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase arg0) {
            if (!loading) {
                loading = true;
                // The pre-increment means that after page 1, the first pull-up requests page 2;
                // nextPageCallback rolls it back if that request does not succeed.
                requestParams.put("page", String.valueOf(++pageIndex));
                HttpRequestUtil.doGet(hostActivity, ApiUrls.INDEX_URL, requestParams, nextPageCallback);
            }
        }

    }

    /** 广告栏适配器 */
    public class BannerAdapter extends PagerAdapter {

        private Context context;
        private List<IndexAdListBean> adList = new ArrayList<IndexAdListBean>();

        /**
         * The given list replaces the empty default list, so it must not be null, and the adapter
         * reads it directly without copying.
         */
        public BannerAdapter(Context context, List<IndexAdListBean> list) {
            this.context = context;
            adList = list;
        }

        @Override
        public int getCount() {
            return adList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final IndexAdListBean bean = adList.get(position);
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            ImageView imageView = (ImageView)view.findViewById(R.id.image);
            // Images load through the xUtils image loader with the shared bannerOptions, which
            // show the default banner drawable while loading and on failure.
            x.image().bind(imageView, bean.getImageAddress(), bannerOptions);

            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openLink(bean.getTitle(), bean.getLinkAddress());
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view returned by instantiateItem, so it can be cast back
            // and removed from the container.
            container.removeView((View)object);
        }
    }

}
