/*
 * Drives a store-search screen with four parts: a keyword box with saved history and five
 * hot-search tags, four filter tabs (merchant class, card type, sort, screen) that open one shared
 * popup list, and a pull-to-refresh store list filled from the search endpoint. Every request is
 * built from the single requestParams map, so a filter chosen in any tab stays in force for later
 * keyword searches, refreshes and page loads until that tab changes it. searchStores starts again
 * at page 1 and storeCallback replaces the list, while a pull-up calls loadMoreStores with the
 * next page and searchCallback appends to it. Past keywords live in a local xUtils table, with a
 * SharedPreferences flag recording whether any exist. onCreate must open the database before
 * reading history, and the class and card popups open only after their lists have loaded with
 * error code 200.
 */
package com.caltedor.pinganmember.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.SearchCardTypeAdapter;
import com.caltedor.pinganmember.adapter.SearchStringAdapter;
import com.caltedor.pinganmember.adapter.SearchHistoryAdapter;
import com.caltedor.pinganmember.adapter.SearchClassifyAdapter;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.bean.AllCardTypeBean;
import com.caltedor.pinganmember.bean.AllOneSellClassBean;
import com.caltedor.pinganmember.bean.SearchHistoryBean;
import com.caltedor.pinganmember.bean.SearchHotTabBean;
import com.caltedor.pinganmember.bean.search.SelectAllStoreBean;
import com.caltedor.pinganmember.bean.shopAndcard.CardlistBean;
import com.caltedor.pinganmember.bean.shopAndcard.IndexShopListBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.fragment.ShopListAdapter;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.PopUtil;
import com.caltedor.pinganmember.utils.PtrLvUtil;
import com.caltedor.pinganmember.utils.StringFilter;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation, and this class is the single click listener
 * for the back, search, clear-history, four tab and five hot-tag views.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by ClassifyCallback and CardTypeCallback; in both lists the popup handlers treat row
     * 0 as the "all" entry that clears the filter.
     */
    private List<AllOneSellClassBean.ListEntity> classifyList = new ArrayList<>();
    private List<AllCardTypeBean.ListEntity> cardTypeList = new ArrayList<>();
    /**
     * Static labels added in onCreate; for sort and screen the chosen label text itself is sent as
     * the request value, and index 0 means no filter.
     */
    private List<String> sortOptions = new ArrayList<>();
    private List<String> screenOptions = new ArrayList<>();
    /**
     * Assigned from the hot-search response; bindHotTabs reads indices 0 to 4, so it needs at
     * least five entries.
     */
    private List<SearchHotTabBean.ListEntity> hotTabList;
    private DbManager dbManager;
    /**
     * Read from the "DBisNull" preference in onCreate; while true, history is neither loaded nor
     * cleared.
     */
    private boolean historyEmpty;
    private SearchHistoryAdapter historyAdapter;
    private List<SearchHistoryBean> historyItems = new ArrayList<>();
    private List<IndexShopListBean> storeList = new ArrayList<>();
    private ShopListAdapter storeAdapter;
    /**
     * Compared with the error_code of responses; the class and card popups open only when their
     * recorded code equals it.
     */
    private int successCode = 200;
    /**
     * One-based page number: searchStores sets it to 1, a pull-up increments it before loading,
     * and a failed page load decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Sent unchanged as "nextPage" with every store search.
     */
    private int nextPage = 10;
    private String latitude = "";
    private String longitude = "";
    private String cityName = "";
    /**
     * Stays -1 until a card type other than the first row is picked.
     */
    private int flagCardType = -1;
    private String searchText = "";
    private String keyword; // 搜索文本框的值
    private String sortField = "";
    private String sellerOneName = "";
    private String sellerOneId = "";
    private String sellerTwoId = "";
    private String screenType = "";
    private String searchUrl = ApiUrls.SEARCH_STORE_URL;
    /**
     * Shared by every store request, so filter keys such as sellerOneName, flagProductType,
     * sortfield, screenType and refresh persist between calls until overwritten or removed.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private SearchClassifyAdapter classifyAdapter;
    private SearchCardTypeAdapter cardAdapter;
    private SearchStringAdapter optionAdapter;
    /**
     * A value of -1 means no row is highlighted when a popup first opens; each becomes the last
     * tapped row of its own popup.
     */
    private int classifyPosition = -1;
    private int cardPosition = -1;
    private int sortPosition = -1;
    private int screenPosition = -1;
    private boolean isContentReq = true;
    private View popView;  // 分类、卡、评价、筛选内容弹窗内容
    private PopUtil popUtil;
    private PtrLvUtil ptrLvUtil;
    @ViewInject(R.id.search_view_back)
    private ImageView backButton; // 返回按钮
    @ViewInject(R.id.search_hot1)
    private TextView hotTab1;
    @ViewInject(R.id.search_hot2)
    private TextView hotTab2;
    @ViewInject(R.id.search_hot3)
    private TextView hotTab3;
    @ViewInject(R.id.search_hot4)
    private TextView hotTab4;
    @ViewInject(R.id.search_hot5)
    private TextView hotTab5;
    @ViewInject(R.id.search_input)
    private EditText searchInput; // 搜索输入框
    @ViewInject(R.id.search_search)
    private TextView searchButton; // 搜索文字按钮
    @ViewInject(R.id.search_historyList)
    private ListView historyList;  //历史记录List
    @ViewInject(R.id.search_clearHistory)
    private LinearLayout clearHistoryButton; // 清空历史按钮
    @ViewInject(R.id.search_rg)
    private RadioGroup searchRadioGroup; // 分类、卡、排序、筛选项
    @ViewInject(R.id.search_classify)
    private RadioButton classifyRadio; // 商户分类
    @ViewInject(R.id.search_card)
    private RadioButton cardRadio; // 卡分类
    @ViewInject(R.id.search_rate)
    private RadioButton rateRadio; // 排序
    @ViewInject(R.id.search_select)
    private RadioButton selectRadio; // 筛选
    @ViewInject(R.id.search_line)
    private ImageView indicatorLine; // 指示线
    @ViewInject(R.id.search_tab)
    private LinearLayout tabLayout; // 分类、卡、排序、筛选项父容器
    @ViewInject(R.id.search_ptr)
    private PullToRefreshListView ptrListView;
    private int hotTabErrorCode = 0; // 热门搜索的error_code
    private int indicatorWidth = 0; // 指示线宽度
    private int spareIndexA = 0;
    private int spareIndexB = 0;
    /**
     * Both stay 0 until their list loads with a true status, which keeps the matching tab's popup
     * closed.
     */
    private int cardErrorCode = 0;
    private int storeErrorCode = 0;
    private int classifyErrorCode = 0;

    /**
     * 绑定视图监听器
     */
    private void bindListeners() {

        // All these views share onClick, which picks the action by view id.
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        classifyRadio.setOnClickListener(this);
        cardRadio.setOnClickListener(this);
        rateRadio.setOnClickListener(this);
        selectRadio.setOnClickListener(this);
        hotTab1.setOnClickListener(this);
        hotTab2.setOnClickListener(this);
        hotTab3.setOnClickListener(this);
        hotTab4.setOnClickListener(this);
        hotTab5.setOnClickListener(this);

        // 设置RadioGroup的选中改变事件
        searchRadioGroup.setOnCheckedChangeListener(new CheckedChangeListener());
        // One PopUtil is reused by all four tabs, so each tab tap replaces the previous popup's
        // adapter and item listener.
        popUtil = new PopUtil(currentActivity);
    }

    /**
     * 动态设置历史记录的List高度
     */
    private void updateHistoryListHeight() {
        // Nothing changes when the adapter is empty; the caller only reaches here after
        // historyAdapter has been created.
        if (historyAdapter.getCount() != 0) {
            int totalHeight = 0;
            for (int i = 0; i < historyAdapter.getCount(); i++) {
                // Each row is built afresh just to measure it; these views are not kept.
                View itemView = historyAdapter.getView(i, null, historyList);
                // Passing 0 for both specs means MeasureSpec UNSPECIFIED with size 0, so each row
                // reports its natural height.
                itemView.measure(0, 0);
                totalHeight += itemView.getMeasuredHeight(); // 统计所有itemView的高度总和
            }
            // Listview最终高
            ViewGroup.LayoutParams lp = historyList.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The list is sized to the sum of its rows, so three rows of 120 px give a 360 px list
            // that shows every entry at once.
            lp.height = totalHeight;
            historyList.setLayoutParams(lp);
        }
    }

    // 滑动指示线动画
    private void moveIndicator(int index) {
        // 起始位置为指示线当前的平移量
        float start = indicatorLine.getTranslationX();
        // 平移的目标位置
        float targetX = indicatorWidth * index;
        // The line slides from wherever it currently sits; with a 1080 px screen indicatorWidth is
        // 270, so index 2 targets 540 px over 500 ms.
        ObjectAnimator.ofFloat(indicatorLine, "translationX", start, targetX)
                .setDuration(500).start();
    }

    /**
     * 加载更多商户
     *
     * @param searchTextlist 搜索内容
     */
    private void loadMoreStores(final String searchTextlist) {
        // Only searchText is updated here; the caller has already put the incremented page, and
        // every other parameter stays as the last search left it.
        this.searchText = searchTextlist;
        requestParams.put("searchText", searchText);
        // searchCallback appends the returned rows instead of replacing the list.
        HttpRequestUtil.doGet(currentActivity, searchUrl, requestParams,
                searchCallback);
    }
    /**
     * 搜索商户
     *
     * @param searchTextlist 搜索内容
     */
    private void searchStores(final String searchTextlist) {
        // The tab bar is shown on the first search and stays visible afterwards.
        tabLayout.setVisibility(View.VISIBLE);
        this.searchText = searchTextlist;
        showLoadingDialog(true, false);
        // A new search always starts from the first page, whatever page the list had reached.
        pageIndex = 1;
        // 请求参数
        requestParams.put("page", String.valueOf(pageIndex));
        requestParams.put("nextPage", String.valueOf(nextPage));
        requestParams.put("lat", latitude);
        requestParams.put("lng", longitude);
        requestParams.put("areaName", cityName);
        // A null argument puts a null searchText, which is how searches without a keyword are
        // sent.
        requestParams.put("searchText", searchText);
        // storeCallback replaces the list contents and hides the loading dialog when the request
        // finishes.
        HttpRequestUtil.doGet(currentActivity, searchUrl, requestParams,
                storeCallback);
    }

    /**
     * 保存搜索历史
     *
     * @param searchKey 搜索内容
     */
    private void saveSearchHistory(String searchKey) {
        // The same "SEARCH_HISTORY" preference file is read in onCreate to set historyEmpty.
        SharedPreferences preferences = getSharedPreferences("SEARCH_HISTORY",
                Context.MODE_PRIVATE);
        // commit() writes the flag synchronously, before the row is saved, marking that history
        // exists for later launches. loadHistory then re-reads the table, so the new entry shows
        // first.
        preferences.edit().putBoolean("DBisNull", false).commit();
        // Clearing the in-memory flag first lets loadHistory, called just below, read the table.
        historyEmpty = false;

        SearchHistoryBean historyBean = new SearchHistoryBean();
        historyBean.setName(searchKey);
        try {
            // Each call saves a fresh bean holding only the name; if saving fails, loadHistory is
            // skipped and the list stays as before.
            dbManager.save(historyBean);
            loadHistory();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化筛选静态数据
     */
    private void initScreenSize() {
        // Order matters: the select handler treats index 0 as "all" and sends an empty screenType,
        // and sends the text of the other rows as the value.
        screenOptions.add("全部");
        screenOptions.add("不可退");
        screenOptions.add("可退");
    }

    /**
     * 初始化排序静态数据
     */
    private void initSortOptions() {
        // Index 0 is "all" and sends an empty sortfield; the other three labels are sent as the
        // sortfield value itself.
        sortOptions.add("全部");
        sortOptions.add("离我最近");
        sortOptions.add("评价最好");
        sortOptions.add("人气最高");
    }

    /**
     * 加载卡分类
     */
    private void loadCardTypes() {
        // Runs once from onCreate; CardTypeCallback fills cardTypeList and records cardErrorCode.
        showLoadingDialog(true, true);
        HttpRequestUtil.doGet(currentActivity, ApiUrls.ALL_CARD_TYPE_URL, null,
                new CardTypeCallback<AllCardTypeBean>());
    }

    /**
     * 初始化上拉下拉刷新
     */
    private void initPullToRefresh() {
        // Binds the helper to this list and enables both pull-down and pull-up.
        ptrLvUtil.getPtrLv(ptrListView);
        ptrLvUtil.setBothPtrLv();
        ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // searchStores resets the page as well; the key below marks the request as a
                // refresh.
                pageIndex = 1;
                // This key stays in requestParams until a pull-up or the search button removes it.
                requestParams.put("refresh", "1");
                if (TextUtils.isEmpty(searchInput.getText())) {
                    // With an empty box the search runs with no keyword, so the active filters
                    // alone decide the result.
                    searchStores(null);
                } else {
                    searchStores(searchInput.getText().toString().trim());
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A page load must not carry the refresh marker left by an earlier pull-down.
                if (requestParams.containsKey("refresh")) {
                    requestParams.remove("refresh");
                }
                // Pre-increment: after page 1 the first pull-up requests page 2; searchCallback
                // decrements again if that page fails.
                requestParams.put("page", String.valueOf(++pageIndex));
                if (TextUtils.isEmpty(searchInput.getText())) {
                    loadMoreStores(null);
                } else {
                    loadMoreStores(searchInput.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 加载分类数据，填充弹窗
     */
    private void loadClassifies() {
        // Runs once from onCreate; ClassifyCallback appends to classifyList and records
        // classifyErrorCode.
        showLoadingDialog(true, true);
        HttpRequestUtil.doGet(currentActivity, ApiUrls.ALL_ONE_SELL_CLASS_URL, null,
                new ClassifyCallback<AllOneSellClassBean>());
    }

    /**
     * 设置hotTab文字
     */
    private void bindHotTabs() {
        // The five labels take the first five entries in order; hot-tag clicks later read their
        // text back from these views.
        hotTab1.setText(hotTabList.get(0).getHotValue());
        hotTab2.setText(hotTabList.get(1).getHotValue());
        hotTab3.setText(hotTabList.get(2).getHotValue());
        hotTab4.setText(hotTabList.get(3).getHotValue());
        hotTab5.setText(hotTabList.get(4).getHotValue());

    }

    /**
     * 请求前5条热门搜索, 仅展示
     */
    private void loadHotTabs() {
        // Asks the server for five rows, matching the five fixed hot-tag views.
        showLoadingDialog(true, true);
        Map<String, String> rownumber = new HashMap<>();
        rownumber.put("rownumber", "5");
        HttpRequestUtil.doGet(currentActivity, ApiUrls.SEARCH_HOT_TAB_URL, rownumber,
                new HotTabCallback<SearchHotTabBean>());
    }

    // 刷新历史记录
    private void refreshHistory() {
        // On a first launch the preference defaults to true, so no table read happens until
        // something is saved.
        if (!historyEmpty) {
            loadHistory();
        }
    }

    /**
     * 加载历史数据，更新历史列表数据，设置点击监听器
     */
    private void loadHistory() {
        try {
            // historyEmpty is read in onCreate and set to false by saveSearchHistory, which
            // also writes the "DBisNull" flag for the next time the activity is created.
            if (!historyEmpty) {
                //降序
                historyItems = dbManager.selector(SearchHistoryBean.class).orderBy("id", true).findAll();
                // When the table has no rows, no adapter is created, so the list keeps whatever it
                // showed before.
                if (historyItems.size() != 0) {
                    // The adapter is rebuilt on every load from the freshly queried list, newest
                    // id first.
                    historyAdapter = new SearchHistoryAdapter(SearchActivity.this, historyItems);
                    historyList.setAdapter(historyAdapter);
                    historyAdapter.notifyDataSetChanged();
                    // Height is fixed after the adapter is set so the list shows every saved
                    // keyword.
                    updateHistoryListHeight();
                }
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // 添加listview的点击事件，把内容填入输入框
        historyList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Reads from historyItems, which holds the same rows the adapter was built
                        // with, so positions match.
                        String itemValue = historyItems.get(position).getName();
                        searchInput.setText(itemValue);
                        // 光标移动到最后
                        searchInput.setSelection(itemValue.length());
                    }
                });
    }

    /**
     * 实时监听当前搜索输入框内容，校验是否有非法字符
     */
    private void initSearchInput() {
        // Every edit, including setText from a hot tag or a history row, passes through here and
        // updates keyword.
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                keyword = searchInput.getText().toString(); // 由用户输入的内容
                // The filtered result is not stored here; the check that rejects bad input happens
                // when a search is submitted.
                StringFilter.filter(keyword); // 过滤非法字符，只保留汉字、数字、字母
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // 软键盘的监听事件，如果点击了"搜索"按钮
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 获取搜索按钮被点击的事件
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 搜索按键action
                    // 判断不能为空
                    if (keyword == null || keyword.length() == 0) {
                        // An empty search also clears earlier results from the list.
                        storeList.clear();
                        storeAdapter.notifyDataSetChanged();
                        ToastUtil.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // A keyword passes only if filtering leaves it unchanged; going by the
                        // filter's comment, "ab#1" would become "ab1" and be refused.
                        if (!keyword.equals(StringFilter.filter(keyword))) {
                            ToastUtil.makeText(SearchActivity.this, "只允许输入汉字、数字、字母", Toast.LENGTH_SHORT).show();
                        } else {
                            // 隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                                    InputMethodManager.HIDE_IMPLICIT_ONLY);
                            // 先添加搜索历史
                            saveSearchHistory(keyword);
                            // Emptying the list before the request avoids showing old rows while
                            // the new search loads.
                            storeList.clear();
                            storeAdapter.notifyDataSetChanged();
                            // 开始搜索
                            searchStores(keyword);
                        }
                    }
                    // Returning true consumes the search action; any other editor action returns
                    // false and gets default handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化数据库，存在应用自己的databases目录
     */
    private void initDb() {
        // The database sits at version 1 in the app's own databases directory; the upgrade and
        // table-created listeners only log.
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbDir(getDatabasePath("Hot_Search.db").getParentFile())
                .setDbName("Hot_Search.db")
                .setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        Log.e("onUpgrade", db + "++" + oldVersion + "+" + newVersion);
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                        Log.e("onTableCreated", db + "+" + table);
                    }
                });
        // Every history read, save and delete goes through this manager, so this must run before
        // refreshHistory.
        dbManager = x.getDb(config);
    }

    /**
     * 初始化分类、卡、排序、筛选指示线的宽度
     */
    private void initIndicatorWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Four tabs share the width equally, so each tab's indicator slot is a quarter of the
        // screen.
        int screenWidth = metrics.widthPixels;
        // 指示线宽度设为屏幕宽度的四分之一
        android.view.ViewGroup.LayoutParams params = indicatorLine.getLayoutParams();
        // For a 1080 px wide screen the line becomes 270 px, which moveIndicator then uses as its
        // step.
        params.width = screenWidth / 4;
        indicatorLine.setLayoutParams(params);

        indicatorWidth = params.width;
    }

    /**
     * 从分类选择页返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1: the request code is passed to startActivityForResult by the class
        // popup, and the result code is set by the called screen.
        if (resultCode == 1 && requestCode == 1) {
            this.sellerOneId = data.getExtras().getString("oneId");
            this.sellerTwoId = data.getExtras().getString("twoId");
            this.isContentReq = data.getExtras().getBoolean("isContentReq");
            storeList.clear();
            storeAdapter.notifyDataSetChanged();
            // 请求参数，sellerTwoName
            requestParams.put("sellerTwoName", this.sellerTwoId);
            requestParams.put("sellerOneName", sellerOneId);
            // The search is repeated with the current text so the second-level class takes effect
            // at once.
            if (TextUtils.isEmpty(searchInput.getText())) {
                searchStores(null);
            } else {
                searchStores(searchInput.getText().toString().trim());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view_back:
                finish();
                break;
            case R.id.search_search: // 搜索
                // toString never returns null, so the length check alone rejects an empty box.
                if ((searchInput.getText().toString() == null)
                        || (searchInput.getText().toString().length() == 0)) {
                    ToastUtil.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    storeList.clear();
                    storeAdapter.notifyDataSetChanged();
                } else {
                    // keyword was last set by the TextWatcher, so it holds the same text as the
                    // box.
                    if (!keyword.equals(StringFilter.filter(keyword))) {
                        ToastUtil.makeText(this, "只允许输入汉字、数字、字母", Toast.LENGTH_SHORT).show();
                    } else {
                        storeList.clear();
                        storeAdapter.notifyDataSetChanged();
                        // 先添加搜索历史
                        saveSearchHistory(searchInput.getText()
                                .toString());

                        // A button search is a fresh query, not a pull-down refresh.
                        if (requestParams.containsKey("refresh")) {
                            requestParams.remove("refresh");
                        }
                        // Unlike the pull and filter paths, the button sends the text untrimmed.
                        searchStores(searchInput.getText().toString());
                        // 隐藏软键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(),
                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }
                break;
            case R.id.search_hot1: // 点击热门标签
                // A hot tag is saved to history and copied into the box, but no search runs until
                // the user submits.
                String hotValue1 = hotTab1.getText().toString();
                saveSearchHistory(hotValue1);
                searchInput.setText(hotValue1);
                searchInput.setSelection(hotValue1.length());
                break;
            case R.id.search_hot2: // 点击热门标签
                String hotValue2 = hotTab2.getText().toString();
                saveSearchHistory(hotValue2);
                searchInput.setText(hotValue2);
                searchInput.setSelection(hotValue2.length());
                break;
            case R.id.search_hot3: // 点击热门标签
                String hotValue3 = hotTab3.getText().toString();
                saveSearchHistory(hotValue3);
                searchInput.setText(hotValue3);
                searchInput.setSelection(hotValue3.length());
                break;
            case R.id.search_hot4: // 点击热门标签
                String hotValue4 = hotTab4.getText().toString();
                saveSearchHistory(hotValue4);
                searchInput.setText(hotValue4);
                searchInput.setSelection(hotValue4.length());
                break;
            case R.id.search_hot5: // 点击热门标签
                String hotValue5 = hotTab5.getText().toString();
                saveSearchHistory(hotValue5);
                searchInput.setText(hotValue5);
                searchInput.setSelection(hotValue5.length());
                break;
            case R.id.search_clearHistory: // 清空搜索记录
                // With the flag set, history is cleared in memory and in the table, and the list
                // goes back to wrapping its content.
                if (!historyEmpty) {
                    // Both the in-memory list and the table are emptied. This runs only when
                    // history is marked non-empty.
                    historyItems.clear();
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetChanged();
                    }
                    try {
                        dbManager.delete(SearchHistoryBean.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    android.view.ViewGroup.LayoutParams lp = historyList.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    historyList.setLayoutParams(lp);
                }
                break;
            case R.id.search_classify:
                // 如果请求成功
                if (classifyErrorCode == successCode) {
                    // A new adapter is made for each opening so the popup always shows the current
                    // classifyList.
                    classifyAdapter = new SearchClassifyAdapter(SearchActivity.this, classifyList);
                    popUtil.showClassifySelect(popView, classifyRadio);
                    popUtil.classifySelect();
                    popUtil.getmListView().setAdapter(classifyAdapter);
                    // Highlights the row chosen last time, or none while classifyPosition is -1.
                    classifyAdapter.setSelectedPosition(classifyPosition);
                    classifyAdapter.notifyDataSetInvalidated();
                    popUtil.getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            classifyPosition = position;
                            popUtil.dismiss();
                            sellerOneName = classifyList.get(position).getSellerOneclassName();
                            sellerOneId = classifyList.get(position).getSellerOneclassId();
                            classifyRadio.setText(sellerOneName);
                            popUtil.dismiss();
                            storeList.clear();
                            storeAdapter.notifyDataSetChanged();

                            // Row 0 is "all": both class filters are cleared and the tab label
                            // goes back to its default text.
                            if (position == 0) {
                                // “全部”选项
                                requestParams.put("sellerOneName", "");
                                requestParams.put("sellerTwoName", "");
                                classifyRadio.setText("商户分类");
                            } else {
                                requestParams.put("sellerOneName", sellerOneId);
                                requestParams.put("sellerTwoName", sellerTwoId);
                                // The second-level choice comes back through onActivityResult,
                                // which searches again with both ids.
                                startActivityForResult(new Intent(currentActivity, AllTwoSellActivity.class).putExtra("params", sellerOneName), 1);
                            }

                            // This search runs straight away with the first-level id and the
                            // previous second-level id, before the second screen returns.
                            if (TextUtils.isEmpty(searchInput.getText())) {
                                searchStores(null);
                            } else {
                                searchStores(searchInput.getText().toString().trim());
                            }
                        }
                    });
                }
                break;
            case R.id.search_card:
                // The popup opens only after CardTypeCallback recorded a 200 error code; until
                // then a tap does nothing.
                if (cardErrorCode == successCode) {
                    cardAdapter = new SearchCardTypeAdapter(SearchActivity.this, cardTypeList);
                    popUtil.showClassifySelect(popView, cardRadio);
                    popUtil.classifySelect();
                    popUtil.getmListView().setAdapter(cardAdapter);
                    cardAdapter.setSelectedPosition(cardPosition);
                    cardAdapter.notifyDataSetInvalidated();
                    popUtil.getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            cardPosition = position;
                            // The card type comes from the row id cast to int, not from position.
                            flagCardType = cardTypeList.get((int) id).getFlagCardType();
                            cardRadio.setText(cardTypeList.get((int) id).getCardTypeName());
                            // Row 0 clears the card filter and restores the default label instead
                            // of the row's name.
                            if (position == 0) {
                                // “全部”的位置
                                requestParams.put("flagProductType", "");
                                cardRadio.setText("卡分类");
                            } else {
                                requestParams.put("flagProductType", String.valueOf(flagCardType));
                            }
                            popUtil.dismiss();
                            storeList.clear();
                            storeAdapter.notifyDataSetChanged();
                            if (TextUtils.isEmpty(searchInput.getText())) {
                                searchStores(null);
                            } else {
                                searchStores(searchInput.getText().toString().trim());
                            }
                        }
                    });
                }
                break;
            case R.id.search_rate:
                // Sort labels are static, so this popup needs no loaded data or error-code check.
                optionAdapter = new SearchStringAdapter(SearchActivity.this, sortOptions);
                optionAdapter.notifyDataSetChanged();
                popUtil.showClassifySelect(popView, rateRadio);
                popUtil.classifySelect();
                popUtil.getmListView().setAdapter(optionAdapter);
                optionAdapter.setSelectedPosition(sortPosition);
                optionAdapter.notifyDataSetInvalidated();
                popUtil.getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        sortPosition = position;
                        sortField = sortOptions.get(position);
                        rateRadio.setText(sortField);
                        // Index 0 sends an empty sortfield; for example index 1 sends "离我最近" as
                        // the sortfield value.
                        if (position == 0) {
                            // “全部”的位置
                            requestParams.put("sortfield", "");
                            rateRadio.setText("排序");
                        } else {
                            requestParams.put("sortfield", sortField);
                        }
                        popUtil.dismiss();
                        storeList.clear();
                        storeAdapter.notifyDataSetChanged();
                        if (TextUtils.isEmpty(searchInput.getText())) {
                            searchStores(null);
                        } else {
                            searchStores(searchInput.getText().toString().trim());
                        }
                    }
                });
                break;
            case R.id.search_select:
                // The screen popup uses the same SearchStringAdapter as sort, fed with the static
                // screenOptions list.
                optionAdapter = new SearchStringAdapter(SearchActivity.this, screenOptions);
                optionAdapter.notifyDataSetChanged();
                popUtil.showClassifySelect(popView, selectRadio);
                popUtil.classifySelect();
                popUtil.getmListView().setAdapter(optionAdapter);
                optionAdapter.setSelectedPosition(screenPosition);
                optionAdapter.notifyDataSetInvalidated();
                popUtil.getmListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        screenPosition = position;
                        screenType = screenOptions.get(position);
                        selectRadio.setText(screenType);
                        // Index 0 sends an empty screenType; index 2 sends "可退".
                        if (position == 0) {
                            // “全部”的位置
                            requestParams.put("screenType", "");
                            selectRadio.setText("筛选");
                        } else {
                            requestParams.put("screenType", screenType);
                        }
                        popUtil.dismiss();
                        storeList.clear();
                        storeAdapter.notifyDataSetChanged();
                        if (TextUtils.isEmpty(searchInput.getText())) {
                            searchStores(null);
                        } else {
                            searchStores(searchInput.getText().toString().trim());
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ViewInject fields are used from here on, after the base class's onCreate.
        super.onCreate(savedInstanceState);
        // 接收传递过来的参数
        Intent intent = getIntent();
        try {
            latitude = intent.getStringExtra("lat");
            longitude = intent.getStringExtra("lng");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Values stored under "Pingan" set latitude, longitude and city name, with empty strings
        // when the keys are missing.
        SharedPreferences sharedPreferences = getSharedPreferences("Pingan", Context.MODE_PRIVATE);
        latitude = sharedPreferences.getString("lat", "");
        longitude = sharedPreferences.getString("lng", "");
        cityName = sharedPreferences.getString("city", "");

        ptrLvUtil = new PtrLvUtil();

        // 历史记录为空标识
        SharedPreferences preferences = getSharedPreferences("SEARCH_HISTORY",
                Context.MODE_PRIVATE);
        // Defaults to true, so on a first launch the history table is not read.
        historyEmpty = preferences.getBoolean("DBisNull", true);
        // 请求参数
        requestParams.put("page", String.valueOf(pageIndex));
        requestParams.put("nextPage", String.valueOf(nextPage));
        requestParams.put("lat", latitude);
        requestParams.put("lng", longitude);
        requestParams.put("areaName", cityName);

        // Must run before any tab or hot tag can be tapped, because it creates popUtil.
        bindListeners();

        // The adapter wraps storeList directly, so the callbacks change that list and then notify.
        storeAdapter = new ShopListAdapter(currentActivity, storeList);
        ptrListView.setAdapter(storeAdapter);

        storeAdapter.setListener(new ShopListAdapter.ShopItemListener() {
            @Override
            public void onHeaderClick(int position, View view, List<IndexShopListBean> storeList) {
                Intent intent = new Intent(currentActivity, StoreHomePageActivity.class);
                // The store page receives the child store number of the tapped header.
                intent.putExtra("seller_cust_id", storeList.get(position).getSellerCustChildId());// 商户号
                currentActivity.startActivity(intent);
            }

            @Override
            public void onCardClick(View view, IndexShopListBean storeBean, CardlistBean clickBean) {
                // 跳转卡详情
                Intent intent = new Intent(currentActivity, HandleCardDetail2Activity.class);
                // The card detail page needs both the card product id and the store's child
                // number.
                intent.putExtra("productId", clickBean.getProductId());//卡产品号
                intent.putExtra("sellerChildId", storeBean.getSellerCustChildId());//商户子号
                currentActivity.startActivity(intent);
            }
        });

        // The order that follows matters: initDb must precede refreshHistory, and
        // initIndicatorWidth must run before a tab check moves the line; the three network loads
        // run at once.
        initPullToRefresh();
        // 初始化搜索输入框
        initSearchInput();
        // 初始化数据库
        initDb();
        // 刷新搜索历史记录
        refreshHistory();
        // 初始化各分类指示线
        initIndicatorWidth();
        // 加载热门搜索
        loadHotTabs();
        // 加载商户分类数据
        loadClassifies();
        // 加载卡分类
        loadCardTypes();
        // The sort and screen lists are filled last, but always before a tab can be tapped.
        initSortOptions();
        initScreenSize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 加载更多商户回调类
    private Callback.CommonCallback<SelectAllStoreBean> searchCallback = new Callback.CommonCallback<SelectAllStoreBean>() {
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Steps the page back so the next pull-up asks for the same page again: after a failed
            // page 3 load, pageIndex returns to 2 and the next pull-up retries 3.
            pageIndex--;
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Ends the pull animation whether the request succeeded or failed.
            if (ptrListView.isRefreshing()) {
                ptrListView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(SelectAllStoreBean response) {
            // Only a true status is acted on; a false status steps the page back. An empty page
            // leaves the list as it is, and new rows are appended after the pages already loaded.
            if (response.isStatus()) {
                // 记录返回的错误码
                storeErrorCode = response.getError_code();
                // An empty page changes neither the list nor pageIndex, so the next pull-up asks
                // for the page after it.
                if (response.getList().size() != 0) {
                    ptrListView.onRefreshComplete();
                    storeList.addAll(response.getList());
                    storeAdapter.notifyDataSetChanged();
                }
            } else {
                pageIndex--;
            }
        }
    };

    // 查询商户回调类
    private Callback.CommonCallback<SelectAllStoreBean> storeCallback = new Callback.CommonCallback<SelectAllStoreBean>() {
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed new search keeps whatever the list already showed.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Hides the dialog that searchStores opened, on success, error or cancel.
            showLoadingDialog(false, false);
            if (ptrListView.isRefreshing()) {
                ptrListView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(SelectAllStoreBean response) {
            if (response.isStatus()) {
                // 记录返回的错误码
                storeErrorCode = response.getError_code();
                // A successful non-empty result replaces the list, so page 1 never stacks on top
                // of earlier rows.
                if (response.getList().size() != 0) {
                    storeList.clear();
                    ptrListView.onRefreshComplete();
                    storeList.addAll(response.getList());
                    storeAdapter.notifyDataSetChanged();
                } else {
                    // An empty result clears the list and tells the user there is nothing to show.
                    storeList.clear();
                    storeAdapter.notifyDataSetChanged();
                    ToastUtil.makeText(currentActivity, "没有可用的数据！", Toast.LENGTH_SHORT).show();
                }
            } else {
                // On a false status, rows are kept only when the error code still equals 200; the
                // server's message is shown either way.
                if (response.getError_code() != successCode) {
                    storeList.clear();
                }
                storeAdapter.notifyDataSetChanged();
                ToastUtil.makeText(currentActivity, response.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 查询大分类回调类
    private class ClassifyCallback<T> implements
            Callback.CommonCallback<AllOneSellClassBean> {
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Each of the three startup loads hides the dialog when it finishes.
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(AllOneSellClassBean response) {
            // A false status leaves classifyErrorCode at 0, which keeps the class popup closed for
            // the whole session.
            if (response.isStatus()) {
                // 记录返回的错误码
                classifyErrorCode = response.getError_code();
                // Rows are appended, so this list grows by one full response each time the load
                // runs.
                classifyList.addAll(response.getList());
            }
        }
    }

    // 查询卡分类回调类
    private class CardTypeCallback<T> implements Callback.CommonCallback<AllCardTypeBean> {
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(AllCardTypeBean response) {
            // A false status leaves cardErrorCode at 0, which keeps the card popup closed.
            if (response.isStatus()) {
                // 记录返回的错误码
                cardErrorCode = response.getError_code();
                cardTypeList.addAll(response.getList());
            }
        }
    }

    // 查询热门搜索回调类
    private class HotTabCallback<T> implements Callback.CommonCallback<SearchHotTabBean> {
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(SearchHotTabBean response) {
            if (response.isStatus()) {
                // 记录返回的错误码
                hotTabErrorCode = response.getError_code();
                // hotTabList takes the response's own list, which is then extended with the same
                // rows.
                hotTabList = response.getList();
                hotTabList.addAll(response.getList());
                // Labels are set only on a true status; otherwise the five tags keep their layout
                // text.
                bindHotTabs();
            }
        }
    }

    // 分类、卡、排序、筛选选中改变监听器
    private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A fresh popup view is inflated on every check change; a tab tap toggles the
            // RadioButton before its click listener runs, so onClick sees this view, while tapping
            // an already checked tab keeps the previous one.
            popView = View.inflate(currentActivity, R.layout.pop_classify_select, null);
            // Indices 0 to 3 follow the on-screen order of the tabs and match the quarter-width
            // slots set in initIndicatorWidth.
            switch (checkedId) {
                case R.id.search_classify:
                    moveIndicator(0);
                    break;
                case R.id.search_card:
                    moveIndicator(1);
                    break;
                case R.id.search_rate:
                    moveIndicator(2);
                    break;
                case R.id.search_select:
                    moveIndicator(3);
                    break;

                default:
                    break;
            }
        }
    }

}
