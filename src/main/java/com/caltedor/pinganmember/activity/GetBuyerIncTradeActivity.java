/*
 * Shows the logged-in user's income and expense records in a paged, pull-to-refresh list, all
 * fetched from one GET endpoint. onCreate sets the layout, then initScreenSize builds the title
 * bar, the list and the request parameters and sends the first-page request. Pulling down resends
 * page 1 through firstPageCallback, which replaces the rows. Reaching the last row asks for page +
 * 1 through nextPageCallback, which appends. The shared loading flag stops both listeners while a
 * request is pending, and page is rolled back when a next-page request fails so the next scroll
 * asks for the same page again.
 */
package com.caltedor.pinganmember.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.IncTradeAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.IncTradeBean;
import com.caltedor.pinganmember.bean.IncTradeListBean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:看个人收支明细
 */
public class GetBuyerIncTradeActivity extends BaseActivity {

    /**
     * Rows asked for per request; it is sent under the "nextPage" key, not as a page index.
     */
    private int pageSize = 10;
    /**
     * Last page number requested: load-more increments it before sending, failures decrement it
     * and a successful first-page load resets it to 1.
     */
    private int page = 1;

    private IncTradeAdapter adapter;
    private HashMap<String, String> params;
    private LoginBean loginBean;
    /**
     * Backing list shared with the adapter; the callbacks change it in place and then notify, so
     * it must stay the same instance the adapter was given.
     */
    private ArrayList<IncTradeListBean> incTrades;
    private PullToRefreshListView refreshListView;
    private View footerView;
    /**
     * True from the moment a request is sent until its onFinished runs; while set, pull-down and
     * last-item events send nothing.
     */
    private boolean loading;

    /**
     * Handles the initial load and every pull-down; a successful response replaces the whole list.
     */
    private CommonCallback<IncTradeBean> firstPageCallback = new CommonCallback<IncTradeBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {

        }

        @Override
        public void onError(Throwable ex, boolean arg1) {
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
            // onFinished runs after success and after error, so clearing the dialog and the
            // loading flag here unblocks the listeners either way.
            showLoadingDialog(false, true);
            loading = false;
            // Only a pull gesture puts the view into refreshing, so the initial load skips
            // onRefreshComplete.
            if (refreshListView.isRefreshing())
                refreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(IncTradeBean result) {
            if (result.isStatus()) {
                // Resetting page makes the next load-more ask for page 2; for example, after
                // scrolling to page 3, a pull-down returns to page 1 and the next scroll asks for
                // 2.
                page = 1;
                incTrades.clear();
                incTrades.addAll(result.getList());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles load-more requests; results are appended to the rows already shown.
     */
    private CommonCallback<IncTradeBean> nextPageCallback = new CommonCallback<IncTradeBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {
            // page was incremented before the request, so undoing it makes a retry fetch the same
            // page; for example, 2 becomes 3, the request is cancelled, and page goes back to 2.
            --page;
        }

        @Override
        public void onError(Throwable ex, boolean arg1) {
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
            loading = false;
            if (refreshListView.isRefreshing())
                refreshListView.onRefreshComplete();
            // Once the request ends, whatever its outcome, the footer spinner is hidden and the
            // footer text switches to the all-loaded label.
            footerView.findViewById(R.id.loadingProcess).setVisibility(View.GONE);
            ((TextView)footerView.findViewById(R.id.loadingTips)).setText("已加载全部");
        }

        @Override
        public void onSuccess(IncTradeBean result) {
            if (result.isStatus()) {
                incTrades.addAll(result.getList());
                adapter.notifyDataSetChanged();
            } else {
                // The server answered but reported failure, so the page number is rolled back just
                // as it is on a network error.
                --page;
                ToastUtil.makeText(currentActivity, "请求失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 初始化布局与View控件
    private void initScreenSize() {
        // 设置标题栏
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "收支明细"));

        // 初始化变量
        loginBean = CacheManager.userCache.get(currentActivity);
        // The list view must be looked up before initListView configures it.
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Created before initListView because the adapter wraps this list.
        incTrades = new ArrayList<>();

        initListView();

        // Setting loading before the request makes a pull or a scroll before the first response do
        // nothing.
        showLoadingDialog(true, true);
        loading = true;
        params = new HashMap<>();
        // The token is passed through the inherited encryptText, and the record type comes from
        // the caller's intent extra.
        params.put("token", encryptText(loginBean.getToken()));
        params.put("type", getIntent().getStringExtra("type"));
        params.put("page", String.valueOf(page));
        // This map is reused by every later request; only the "page" entry is rewritten
        // afterwards.
        params.put("nextPage", String.valueOf(pageSize));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_BUYER_INC_TRADE, params, firstPageCallback);

    }

    private void initListView() {
        // Only pull-down is enabled; loading more is driven by the last-item listener instead of a
        // pull-up gesture.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        TextView emptyView = new TextView(currentActivity);
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 9, getResources()
                        .getDisplayMetrics()));
        emptyView.setText("暂无收支记录");
        // The list shows this text whenever the adapter has no rows.
        refreshListView.setEmptyView(emptyView);

        // The arguments (true, false) select only the start (pull-down) loading layout for these
        // labels.
        ILoadingLayout startLabels = refreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        // The footer holds the spinner and the tip text that pullUpListener and nextPageCallback
        // switch between loading and all-loaded.
        footerView = View.inflate(currentActivity, R.layout.view_footview, null);
        ((ListView) refreshListView.getRefreshableView())
                .addFooterView(footerView);
        ((ListView) refreshListView.getRefreshableView()).setDividerHeight(1);
        ((ListView) refreshListView.getRefreshableView()).setFooterDividersEnabled(false);

        adapter = new IncTradeAdapter(currentActivity, incTrades);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(pullDownListener);
        refreshListView.setOnLastItemVisibleListener(pullUpListener);
    }

    /**
     * Writes "1" into the shared params; the page field itself is reset only when the response
     * succeeds.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> pullDownListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            if (!loading) {
                showLoadingDialog(true, false);
                loading = true;
                params.put("page", "1");
                HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_BUYER_INC_TRADE, params, firstPageCallback);
            }
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener pullUpListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // The loading guard keeps repeated last-item events from queuing duplicate page
            // requests.
            if (!loading) {
                footerView.findViewById(R.id.loadingProcess).setVisibility(
                        View.VISIBLE);
                ((TextView) footerView.findViewById(R.id.loadingTips))
                        .setText("加载中....");
                loading = true;
                // Pre-increment: with page at 1 this sends "2" and leaves page at 2 until a
                // failure rolls it back.
                params.put("page", String.valueOf(++page));
                HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_BUYER_INC_TRADE, params, nextPageCallback);
            }
        }
    };

    // 重写父类的生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initScreenSize, because that method looks views up by id.
        setContentView(R.layout.activity_getbuyerinctrade);
        initScreenSize();
    }
}
