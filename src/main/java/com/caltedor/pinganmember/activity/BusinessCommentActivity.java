/*
 * Lists consumer comments for one seller, whose id comes from the intent extra sellerid2. onCreate
 * reads the id, wires the pull-to-refresh list and adapter, then requests page 1. Pulling down
 * reloads page 1 through loadCallback, which replaces the list; pulling up asks for the next page
 * through loadMoreCallback, which appends. All requests share the requestParams map and the page
 * counter, and page is stepped back when a load-more fails. Tapping a row opens CommDetailActivity
 * with that comment's id.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.CommentDetailAdapter;
import com.caltedor.pinganmember.bean.GetCardDetailCommentBean;
import com.caltedor.pinganmember.config.ApiConfig;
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

/**
 * 消费商户的评论列表
 */
@ContentView(R.layout.activity_comment)
public class BusinessCommentActivity extends BaseActivity {
    /**
     * 下拉刷新的列表控件
     */
    @ViewInject(R.id.comment_ptr)
    private PullToRefreshListView commentList;
    /**
     * 列表为空时显示的控件
     */
    @ViewInject(R.id.comment_null)
    private TextView emptyView;
    /**
     * 上个页面传递过来的商户id
     */
    private String sellerId = "";
    /**
     * Backed by the comments list itself, so the callbacks change comments and then call
     * notifyDataSetChanged.
     */
    private CommentDetailAdapter adapter;
    /**
     * 请求参数
     */
    private Map<String, String> requestParams = new HashMap<String, String>();
    /**
     * 当前的页数
     */
    private int page = 1;
    /**
     * 每页显示的条数
     */
    private int pageSize = 10;
    /**
     * 评论列表
     */
    private List<GetCardDetailCommentBean.ListEntity> comments = new ArrayList<>();
    @ViewInject(R.id.activity_back)
    private ImageView backButton;
    @ViewInject(R.id.activity_title)
    private TextView titleView;
    /**
     * Created in onCreate before initView, which uses it.
     */
    private PtrLvUtil ptrUtil;
    /**
     * 返回按钮动作
     */
    private View.OnClickListener backClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BusinessCommentActivity.this.onBackPressed();
        }
    };

    /**
     * 首次请求评论列表
     */
   private void initScreenSize() {
        // This loading dialog can be cancelled with back, which also leaves the page. The request
        // sends page "1" and nextPage set to pageSize (10). sellerid2 is put only here and stays
        // in the shared map for every later request.
        showLoadingDialog(true, true);

        requestParams.put("page", "" + page);
        requestParams.put("nextPage", "" + pageSize);
        requestParams.put("sellerid2", sellerId);

        HttpRequestUtil.doGet(currentActivity, ApiConfig.SELLER_COMMENTS_URL, requestParams, loadCallback);
    }

    private void initView() {
        titleView.setText("消费评价");
        ptrUtil.getPtrLv(commentList);
        ptrUtil.setBothPtrLv();
        backButton.setOnClickListener(backClickListener2);
        // id is used as an index into comments, which relies on the adapter's item ids matching
        // list positions.
        commentList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent1 = new Intent(currentActivity, CommDetailActivity.class);
            intent1.putExtra("commentId", comments.get((int) id).getCommentId());
            intent1.setType("detailComment");
            currentActivity.startActivity(intent1);
        });
        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 and goes through loadCallback, which replaces the
                // list; this dialog cannot be dismissed with back.
                showLoadingDialog(true, false);
                page = 1;
                pageSize = 10;
                // 发送请求
                requestParams.put("page", String.valueOf(page));
                requestParams.put("nextPage", String.valueOf(pageSize));
                HttpRequestUtil.doGet(currentActivity, ApiConfig.SELLER_COMMENTS_URL,
                        requestParams, loadCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoadingDialog(true, false);
                pageSize = 10;
                // 发送请求
                requestParams.put("page", String.valueOf(++page));
                requestParams.put("nextPage", String.valueOf(pageSize));
                HttpRequestUtil.doGet(currentActivity, ApiConfig.SELLER_COMMENTS_URL,
                        requestParams, loadMoreCallback);
            }
        });
    }

    /**
     * Handles both the first load and pull-down refresh.
     */
    private CommonCallback<GetCardDetailCommentBean> loadCallback = new CommonCallback<GetCardDetailCommentBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Errors only show a toast; page was reset to 1 or never moved, so there is nothing to
            // undo.
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
            // The library calls onFinished after success or error, so the dialog and the refresh
            // spinner are ended here either way.
            if (commentList.isRefreshing()) {
                commentList.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(GetCardDetailCommentBean result) {
            // A false status changes nothing. An empty list shows the empty view but leaves
            // earlier comments in place; otherwise the list is replaced.
            if (result.isStatus()) {
                if (result.getList().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    comments.clear();
                    comments.addAll(result.getList());
                    commentList.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };
    /**
     * 加载更多的请求回调
     */
    private CommonCallback<GetCardDetailCommentBean> loadMoreCallback = new CommonCallback<GetCardDetailCommentBean>() {
        @Override
        public void onCancelled(CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the same
            // page again. For example, page 2 fails, page returns to 1, and the next pull-up
            // requests 2.
            --page;
            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity,"加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
            if (commentList.isRefreshing()) {
                commentList.onRefreshComplete();
            }
        }
        @Override
        public void onSuccess(GetCardDetailCommentBean result) {
            if (result.isStatus()) {
                // An empty page shows an "all loaded" toast; otherwise the new items are appended
                // to the current ones.
                if (result.getList().size() == 0) {
                    commentList.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    ToastUtil.makeText(BusinessCommentActivity.this,"已加载全部", Toast.LENGTH_SHORT).show();
                } else {
                    comments.addAll(result.getList());
                    commentList.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    ToastUtil.makeText(BusinessCommentActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A false status is treated like an error and steps page back.
                --page;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ptrUtil = new PtrLvUtil();
        try {
            Intent intent = getIntent();
            sellerId = intent.getStringExtra("sellerid2");
        } catch (Exception e) {
        }
        // initView wires the list first, then the adapter is attached, and only then is page 1
        // requested, so the callbacks find both in place.
        initView();
        adapter = new CommentDetailAdapter(currentActivity, comments);
        commentList.setAdapter(adapter);
        initScreenSize();
    }
}
