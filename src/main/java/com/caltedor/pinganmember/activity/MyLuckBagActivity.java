/*
 * Shows the buyer's coupon entries as a paged list from the GETBUYERINCCOUPON endpoint, with both
 * pull directions enabled. Pull-down empties the list and reloads page 1. Pull-up asks for the
 * next page. Both go through initScreenSize, which sends one GET with the cached user's encrypted
 * token and customer id. LuckBagCallback appends each non-empty page to luckBags, the list the
 * adapter was given, and steps the page counter back when a load fails or is cancelled.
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
import com.caltedor.pinganmember.adapter.LuckBagAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.HBCouponBean;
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

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_luckbag)
public class MyLuckBagActivity extends BaseActivity {

    @ViewInject(R.id.my_luckBag_lv)
    private PullToRefreshListView listView;
    @ViewInject(R.id.activity_back)
    private ImageView backButton;
    @ViewInject(R.id.activity_title)
    private TextView titleView;

    private PtrLvUtil ptrLvUtil;

    private LuckBagAdapter adapter;

    /**
     * The adapter holds this same list, which is only cleared or appended to and never replaced,
     * so notifyDataSetChanged is enough to show new rows.
     */
    private List<HBCouponBean.ListEntity> luckBags = new ArrayList<>();
    /**
     * The 1-based page number sent as "page": reset to 1 on pull-down, raised on pull-up and
     * lowered again when a load fails or is cancelled.
     */
    private int pageIndex = 1;
    private int pageSize = 6;
    /**
     * Reused for every request; each call overwrites the same four keys.
     */
    private Map<String, String> params = new HashMap<>();

    private void initScreenSize() {
        // Opens the loading dialog, which onFinished closes once the request ends.
        showLoadingDialog(true, true);
        params.put("token", encryptText((CacheManager.userCache.get(currentActivity).getToken())));
        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
        params.put("page", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.GETBUYERINCCOUPON, params, new LuckBagCallback());
    }

    //返回按钮监听
    private View.OnClickListener backClickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ptrLvUtil = new PtrLvUtil();
        initViews();
        // Created before the first request so the callback has an adapter to notify.
        adapter = new LuckBagAdapter(this, luckBags);
        listView.setAdapter(adapter);

        initScreenSize();
    }


    private void initViews() {
        backButton.setOnClickListener(backClickListener3);
        titleView.setText("我的红包");
        // Binds the helper to this list before setBothPtrLv enables pulling from both ends.
        ptrLvUtil.getPtrLv(listView);
        ptrLvUtil.setBothPtrLv();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                luckBags.clear();
                // The rows are dropped before the reload so page 1 replaces them instead of being
                // appended after them.
                adapter.notifyDataSetChanged();
                pageIndex = 1;
                initScreenSize();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                pageIndex++;
                pageSize = 6;
                // Example: with pages 1 and 2 shown, pageIndex becomes 3 and page 3 is requested
                // with 6 rows, which onSuccess appends.
                initScreenSize();
            }
        });
    }

    /**
     * 我的红包回调
     */
    private class LuckBagCallback<T> implements Callback.CommonCallback<HBCouponBean> {

        @Override
        public void onSuccess(HBCouponBean hbCouponBean) {
            // A false status adds nothing and shows no message; onFinished still ends the refresh
            // and closes the dialog.
            if (hbCouponBean.isStatus()) {
                // An empty page means nothing more to load, so the list stays as is and only the
                // indicator stops.
                if (hbCouponBean.getList().size() != 0) {
                    ToastUtil.makeText(MyLuckBagActivity.this, "已加载您的红包", Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                    luckBags.addAll(hbCouponBean.getList());
                    adapter.notifyDataSetChanged();
                } else {
                    listView.onRefreshComplete();
                    ToastUtil.makeText(MyLuckBagActivity.this, "已加载全部红包", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // This handler steps back a pulled-up page and shows a message. onFinished still runs
            // afterwards and ends the refresh indicator and the dialog.
            if (pageIndex > 1) {
                // The counter never drops below 1. Example: a pull-up from page 2 to 3 that fails
                // puts it back to 2.
                pageIndex--;
            }
            if (throwable instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (throwable instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "红包获取失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            // Same step back as onError, so a cancelled pull-up does not skip a page.
            if (pageIndex > 1) {
                pageIndex--;
            }
            listView.onRefreshComplete();
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
            listView.onRefreshComplete();
        }
    }
}
