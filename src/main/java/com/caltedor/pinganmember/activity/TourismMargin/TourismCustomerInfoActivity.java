/*
 * Shows the customers tied to one deposit order as a paged list that can be pulled down to reload
 * or pulled up to fetch more. onCreate reads the order id, sets up the list and its adapter, then
 * sends the first request. Later pulls reuse the same requestParams map, which loadCustomers fills
 * with token, buyer id and order id, so that call must run before any pull. Each response goes to
 * one of two callbacks: refreshCallback replaces the shared customers list, while loadMoreCallback
 * appends to it and steps currentPage back when a page fails.
 */
package com.caltedor.pinganmember.activity.TourismMargin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.TourismCustomerAdapter;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.TourismMargin.TourismCustomerInfoBean;
import com.caltedor.pinganmember.bean.TourismMargin.TourismCustomerInfoBean.CustomerBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.PtrLvUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc     旅游保证金-客户信息
 */
@ContentView(R.layout.activity_tourism_customer_info)
public class TourismCustomerInfoActivity extends BaseActivity implements View.OnClickListener {

    // title
    @ViewInject(R.id.activity_title)
    private TextView titleView;
    @ViewInject(R.id.activity_back)
    private ImageView backButton;

    @ViewInject(R.id.touridm_order_ptr)
    private PullToRefreshListView listView;
    private PtrLvUtil ptrLvUtil;
    private TourismCustomerAdapter adapter;
    private String bailOrderId;//保证金编号
    /**
     * Backing list handed to the adapter; both callbacks change this same instance and then notify
     * the adapter, so it must not be reassigned.
     */
    private ArrayList<CustomerBean> customers = new ArrayList<CustomerBean>();

    /**
     * Query parameters shared by every request; the pull handlers overwrite only page and nextPage
     * and keep the other entries that loadCustomers put in.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    /**
     * Starts at 1; pull-down resets it to 1 and pull-up advances it before the request is sent.
     */
    private int currentPage = 1;// 当前加载的页码
    private int pageSize = 10;// 每页显示的数量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
          // getStringExtra yields null when the extra is absent, and that null is then put into
          // requestParams by loadCustomers.
          bailOrderId = getIntent().getStringExtra("bailOrderId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must exist before initScreenSize, which calls it on the list view.
        ptrLvUtil = new PtrLvUtil();
        initScreenSize();
        loadCustomers();
    }

    /**
     * 初始化界面
     */
    private void initScreenSize() {
        titleView.setText("客户信息");
        backButton.setOnClickListener(this);
        /*初始化PullToRefreshlistview*/
        ptrLvUtil.getPtrLv(listView);
        ptrLvUtil.setBothPtrLv();
        // The adapter holds customers itself, so new rows reach the screen through
        // notifyDataSetChanged rather than through a new adapter.
        adapter = new TourismCustomerAdapter(this, customers);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉刷新
                // Pull-down reloads from the first page; the remaining parameters stay as
                // loadCustomers left them.
                currentPage = 1;
                requestParams.put("page", String.valueOf(currentPage));
                HttpRequestUtil.doGet(currentActivity, ApiUrls.TOURISM_CUSTOMER_INFO_URL, requestParams, refreshCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 加载更多（上拉刷新）
                // Pre-increment asks for the next page: with currentPage at 1, page 2 is requested
                // and currentPage is already 2 before any answer arrives.
                requestParams.put("page", String.valueOf(++currentPage));
                requestParams.put("nextPage", String.valueOf(pageSize));
                HttpRequestUtil.doGet(currentActivity, ApiUrls.TOURISM_CUSTOMER_INFO_URL, requestParams, loadMoreCallback);
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadCustomers() {
        showLoadingDialog(true, true);
        requestParams.put("token", encryptText(CacheManager.userCache.get(this).getToken()));
        requestParams.put("buyerCustId", CacheManager.userCache.get(this).getBuyermsg().getBuyerCustId());
        requestParams.put("bailOrderId", bailOrderId);
        requestParams.put("page", String.valueOf(currentPage));
        requestParams.put("nextPage", String.valueOf(pageSize));
        // 日志中不输出token
        Map<String, String> loggedParams = new HashMap<String, String>(requestParams);
        loggedParams.remove("token");
        LogCat.e("suitParams", loggedParams);
        // The first load goes through refreshCallback, so its result replaces the list and its
        // onFinished hides the dialog shown above.
        HttpRequestUtil.doGet(currentActivity, ApiUrls.TOURISM_CUSTOMER_INFO_URL, requestParams, refreshCallback);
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

    /*网络请求结果回调 首次加载及下拉刷新*/
    private CommonCallback<TourismCustomerInfoBean> refreshCallback = new CommonCallback<TourismCustomerInfoBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Connection and timeout failures get their own messages; any other error gets the
            // generic retry message.
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Hides the dialog shown by loadCustomers; on a pull-down, no dialog was shown by this
            // class before the request.
            showLoadingDialog(false, true);
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

        }

        @Override
        public void onSuccess(TourismCustomerInfoBean result) {
            if (result.getStatus()) {
                // An empty page keeps the old items and only tells the user everything is loaded;
                // a false status changes nothing at all.
                if(result.getCustomerList().size() != 0) {
                    customers.clear();
                    customers.addAll(result.getCustomerList());
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.makeText(TourismCustomerInfoActivity.this, "已加载全部",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /*网络请求结果回调 上拉加载更多*/
    private CommonCallback<TourismCustomerInfoBean> loadMoreCallback = new CommonCallback<TourismCustomerInfoBean>() {

        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Undoes the advance made in onPullUpToRefresh so the next pull asks for the same page
            // again: a failed request for page 3 leaves currentPage at 2.
            --currentPage;
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Pull-up never shows the loading dialog, so only the pull indicator is closed here.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(TourismCustomerInfoBean result) {
            if (result.getStatus()) {
               // An empty page leaves currentPage advanced, so the next pull-up asks for the page
               // after it.
               if(result.getCustomerList().size() != 0) {
                   customers.addAll(result.getCustomerList());
                   listView.onRefreshComplete();
                   adapter.notifyDataSetChanged();
               } else {
                   ToastUtil.makeText(TourismCustomerInfoActivity.this, "已加载全部",Toast.LENGTH_SHORT).show();
               }
            } else {
                // A false status is handled like an error and rolls the page counter back.
                --currentPage;
            }
        }
    };

}
