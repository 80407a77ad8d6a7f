/*
 * Shows a pull-to-refresh list of a seller's other branch stores and opens the homepage of a
 * tapped store. onCreate reads the seller id from the launching intent and the saved coordinates,
 * sets up the list and its listeners, then calls loadData for the first page. One shared
 * requestParams map is reused by every request, so later page requests keep the seller id and
 * coordinates. The page counter is shared as well: firstPageCallback replaces the list contents,
 * while nextPageCallback appends to them and steps the page back when a request fails.
 */
package com.caltedor.pinganmember.activity.BusinessHomepage;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.OtherStoreAdapter;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.bean.otherstoreinfo.OtherStoreBean;
import com.caltedor.pinganmember.bean.otherstoreinfo.Store2Bean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.PtrLvUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类名：OtherStoreActivity<br/>
 * 描述：其他分店<br/>
 */
@ContentView(R.layout.activity_suit_shop)
public class OtherStoreActivity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.activity_title)
	private TextView titleView;

	@ViewInject(R.id.activity_back)
	private ImageView backView;

	@ViewInject(R.id.suit_shop_ptr)
	private PullToRefreshListView listView;

	private OtherStoreAdapter adapter;
	private PtrLvUtil ptrLvUtil;

	/**
	 * Sent as seller_cust_id on every request, because requestParams keeps the entry after
	 * loadData adds it.
	 */
	private String sellerCustId = "";
	/**
	 * Both coordinates come from the "Pingan" preferences with an empty default, and are sent to
	 * the server and passed on to the store homepage.
	 */
	private String latitude = ""; // 纬度
	private String longitude = ""; // 经度

	/**
	 * One-based page number: pull-down resets it to 1 and pull-up increments it.
	 */
	private int page = 1;
	/**
	 * Sent as the "nextPage" parameter on each request.
	 */
	private int pageSize = 20;

	/**
	 * The adapter is built over this exact list, so callbacks change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<Store2Bean> storeList = new ArrayList<Store2Bean>();
	/**
	 * loadData fills every key once; the refresh handlers only overwrite "page" and "nextPage", so
	 * the other entries stay in place for later requests.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ptrLvUtil = new PtrLvUtil();
		Intent intent = getIntent();
		// If reading the extra throws, sellerCustId keeps its empty default.
		try {
			sellerCustId = intent.getStringExtra("seller_cust_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences sp = getSharedPreferences("Pingan", MODE_PRIVATE);
		latitude = sp.getString("lat", "");
		longitude = sp.getString("lng", "");

		// Must run before loadData so the adapter exists when the first callback arrives.
		initScreenSize();

		loadData();
	}

	private void initScreenSize() {
		titleView.setText("其他分店");
		backView.setOnClickListener(this);

		ptrLvUtil.getPtrLv(listView);
		ptrLvUtil.setBothPtrLv();
		adapter = new OtherStoreAdapter(this, storeList);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts at page 1 and uses firstPageCallback, so the results replace the list
				// instead of being appended.
				page = 1;
				requestParams.put("page", String.valueOf(page));
				HttpRequestUtil.doGet(currentActivity, ApiUrls.OTHER_STORE_PAGE_URL,
						requestParams, firstPageCallback);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after the first load page is 1, so a pull-up asks for page 2 with
				// nextPage 20; if that fails, nextPageCallback sets page back to 1 and the next
				// pull-up asks for page 2 again.
				page++;
				requestParams.put("page", String.valueOf(page));
				requestParams.put("nextPage", String.valueOf(pageSize));
				HttpRequestUtil.doGet(currentActivity, ApiUrls.OTHER_STORE_PAGE_URL,
						requestParams, nextPageCallback);
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item id is used as the index into storeList, and an entry with an empty
				// child id is not opened.
				if (null==storeList||"".equals(storeList.get((int)id).getSellerCustChildId())) {
					return ;
				}
				Intent intent = new Intent();
				intent.setClass(OtherStoreActivity.this, StoreHomePageActivity.class);
				intent.putExtra("seller_cust_id", storeList.get((int)id).getSellerCustChildId());
				intent.putExtra("lat", latitude);
				intent.putExtra("lng", longitude);
				intent.setType("suitShop");
				startActivity(intent);
			}
		});
	}
	
	private void loadData() {
		// Dismissed in firstPageCallback.onFinished, which runs after either success or error.
		showLoadingDialog(true, true);
		requestParams.put("seller_cust_id", sellerCustId);
		requestParams.put("lat", latitude);
		requestParams.put("lng", longitude);
		requestParams.put("page", String.valueOf(page));
		requestParams.put("nextPage", String.valueOf(pageSize));
		LogCat.e("suitParams", requestParams);
		// The initial load uses OTHER_STORE_URL, while refreshes use OTHER_STORE_PAGE_URL; both
		// results are parsed as OtherStoreBean.
		HttpRequestUtil.doGet(currentActivity, ApiUrls.OTHER_STORE_URL,
				requestParams, firstPageCallback);
	}

	private CommonCallback<OtherStoreBean> firstPageCallback = new CommonCallback<OtherStoreBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable throwable, boolean b) {
			// Connection and timeout failures get their own messages; any other error gets a
			// generic retry message.
			if (throwable instanceof java.net.ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (throwable instanceof java.net.SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "加载失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Clears the loading dialog and any pull-down indicator, whatever the outcome.
			showLoadingDialog(false, true);
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onSuccess(OtherStoreBean otherStore) {
			// Only a successful, non-empty response replaces the list; a false status or an empty
			// list keeps the stores already shown.
			if (otherStore.isStatus()&&!(otherStore.getOtherStoreList().size()==0)) {
				storeList.clear();
				storeList.addAll(otherStore.getOtherStoreList());
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		}
	};

	private CommonCallback<OtherStoreBean> nextPageCallback = new CommonCallback<OtherStoreBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable throwable, boolean b) {
			// Undoes the increment from onPullUpToRefresh.
			page--;
			if (throwable instanceof java.net.ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (throwable instanceof java.net.SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "加载失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// No dialog is shown for pull-up, so only the list's indicator is cleared.
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onSuccess(OtherStoreBean otherStore) {
			// New stores are appended after the existing ones, and a false status rolls page back
			// just as an error does.
			if (otherStore.isStatus()&&!(otherStore.getOtherStoreList().size()==0)) {
				listView.onRefreshComplete();
				storeList.addAll(otherStore.getOtherStoreList());
				adapter.notifyDataSetChanged();
			} else if (!otherStore.isStatus()) {
				page--;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
}
