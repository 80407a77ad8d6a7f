/*
 * Lets the user search areas by text and pick one either from live search results or from a local
 * history. Every text change sends a search request. Picking a result stores it in a local xUtils
 * database, reports it to the server, broadcasts "SEARCH_CITY" with the area name and finishes.
 * History is read from that database only after a past pick has cleared the "isNull" flag in the
 * "DBCount" preferences, and the footer under the history list deletes all stored entries.
 * onCreate sets up the footer and the database before loadHistory, which uses both.
 */
package com.caltedor.pinganmember.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.SearchCityAdapter;
import com.caltedor.pinganmember.adapter.SearchCityListAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.SaveHistoryBean;
import com.caltedor.pinganmember.bean.SearchAreaBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.StringFilter;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_select_ceties_search)
public class SearchCityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opened by initDb and used by loadHistory, the result click handler and the footer's clear
     * action.
     */
    private DbManager dbManager;

    /**
     * Holds the last non-empty search result; an empty response leaves it unchanged and only swaps
     * the visible views.
     */
    private List<SearchAreaBean.ListEntity> searchResults = new ArrayList<>();
    /**
     * Replaced by the database rows in loadHistory; the history click handler indexes into it by
     * list position.
     */
    private List<SearchAreaBean.ListEntity> historyEntries = new ArrayList<>();

    @ViewInject(R.id.select_city_search_back)
    private ImageView backButton;
    @ViewInject(R.id.select_city_search_ed)
    private EditText searchEdit;
    @ViewInject(R.id.select_city_search_his)
    private ListView historyList;
    @ViewInject(R.id.select_city_search_result)
    private ListView resultList;
    @ViewInject(R.id.select_city_search_null)
    private LinearLayout emptyResultLayout;
    @ViewInject(R.id.select_city_search_noHist)
    private LinearLayout noHistoryLayout;

    private LayoutInflater inflater;
    private View historyFooter;

    private SearchCityListAdapter resultAdapter;
    private SearchCityAdapter historyAdapter;

    private String keyword = "";

    /**
     * Copy of the preferences flag read in onCreate; true, which is also the default when the key
     * is absent, skips the database query and shows the no-history view.
     */
    private boolean historyEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = LayoutInflater.from(this);

        initScreenSize();
        // Only the search result click handler writes this flag, and it sets it to false.
        historyEmpty = getSharedPreferences("DBCount", Context.MODE_PRIVATE).getBoolean("isNull", true);
        initDb();
        loadHistory();

        initListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initScreenSize() {

        backButton.setOnClickListener(this);

        // The footer starts hidden and is added to the history list before loadHistory sets an
        // adapter; loadHistory shows it only when history is displayed, and its clicks go to
        // onClick.
        historyFooter = inflater.inflate(R.layout.select_city_his_footer, null);
        historyFooter.setVisibility(View.GONE);
        historyList.addFooterView(historyFooter);
        historyFooter.setOnClickListener(this);

    }

    private void initListeners() {

        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the EditText itself, so it still gets focus
                // and a cursor; this listener only clears the empty-state views.
                emptyResultLayout.setVisibility(View.GONE);
                noHistoryLayout.setVisibility(View.GONE);
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the text, deletions included, sends a new search with the
                // trimmed text.
                keyword = searchEdit.getText().toString().trim();
                searchArea(keyword);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchArea(String keyword) {
        Map<String, String> params = new HashMap<>();
        // The keyword is sorted by comparing it with each filter's output. If filterEN leaves it
        // unchanged it goes in areaname, else if filterCN leaves it unchanged it goes in cszmxh,
        // with the other key set to null. Any other text shows a toast, and doSearch still runs
        // with the empty map.
        if (StringFilter.filterEN(keyword).equals(keyword)) {
            params.put("areaname", keyword);
            params.put("cszmxh", null);
        } else if (StringFilter.filterCN(keyword).equals(keyword)) {
            params.put("areaname", null);
            params.put("cszmxh", keyword);
        } else {
            ToastUtil.makeText(this, "请不要输入其他字符", Toast.LENGTH_SHORT).show();
        }
        doSearch(params);
    }

    private void doSearch(Map<String, String> params) {
        // History is hidden as soon as a search starts; the loading dialog opened here is closed
        // in SearchAreaCallback.onFinished.
        historyList.setVisibility(View.GONE);
        showLoadingDialog(true, true);
        HttpRequestUtil.doGet(currentActivity, ApiUrls.SEARCH_AREA_URL,
                params, new SearchAreaCallback<SearchAreaBean>());
    }

    private void saveAreaHistory(String areaId) {
        showLoadingDialog(true, true);
        Map<String, Object> params = new HashMap<>();
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg()
                .getBuyerCustId());
        params.put("areaid", areaId);
        HttpRequestUtil.doPost(currentActivity, ApiUrls.SAVE_AREA_HISTORY_URL, params,
                new SaveHistoryCallback<SaveHistoryBean>());
    }

    /**
     * Shows a connection, timeout or generic failure toast on error and hides the loading dialog
     * in onFinished.
     */
    private class SearchAreaCallback<T> implements CommonCallback<SearchAreaBean> {

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT)
                        .show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "搜索失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(SearchAreaBean result) {
            // An empty list shows the no-result view and hides the result list; otherwise the
            // stored results are replaced and the list is rebuilt.
            if (result.getList().size() == 0) {
                emptyResultLayout.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
            } else {
                searchResults.clear();
                emptyResultLayout.setVisibility(View.GONE);
                searchResults.addAll(result.getList());
                showSearchResults();
            }

        }

    }

    private void showSearchResults() {

        resultList.setVisibility(View.VISIBLE);
        // A new adapter and a new click listener are created for each non-empty response.
        resultAdapter = new SearchCityListAdapter(this, searchResults);
        resultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.makeText(SearchCityActivity.this, "点击了搜索结果", Toast.LENGTH_SHORT).show();
                try {
                    // The picked entity is saved locally first; a database failure is only
                    // printed, and the flag, the server save and the broadcast still follow.
                    dbManager.save(searchResults.get(position));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // commit writes the flag synchronously, so the next launch queries the database
                // for history.
                getSharedPreferences("DBCount", Context.MODE_PRIVATE).edit().putBoolean("isNull", false).commit();
                // The trimmed area id is posted under areaid together with the encrypted user
                // token and the buyer customer id.
                saveAreaHistory(searchResults.get(position).getDqid().toString().trim());
                Intent intent = new Intent();
                intent.putExtra("searchCity", searchResults.get(position).getAreaname());
                intent.setAction("SEARCH_CITY");
                // The picked area name is delivered by a broadcast with action "SEARCH_CITY", and
                // then the activity finishes.
                currentActivity.sendBroadcast(intent);
                SearchCityActivity.this.finish();
            }
        });
    }

    private void initDb() {

        DbManager.DaoConfig daoConfig;

        // The database sits in the app's own databases directory with version 1. The upgrade and
        // table-create listeners only log.
        daoConfig = new DbManager.DaoConfig()
                .setDbDir(getDatabasePath("city_history.db").getParentFile())
                .setDbName("city_history.db")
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

        dbManager = x.getDb(daoConfig);
    }

    private void loadHistory() {

        try {
            if (!historyEmpty) {
                // The database is queried only once a result has been picked before; otherwise
                // historyEntries keeps its empty initial list.
                historyEntries = dbManager.findAll(SearchAreaBean.ListEntity.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A null from findAll is handled like a set flag and shows the no-history view; an empty
        // non-null list shows the list and footer with no rows.
        if (historyEmpty || historyEntries == null) {
            noHistoryLayout.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        } else {
            noHistoryLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
            historyFooter.setVisibility(View.VISIBLE);
            historyAdapter = new SearchCityAdapter(this, historyEntries);
            historyList.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
        }

        // The click listener is set even when history is hidden; it reads the picked entry from
        // historyEntries and broadcasts it the same way as a search result.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("searchCity", historyEntries.get(position).getAreaname());
                intent.setAction("SEARCH_CITY");
                currentActivity.sendBroadcast(intent);
                SearchCityActivity.this.finish();
            }
        });

    }

    private class SaveHistoryCallback<T> implements CommonCallback<SaveHistoryBean> {

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onFinished() {
            // Closes the loading dialog opened in saveAreaHistory.
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(SaveHistoryBean result) {
            if (result.isStatus()) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_city_search_back:
                this.finish();
                break;
            // A footer click deletes every history row from the database and clears the list in
            // memory. historyAdapter is set at this point because the footer is made visible only
            // in the branch of loadHistory that creates the adapter.
            case R.id.select_city_search_footer:
                ToastUtil.makeText(SearchCityActivity.this, "清除历史记录", Toast.LENGTH_SHORT).show();
                try {
                    dbManager.delete(SearchAreaBean.ListEntity.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                historyEntries.clear();
                historyAdapter.notifyDataSetChanged();
                historyList.setVisibility(View.GONE);
                historyFooter.setVisibility(View.GONE);
                break;
        }
    }
}
