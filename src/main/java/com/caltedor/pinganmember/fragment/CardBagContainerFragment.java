/*
 * Shows the user's card-bag list in a pull-to-refresh list and fetches it page by page from
 * CARD_BAG_LIST_URL. Becoming visible, resuming or pulling down requests page 1 through
 * refreshCallback, which replaces the list. Reaching the last row requests the next page through
 * loadMoreCallback, which appends to the list. Both paths share requestParams, the page counter
 * and the loading flag, which the pull and scroll listeners check before sending. Tapping a card
 * opens its detail screen, and both that screen's result and the residue broadcast edit the tapped
 * card in place through clickedPosition.
 */
package com.caltedor.pinganmember.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.CardAcctAdapter;
import com.caltedor.pinganmember.activity.CardBagDetailActivity;
import com.caltedor.pinganmember.activity.SetSecurityQuestionActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.CardBagListBean;
import com.caltedor.pinganmember.bean.VaCardAcctListBean;
import com.caltedor.pinganmember.utils.AnimUtil;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;

public class CardBagContainerFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private CardAcctAdapter adapter;
    /**
     * Backing list shared with the adapter: refresh clears and refills it and load-more appends to
     * it, so this same instance must stay in place for notifyDataSetChanged to show the changes.
     */
    private ArrayList<VaCardAcctListBean> cardBagList;
    private TextView titleView;
    private View rootView, footerView;
    private Dialog dialog;
    /**
     * Built once in onCreateView; setUserVisibleHint adds device_os and token, and the refresh and
     * load-more listeners only overwrite page and nextPage, so later requests keep reusing those
     * values.
     */
    private HashMap<String, String> requestParams;
    /**
     * page is the last page requested and starts at 1; pageSize is sent as nextPage;
     * clickedPosition is the list index of the last card opened, read when the detail screen
     * returns or a residue broadcast arrives.
     */
    private int page = 1, pageSize = 5, clickedPosition;
    /**
     * loading is true while a list request is in flight; titleTinted true means the title is at
     * full opacity.
     */
    private boolean loading, titleTinted = true;
    private LocalBroadcastManager broadcastManager;
    /**
     * page is incremented before each next-page request, so every failure path here steps it back
     * and the next scroll asks for the same page again. Example: page is 1, scrolling to the end
     * requests 2, a timeout puts page back to 1.
     */
    private Callback.CommonCallback<CardBagListBean> loadMoreCallback = new Callback.CommonCallback<CardBagListBean>() {
        @Override
        public void onCancelled(Callback.CancelledException cancelledException) {
            --page;
        }

        @Override
        public void onError(Throwable exception, boolean isOnCallback) {
            --page;
            if (exception instanceof ConnectException) {
                ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (exception instanceof SocketTimeoutException) {
                ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(activity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // xUtils calls onFinished after success, error or cancel, so the loading flag, the
            // refresh indicator and the footer spinner are reset here once for every outcome.
            loading = false;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            footerView.findViewById(R.id.loadingProcess).setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(CardBagListBean result) {
            if (result.isStatus()) {
                // An empty page means there are no more cards: the list is left as it is and the
                // footer text switches to the all-loaded message.
                if (result.getVaCardAcctList().size() != 0) {
                    cardBagList.addAll(result.getVaCardAcctList());
                    adapter.notifyDataSetChanged();
                } else {
                    ((TextView) footerView.findViewById(R.id.loadingTips)).setText("已加载全部");
                }
            } else {
                --page;
                ToastUtil.makeText(activity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Handles a page-1 response; success replaces the whole list and resets page to 1, so
     * load-more continues from page 2.
     */
    private Callback.CommonCallback<CardBagListBean> refreshCallback = new Callback.CommonCallback<CardBagListBean>() {
        @Override
        public void onCancelled(Callback.CancelledException cancelledException) {

        }

        @Override
        public void onError(Throwable exception, boolean isOnCallback) {
            if (exception instanceof ConnectException) {
                ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (exception instanceof SocketTimeoutException) {
                ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(activity, "获取卡包列表失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            loading = false;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            // Closes the dialog opened by showLoadingDialog(true, false) before each page-1
            // request.
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(CardBagListBean result) {
            if (result.isStatus()) {
                page = 1;
                cardBagList.clear();
                cardBagList.addAll(result.getVaCardAcctList());
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.makeText(activity, "获取卡包列表失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull is ignored while another request is running; page is not changed here, only
            // on success in refreshCallback.
            if (loading == false) {
                showLoadingDialog(true, false);
                loading = true;
                requestParams.put("page", "1");
                requestParams.put("nextPage", String.valueOf(pageSize));
                HttpRequestUtil.doGet(activity, ApiUrls.CARD_BAG_LIST_URL, requestParams, refreshCallback);
            }
        }
    };
    private PullToRefreshBase.OnLastItemVisibleListener loadMoreListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if (loading == false) {
                footerView.findViewById(R.id.loadingProcess).setVisibility(View.VISIBLE);
                ((TextView) footerView.findViewById(R.id.loadingTips)).setText("加载中....");
                loading = true;
                // The pre-increment makes the request name the next page; loadMoreCallback undoes
                // it on failure.
                requestParams.put("page", String.valueOf(++page));
                HttpRequestUtil.doGet(activity, ApiUrls.CARD_BAG_LIST_URL, requestParams, loadMoreCallback);
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header and footer rows report a negative id and are skipped; for card rows the id is
            // then used as the index into cardBagList.
            if (id < 0) {
                return;
            }
            // When the cached user's paypwstate is "1" the card is not opened; a dialog instead
            // offers to open SetSecurityQuestionActivity with the user's mobile number and
            // isFromCardBag set.
            if ("1".equals(CacheManager.userCache.get(activity).getPaypwstate())) {
                dialog = new AlertDialog.Builder(activity).create();
                dialog.show();
                // Set after show() because AlertDialog builds its own content when first shown,
                // which would replace a layout set earlier.
                dialog.setContentView(R.layout.dialog_nopaypwdtips);
                dialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, SetSecurityQuestionActivity.class);
                        intent.putExtra("phone", CacheManager.userCache.get(activity).getBuyermsg().getMobile());
                        intent.putExtra("isFromCardBag", true);
                        dialog.dismiss();
                        startActivity(intent);
                    }
                });
                dialog.findViewById(R.id.imageview1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                Intent intent = new Intent(activity, CardBagDetailActivity.class);
                intent.putExtra("cardInfo", (Serializable) cardBagList.get((int) id));
                // Remembered so that onActivityResult and residueReceiver know which card to
                // update; request code 100 is the one onActivityResult checks.
                clickedPosition = (int) id;
                startActivityForResult(intent, 100);
            }
        }
    };

    /**
     * Sets the pull header labels, adds the footer that load-more uses, attaches both list
     * listeners and sets up the title tint.
     */
    private void initScreenSize() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel("下拉刷新...");
        loadingLayout.setRefreshingLabel("正在载入...");
        loadingLayout.setReleaseLabel("放开刷新...");
        footerView = View.inflate(activity, R.layout.view_footview, null);
        listView.getRefreshableView().addFooterView(footerView);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLastItemVisibleListener(loadMoreListener);
        // Above API 21 the title fades as the list scrolls; otherwise it just gets the solid
        // colour once.
        if (Build.VERSION.SDK_INT > 21) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // titleTinted makes each fade run once per crossing rather than on every
                    // scroll event: moving past position 1 fades alpha from 255 to 144, and coming
                    // back to 0 or 1 fades it back.
                    if (firstVisibleItem > 1 && titleTinted) {
                        AnimUtil.startTitleAnim(titleView, Color.argb(255, 234, 84, 4), Color.argb(144, 234, 84, 4));
                        titleTinted = false;
                    }
                    if (firstVisibleItem <= 1 && titleTinted == false) {
                        AnimUtil.startTitleAnim(titleView, Color.argb(144, 234, 84, 4), Color.argb(255, 234, 84, 4));
                        titleTinted = true;
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
            });
        } else {
            titleView.setBackgroundColor(Color.argb(255, 234, 84, 4));
        }
    }

    /**
     * Writes the residue from an ACTION_ALERTCARDVALUE broadcast onto the last opened card.
     * Example: residue "3" on a card whose flagProductType parses to 1 shows "3次" and sets
     * leftTimes to "3"; any other type shows "3元". flagProductType must be numeric, or parseInt
     * throws.
     */
    private BroadcastReceiver residueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String residue = intent.getStringExtra("residue");
            VaCardAcctListBean card = cardBagList.get(clickedPosition);
            if (1 == Integer.parseInt(card.getFlagProductType())) {
                card.setProductCon(residue + "次");
                card.setLeftTimes(residue);
            } else {
                card.setProductCon(residue + "元");
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen started with code 100 that returns RESULT_OK marks the tapped
        // card's status as "8".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            cardBagList.get(clickedPosition).setFlagCardStatus("8");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        // Registered here and unregistered in onDestroy, so broadcasts reach the list only between
        // those two points.
        broadcastManager.registerReceiver(residueReceiver, new IntentFilter("ACTION_ALERTCARDVALUE"));
        rootView = View.inflate(activity, R.layout.fragment_cardbag_framelayout, null);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview1);
        requestParams = new HashMap<String, String>();
        titleView = (TextView) rootView.findViewById(R.id.cardbag_title);
        // Must run after listView and titleView are found; it also creates footerView before any
        // listener or callback reads it.
        initScreenSize();
        cardBagList = new ArrayList<VaCardAcctListBean>();
        adapter = new CardAcctAdapter(activity, cardBagList);
        listView.setAdapter(adapter);
        listView.setEmptyView(inflater.inflate(R.layout.fragment_cardbag_empty, null));
        listView.setOnItemClickListener(itemClickListener);

        // 适配沉浸式状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
        SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
        // The title gets the status-bar inset plus 30 pixels above and 30 below; the spacer header
        // pushes the rows down by the inset that includes the action bar.
        titleView.setPadding(0, config.getPixelInsetTop(false) + 30, 0, 30);
        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, config.getPixelInsetTop(true)));
        listView.getRefreshableView().addHeaderView(view);
        return rootView;
    }

    @Override
    public void onDestroy() {
        broadcastManager.unregisterReceiver(residueReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In this pull-to-refresh library setRefreshing() also calls refreshListener, so each
        // resume reloads page 1 unless a request is already running.
        listView.setRefreshing();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, page 1 is requested with device_os and the encrypted
        // token, which later refresh and load-more requests reuse; loading is set here but not
        // checked.
        if (getUserVisibleHint()) {
            showLoadingDialog(true, false);
            requestParams.put("page", "1");
            requestParams.put("nextPage", String.valueOf(pageSize));
            requestParams.put("device_os", "Android");
            requestParams.put("token", encryptToHex(CacheManager.userCache.get(activity).getToken()));
            loading = true;
            HttpRequestUtil.doGet(activity, ApiUrls.CARD_BAG_LIST_URL, requestParams, refreshCallback);
        }
    }
}
