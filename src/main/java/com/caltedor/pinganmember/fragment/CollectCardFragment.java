/*
 * Lists the user's collected membership cards in a pull-to-refresh list with paging; tapping a row
 * opens the card's details and a long press offers to cancel the collection. onCreate reads the
 * token, buyer id and saved coordinates, and onCreateView wires the list and its listeners before
 * issuing the first request, which fills the shared requestParams map. Later pulls and the reload
 * after a cancel only overwrite "page" in that map and reuse the other keys. Two callbacks apply
 * results to collectList: refreshCallback replaces its contents and loadMoreCallback appends to
 * them. Both end by stopping the refresh animation and hiding the loading dialog.
 */
package com.caltedor.pinganmember.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.BusinessListAdapter;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.CancelCollectionBean;
import com.caltedor.pinganmember.bean.CardConnectionListBean;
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

/**
 * 我的收藏中的会员卡
 */
public class CollectCardFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private BusinessListAdapter adapter;
    private TextView emptyView;

    private Context context;
    private PtrLvUtil ptrHelper;
    private String lat = "", lng = "", token, buyerCustId;
    /**
     * page is the 1-based page sent with each list request; pageSize is sent under the "nextPage"
     * key as the number of cards per page.
     */
    private int page = 1, pageSize = 10;
    /**
     * Shared by every list request; loadCollectList sets all keys once, and later requests change
     * only "page", so the token, buyer id and coordinates carry over from that first call.
     */
    private Map<String, String> requestParams = new HashMap<>();

    /**
     * Backing list handed to the adapter; it is cleared, refilled or appended in place and never
     * reassigned, so the adapter always sees the same object.
     */
    private List<CardConnectionListBean.ListEntity> collectList = new ArrayList<>();
    private int longClickPosition = -1;
    private AlertDialog.Builder dialogBuilder;

    private void initScreenSize() {
        // Pull down restarts at page 1 and replaces the list, while pull up asks for the next page
        // and appends to it. Both rely on requestParams having already been filled by
        // loadCollectList.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        showLoadingDialog(true, false);
                        page = 1;
                        requestParams.put("page", String.valueOf(page));
                        HttpRequestUtil.doGet(context, ApiUrls.COLLECT_CARD_LIST, requestParams, refreshCallback);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        showLoadingDialog(true, false);
                        // Incremented before the request, and loadMoreCallback steps it back on
                        // failure: if page is 2 and the request for page 3 fails, page returns to
                        // 2 and the next pull asks for 3 again.
                        page++;
                        requestParams.put("page", String.valueOf(page));
                        HttpRequestUtil.doGet(context, ApiUrls.COLLECT_CARD_LIST, requestParams, loadMoreCallback);
                    }
                }
        );

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, final long id) {
                longClickPosition = position;
                // Each long press reconfigures the one shared builder and creates a new dialog
                // from it. Returning true below consumes the press so no item click follows it.
                dialogBuilder.setCancelable(true).setTitle("收藏的会员卡").setMessage("是否取消收藏此张会员卡？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadingDialog(true, false);
                                // A fresh map local to this request, which shadows the shared list
                                // parameters so the cancel fields are not mixed into them.
                                Map<String, Object> requestParams = new HashMap<>();
                                // The card is looked up by the row id given to the long-click
                                // handler, which is captured as final so the dialog button can use
                                // it later.
                                requestParams.put("collectionId", collectList.get((int) id).getCollectionId());
                                requestParams.put("type", "0");
                                // The token is read again from the user cache and passed through
                                // encryptToHex when the button is pressed, rather than reusing the
                                // token field.
                                requestParams.put("token", encryptToHex(CacheManager.userCache.get(context).getToken()));

                                HttpRequestUtil.doPost(context, ApiUrls.CANCEL_COLLECTION, requestParams, new CancelCollectCallback<CancelCollectionBean>());
                            }
                        }
                ).setNegativeButton("取消", null).create().show();
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(context, HandleCardDetail2Activity.class);
                // Opens the detail screen for the tapped row, passing its seller id under
                // "sellerChildId" along with its product id.
                intent.putExtra("sellerChildId", collectList.get((int) id).getSellerCustId());
                intent.putExtra("productId", collectList.get((int) id).getProductId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Issues the first list request. It must run before any pull handler, because it is the only
     * place the token, buyer id, coordinates and page size are put into requestParams.
     */
    private void loadCollectList() {
        showLoadingDialog(true, false);
        requestParams.put("token", token);
        requestParams.put("buyerCustId", buyerCustId);
        requestParams.put("lng", lng);
        requestParams.put("lat", lat);
        requestParams.put("page", String.valueOf(page));
        requestParams.put("nextPage", String.valueOf(pageSize));
        HttpRequestUtil.doGet(context, ApiUrls.COLLECT_CARD_LIST, requestParams, refreshCallback);
    }

    @Override
    public void onAttach(Context context) {
        // Saved before super so the context is ready for onCreate, which reads the user cache and
        // preferences through it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ptrHelper = new PtrLvUtil();
        // The token and buyer id come from the cached user; the token is encoded once here and
        // reused for every list request.
        token = encryptToHex(CacheManager.userCache.get(context).getToken());
        buyerCustId = CacheManager.userCache.get(context).getBuyermsg().getBuyerCustId();
        SharedPreferences sp = context.getSharedPreferences("Pingan", Context.MODE_PRIVATE);
        // The coordinates default to empty strings when none were stored, and are sent to the
        // server as empty strings.
        lat = sp.getString("lat", "");
        lng = sp.getString("lng", "");

        // Built once and reused for every long-press dialog.
        dialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.mine_collect_card_ptr);
        emptyView = (TextView) view.findViewById(R.id.null_data);
        // Hands the list to the helper and configures it before the adapter and listeners are
        // attached.
        ptrHelper.getPtrLv(listView);
        ptrHelper.setBothPtrLv();

        adapter = new BusinessListAdapter(getActivity(), collectList);
        listView.setAdapter(adapter);

        initScreenSize();

        loadCollectList();

        return view;
    }

    /**
     * Serves the first load, pull down and the reload after a cancel; a successful non-empty
     * result replaces all of collectList.
     */
    private Callback.CommonCallback<CardConnectionListBean> refreshCallback = new Callback.CommonCallback<CardConnectionListBean>() {
        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Connection and timeout failures each get their own message; any other error is
            // reported as a generic load failure.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(context, "会员卡加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Runs after both success and error, so the refresh header is closed and the loading
            // dialog shown at request start is dismissed.
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(CardConnectionListBean jsonResult) {
            // When status is false nothing changes and no message is shown, so the list keeps its
            // previous rows.
            if (jsonResult.isStatus()) {
                if (jsonResult.getList().size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    collectList.clear();
                    collectList.addAll(jsonResult.getList());
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty result clears the old rows and shows the empty view instead of
                    // leaving the previous cards on screen.
                    collectList.clear();
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Serves pull up only; it appends rather than replacing, and steps page back when the
     * requested page could not be loaded.
     */
    private Callback.CommonCallback<CardConnectionListBean> loadMoreCallback = new Callback.CommonCallback<CardConnectionListBean>() {
        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            page--;
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(context, "会员卡加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(CardConnectionListBean jsonResult) {
            if (jsonResult.isStatus()) {
                // An empty page only shows an "all loaded" toast and leaves page at its
                // incremented value.
                if (jsonResult.getList().size() != 0) {
                    collectList.addAll(jsonResult.getList());
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.makeText(context, "已加载全部", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A false status is handled like an error: page is stepped back so the same page
                // is requested on the next pull.
                page--;
                ToastUtil.makeText(context, "会员卡加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles the cancel-collection POST; on success it reloads the list from the server instead
     * of removing the row locally.
     */
    private class CancelCollectCallback<T> implements Callback.CommonCallback<CancelCollectionBean> {
        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(context, "取消收藏失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
            showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(CancelCollectionBean jsonResult) {
            if (jsonResult.isStatus()) {
                ToastUtil.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                // The loading dialog is shown again because the reload is a separate request,
                // whose own onFinished hides it.
                showLoadingDialog(true, false);
                // Reloads through refreshCallback with the shared map. Paging restarts at the
                // first page, which replaces the list.
                page = 1;
                requestParams.put("page", String.valueOf(page));
                HttpRequestUtil.doGet(context, ApiUrls.COLLECT_CARD_LIST, requestParams, refreshCallback);
            } else {
                // On a false status the list is left as it was.
                ToastUtil.makeText(getActivity(), "取消收藏失败！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
