/*
 * Lists the signed-in buyer's collected stores in a pull-to-refresh list, pages through them from
 * the server, opens a store page on tap and cancels a collection on long press. One shared params
 * map carries token, buyer id, page and page size into every list request: loadData fills it
 * first, and later requests change only "page". loadCallback replaces shopList, while
 * loadMoreCallback appends to it. The page counter moves forward before a load-more and steps back
 * when that load fails. After a successful cancel, the list is fetched again from page 1.
 */
package com.caltedor.pinganmember.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.SellerConnectionAdapter;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.CancelCollectionBean;
import com.caltedor.pinganmember.bean.SellerConnectionListBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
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

public class CollectShopFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private SellerConnectionAdapter adapter;
	private Context context;
	private String token, buyerCustId;
	/**
	 * Changed in place by the callbacks, which then call notifyDataSetChanged on the adapter built
	 * from this list.
	 */
	private List<SellerConnectionListBean.ListEntity> shopList = new ArrayList<>();
	/**
	 * 1-based number of the last requested page; after pages 1 and 2 have been asked for it holds
	 * 2.
	 */
	private int page = 1;
	/**
	 * Sent under the key "nextPage" on every list request.
	 */
	private int pageSize = 10;
	private PtrLvUtil ptrLvUtil;
	private TextView emptyView;
	/**
	 * Query parameters shared by every list request; loadData fills all four keys, and later
	 * requests overwrite only "page".
	 */
	private Map<String, String> params = new HashMap<>();
	private AlertDialog.Builder dialogBuilder;

	public CollectShopFragment() {
		// required public constructor
	}

	@Override
	public void onAttach(Context context) {
		// Kept for the toasts, dialog builder, requests and activity start, which all run after
		// attach.
		this.context = context;
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ptrLvUtil = new PtrLvUtil();
		// Token and buyer id are read once here and reused for every list request, while the
		// cancel request reads the token again.
		token = encryptToHex(CacheManager.userCache.get(context).getToken());
		buyerCustId = CacheManager.userCache.get(context).getBuyermsg().getBuyerCustId();
		dialogBuilder = new AlertDialog.Builder(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collect, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.mine_collect_card_ptr);
		emptyView = (TextView) view.findViewById(R.id.null_data);
		// Hands the list to the helper and enables both pull directions, which drive the two
		// refresh handlers set in initScreenSize.
		ptrLvUtil.getPtrLv(listView);
		ptrLvUtil.setBothPtrLv();
		adapter = new SellerConnectionAdapter(getActivity(), shopList);
		listView.setAdapter(adapter);
		initScreenSize();
		// First fetch, for page 1; its response goes through loadCallback.
		loadData();
		return view;
	}

	/**
	 * Installs the pull-down, pull-up, long-press and tap listeners on the list.
	 */
	private void initScreenSize() {
		// 设置上拉下拉更新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				showLoadingDialog(true, false);
				// Pull-down restarts at page 1 and sends the result to loadCallback, which
				// replaces the whole list.
				page = 1;
				params.put("page", String.valueOf(page));
				HttpRequestUtil.doGet(context, ApiUrls.COLLECTED_SHOP_LIST, params, loadCallback);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				showLoadingDialog(true, false);
				// Increments page before sending, for example from 1 to 2; loadMoreCallback steps
				// it back if that page fails.
				params.put("page", String.valueOf(++page));
				HttpRequestUtil.doGet(context, ApiUrls.COLLECTED_SHOP_LIST, params, loadMoreCallback);
			}
		});


		((ListView) listView.getRefreshableView()).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, final long id) {
				// The one builder is set up again on every long press. Confirm posts a cancel
				// request for the pressed row, and the negative button only closes the dialog.
				dialogBuilder.setCancelable(true).setTitle("收藏的门店").setMessage("是否取消收藏此门店")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showLoadingDialog(true, false);
								Map<String, Object> map = new HashMap<>();
								// The row is looked up by the item id cast to int, not by
								// position.
								map.put("collectionId", shopList.get((int) id).getCollectionId());
								map.put("type", "1");
								map.put("token", encryptToHex(CacheManager.userCache.get(context).getToken()));
								HttpRequestUtil.doPost(context, ApiUrls.CANCEL_COLLECTION, map, new CancelCollectionCallback<CancelCollectionBean>());
							}
						}).setNegativeButton("取消", null).create().show();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Passes the row's seller id and the type string collectShop to
				// StoreHomePageActivity.
				intent.putExtra("seller_cust_id", shopList.get((int) id).getSellerCustId());
				intent.setType("collectShop");
				intent.setClass(context, StoreHomePageActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Fills every shared parameter, so later requests only need to change page.
	 */
	private void loadData() {
		showLoadingDialog(true, false);
		params.put("token", token);
		params.put("buyerCustId", buyerCustId);
		params.put("page", String.valueOf(page));
		params.put("nextPage", String.valueOf(pageSize));
		HttpRequestUtil.doGet(context, ApiUrls.COLLECTED_SHOP_LIST, params, loadCallback);

	}

	private CommonCallback<SellerConnectionListBean> loadCallback = new CommonCallback<SellerConnectionListBean>() {
		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			// Connection failures and timeouts get their own toasts; any other error shows the
			// generic load failure.
			if (throwable instanceof ConnectException) {
				ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (throwable instanceof SocketTimeoutException) {
				ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(context, "门店加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// onFinished runs after both success and error, so the pull spinner and loading dialog
			// are closed here in either case.
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(SellerConnectionListBean bean) {
			// A false status leaves the list and empty view as they were.
			if (bean.isStatus()) {
				// A non-empty page replaces the whole list. An empty one clears it and shows the
				// empty view.
				if (bean.getList().size() != 0) {
					emptyView.setVisibility(View.GONE);
					shopList.clear();
					shopList.addAll(bean.getList());
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				} else {
					shopList.clear();
					adapter.notifyDataSetChanged();
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private CommonCallback<SellerConnectionListBean> loadMoreCallback = new CommonCallback<SellerConnectionListBean>() {
		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			// Steps page back so the next pull-up asks for the same page again; a failed request
			// for page 3 leaves page at 2.
			--page;
			if (throwable instanceof ConnectException) {
				ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (throwable instanceof SocketTimeoutException) {
				ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(context, "门店加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(SellerConnectionListBean bean) {
			if (bean.isStatus()) {
				// Appends after the rows already shown, so the rows of page 2 follow those of page
				// 1.
				if (bean.getList().size() != 0) {
					shopList.addAll(bean.getList());
					listView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				} else {
					// An empty page is reported as everything loaded, and page keeps its
					// incremented value.
					ToastUtil.makeText(context, "已加载全部", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A false status also rolls page back, as in onError.
				--page;
				ToastUtil.makeText(context, "门店加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Handles the cancel-collection response; each confirm in the long-press dialog creates a new
	 * instance.
	 */
	private class CancelCollectionCallback<C> implements CommonCallback<CancelCollectionBean> {
		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			if (throwable instanceof ConnectException) {
				ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (throwable instanceof SocketTimeoutException) {
				ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(context, "取消收藏失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// The list may not be refreshing when a cancel finishes, hence the check before
			// completing the refresh.
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(CancelCollectionBean bean) {
			if (bean.isStatus()) {
				ToastUtil.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
				showLoadingDialog(true, false);
				// Reloads with the shared params from page 1, since loadCallback replaces the
				// list.
				page = 1;
				params.put("page", String.valueOf(page));
				HttpRequestUtil.doGet(context, ApiUrls.COLLECTED_SHOP_LIST, params, loadCallback);
			} else {
				// Failure shows a toast and leaves the list unchanged.
				ToastUtil.makeText(getActivity(), "取消收藏失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
