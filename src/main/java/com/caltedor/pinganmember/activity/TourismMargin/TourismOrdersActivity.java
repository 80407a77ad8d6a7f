/*
 * Shows the user's travel deposit cards in a pull-to-refresh list that pages through one server
 * endpoint. onCreate sets up the list and its listeners, then loadOrders fills the shared params
 * map with the token, buyer id and paging values and sends the first request. Pulling down asks
 * for page 1 through refreshCallback, which replaces the rows; pulling up asks for the next page
 * through loadMoreCallback, which appends them. Both callbacks change travelDeposits, the list the
 * adapter reads, and then notify the adapter, while page tracks the last page requested.
 */
package com.caltedor.pinganmember.activity.TourismMargin;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.TourismOrdersAdapter;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.TourismMargin.TourismOrdersBean;
import com.caltedor.pinganmember.utils.CacheManager;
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

/**
 * 
 * 
 * @comment 旅游保证金 - 保证金卡
 */
@ContentView(R.layout.activity_tourism_order)
public class TourismOrdersActivity extends BaseActivity implements OnClickListener{


	@ViewInject(R.id.activity_title)
	private TextView titleView;
	@ViewInject(R.id.activity_back)
	private ImageView backButton;

	@ViewInject(R.id.touridm_order_ptr)
	private PullToRefreshListView listView;

	private PtrLvUtil ptrLvUtil;
	private TourismOrdersAdapter adapter;
	/**
	 * Last page requested: raised before a load-more request and lowered again when that request
	 * fails, so it matches the rows shown.
	 */
	private int page = 1;
	/**
	 * Sent to the server under the "nextPage" key as the number of rows per page.
	 */
	private int pageSize = 20;

	private List<TourismOrdersBean> beanList = new ArrayList<TourismOrdersBean>();
	/**
	 * Backing list handed to the adapter; the callbacks change it in place rather than replacing
	 * it, so the adapter keeps reading the same list.
	 */
	private ArrayList<TourismOrdersBean.TravelDeposit> travelDeposits = new ArrayList<TourismOrdersBean.TravelDeposit>();
	/**
	 * Shared by every request: loadOrders puts the token and buyerCustId here once, and the pull
	 * handlers reuse them, overwriting only the paging keys.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * 初始化界面控制
	 */
	private void initScreenSize() {
		titleView.setText("旅行保证金卡");
		backButton.setOnClickListener(this);

		// ptrLvUtil must already exist here, which is why onCreate creates it before calling this
		// method.
		ptrLvUtil.getPtrLv(listView);
		ptrLvUtil.setBothPtrLv();

		adapter = new TourismOrdersAdapter(this, travelDeposits);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the page key is reset here; the page field itself goes back to 1 only when
				// refreshCallback succeeds with data.
				params.put("page", "1");
				HttpRequestUtil.doGet(currentActivity,
						ApiUrls.TOURISM_ORDERS_URL, params, refreshCallback);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after the first load page is 1, so this requests page 2; if the request
				// fails, loadMoreCallback lowers page back to 1.
				page++;
				params.put("page", String.valueOf(page));
				params.put("nextPage", String.valueOf(pageSize));
				HttpRequestUtil.doGet(currentActivity,
						ApiUrls.TOURISM_ORDERS_URL, params, loadMoreCallback);
			}
		});
	}

	private CommonCallback<TourismOrdersBean> refreshCallback = new CommonCallback<TourismOrdersBean>() {

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable error, boolean arg1) {
			if (error instanceof ConnectException) {
				ToastUtil.makeText(currentActivity,
						"网络异常，请检查网络设置", Toast.LENGTH_SHORT)
						.show();
			} else if (error instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity,
						"连接超时，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			} else {
				ToastUtil.makeText(currentActivity,
						"加载失败，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFinished() {
			// Hides the dialog opened by loadOrders; success and error both end here.
			showLoadingDialog(false, true);
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onSuccess(TourismOrdersBean beans) {
			if (beans.isStatus()) {
				// An empty reply only shows a toast and leaves the current rows as they are.
				if (beans.getTravelDepositsList().size() == 0) {
					ToastUtil.makeText(TourismOrdersActivity.this,
							"已加载全部", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A refresh restarts paging, so the next pull-up asks for page 2.
					page = 1;
					travelDeposits.clear();
					travelDeposits.addAll(beans.getTravelDepositsList());
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private CommonCallback<TourismOrdersBean> loadMoreCallback = new CommonCallback<TourismOrdersBean>() {

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable error, boolean arg1) {
			// Undoes the increment from onPullUpToRefresh, so the next pull asks for the same page
			// again.
			page--;
			if (error instanceof ConnectException) {
				ToastUtil.makeText(currentActivity,
						"网络异常，请检查网络设置", Toast.LENGTH_SHORT)
						.show();
			} else if (error instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity,
						"连接超时，请稍后再试", Toast.LENGTH_SHORT)
						.show();
			} else {
				ToastUtil.makeText(currentActivity,
						"加载失败，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFinished() {
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onSuccess(TourismOrdersBean beans) {
			if (beans.isStatus()) {
				if (beans.getTravelDepositsList().size() == 0) {
					ToastUtil.makeText(TourismOrdersActivity.this,
							"已加载全部", Toast.LENGTH_SHORT)
							.show();
				} else {
					travelDeposits.addAll(beans.getTravelDepositsList());
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			} else {
				// A reply whose status is false is handled like an error for paging.
				page--;
			}
		}
	};


	/**
	 * @comment　获取订单列表数据
	 */
	private void loadOrders() {
		showLoadingDialog(true, true);
		// The token is sent after passing through encryptText, not as stored.
		params.put("token",
				encryptText(CacheManager.userCache.get(this).getToken()));
		params.put("buyerCustId", CacheManager.userCache.get(this)
				.getBuyermsg().getBuyerCustId());
		params.put("page", String.valueOf(page));
		params.put("nextPage", String.valueOf(pageSize));
		// the token stays out of the log
		Map<String, String> logParams = new HashMap<String, String>(params);
		// Removing the token from the copy leaves it in params for the request below.
		logParams.remove("token");
		LogCat.e("suitParams", logParams);
		HttpRequestUtil
		.doGet(currentActivity, ApiUrls.TOURISM_ORDERS_URL,
				params, refreshCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initScreenSize, which uses it; the list setup also comes before
		// loadOrders, so its callback finds the adapter in place.
		ptrLvUtil = new PtrLvUtil();
		initScreenSize();
		loadOrders();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}

}
