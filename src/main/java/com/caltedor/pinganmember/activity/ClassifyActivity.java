/*
 * Lists the stores of one category with paging, a subcategory filter and three sort buttons. The
 * category title arrives as an intent extra and, together with the location and city from
 * SharedPreferences, fills the shared requestParams map. Every later request reuses that map and
 * overwrites only page, sellerTwoName, orderBy or orderByField, so earlier filters and sorts stay
 * in force. A pull-down, a subcategory pick or a sort tap resets to page 1 and goes through
 * refreshCallback, which replaces the list. A pull-up asks for the next page through
 * loadMoreCallback, which appends, and each refresh also replaces the subcategories shown in the
 * filter popup.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.ClassifySubTypeAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.bean.classifActivity.SellOneTypeStoreDataBean;
import com.caltedor.pinganmember.bean.shopAndcard.CardlistBean;
import com.caltedor.pinganmember.bean.shopAndcard.IndexShopListBean;
import com.caltedor.pinganmember.fragment.ShopListAdapter;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.PopUtil;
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
 * 分类查询
 */
@ContentView(R.layout.activity_classify_details)
public class ClassifyActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_back)
    private ImageView backImage; // 标题栏返回按钮
    @ViewInject(R.id.activity_title)
    private TextView titleText; // 分类标题
    @ViewInject(R.id.classify_select_all)
    private RadioButton selectAllButton; // 类目选择
    @ViewInject(R.id.classify_select_distance)
    private CheckBox distanceCheckBox; // 距离
    @ViewInject(R.id.classify_select_popular)
    private CheckBox popularCheckBox; // 人气
    @ViewInject(R.id.classify_select_comment)
    private CheckBox commentCheckBox; // 评论

    @ViewInject(R.id.null_data)
    private TextView emptyView; // 空数据
    @ViewInject(R.id.classify_result_ptrList)
    private PullToRefreshListView ptrListView; // 分类list

    /**
     * Popup content; onClick inflates a fresh one on every tap, whichever view was tapped.
     */
    private View popView;
    private ClassifySubTypeAdapter classifyAdapter; // 子类
    private ShopListAdapter storeAdapter;
    private PopUtil popUtil; // 列表弹出框
    private PtrLvUtil ptrLvUtil; // 刷新框

    /**
     * Holds the category title from the intent until initScreenSize swaps it for a code; the title
     * text is set before that swap.
     */
    String classifyName = null;
    private String latitude;
    private String longitude;
    private String cityName;

    /**
     * The same URL serves the first load, refresh, load-more and filter requests; only the params
     * differ.
     */
    private String requestUrl = ApiUrls.SELLER_ONE_TYPE_STORE_URL;
    /**
     * Sent as the page param; set back to 1 on every refresh and moved back by one when a
     * load-more fails.
     */
    private int currentPage = 1;
    /**
     * Put into the params as nextPage once in initScreenSize and never changed.
     */
    private int pageSize = 10;
    /**
     * Position of the chosen subcategory, kept between popup openings so it can be highlighted
     * again; -1 until one is picked.
     */
    private int selectedPosition = -1; // 子类选择位置
    /**
     * Shared by all requests; initScreenSize fills every key, and later steps update single keys.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private String sellerTwoName = ""; // 子类名称(title)
    private String orderBy = ""; // 排序类型
    private String orderByField = ""; // 排序字段

    /**
     * Backing list for storeAdapter; the callbacks change it in place and then notify the adapter.
     */
    private ArrayList<IndexShopListBean> storeList = new ArrayList<>();
    /**
     * Subcategories from the latest refresh reply; the popup adapter reads this list, and index 0
     * is the entry that clears the filter.
     */
    private ArrayList<SellOneTypeStoreDataBean.SellerTwoTypelistEntity>
            sellerTwoTypeList = new ArrayList<>();

    /**
     * Order matters here. Views and data are set up, and the store adapter is attached before
     * initScreenSize sends the first request, because its callbacks notify storeAdapter. The
     * refresh listener is added last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        storeAdapter = new ShopListAdapter(this, storeList);
        ptrListView.setAdapter(storeAdapter);
        storeAdapter.setListener(new ShopListAdapter.ShopItemListener() {
            @Override
            public void onHeaderClick(int position, View view, List<IndexShopListBean> items) {
                // Tapping a store header opens its home page, keyed by the store's child seller
                // id.
                Intent intent = new Intent(currentActivity, StoreHomePageActivity.class);
                intent.putExtra("seller_cust_id", items.get(position).getSellerCustChildId());
                currentActivity.startActivity(intent);
            }

            @Override
            public void onCardClick(View view, IndexShopListBean item, CardlistBean card) {
                // Tapping a card opens its detail page with the card's product id and the store's
                // child seller id.
                Intent intent = new Intent(currentActivity, HandleCardDetail2Activity.class);
                intent.putExtra("productId", card.getProductId());
                intent.putExtra("sellerChildId", item.getSellerCustChildId());
                currentActivity.startActivity(intent);
            }
        });
        initScreenSize(); // 请求网络数据
        setupRefresh(); // 初始化刷新控件
    }

    /**
     * A pick stores its position, sets sellerTwoName, highlights the row, closes the popup and
     * reloads page 1 with the new filter.
     */
    private void setPopupItemClick(List<SellOneTypeStoreDataBean.SellerTwoTypelistEntity> typelist) {
        popUtil.getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // Position 0 clears the subcategory filter with an empty name, yet the button
                // still shows that entry's name. For example, picking position 2 sends the name of
                // sellerTwoTypeList entry 2.
                if (position == 0) {
                    sellerTwoName = "";
                } else {
                    sellerTwoName =
                            sellerTwoTypeList.get(position).getSellerTwoclassName();
                }
                selectAllButton.setText(sellerTwoTypeList.get(position).getSellerTwoclassName());
                classifyAdapter.setSelectedPosition(position);
                classifyAdapter.notifyDataSetInvalidated();
                popUtil.dismiss();
                ptrListView.isRefreshing();
                currentPage = 1;
                requestParams.put("page", String.valueOf(currentPage));
                requestParams.put("sellerTwoName", sellerTwoName);
                HttpRequestUtil.doGet(currentActivity, requestUrl, requestParams, refreshCallback);
            }
        });
    }

    /**
     * Builds a new adapter over the given list each time the popup opens, so the popup shows the
     * latest refresh.
     */
    private void setupPopupAdapter(List<SellOneTypeStoreDataBean.SellerTwoTypelistEntity> list) {
        classifyAdapter = new ClassifySubTypeAdapter(this, list);
        popUtil.getmListView().setAdapter(classifyAdapter);
        classifyAdapter.notifyDataSetChanged();
    }

    /**
     * Converts the category title to its code and sends the first page request with every filter
     * param.
     */
    private void initScreenSize() {
        // Each of ten known titles maps to a code from 1001 to 1010, for example "美食" becomes
        // "1001"; any other value, null included, is sent as it came. At most one test can match,
        // since no code equals any title.
        if ("美食".equals(classifyName)) {
            classifyName = "1001";
        }
        if ("丽人".equals(classifyName)) {
            classifyName = "1002";
        }
        if ("休闲娱乐".equals(classifyName)) {
            classifyName = "1003";
        }
        if ("汽车服务".equals(classifyName)) {
            classifyName = "1004";
        }
        if ("购物".equals(classifyName)) {
            classifyName = "1005";
        }
        if ("运动健身".equals(classifyName)) {
            classifyName = "1006";
        }
        if ("学习训练".equals(classifyName)) {
            classifyName = "1007";
        }
        if ("生活服务".equals(classifyName)) {
            classifyName = "1008";
        }
        if ("度假出行".equals(classifyName)) {
            classifyName = "1009";
        }
        if ("更多".equals(classifyName)) {
            classifyName = "1010";
        }

        // Fills every key the later requests rely on; lat, lng and areaName come from initData and
        // fall back to empty strings.
        showLoadingDialog(true, true);
        requestParams.put("page", String.valueOf(currentPage));
        requestParams.put("nextPage", String.valueOf(pageSize));
        requestParams.put("sellerOneName", classifyName);
        requestParams.put("lat", latitude);
        requestParams.put("lng", longitude);
        requestParams.put("sellerTwoName", sellerTwoName);
        requestParams.put("orderBy", orderBy);
        requestParams.put("orderByField", orderByField);
        requestParams.put("areaName", cityName);
        HttpRequestUtil.doGet(currentActivity, requestUrl, requestParams, refreshCallback);
    }

    /**
     * A pull-down reloads page 1 into the list, and a pull-up raises the page and appends through
     * loadMoreCallback, which moves the page back on failure. For example, at page 3 a failed
     * pull-up requests page 4 and returns currentPage to 3.
     */
    private void setupRefresh() {
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                requestParams.put("page", String.valueOf(currentPage));
                HttpRequestUtil.doGet(currentActivity, requestUrl, requestParams, refreshCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage++;
                requestParams.put("page", String.valueOf(currentPage));
                HttpRequestUtil.doGet(currentActivity, requestUrl, requestParams, loadMoreCallback);
            }
        });
    }

    private void initViews() {
        // Routes the back, filter and three sort views to onClick, and sets the list to refresh
        // from both ends.
        backImage.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        distanceCheckBox.setOnClickListener(this);
        popularCheckBox.setOnClickListener(this);
        commentCheckBox.setOnClickListener(this);

        popUtil = new PopUtil(currentActivity);
        ptrLvUtil = new PtrLvUtil();
        ptrLvUtil.getPtrLv(ptrListView);
        ptrLvUtil.setBothPtrLv();
    }

    private void initData() {
        // Location and city are read from the Pingan preferences; missing keys read as empty
        // strings.
        SharedPreferences sharedPreferences = this.getSharedPreferences("Pingan", MODE_PRIVATE);
        latitude = sharedPreferences.getString("lat", "");
        longitude = sharedPreferences.getString("lng", "");
        cityName = sharedPreferences.getString("city", "");
        try {
            Intent intent = getIntent();
            classifyName = intent.getStringExtra("classifyStr");
        } catch (Exception e) {
        }
        // Shows the raw title; initScreenSize replaces classifyName with a code only after this.
        titleText.setText(classifyName);
    }

    /**
     * Handles replies that replace the list: the first load, a pull-down, a subcategory pick and
     * the sort taps.
     */
    private Callback.CommonCallback<SellOneTypeStoreDataBean> refreshCallback = new Callback
            .CommonCallback<SellOneTypeStoreDataBean>() {
        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                // Only the generic branch logs the exception message before its toast.
                LogCat.i("ex----", ex.getMessage());
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Closes the loading dialog and any running pull animation, whatever the outcome.
            showLoadingDialog(false, true);
            if (ptrListView.isRefreshing()) {
                ptrListView.onRefreshComplete(); // 刷新完成
            }
        }

        @Override
        public void onSuccess(SellOneTypeStoreDataBean result) {
            // With stores, both lists are replaced and the empty view hidden. With none, the
            // subcategories are still replaced, the stores cleared and the empty view shown. A
            // false status clears the stores and shows a toast.
            if (result.isStatus()) {
                ArrayList<IndexShopListBean> temporaryList = result.getStoreList();
                if (temporaryList != null && temporaryList.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    storeList.clear();
                    storeList.addAll(result.getStoreList());
                    storeAdapter.notifyDataSetChanged();
                    sellerTwoTypeList.clear();
                    sellerTwoTypeList.addAll(result.getSellerTwoTypelist());
                    ptrListView.onRefreshComplete();
                    storeAdapter.notifyDataSetChanged();
                } else {
                    // 商户列表为空
                    sellerTwoTypeList.clear();
                    sellerTwoTypeList.addAll(result.getSellerTwoTypelist());
                    storeList.clear();
                    storeAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                storeList.clear();
                storeAdapter.notifyDataSetChanged();
                ToastUtil.makeText(ClassifyActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles pull-up replies, which add to the end of the list instead of replacing it.
     */
    private Callback.CommonCallback<SellOneTypeStoreDataBean> loadMoreCallback = new Callback
            .CommonCallback<SellOneTypeStoreDataBean>() {
        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Rolls back the page counter so the next pull-up asks for the same page again.
            currentPage--;
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            if (ptrListView.isRefreshing()) {
                ptrListView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(SellOneTypeStoreDataBean result) {
            // A reply with stores is appended, an empty one only shows an all-loaded toast, and a
            // false status rolls the page back.
            if (result.isStatus()) {
                if (result.getStoreList() != null && result.getStoreList().size() != 0) {
                    ptrListView.onRefreshComplete();
                    storeList.addAll(result.getStoreList());
                    storeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.makeText(ClassifyActivity.this, "已加载全部", Toast.LENGTH_SHORT).show();
                }
            } else {
                currentPage--;
            }
        }
    };

    /**
     * Back leaves the screen, and the filter button opens the subcategory popup. Each sort box
     * unchecks the other two, sets orderBy and orderByField, and reloads page 1 with the other
     * params kept.
     */
    @Override
    public void onClick(View v) {
        popView = View.inflate(currentActivity, R.layout.pop_classify_select, null);
        switch (v.getId()) {
            case R.id.activity_back:
                onBackPressed();
                break;
            case R.id.classify_select_all: // 筛选
                popUtil.showClassifySelect(popView, selectAllButton);
                popUtil.classifySelect();
                popUtil.getmListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                popUtil.setOnDismiss(selectAllButton);
                // The popup is rebuilt over the current subcategory list and the last pick is
                // highlighted again before the click handler is bound.
                setupPopupAdapter(sellerTwoTypeList);
                classifyAdapter.setSelectedPosition(selectedPosition);
                classifyAdapter.notifyDataSetInvalidated(); // 通知视图刷新
                setPopupItemClick(sellerTwoTypeList);
                break;
            case R.id.classify_select_distance: // 距离
                popularCheckBox.setChecked(false);
                commentCheckBox.setChecked(false);
                // orderBy is "0" whether the box ends up checked or not, and orderByField "1"
                // marks this sort.
                if (distanceCheckBox.isChecked()) {
                    orderBy = "0";
                    requestParams.put("orderBy", orderBy);
                } else {
                    orderBy = "0";
                    requestParams.put("orderBy", orderBy + "");
                }
                orderByField = "1";
                requestParams.put("orderByField", orderByField + "");
                // Each sort restarts at page 1 because refreshCallback replaces the whole list.
                currentPage = 1;
                requestParams.put("page", String.valueOf(currentPage));
                showLoadingDialog(true, false);
                HttpRequestUtil.doGet(currentActivity, requestUrl, requestParams, refreshCallback);
                break;
            case R.id.classify_select_popular: // 人气
                distanceCheckBox.setChecked(false);
                commentCheckBox.setChecked(false);
                // Sends orderBy "1" in both states, with orderByField "2".
                if (popularCheckBox.isChecked()) {
                    orderBy = "1";
                    requestParams.put("orderBy", orderBy + "");
                } else {
                    orderBy = "1";
                    requestParams.put("orderBy", orderBy + "");
                }
                orderByField = "2";
                requestParams.put("orderByField", orderByField + "");
                currentPage = 1;
                requestParams.put("page", String.valueOf(currentPage));
                showLoadingDialog(true, false);
                HttpRequestUtil.doGet(currentActivity, requestUrl, requestParams, refreshCallback);
                break;
            case R.id.classify_select_comment: //评论
                distanceCheckBox.setChecked(false);
                popularCheckBox.setChecked(false);
                // Sends orderBy "1" in both states, with orderByField "3".
                if (commentCheckBox.isChecked()) {
                    orderBy = "1";
                    requestParams.put("orderBy", orderBy + "");
                } else {
                    orderBy = "1";
                    requestParams.put("orderBy", orderBy + "");
                }
                orderByField = "3";
                requestParams.put("orderByField", orderByField + "");
                currentPage = 1;
                requestParams.put("page", String.valueOf(currentPage));
                showLoadingDialog(true, false);
                HttpRequestUtil.doGet(currentActivity, requestUrl, requestParams, refreshCallback);
                break;
            default:
                break;
        }
    }
}
