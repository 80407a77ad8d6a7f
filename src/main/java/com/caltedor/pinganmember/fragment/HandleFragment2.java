/*
 * Home screen fragment that fetches the device location, stores it, and then loads a paged store
 * list with a banner carousel above it. startLocation runs when the view is built. The location
 * result is saved to the "Pingan" preferences and triggers initScreenSize, which fills the shared
 * requestParams and requests the first page. Pulling down reloads page 1 and pulling up appends
 * the next page, with isLoading keeping list requests from overlapping. A message red dot follows
 * the server message state, REFRESH_MSG broadcasts and MessageActivity results, and city
 * broadcasts reload the list for the chosen city.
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
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.activity.Login2Activity;
import com.caltedor.pinganmember.activity.LoginActivity;
import com.caltedor.pinganmember.activity.SearchActivity;
import com.caltedor.pinganmember.activity.SelectCitiesActivity;
import com.caltedor.pinganmember.activity.WebActivity;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.activity.message.MessageActivity;
import com.caltedor.pinganmember.app.MyApplication;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.IndexAdListBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.message.MessageStateBean;
import com.caltedor.pinganmember.bean.shopAndcard.CardlistBean;
import com.caltedor.pinganmember.bean.shopAndcard.HandleBean2;
import com.caltedor.pinganmember.bean.shopAndcard.IndexShopListBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LocationService;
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
 * Serves as the click listener for the search icon, city label, header bar and message area wired
 * in initHeaderViews.
 */
public class HandleFragment2 extends BaseFragment implements View.OnClickListener {

	private CycleViewPager bannerPager;
	private ImageOptions bannerOptions;
	private CyclePageIndicator bannerIndicator;
	// 分类
	private ViewPager classifyPager;
	private RadioButton page1Radio;
	private RadioButton page2Radio;
	private ClassifyFirstFragment classifyFirstFragment;
	private ClassifySecondFragment classifySecondFragment;
	private ListFragmentPagerAdapter classifyAdapter;
	private List<Fragment> classifyFragments = new ArrayList<Fragment>();
	private TextView locationText;
	private ImageView searchView;
	private RelativeLayout messageLayout;
	/**
	 * The location strings start empty and are filled by locationListener; city is also
	 * overwritten by cityReceiver.
	 */
	private String latitude = "";
	private String longitude = "";
	private String city = "";

	/**
	 * Number of the last page appended to shopList. A pull-up increments it before requesting,
	 * failures roll it back, and a successful full load resets it to 1.
	 */
	private int page = 1;
	private int pageSize = 10;
	private LinearLayout headerLayout;
	private PullToRefreshListView listView;
	/**
	 * Shared by every store-list request: initScreenSize fills page, nextPage, areaName, lat and
	 * lng, the pull handlers overwrite page, and buyerCustId is added before opening messages.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	private List<IndexShopListBean> shopList = new ArrayList<IndexShopListBean>();
	private ShopListAdapter shopAdapter;
	private View msgRedDot;
	/**
	 * Request code for the login screen; onActivityResult treats it together with result code 4 as
	 * a finished login.
	 */
	private int loginRequestCode = 0;
	private Activity hostActivity;
	/**
	 * Set just before a store-list request and cleared in that request's onFinished, so pull
	 * gestures are ignored while one is running.
	 */
	private boolean isLoading;
	/**
	 * Built on the first network error and then reused, so repeated errors show one dialog rather
	 * than stacking several.
	 */
	private Dialog networkErrorDialog;
	private LocationService locationService;


	/**
	 * 获取首页店铺网络请求返回
	 */
	private Callback.CommonCallback<HandleBean2> shopCallback = new Callback.CommonCallback<HandleBean2>() {
		@Override
		public void onSuccess(HandleBean2 response) {
			if (response.isStatus()) {
				// A successful full load replaces the list with page 1, so the counter must match
				// before the next pull-up increments it.
				page = 1;
				showBanners(response.getIndexAdList());
				shopList.clear();
				shopList.addAll(response.getIndexStorelist());
				shopAdapter.notifyDataSetChanged();
				// Push registration is posted to the UI handler and only runs when the
				// registration id is non-empty and a user is cached.
				UIHandler.post(new Runnable() {
					@Override
					public void run() {
						String jpushId = JPushInterface.getRegistrationID(hostActivity);
						/**
						 * 注册jpush 远程推送
						 */
						if (!TextUtils.isEmpty(jpushId)
								&& CacheManager.userCache.get(getActivity()) != null) {
							registerPushId(jpushId);
						}
					}
				});
			} else {
				ToastUtil.makeText(hostActivity, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// The toast depends on the exception type; any other error skips the toast and shows
			// only the settings dialog.
			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(hostActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT)
						.show();
			} else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(hostActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} 
			if (networkErrorDialog == null) {
				networkErrorDialog = new android.support.v7.app.AlertDialog.Builder(hostActivity)
						.setTitle("网络连接错误").setMessage("是否去检查网络连接？")
						.setCancelable(true).setNegativeButton("不用了，谢谢", null)
						.setPositiveButton("现在去设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
								startActivity(intent);
							}
						})
						.create();
			}
			if (!networkErrorDialog.isShowing()) {
				networkErrorDialog.show();
			}
		}

		@Override
		public void onFinished() {
			// Runs after both success and error, closing the loading dialog opened by
			// startLocation or a pull-down and ending the pull animation.
			showLoadingDialog(false, false);
			isLoading = false;
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}
	};

	/**
	 * 判断消息状态网络请求返回
	 */
	private Callback.CommonCallback<MessageStateBean> messageStateCallback = new Callback.CommonCallback<MessageStateBean>() {

		@Override
		public void onSuccess(MessageStateBean response) {

			if (response.isStatus()) {
				String msgState = response.getMsgState();
				// "0" hides the dot and "1" shows it; any other value leaves the dot as it is.
				if ("0".equals(msgState)) {
					msgRedDot.setVisibility(View.INVISIBLE);
				} else if ("1".equals(msgState)) {
					msgRedDot.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}
	};

	/**
	 * 上拉加载更多店铺网络请求返回
	 */
	private Callback.CommonCallback<HandleBean2> moreShopCallback = new Callback.CommonCallback<HandleBean2>() {
		@Override
		public void onSuccess(HandleBean2 response) {
			if (response.isStatus()) {
				// An empty page only shows the "all loaded" toast; page is not rolled back here.
				if (response.getIndexStorelist().size() != 0) {
					shopList.addAll(response.getIndexStorelist());
					shopAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.makeText(hostActivity, "已加载全部", Toast.LENGTH_SHORT)
							.show();

				}
			} else {
				// Undoes the increment made in onPullUpToRefresh. For example, if the request for
				// page 3 fails, page returns to 2 and the next pull asks for 3 again.
				page--;
				ToastUtil.makeText(hostActivity, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {

			page--;
			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(hostActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT)
						.show();
			} else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(hostActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(hostActivity, "首页加载失败", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFinished() {
			isLoading = false;
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			page--;
		}
	};

	/**
	 * 推送注册网络请求返回
	 */
	private Callback.CommonCallback<RegisterBean> registerPushCallback = new Callback.CommonCallback<RegisterBean>() {

		@Override
		public void onSuccess(RegisterBean response) {

			if (!response.isStatus()) {
				// Only error code 403 opens the re-login dialog; every other failure is ignored.
				if (403 == response.getError_code()) {
					AlertDialog dialog = new AlertDialog.Builder(hostActivity)
							.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(true);
					dialog.show();
					// The dialog's content is the dialog_relogin layout, whose btn1 runs
					// loginClickListener.
					dialog.setContentView(R.layout.dialog_relogin);
					dialog.findViewById(R.id.btn1).setOnClickListener(
							loginClickListener);
				}
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}
	};

	private BDLocationListener locationListener = new BDLocationListener() {
		/**
		 * 接受百度地图返回的定位数据
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The coordinates are kept as strings so they can be compared to the text form used
			// below and put straight into request maps.
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			city = location.getCity();
			// The list reload and the preference writes are posted through UIHandler.
			UIHandler.post(new Runnable() {
				@Override
				public void run() {
					initScreenSize();
					SharedPreferences.Editor editor = hostActivity.getSharedPreferences("Pingan",
							Activity.MODE_PRIVATE).edit();
					// "4.9E-324" is the text of Double.MIN_VALUE. If either coordinate has that
					// text, the fixed fallback pair is stored instead of the reported one.
					if (!"4.9E-324".equals(latitude) && !"4.9E-324".equals(longitude)) {
						editor.putString("lat", latitude);
						editor.putString("lng", longitude);
					}else {
						editor.putString("lat", "22.546800");
						editor.putString("lng", "114.113800");
					}
					// A null or empty city is stored as the default city text.
					editor.putString("city", TextUtils.isEmpty(city)?"深圳":city);
					editor.commit();
				}
			});
		}
	};


	/**
	 * 已登录时查询消息状态
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The message state is queried only when a cached user has a non-empty token; the token is
		// passed through encryptToHex before it is sent.
		if (CacheManager.userCache.get(getActivity()) != null
				&& CacheManager.userCache.get(hostActivity).getToken() != null
				&& !TextUtils.isEmpty(CacheManager.userCache.get(hostActivity)
						.getToken())) {
			Map<String, String> phoneMap = new ArrayMap<>();
			phoneMap.put("token",
					encryptToHex(CacheManager.userCache.get(hostActivity).getToken()));
			phoneMap.put("buyerCustId", CacheManager.userCache.get(hostActivity)
					.getBuyermsg().getBuyerCustId());
			HttpRequestUtil.doGet(hostActivity, ApiUrls.MESSAGE_STATE, phoneMap, messageStateCallback);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 is the MessageActivity result. An extra "states" of "1" shows the dot; any
		// other value, or a null intent, hides it.
		if (requestCode == 100) {

			if (data != null && data.getStringExtra("states").equals("1")) {
				msgRedDot.setVisibility(View.VISIBLE);
			} else {
				msgRedDot.setVisibility(View.INVISIBLE);
			}

		}
		// After a login that returns 4, the message screen opens with code 100 so that its result
		// reaches the branch above.
		if (requestCode == loginRequestCode && resultCode == 4) {
			requestParams.put("buyerCustId", CacheManager.userCache.get(hostActivity)
					.getBuyermsg().getBuyerCustId());
			startActivityForResult(new Intent(hostActivity, MessageActivity.class),
					100);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Every callback and helper here uses this cached reference instead of calling
		// getActivity().
		hostActivity = (Activity) context;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.handle_search_view:
			Intent intent8 = new Intent(hostActivity, SearchActivity.class);
			// Passes the raw coordinate strings, which are still empty if no location has arrived
			// yet.
			intent8.putExtra("lat", latitude);
			intent8.putExtra("lng", longitude);
			startActivity(intent8);
			break;
		case R.id.textview1:
			startActivity(new Intent(hostActivity, SelectCitiesActivity.class));
			break;
		case R.id.relativeLayout:
			// Logged-in users go straight to messages; everyone else goes to login flagged with
			// "message" and comes back through onActivityResult.
			if (CacheManager.userCache.get(getActivity()) != null) {
				requestParams.put("buyerCustId", CacheManager.userCache.get(hostActivity)
						.getBuyermsg().getBuyerCustId());

				startActivityForResult(new Intent(hostActivity,
						MessageActivity.class), 100);
			} else {
				Intent intent = new Intent(hostActivity, Login2Activity.class);
				intent.putExtra("fromFlag", "message");
				startActivityForResult(intent, loginRequestCode);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both receivers are registered here and unregistered in onDestroy, so the two methods
		// must keep the same pair.
		getActivity().registerReceiver(refreshReceiver,
				new IntentFilter("REFRESH_MSG"));
		IntentFilter cityFilter = new IntentFilter("SELECT_CITY");
		cityFilter.addAction("SEARCH_CITY");
		getActivity().registerReceiver(cityReceiver, cityFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_handle, container, false);
		initViews(view);
		SystemBarTintManager.SystemBarConfig systemBarConfig = new SystemBarTintManager(
				getActivity()).getConfig();
		// The top padding adds the status bar inset so the header sits below it. For example, an
		// inset of 50 px gives 65 px.
		headerLayout.setPadding(10,
				15 + systemBarConfig.getPixelInsetTop(false), 0, 30);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshReceiver);
		getActivity().unregisterReceiver(cityReceiver);
		bannerPager.stopAutoScroll();
	}

	@Override
	public void onStop() {
		// Stops location updates when the fragment stops; the listener is registered again only by
		// startLocation, which runs from initViews.
		locationService.unregisterListener(locationListener); // 注销监听函数
		locationService.stop();
		super.onStop();
	}

	/**
	 * 设置地址并加载首页店铺
	 */
	private void initScreenSize() {
		if (locationText != null) {
			// The label drops the city's last character, so "深圳市" shows "深圳"; an empty city shows
			// the default text.
			locationText.setText(TextUtils.isEmpty(city)?"深圳":city.substring(0, city.length() - 1));
		}
		// Always asks for the first page, with nextPage set from pageSize (10).
		requestParams.put("page", "1");
		requestParams.put("nextPage", String.valueOf(pageSize));
		requestParams.put("areaName", city);
		// With location on and valid coordinates, the real position is sent. With location on but
		// invalid coordinates, the fallback pair and default areaName are sent. With location off,
		// the fallback pair is sent but areaName keeps the current city.
		if (isLocationEnabled(hostActivity)) {
			if (!"4.9E-324".equals(latitude) && !"4.9E-324".equals(longitude)) {
				requestParams.put("lat", latitude);
				requestParams.put("lng", longitude);
			} else {
				requestParams.put("lat", "22.546800");
				requestParams.put("lng", "114.113800");
				requestParams.put("areaName", "深圳市");
			}
		}else {
			requestParams.put("lat", "22.546800");
			requestParams.put("lng", "114.113800");
		}
		// Set before the request so a pull gesture made while it runs is ignored until
		// shopCallback.onFinished.
		isLoading = true;
		HttpRequestUtil.doGet(hostActivity, ApiUrls.INDEX_STORE_LIST, requestParams,
				shopCallback);
	}

	private void initViews(View view) {
		bannerOptions = new ImageOptions.Builder()
								.setCrop(true)
								.setLoadingDrawableId(R.drawable.banner_default)
								.setFailureDrawableId(R.drawable.banner_default)
								.build();
		listView = (PullToRefreshListView) view.findViewById(R.id.main_listview);
		listView.setOnRefreshListener(new RefreshListener());
		listView.setFocusable(false);
		PtrLvUtil ptrLvUtil = new PtrLvUtil();
		ptrLvUtil.getPtrLv(listView);
		ptrLvUtil.setBothPtrLv();
		// listView must already be found because initClassifyHeader adds its header to it, and the
		// header goes in before setAdapter, as older ListView versions require.
		initHeaderViews(view);
		initClassifyHeader();
		shopAdapter = new ShopListAdapter(hostActivity, shopList);
		listView.setAdapter(shopAdapter);
		shopAdapter.setListener(new ShopListAdapter.ShopItemListener() {
			
			@Override
			public void onHeaderClick(int position, View v, List<IndexShopListBean> list) {
				Intent intent = new Intent(hostActivity, StoreHomePageActivity.class);
				// The store is looked up by position in the list the adapter passes back.
				intent.putExtra("seller_cust_id", list.get(position).getSellerCustChildId());
				hostActivity.startActivity(intent);
			}
			
			@Override
			public void onCardClick(View v, IndexShopListBean shopBean, CardlistBean cardBean) {
				Intent intent = new Intent(hostActivity, HandleCardDetail2Activity.class);
				intent.putExtra("productId", cardBean.getProductId());
				intent.putExtra("sellerChildId", shopBean.getSellerCustChildId());
				hostActivity.startActivity(intent);
			}
		});
		// Location starts last, so the adapter, the list and locationText all exist when the
		// result triggers initScreenSize.
		startLocation();
	}

	/**
	 * 打开广告：链接含 productId 时进入卡详情，否则用网页打开
	 *
	 * @param title
	 * @param url
	 */
	private void openBanner(String title, String url) {

		String splitString = "";
		// Links that carry productId open the card detail; every other link opens in WebActivity
		// with the banner title.
		if (url.contains("productId=")) {
			// This keeps the text after "productId=" up to the next '&'. For example,
			// "...?productId=12" and "...?productId=12&x=1" both give "12".
			int start = url.indexOf("productId=") + "productId=".length();
			int end = url.indexOf('&', start);
			splitString = end < 0 ? url.substring(start) : url.substring(start, end);
			Intent intent = new Intent(hostActivity, HandleCardDetail2Activity.class);
			intent.putExtra("productId", splitString);
			startActivity(intent);
		} else {
			Intent intent = new Intent(hostActivity, WebActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("pageUrl", url);
			startActivity(intent);

		}

	}

	private void showBanners(ArrayList<IndexAdListBean> list) {
		// A null or empty banner list hides the carousel entirely.
		if (list != null && list.size() != 0) {
			bannerPager.setVisibility(View.VISIBLE);
			// Each successful full load installs a new adapter over the new list, and the
			// indicator is rebound to it.
			bannerPager.setAdapter(new BannerPagerAdapter(getActivity(), list));
			bannerIndicator.setViewPager(bannerPager);
			bannerIndicator.setFillColor(Color.RED);
			bannerIndicator.setPageColor(Color.WHITE);
			bannerIndicator.setRadius(6.0F);
			bannerIndicator.setStrokeWidth(10.0F);
			bannerIndicator.setCentered(true);
		} else {
			bannerPager.setVisibility(View.GONE);
		}
	}

	private void initClassifyHeader() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.handle_classify, null);

		bannerPager = (CycleViewPager) view.findViewById(R.id.advViewPager);
		bannerIndicator = (CyclePageIndicator) view.findViewById(R.id.cyclepageindicator);
		classifyPager = (ViewPager) view.findViewById(R.id.classify_viewpager);
		page1Radio = (RadioButton) view.findViewById(R.id.classify_page1);
		page2Radio = (RadioButton) view.findViewById(R.id.classify_page2);
		classifyFirstFragment = new ClassifyFirstFragment();
		classifySecondFragment = new ClassifySecondFragment();
		// The list is cleared before the two pages are added, so building the view again does not
		// pile up fragments.
		classifyFragments.clear();
		classifyFragments.add(classifyFirstFragment);
		classifyFragments.add(classifySecondFragment);
		classifyAdapter = new ListFragmentPagerAdapter(
				getChildFragmentManager(), classifyFragments);
		classifyPager.setAdapter(classifyAdapter);
		classifyPager.setOnPageChangeListener(pageChangeListener);
		((ListView) listView.getRefreshableView()).addHeaderView(view);
	}
	@SuppressLint("WrongViewCast")
	private void initHeaderViews(View view) {
		searchView = (ImageView) view.findViewById(R.id.handle_search_view);
		locationText = (TextView) view.findViewById(R.id.textview1);
		headerLayout = (LinearLayout) view.findViewById(R.id.layout1);
		messageLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		msgRedDot = view.findViewById(R.id.main_msg_red);
		searchView.setOnClickListener(this);
		locationText.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
	}

	private void registerPushId(String jpushId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token",
				encryptToHex(CacheManager.userCache.get(hostActivity).getToken()));
		map.put("buyerCustId", CacheManager.userCache.get(hostActivity)
				.getBuyermsg().getBuyerCustId());
		map.put("registrationId", jpushId);
		map.put("deviceOs", "Android");
		HttpRequestUtil.doPost(hostActivity, ApiUrls.REGISTER_PUSH, map, registerPushCallback);
	}

	/**
	 * Lets the host take over when a 403 requires a new login; without one, loginClickListener
	 * falls back to the login screen.
	 */
	public interface LoginCallback {
		public void onLoginRequired();
	}

	public class BannerPagerAdapter extends PagerAdapter {

		private List<IndexAdListBean> bannerList = new ArrayList<IndexAdListBean>();
		private Context context;

		public BannerPagerAdapter(Context context, List<IndexAdListBean> list) {

			this.context = context;
			// Keeps the list reference it is given, so getCount follows that list's size.
			this.bannerList = list;
		}

		@Override
		public int getCount() {
			return bannerList.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// instantiateItem returns the page view itself, so an identity check matches each page
			// to its view.
			return v == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final IndexAdListBean adItem = bannerList.get(position);
			View bannerLayout = LayoutInflater.from(context).inflate(
					R.layout.item_banner, null);
			ImageView image = (ImageView) bannerLayout.findViewById(R.id.image);
			// Loaded through xUtils with bannerOptions, which crops the image and shows
			// banner_default while loading and on failure.
			x.image().bind(image, adItem.getImageAddress(), bannerOptions);
			container.addView(bannerLayout);
			bannerLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openBanner(adItem.getTitle(), adItem.getLinkAddress());
				}
			});
			return bannerLayout;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}
	}

	private boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network counts as unavailable.
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	public boolean isLocationEnabled(Context context) {
		LocationManager locationMgr = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		boolean gps = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Location counts as enabled only with a network connection and at least one of the GPS or
		// network providers.
		return isNetworkAvailable(context) && (gps || network);
	}

	/**
	 * 开启地图定位服务
	 */
	private void startLocation() {
		// The location service is obtained from MyApplication, and the listener, options and start
		// all go through it.
		locationService = ((MyApplication) hostActivity.getApplication()).getLocationService();
		locationService.registerListener(locationListener); // 注册监听函数
		locationService.setLocationOption(locationService
				.getDefaultLocationClientOption());
		// The loading dialog stays open until the first store-list request ends in
		// shopCallback.onFinished.
		showLoadingDialog(true, false);
		locationService.start();// 定位SDK
	}

	private LoginCallback loginCallback;


	public void setLoginCallback(LoginCallback loginCallback) {
		this.loginCallback = loginCallback;
	}

	private View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// If a host callback is set, it handles the re-login. Otherwise LoginActivity starts
			// with FLAG_ACTIVITY_CLEAR_TASK and the host activity finishes.
			if (loginCallback != null) {
				loginCallback.onLoginRequired();
			} else {
				Intent intent = new Intent(hostActivity, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				getActivity().finish();
			}
		}
	};
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Keeps the two radio buttons in step with the classify pager; any position other than
			// 0 or 1 changes nothing.
			switch (position) {
			case 0:
				page1Radio.setChecked(true);
				break;
			case 1:
				page2Radio.setChecked(true);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {

		}
	};
	
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView)
		{
			// A pull-down during any running list request is ignored. Otherwise page 1 is
			// requested again with the current parameters, and shopCallback resets the counter on
			// success.
			if (isLoading) {
				return;
			}
			isLoading = true;
			showLoadingDialog(true, false);
			requestParams.put("page", "1");
			HttpRequestUtil.doGet(hostActivity, ApiUrls.INDEX_STORE_LIST, requestParams,
					shopCallback);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView)
		{
			if (!isLoading) {
				isLoading = true;
				// Pre-increments the counter, so after page 1 the request asks for "2";
				// moreShopCallback rolls it back on failure or cancel.
				requestParams.put("page", String.valueOf(++page));
				HttpRequestUtil.doGet(hostActivity, ApiUrls.INDEX_STORE_LIST, requestParams,
						moreShopCallback);
			}
			
		}
		
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any REFRESH_MSG broadcast shows the dot, whatever the intent carries.
			msgRedDot.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * 选择或搜索到的城市：同定位一样保存城市并重新加载首页店铺
	 */
	private BroadcastReceiver cityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra key depends on the action: SELECT_CITY reads "select_city" and SEARCH_CITY
			// reads "searchCity". The city is then saved, and initScreenSize reloads page 1 with
			// the current coordinates.
			city = intent.getStringExtra("SELECT_CITY".equals(intent.getAction()) ? "select_city" : "searchCity");
			hostActivity.getSharedPreferences("Pingan", Activity.MODE_PRIVATE).edit()
					.putString("city", city).commit();
			initScreenSize();
		}
	};

	
}
