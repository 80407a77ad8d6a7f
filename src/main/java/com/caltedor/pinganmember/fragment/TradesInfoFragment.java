/*
 * Shows the paged trade records for one card in a pull-to-refresh list. The first page is
 * requested on create. A pull-down refreshes it, reaching the last row requests the next page, and
 * a "REFRESH_EVALUATION" broadcast reloads from page 1. page, loading, refreshing and the shared
 * requestParams map tie the listeners and the two callbacks together, and the listeners do nothing
 * while loading is true. Row taps and evaluate taps choose a detail or evaluation screen from each
 * record's trade code and evaluation flag.
 */
package com.caltedor.pinganmember.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.DealDetailAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.activity.CommDetailActivity;
import com.caltedor.pinganmember.activity.PayEvaluateActivity;
import com.caltedor.pinganmember.activity.transaction.BuyCardDetailActivity;
import com.caltedor.pinganmember.activity.transaction.BuyOrderDetailActivity;
import com.caltedor.pinganmember.activity.transaction.RefundCardActivity;
import com.caltedor.pinganmember.activity.transaction.RefundMoneyActivity;
import com.caltedor.pinganmember.bean.DealDetailBean;
import com.caltedor.pinganmember.bean.DealDetailListBean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;

/**
 * @ClassName: TradesInfoFragment
 * @Description: 交易明细
 */
public class TradesInfoFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private DealDetailAdapter adapter;
	private TextView emptyView;
	private LoginBean user;
    /**
     * Mirrors the rows shown by the adapter; it is replaced on a first-page result and appended to
     * on each next page. Row clicks read it at position - 1, which skips one leading list
     * position.
     */
    private ArrayList<DealDetailListBean> dealList = new ArrayList<>();
	private View rootView;
	//Parameters pass in
	private String cardId;
	private String productId;
	//产品类型
	private String productType;
	//Request Parameters
	private int page = 1;
	/**
	 * Sent to the server under the key "nextPage" as the number of records per page.
	 */
	private int pageSize = 5;
	/**
	 * Created in requestTrades and reloadTrades. The refresh and load-more listeners only
	 * overwrite its "page" and "nextPage" keys and reuse the rest, so one of those two methods
	 * must run first. requestTrades does this in onCreate.
	 */
	private HashMap<String, String> requestParams;
	/**
	 * True only during a user pull-down refresh, so the "refresh succeeded" toast appears for that
	 * case alone.
	 */
	private boolean refreshing;
	/**
	 * Set before each request and cleared in both callbacks' onFinished. It keeps the refresh and
	 * load-more listeners from starting overlapping requests.
	 */
	private boolean loading;

	// Creates a new instance with the given arguments
	public static TradesInfoFragment newInstance(final String cardId,final String productId,
			final String productType){
		// These argument keys are read back in onCreate, which falls back to "" for any that are
		// missing.
		final TradesInfoFragment fragment = new TradesInfoFragment();
		final Bundle args = new Bundle();
		args.putString("cardId", cardId);
		args.putString("productId", productId);
		args.putString("productType", productType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 初始化屏幕显示效果
	 */
	private void initScreenSize() {
		//Initializes the listView
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview1);
		// With PULL_FROM_START only the pull-down gesture refreshes; further pages come from the
		// last-item listener instead. The proxy call with (true, false) sets labels on the
		// start-side loading layout only.
		listView.setMode(Mode.PULL_FROM_START);
		final ILoadingLayout headerLoadingLayout = listView.getLoadingLayoutProxy(true, false);
		headerLoadingLayout.setPullLabel("下拉刷新...");// 刚下拉时显示的文本
		headerLoadingLayout.setRefreshingLabel("正在载入...");// 刷新时显示的文本
		headerLoadingLayout.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的文本

		//Sets empty view
		listView.setEmptyView(emptyView);

		//Sets divider height
		((ListView) listView.getRefreshableView()).setDividerHeight(1);

		//Refreshing and loading more listener
		listView.setOnRefreshListener(refreshListener);
		// Paging is triggered whenever the last row becomes visible, not by pulling from the
		// bottom.
		listView.setOnLastItemVisibleListener(loadMoreListener);

		//Register receiver
		activity.registerReceiver(refreshReceiver, new IntentFilter("REFRESH_EVALUATION"));

		//Click listener
		listView.setOnItemClickListener(new TradeItemClickListener());
	}

	/**
	 * Registered in initScreenSize during onCreate and unregistered in onDestroy, so its
	 * registration lasts exactly as long as the fragment instance.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posts the reload as a Runnable to UIHandler instead of running it directly inside
            // onReceive.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    TradesInfoFragment.this.reloadTrades();
                }
            });
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached login data; its token is included in every request, so each request depends on it
		// being present.
		user = CacheManager.userCache.get(activity);

		//Initializes the empty view
		emptyView = new TextView(activity);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		emptyView.setText("暂无交易记录");

		//Gets parameters
		cardId = getArguments().getString("cardId", "");
		productId = getArguments().getString("productId", "");
		productType = getArguments().getString("productType", "");

		//Root view
		rootView = View.inflate(activity, R.layout.share_tradesinfo, null);

		//Initializes the view
		initScreenSize();

		//Intial request
		requestTrades();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return rootView;
	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * Request the first page data
	 */
	private void requestTrades() {
		showLoadingDialog(true, false);

		requestParams = new HashMap<>();
		requestParams.put("page", String.valueOf(page));
		requestParams.put("nextPage", String.valueOf(pageSize));
		// The server's "productId" key is filled with cardId, not with the productId field.
		requestParams.put("productId", cardId);
		requestParams.put("device_os", "Android");
		requestParams.put("token", encryptToHex(user.getToken()));
		
		// Set before sending, so pull and scroll gestures are ignored until onFinished clears it.
		loading = true;

		HttpRequestUtil.doGet(activity, ApiUrls.DEAL_DETAIL_URL, requestParams, firstPageCallback);
	}
	/**
	 * Request the first page data
	 */
	private void reloadTrades() {
		showLoadingDialog(true, false);

		requestParams = new HashMap<>();
		// Uses fixed values of page 1 and size 5 rather than the page and pageSize fields. The
		// page field is reset to 1 in firstPageCallback on success.
		requestParams.put("page", String.valueOf(1));
		requestParams.put("nextPage", String.valueOf(5));
		requestParams.put("productId", cardId);
		requestParams.put("device_os", "Android");
		requestParams.put("token", encryptToHex(user.getToken()));

		loading = true;

		HttpRequestUtil.doGet(activity, ApiUrls.DEAL_DETAIL_URL, requestParams, firstPageCallback);
	}
	/**
	 * Callback for first page request
	 */
	private Callback.CommonCallback<DealDetailBean> firstPageCallback = new Callback.CommonCallback<DealDetailBean>() {
		@Override
		public void onCancelled(final Callback.CancelledException cex) {

		}

		@Override
		public void onError(final Throwable ex, final boolean isOnCallback) {
			// Chooses the toast by exception type: a connection failure, a timeout, or a generic
			// load failure.
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(activity, "获取交易明细失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Runs after either success or error, so both flags are cleared and any refresh
			// indicator is closed in every outcome.
			loading = false;
			refreshing = false;

			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}

			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(final DealDetailBean result) {
			if (result.isStatus()) {
				// dealList keeps a copy of the result, while the new adapter is built from the
				// result's own list. Later pages are added to both, which keeps their indices in
				// step.
				dealList.clear();
				dealList.addAll(result.getTradeDetails());
				page = 1;
				
				adapter = new DealDetailAdapter(activity, new TradeActionListener(), productType, result.getTradeDetails());
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// refreshing is only set by the pull-down listener, so the initial load and
				// broadcast reloads show no success toast.
				if (refreshing) {
					ToastUtil.makeText(activity, "刷新成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtil.makeText(activity, "获取交易明细失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Callback for next page request
	 */
	private Callback.CommonCallback<DealDetailBean> nextPageCallback = new Callback.CommonCallback<DealDetailBean>() {
		@Override
		public void onCancelled(final Callback.CancelledException cex) {
			// loadMoreListener increments page before sending, so cancellation, error and a failed
			// status each roll it back. For example, page 2 is incremented to 3 and page 3 is
			// requested; if that fails, page returns to 2 and the next scroll asks for 3 again.
			page--;
		}

		@Override
		public void onError(final Throwable ex, final boolean isOnCallback) {
			page--;

			if (ex instanceof ConnectException) {
				ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(activity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			loading = false;

			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
		}

		@Override
		public void onSuccess(final DealDetailBean result) {
			if (result.isStatus()) {
				// A successful but empty page is treated as the end of the data and only shows an
				// "all loaded" toast.
				if (result.getTradeDetails().size() != 0) {
					dealList.addAll(result.getTradeDetails());
					adapter.addItems(result.getTradeDetails());
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.makeText(activity, "已加载全部", Toast.LENGTH_SHORT).show();
				}
			} else {
				page--;
				ToastUtil.makeText(activity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Refresh listener
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
			if (!loading) {
				showLoadingDialog(true, false);

				refreshing = true;
				loading = true;

				// Resets only the page keys in the shared map; the page field itself is reset when
				// firstPageCallback succeeds.
				requestParams.put("page", "1");
				requestParams.put("nextPage", String.valueOf(pageSize));

				HttpRequestUtil.doGet(activity, ApiUrls.DEAL_DETAIL_URL, requestParams, firstPageCallback);
			}
		}
	};

	/**
	 * Load more listener
	 */
	private PullToRefreshBase.OnLastItemVisibleListener loadMoreListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			if (!loading) {
				loading = true;
				// Pre-increments, so from page 1 the request asks for page 2.
				requestParams.put("page", String.valueOf(++page));

				HttpRequestUtil.doGet(activity, ApiUrls.DEAL_DETAIL_URL, requestParams, nextPageCallback);
			}
		}
	};

	/**
	 * Item click listener
	 */
	public class TradeItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
			// Every lookup uses position - 1 to skip the leading list position. tradeCode then
			// decides which screen the switch below opens.
			final String tradeCode = dealList.get(position -1).getTradeCode();
			Intent intent = new Intent();
			intent.putExtra("ProductType", productType);
			intent.putExtra("SerialNo", dealList.get(position -1).getSerialNo());
			// An evaluated record carries its commentId with type "commentDetail". Otherwise code
			// "10" sends the seller id in both sellercustid extras, while code "11" sends the
			// record's custId first and the seller id second.
			if(dealList.get(position -1).isFlagEvaluation()){
				intent.putExtra("commentId", dealList.get(position -1).getEvaluateId());
				intent.putExtra("type", "commentDetail");
			}else{
				if(String.valueOf(10).equals(dealList.get(position -1).getTradeCode())){
					intent.putExtra("type", "buyCard");
					intent.putExtra("productid", productId);
					intent.putExtra("sellercustid", dealList.get(position -1).getSellerCustId());
					intent.putExtra("sellercustid2", dealList.get(position -1).getSellerCustId());
					intent.putExtra("tradeNo", dealList.get(position -1).getSerialNo());
				}else if(String.valueOf(11).equals(dealList.get(position -1).getTradeCode())){
					intent.putExtra("type", "consume");
					intent.putExtra("productid", productId);
					intent.putExtra("sellercustid", dealList.get(position -1).getCustId());
					intent.putExtra("sellercustid2", dealList.get(position -1).getSellerCustId());
					intent.putExtra("tradeNo", dealList.get(position -1).getSerialNo());
				}
			}
			// Codes "10", "11", "12" and "14" each open their own screen; "13" and any other code
			// open nothing.
			switch (tradeCode) {
					case "10": // 买卡
						intent.setClass(activity, BuyCardDetailActivity.class);
						startActivity(intent);
						break;
					case "11": // 消费
						intent.setClass(activity, BuyOrderDetailActivity.class);
						startActivity(intent);
						break;
					case "12":
						intent.setClass(activity,  RefundMoneyActivity.class);
						startActivity(intent);
						break;
					case "13":
						break;
					case "14": // 退卡
						intent.setClass(activity, RefundCardActivity.class);
						startActivity(intent);
						break;
					default:
						break;
			}
		}
	}

	/**
	 * Receives the position reported by the adapter and indexes dealList with it directly, without
	 * the - 1 used for row clicks. Unlike row clicks, it marks the screen kind with setType rather
	 * than a "type" extra.
	 */
	public class TradeActionListener implements DealDetailAdapter.OnEvaluateClickListener {
		@Override
		public void onEvaluateClick(final int position) {
			if(dealList.get(position).isFlagEvaluation()){
				Intent intent = new Intent(activity, CommDetailActivity.class);
				intent.putExtra("commentId", dealList.get(position).getEvaluateId());
				intent.setType("comment");
				startActivity(intent);
				
			}else{
				if(String.valueOf(10).equals(dealList.get(position).getTradeCode())){
					Intent intent = new Intent(activity, PayEvaluateActivity.class);
					intent.setType("buyCard");
					intent.putExtra("productid", productId);
					intent.putExtra("sellercustid", dealList.get(position).getSellerCustId());
					intent.putExtra("sellercustid2", dealList.get(position).getSellerCustId());
					intent.putExtra("tradeNo", dealList.get(position).getSerialNo());
					startActivity(intent);
				}else if(String.valueOf(11).equals(dealList.get(position).getTradeCode())){
					Intent intent = new Intent(activity, PayEvaluateActivity.class);
					intent.setType("consume");
					intent.putExtra("productid", productId);
					intent.putExtra("sellercustid", dealList.get(position).getCustId());
					intent.putExtra("sellercustid2", dealList.get(position).getSellerCustId());
					intent.putExtra("tradeNo", dealList.get(position).getSerialNo());
					startActivity(intent);
				}
			}
		}
	}
}
