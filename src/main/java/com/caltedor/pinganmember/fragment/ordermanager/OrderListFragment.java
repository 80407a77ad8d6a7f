/*
 * Shows a paged list of orders for one order status, with pull-down refresh, scroll-triggered
 * loading of further pages and a swipe-to-delete menu on each row. The shared params map holds the
 * token, status and page number. The first page is requested from onCreateView and again on every
 * onResume, and the results feed the orders list that the adapter displays. refreshCallback
 * replaces the list and resets page to 1, and loadMoreCallback appends and steps page back when a
 * load fails. cancelCallback removes the row remembered in selectedPosition once the server
 * confirms the delete.
 */
package com.caltedor.pinganmember.fragment.ordermanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.OrderListAdapter;
import com.caltedor.pinganmember.config.UrlConfig;
import com.caltedor.pinganmember.bean.TourismMargin.CancelPayBean;
import com.caltedor.pinganmember.bean.ordermanager.OrderDetailBean;
import com.caltedor.pinganmember.bean.ordermanager.OrderListDetailBean;
import com.caltedor.pinganmember.fragment.BaseFragment;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.Utils;
import com.caltedor.pinganmember.view.pulltorefreshscrollview.PullToRefreshMenuView;
import com.caltedor.pinganmember.view.pulltorefreshscrollview.SwipeMenuListView;
import com.caltedor.pinganmember.view.pulltorefreshscrollview.SwipeMenu;
import com.caltedor.pinganmember.view.pulltorefreshscrollview.SwipeMenuCreator;
import com.caltedor.pinganmember.view.pulltorefreshscrollview.SwipeMenuItem;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 订单列表界面
 */
@SuppressLint("ValidFragment")
public class OrderListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<SwipeMenuListView>{

	/**
	 * Set in onAttach, which runs before onCreateView, so the views and requests built later can
	 * use it.
	 */
	private Context context;
	private PullToRefreshMenuView refreshView;
	private SwipeMenuListView listView;
	private OrderListAdapter adapter;
	/**
	 * Row index of the last delete tap, read by cancelCallback when the response arrives; it is
	 * the index at tap time, not an order id.
	 */
	private int selectedPosition =0;
	/**
	 * Same list instance given to OrderListAdapter, so the callbacks change it in place and then
	 * call notifyDataSetChanged.
	 */
	private List<OrderListDetailBean> orders = new ArrayList<OrderListDetailBean>();
	/**
	 * Query parameters shared by the first-page, refresh and load-more requests; only the page
	 * entry changes between them.
	 */
	private Map<String, String> params=new HashMap<String, String>();
	/**
	 * Last page requested. Load-more raises it before sending, so a failed load must step it back
	 * to keep the next request on the same page.
	 */
	private int page = 1;
	private String orderStatus;
	
	/**
	 * orderStatus is sent unchanged as the orderStatus parameter of every list request.
	 */
	public OrderListFragment(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	private Callback.CommonCallback<OrderDetailBean> refreshCallback = new Callback.CommonCallback<OrderDetailBean>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			
		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
			// Connection and timeout failures get fixed messages; any other error shows the
			// exception text after the failure message.
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if(ex instanceof SocketTimeoutException){
				ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				ToastUtil.makeText(context, "加载失败"+ex.toString(), Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFinished() {
			// Runs after success or error alike, so the loading dialog and the pull indicator are
			// cleared whatever the outcome.
			showLoadingDialog(false, false);
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}

		}

		@Override
		public void onSuccess(OrderDetailBean result) {
			if(result.isStatus()){
				// A successful refresh replaces the whole list and restarts paging from the first
				// page.
				page = 1;
				orders.clear();
				orders.addAll(result.getList());
				refreshView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}else{
				ToastUtil.makeText(context, result.getInfo(), Toast.LENGTH_SHORT).show();
			}


		}
	};
	private Callback.CommonCallback<OrderDetailBean> loadMoreCallback = new Callback.CommonCallback<OrderDetailBean>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			// Cancel, error and a false status each undo the increment made in onPullUpToRefresh.
			page--;
		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
            page--;
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if(ex instanceof SocketTimeoutException){
				ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else {
				ToastUtil.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}

		}

		@Override
		public void onSuccess(OrderDetailBean result) {
			if(result.isStatus()){
				// An empty page means no more orders: nothing is appended and a notice is shown.
				if(result.getList().size() != 0){
					orders.addAll(result.getList());
					refreshView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.makeText(context, "已加载全部", Toast.LENGTH_SHORT).show();
				}
			}else{
				page--;
				ToastUtil.makeText(context, result.getInfo(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	private Callback.CommonCallback<CancelPayBean> cancelCallback = new Callback.CommonCallback<CancelPayBean>() {

		@Override
		public void onCancelled(Callback.CancelledException arg0) {
			
		}

		@Override
		public void onError(Throwable ex, boolean arg1) {
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if(ex instanceof SocketTimeoutException){
				ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				ToastUtil.makeText(context, "加载失败"+ex.toString(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
			if (refreshView != null) {
				refreshView.onRefreshComplete();
			}

		}

		@Override
		public void onSuccess(CancelPayBean result) {
			if(result.getStatus()){
				// Removes by the index stored at tap time, so that index matches only if the list
				// has not been reloaded between the tap and this response.
				orders.remove(selectedPosition);
				refreshView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				ToastUtil.makeText(context, result.getInfo(), Toast.LENGTH_SHORT).show();
				
			}else{
				ToastUtil.makeText(context, result.getInfo(), Toast.LENGTH_SHORT).show();
			}

		}
	};
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =View.inflate(context, R.layout.fragment_order_list, null);
		initViews(view);
		initScreenSize();
		return view;
	}

	/**
	 * Builds the shared list parameters and requests the first page into refreshCallback. The
	 * token is passed through encryptToHex before sending.
	 */
	private void initScreenSize() {
		
		params.put("token", encryptToHex(CacheManager.userCache.get(context).getToken()));
		params.put("orderStatus", orderStatus);
		// Each call restarts at page 1 with nextPage fixed at 10; the page field itself is reset
		// only when refreshCallback succeeds.
		params.put("page", 1+"");
		params.put("nextPage", 10+"");
		HttpRequestUtil.doGet(context, UrlConfig.ORDER_LIST_URL, params, refreshCallback);
	}
	private void initViews(View view) {
		refreshView = (PullToRefreshMenuView) view.findViewById(R.id.refreshlistview);
		// More pages load when the list is scrolled to its end rather than when it is pulled up.
		refreshView.setPullLoadEnabled(false);
		refreshView.setScrollLoadEnabled(true);
		refreshView.setOnRefreshListener(new com.caltedor.pinganmember.view.pulltorefreshscrollview.PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {

			@Override
			public void onPullDownToRefresh(com.caltedor.pinganmember.view.pulltorefreshscrollview.PullToRefreshBase<SwipeMenuListView> refreshView) {
				// Pull-down reuses params with page forced to 1; the page field is reset in
				// refreshCallback.
				params.put("page", 1+"");
				HttpRequestUtil.doGet(context, UrlConfig.ORDER_LIST_URL, params, refreshCallback);

			}

			@Override
			public void onPullUpToRefresh(com.caltedor.pinganmember.view.pulltorefreshscrollview.PullToRefreshBase<SwipeMenuListView> refreshView) {
				// Pre-increment: page goes up before the request, e.g. from 1 to 2, and
				// loadMoreCallback steps it back down if the load fails.
				params.put("page", String.valueOf(++page));
				HttpRequestUtil.doGet(context, UrlConfig.ORDER_LIST_URL, params, loadMoreCallback);

			}
		});
		listView = (SwipeMenuListView) refreshView.getRefreshableView();
		adapter = new OrderListAdapter(context, orders);
		listView.setAdapter(adapter);
		refreshView.onRefreshComplete();
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override  
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(  
                        context);
                // Each row gets a single red delete item, 90 dip wide, with a white title.
                deleteItem.setBackground(new ColorDrawable(0xFFFF0000));  
                deleteItem.setWidth(Utils.dip2px(getActivity(),90));  
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(0xFFFFFFFF);
                menu.addMenuItem(deleteItem);  
            }  

        };
         //设置creator   
        listView.setMenuCreator(creator);  
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {  

            @Override  
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {  
                // Remembered for cancelCallback, which removes this row once the delete succeeds.
                selectedPosition=position;
				showLoadingDialog(true, false);
				// A local map that shadows the field, so the delete request leaves the shared list
				// parameters untouched.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("token", encryptToHex(CacheManager.userCache.get(context).getToken()));
				params.put("innerOrderId", orders.get(position).getOrderId());
				HttpRequestUtil.doPost(context, UrlConfig.DELETE_ORDER_URL, params, cancelCallback);
                return false;  
            }  
        });
        // set SwipeListener   
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override  
            public void onSwipeStart(int position) {  
            	// Pull-to-refresh is switched off while a row is being swiped and back on when the
            	// swipe ends.
            	refreshView.setPullRefreshEnabled(false);
            }  

            @Override  
            public void onSwipeEnd(int position) {  
            	refreshView.setPullRefreshEnabled(true);
            }  
        });
		
	}
	@Override
	public void onResume() {
		// Requests the first page on every resume, so returning to the screen reloads the list.
		initScreenSize();
		super.onResume();
	}
	@Override
	public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		
	}

}
