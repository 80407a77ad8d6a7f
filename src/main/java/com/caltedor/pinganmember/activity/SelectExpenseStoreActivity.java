/*
 * Lets the user choose the store where a bill is paid. initScreenSize reads the card id from the
 * intent, shows a non-refreshing store list with a centered empty message, and requests the seller
 * branch list using the card id and the latitude and longitude stored in the Pingan preferences.
 * When the request succeeds, the list is replaced, and a lone store is selected automatically.
 * Tapping an item makes it the only selected store. The title bar's 完成 button returns that store
 * with result code 1 and closes the screen, or shows a toast if no store is selected yet.
 */
package com.caltedor.pinganmember.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.StoreAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.SellerBranchListBean;
import com.caltedor.pinganmember.bean.StoreBean;
import com.caltedor.pinganmember.bean.VaCardAcctListBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.common.Callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectExpenseStoreActivity extends BaseActivity {
    private PullToRefreshListView storeListView;
    private TextView emptyView;
    private ArrayList<StoreBean> stores;
    private StoreAdapter storeAdapter;
    /**
     * Sent as the cardId request parameter. It is null if the launching intent has no such extra.
     */
    private String cardId;
    private VaCardAcctListBean cardAcct;
    /**
     * Stays null until a tap or the single-store auto-pick sets it, and the confirm listener
     * checks for that null.
     */
    private StoreBean selectedStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storelist);

        initScreenSize();
    }

    /**
     * 初始化界面
     */
    private void initScreenSize() {
        // 标题栏
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBarWithText(currentActivity, "选择买单门店", "完成", confirmListener));
        // 取出参数
        try {
            cardId = getIntent().getStringExtra("cardId"); // 卡号
            // The cast fails if the bean extra has another type. The catch lets the screen keep
            // loading with cardAcct left null.
            cardAcct = (VaCardAcctListBean) getIntent().getSerializableExtra("bean");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 门店列表
        storeListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull gestures are off, so the list is filled only by the one request made below.
        storeListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // 创建空View
        emptyView = new TextView(currentActivity);
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.BLACK);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        emptyView.setText("暂无可消费的商家");
        // 给listview加上EmptyView
        ((ViewGroup) storeListView.getParent()).addView(emptyView);
        storeListView.setEmptyView(emptyView);

        // 门店数据初始化
        stores = new ArrayList<>();
        // The adapter shares the stores list, so the callbacks change the list in place and then
        // notify the adapter.
        storeAdapter = new StoreAdapter(currentActivity, stores);
        storeListView.setAdapter(storeAdapter);
        storeListView.setOnItemClickListener(itemClickListener);

        // 加载
        showLoadingDialog(true, true);
        // 获取参数
        SharedPreferences sp = getSharedPreferences("Pingan", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cardId", cardId);
        // If no coordinates are stored, empty strings are sent for lat and lng.
        params.put("lat", sp.getString("lat", ""));
        params.put("lng", sp.getString("lng", ""));

        String url = ApiUrls.SELLER_BRANCH_LIST;
        HttpRequestUtil.doGet(currentActivity, url, params, storeCallback);
    }

    /**
     * 选择门店列表中唯一的一个门店
     */
    private void selectSingleStore() {
        // With exactly one store there is nothing to choose, so it is marked selected. With zero
        // or several stores, the selection is left to the user.
        if (stores.size() == 1) {
            stores.get(0).setIsSelected(true);
            selectedStore = stores.get(0);
            storeAdapter.notifyDataSetChanged();
        }
    }

    // 完成按钮点击事件
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedStore == null) {
                ToastUtil.makeText(currentActivity, "请选择消费门店", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(SelectExpenseStoreActivity.this, PayBillComfirmActivity.class);
                intent.putExtra("selectedItem", selectedStore);
                // setResult hands the intent's extras back to the activity that started this one.
                // The class set on the intent does not launch anything.
                SelectExpenseStoreActivity.this.setResult(1, intent);
                finish();
            }
        }
    };

    // 门店网络请求回调类
    private Callback.CommonCallback<SellerBranchListBean> storeCallback = new Callback.CommonCallback<SellerBranchListBean>() {
        @Override
        public void onError(Throwable throwable, boolean b) {
            if (throwable instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (throwable instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "获取门店信息失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e) { }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(SellerBranchListBean response) {
            if (response.isStatus()) {
                // Clearing before adding replaces any earlier contents instead of duplicating
                // them.
                stores.clear();
                stores.addAll(response.getList());
                storeAdapter.notifyDataSetChanged();
                selectSingleStore();
            } else {
                ToastUtil.makeText(currentActivity, "获取门店信息失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // ListView项点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every flag is cleared first, so only one store shows as selected at a time.
            for (StoreBean s : stores) {
                s.setIsSelected(false);
            }
            // The pull-to-refresh list counts its own header as position 0, so tapping the first
            // store gives position 1, which maps to index 0.
            stores.get(position - 1).setIsSelected(true);
            storeAdapter.notifyDataSetChanged();
            selectedStore = stores.get(position - 1);
        }
    };
}
