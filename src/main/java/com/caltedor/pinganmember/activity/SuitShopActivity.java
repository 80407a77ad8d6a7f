/*
 * Shows the stores that apply to one card as a paged pull-to-refresh list, and opens a store's
 * home page when a row is tapped. onCreate reads the card id from the intent and the saved
 * coordinates from preferences, then calls initScreenSize to wire the list and loadData to request
 * the first page. All requests share one parameter map and one page counter. loadCallback replaces
 * the list contents (first load and pull-down), while loadMoreCallback appends (pull-up) and steps
 * the page back when a load fails.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.SuitShopAdapter;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.bean.SellerBranchListBean;
import com.caltedor.pinganmember.bean.StoreBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.PtrLvUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_suit_shop)
public class SuitShopActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.activity_title)
	private TextView titleView;
	@ViewInject(R.id.activity_back)
	private ImageView backButton;
	@ViewInject(R.id.suit_shop_ptr)
	private PullToRefreshListView storeListView;
	/**
	 * Filled from the "cardId" intent extra; getStringExtra returns null when the extra is absent,
	 * and that null is then put into the request map as is.
	 */
	private String cardId = "";
	private String latitude = "";
	private String longitude = "";
	/**
	 * One-based page number: reset to 1 on pull-down, raised by one on pull-up, and lowered again
	 * when a load-more request fails.
	 */
	private int page = 1;
	/**
	 * Sent to the server under the key "nextPage", not "pageSize".
	 */
	private int pageSize = 20;
	/**
	 * The same list object is handed to the adapter, so the callbacks change it in place and then
	 * notify; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<StoreBean> stores = new ArrayList<StoreBean>();
	private SuitShopAdapter adapter;
	/**
	 * Keys set once in loadData (cardId, lat, lng, nextPage) stay in the map, so the refresh
	 * handlers only need to overwrite "page".
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	private PtrLvUtil ptrLvUtil;

	private void initScreenSize() {
		titleView.setText("适用门店");
		backButton.setOnClickListener(this);
		// Hands the list to the helper and enables pulling in both directions.
		ptrLvUtil.getPtrLv(storeListView);
		ptrLvUtil.setBothPtrLv();
		adapter = new SuitShopAdapter(this, stores);
		storeListView.setAdapter(adapter);
		storeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down goes back to page 1 and uses loadCallback, which replaces the shown
				// rows rather than appending.
				page = 1;
				requestParams.put("page", String.valueOf(page));
				HttpRequestUtil.doGet(currentActivity,
						ApiUrls.SELLER_BRANCH_LIST, requestParams,
						loadCallback);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raising the page before the request means a failure must undo it;
				// loadMoreCallback does that in onError and in a non-success status.
				++page;
				requestParams.put("page", String.valueOf(page));
				requestParams.put("nextPage", String.valueOf(pageSize));
				HttpRequestUtil.doGet(currentActivity,
						ApiUrls.SELLER_BRANCH_LIST, requestParams,
						loadMoreCallback);
			}

		});
		storeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used as the index into stores; rows whose seller id is an empty
				// string do not open a store page.
				if (stores != null
						&& !"".equals(stores.get((int) id).getSellerCustId())) {
					Intent intent = new Intent();
					intent.setClass(SuitShopActivity.this,
							StoreHomePageActivity.class);
					intent.putExtra("seller_cust_id",
							stores.get((int) id).getSellerCustId());
					intent.putExtra("lat", latitude);
					intent.putExtra("lng", longitude);
					// The "suitShop" type marks the intent as coming from this screen.
					intent.setType("suitShop");
					startActivity(intent);
				}
			}

		});
	}

	private void loadData() {
		showLoadingDialog(true, true);
		requestParams.put("cardId", cardId);
		requestParams.put("lat", latitude);
		requestParams.put("lng", longitude);
		requestParams.put("page", String.valueOf(page));
		requestParams.put("nextPage", String.valueOf(pageSize));
		LogCat.e("suitParams", requestParams);
		HttpRequestUtil.doGet(currentActivity,
				ApiUrls.SELLER_BRANCH_LIST, requestParams,
				loadCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ptrLvUtil = new PtrLvUtil();
		Intent intent = getIntent();
		try {
			cardId = intent.getStringExtra("cardId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Coordinates default to empty strings when none were saved, and are sent that way.
		SharedPreferences preferences = getSharedPreferences("Pingan", MODE_PRIVATE);
		latitude = preferences.getString("lat", "");
		longitude = preferences.getString("lng", "");
		// initScreenSize must run before loadData so that the adapter and the refresh listener
		// exist before the first callback arrives.
		initScreenSize();
		loadData();
	}

	private CommonCallback<SellerBranchListBean> loadCallback = new CommonCallback<SellerBranchListBean>() {
		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "加载失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// onFinished runs after both success and error, so the dialog opened in loadData is
			// always closed and any running pull-down spinner is stopped.
			showLoadingDialog(false, true);
			if (storeListView.isRefreshing())
				storeListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(SellerBranchListBean result) {
			if (result.isStatus()) {
				// An empty page leaves the current rows untouched, so a pull-down that returns
				// nothing keeps the old list on screen.
				if (result.getList().size() != 0) {
					stores.clear();
					stores.addAll(result.getList());
					storeListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private CommonCallback<SellerBranchListBean> loadMoreCallback = new CommonCallback<SellerBranchListBean>() {
		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Undoes the increment from onPullUpToRefresh; for example, page 2 becomes 3 for the
			// request, a failure sets it back to 2, and the next pull-up asks for 3 again.
			--page;
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "加载失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// No dialog to close here, because pull-up requests never open one.
			if (storeListView.isRefreshing())
				storeListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(SellerBranchListBean result) {
			if (result.isStatus()) {
				// With a success status but an empty list, page stays at the raised value.
				if (result.getList().size() != 0) {
					storeListView.onRefreshComplete();
					stores.addAll(result.getList());
					adapter.notifyDataSetChanged();
				}
			} else {
				// A non-success status rolls the page back just like a network error.
				--page;
			}
		}
	};
}
