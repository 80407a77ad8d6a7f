/*
 * Paginated list of the buyer's coupons with pull-to-refresh at both ends. onCreate sets up the
 * list and title, binds CouponAdapter to the coupons list and loads page 1 through initScreenSize.
 * Pulling down empties the list and reloads page 1, and pulling up requests the next page.
 * CouponCallback appends each non-empty page and steps the page number back after a failed
 * request. The page counter and the coupons list are shared by the refresh listener and the
 * callback.
 */
package com.caltedor.pinganmember.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.CouponAdapter;
import com.caltedor.pinganmember.bean.GetCouponBean;
import com.caltedor.pinganmember.config.ApiUrls;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_luckbag)
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_back)
    private ImageView backButton;

    @ViewInject(R.id.activity_title)
    private TextView titleView;

    @ViewInject(R.id.my_luckBag_lv)
    private PullToRefreshListView listView;
    /**
     * Utility used by setupList to set up the pull-to-refresh list view and enable both refresh
     * directions.
     */
    private PtrLvUtil listUtil;

    private CouponAdapter adapter;
    /**
     * Same list instance the adapter displays; it is changed in place and then the adapter is
     * notified.
     */
    private List<GetCouponBean.ListEntity> coupons = new ArrayList<GetCouponBean.ListEntity>();
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * One-based page number sent with each request; it goes up before a load-more request and back
     * down if that request fails.
     */
    private int page = 1;
    /**
     * Page size of 6, sent under the "nextPage" key.
     */
    private int pageSize = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The utility must exist before setupList uses it; the adapter is created afterwards,
        // which works because the refresh listener only touches it when a refresh happens.
        listUtil = new PtrLvUtil();
        setupList();

        adapter = new CouponAdapter(this, coupons);
        listView.setAdapter(adapter);

        initScreenSize();
    }

    /**
     * 请求代金券列表
     */
    private void initScreenSize() {
        // Shows the loading dialog for every request, including pull refreshes; onFinished hides
        // it.
        showLoadingDialog(true, false);
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
        params.put("page", String.valueOf(page));
        // The page size is sent under the key "nextPage".
        params.put("nextPage", String.valueOf(pageSize));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.COUPON_LIST, params, new CouponCallback<GetCouponBean>());
    }

    /**
     * 设置列表
     */
    private void setupList() {
        backButton.setOnClickListener(this);
        titleView.setText("我的代金券");
        // 设置listview
        listUtil.getPtrLv(listView);
        // 设置更新模式
        listUtil.setBothPtrLv();
        // 设置上拉下拉刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is cleared before the request so that the page 1 result replaces the
                // old entries instead of being appended after them.
                coupons.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                initScreenSize();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number goes up before the request, e.g. from 2 to 3; if the request
                // fails, onError sets it back to 2 so the next pull asks for page 3 again.
                page += 1;
                pageSize = 6;
                initScreenSize();
            }
        });
    }

    /**
     * 代金券回调
     */
    private class CouponCallback<T> implements CommonCallback<GetCouponBean> {

        @Override
        public void onCancelled(CancelledException cex) {
            // A cancelled request stops the refresh indicator.
            listView.onRefreshComplete();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The page number never drops below 1; a failed first page leaves it at 1.
            if (page > 1) {
                page -= 1;
            }
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "代金券获取失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancellation, so the dialog and the refresh indicator
            // always stop here.
            showLoadingDialog(false, false);
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(GetCouponBean bean) {
            if (bean.isStatus()) {
                // A non-empty page is appended after the entries already shown; an empty page only
                // shows a toast and leaves the list and page number as they are.
                if (bean.getList().size() != 0) {
                    listView.onRefreshComplete();
                    ToastUtil.makeText(MyCouponActivity.this, "已加载您的代金券", Toast.LENGTH_SHORT).show();
                    coupons.addAll(bean.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.makeText(MyCouponActivity.this, "目前还没有代金券哦", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow acts like the system back button.
            case R.id.activity_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
