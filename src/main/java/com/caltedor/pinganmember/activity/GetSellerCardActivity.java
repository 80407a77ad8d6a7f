/*
 * Lists a seller's member cards in a pull-to-refresh list that can be pulled both ways, and opens
 * a detail screen when a card is tapped. The layout and view fields come from the xUtils
 * @ContentView and @ViewInject annotations. onCreate reads the seller id from the intent and the
 * stored coordinates, attaches the adapter to items, and requestList sends the first page. Pulling
 * down resends page 1 through firstPageCallback, which replaces items. Pulling up increments page,
 * and nextPageCallback appends the results. Every request shares one params map, so the seller id,
 * page size and coordinates set once carry over to later pages.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.SellerCardAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.SellerCardBean;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.PtrLvUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:看会员的商品列表
 */
@ContentView(R.layout.activity_get_seller_card)
public class GetSellerCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by view injection and must be set before initScreenSize uses them.
     */
    @ViewInject(R.id.activity_back)
    private ImageView backButton;

    @ViewInject(R.id.activity_title)
    private TextView titleView;

    @ViewInject(R.id.get_seller_ptr)
    private PullToRefreshListView refreshListView;

    /**
     * Made visible only when a first-page response has an empty list, and hidden when one has
     * rows.
     */
    @ViewInject(R.id.null_data)
    private TextView emptyView;

    /**
     * The same endpoint serves both the first page and the pages after it.
     */
    private String url = ApiUrls.GET_SELLER_CARD;
    private String sellerCustId = "";
    /**
     * Last page requested: pull-up increments it before sending, and errors or a false status
     * decrement it.
     */
    private int page = 1;
    private int pageSize = 10;
    private Map<String, String> params = new HashMap<>();
    private List<SellerCardBean.ListEntity> items = new ArrayList<>();
    private SellerCardAdapter adapter;
    private String productId = "";
    private PtrLvUtil ptrUtil;
    /**
     * Empty by default; onCreate replaces them with values from the "Pingan" preferences when
     * those keys exist.
     */
    private String lat = "";
    private String lng = "";


    /**
     * Only the back icon has this activity registered as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                onBackPressed();
                break;
        }
    }

    private Callback.CommonCallback<SellerCardBean> firstPageCallback = new Callback.CommonCallback<SellerCardBean>() {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        @Override
        public void onError(Throwable e, boolean arg1) {
            if (e instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            } else if (e instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFinished() {
            // Runs after success and after error, so the dialog opened by a pull or by the first
            // load is always closed.
            showLoadingDialog(false, true);
            if (refreshListView.isRefreshing())
                refreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(SellerCardBean arg0) {
            if (arg0.isStatus()) {
                // An empty first page shows the empty label and leaves the current items and page
                // untouched.
                if (arg0.getList().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // A non-empty first page resets page to 1 and replaces items, so the next
                    // pull-up asks for page 2.
                    page = 1;
                    items.clear();
                    refreshListView.onRefreshComplete();
                    items.addAll(arg0.getList());
                    adapter.notifyDataSetChanged();
                }
            }

        }
    };

    private Callback.CommonCallback<SellerCardBean> nextPageCallback = new Callback.CommonCallback<SellerCardBean>() {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        @Override
        public void onError(Throwable e, boolean arg1) {
            // Undoes the increment made before the request, so the next pull-up asks for the same
            // page again.
            --page;
            if (e instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            } else if (e instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试",
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
            if (refreshListView.isRefreshing())
                refreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(SellerCardBean arg0) {
            if (arg0.isStatus()) {
                // An empty next page leaves items unchanged and tells the user everything is
                // loaded.
                if (arg0.getList().size() == 0) {
                    refreshListView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    ToastUtil.makeText(GetSellerCardActivity.this, "已加载全部",
                            Toast.LENGTH_SHORT).show();
                } else {
                    refreshListView.onRefreshComplete();
                    items.addAll(arg0.getList());
                    adapter.notifyDataSetChanged();
                    ToastUtil.makeText(GetSellerCardActivity.this, "加载完成",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                // The server reported failure, so the page number is rolled back as it is on a
                // network error.
                --page;
            }

        }
    };

    private void initScreenSize() {

        backButton.setOnClickListener(this);

        titleView.setText("本店会员卡");

        ptrUtil = new PtrLvUtil();
        ptrUtil.getPtrLv(refreshListView);
        ptrUtil.setBothPtrLv();
        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoadingDialog(true, false);
                // Only the "page" entry changes; the seller id, page size and coordinates stay
                // from requestList.
                params.put("page", "1");
                HttpRequestUtil.doGet(currentActivity, url, params, firstPageCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoadingDialog(true, false);
                // With page at 1 this sends "2"; a failed request brings page back to 1.
                page++;
                params.put("page", String.valueOf(page));
                HttpRequestUtil.doGet(currentActivity, url, params, nextPageCallback);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (items != null) {
                    // The id is cast and used as the index into items, so it must match the row's
                    // position there. Cards with no productId are ignored, and the others open
                    // HandleCardDetailActivity with that id as an extra.
                    if (items.get((int)id).getProductId() != null) {
                        productId = items.get((int)id).getProductId();
                        Intent intent = new Intent();
                        intent.setClass(GetSellerCardActivity.this, HandleCardDetailActivity.class);
                        intent.putExtra("productId", productId);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            // getStringExtra returns null when the extra is absent, and that null is then placed
            // in params by requestList.
            sellerCustId = intent.getStringExtra("sellerCustId");
        } catch (Exception e) {

        }
        initScreenSize();
        // The adapter wraps the same items list that the callbacks change in place.
        adapter = new SellerCardAdapter(this, items);
        refreshListView.setAdapter(adapter);
        // The coordinates are read before requestList, which copies them into params.
        SharedPreferences spf = getSharedPreferences("Pingan", MODE_PRIVATE);
        lat = spf.getString("lat", lat);
        lng = spf.getString("lng", lng);
        requestList();

    }

    /**
     * Fills every shared parameter once; later requests overwrite only "page".
     */
    private void requestList() {
        params.put("seller_cust_id", sellerCustId);
        params.put("page", page + "");
        params.put("nextPage", pageSize + "");
        params.put("lat", lat);
        params.put("lng", lng);
        HttpRequestUtil.doGet(currentActivity, url, params, firstPageCallback);
    }

}
