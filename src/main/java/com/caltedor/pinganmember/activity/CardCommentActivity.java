/*
 * Lists the comments for one product id, passed as the "productid" extra, in a pull-to-refresh
 * list that loads pages of ten. onCreate builds the list and adapter over commentList, then
 * initScreenSize sends the first request. Pulling down resets to page 1, and loadCallback replaces
 * the rows. Pulling up moves to the next page, and loadMoreCallback appends rows or rolls the page
 * back on error. Every request reuses requestParams and overwrites page and nextPage before
 * sending.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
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
import com.caltedor.pinganmember.adapter.CommentDetailAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.GetCardDetailCommentBean;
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
 * 单个卡商的点评全部展示
 */
@ContentView(R.layout.activity_comment)
public class CardCommentActivity extends BaseActivity {

    private CommentDetailAdapter commentAdapter;
    @ViewInject(R.id.activity_back)
    private ImageView backButton;
    @ViewInject(R.id.activity_title)
    private TextView titleView;
    @ViewInject(R.id.comment_ptr)
    private PullToRefreshListView commentListView;
    @ViewInject(R.id.comment_null)
    private TextView emptyView;
    private PtrLvUtil ptrLvUtil;
    /**
     * One map shared by all requests; productid is set once, and page and nextPage are rewritten
     * each time.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();

    /**
     * page starts at 1, and pageSize is sent under the key nextPage.
     */
    private int page = 1;
    private int pageSize = 10;
    private String productId = "";

    /**
     * Backing list shared with the adapter; refresh clears and refills it, and load-more appends
     * to it.
     */
    private List<GetCardDetailCommentBean.ListEntity> commentList = new ArrayList<GetCardDetailCommentBean.ListEntity>();

    private void initScreenSize() {
        // Sends the first page; onCreate reads productId before calling this.
        showLoadingDialog(true, true);
        requestParams.put("page", page + "");
        requestParams.put("nextPage", pageSize + "");
        requestParams.put("productid", productId);
        HttpRequestUtil.doGet(currentActivity, ApiUrls.CARD_COMMENT_LIST, requestParams, loadCallback);
    }

    private void initViews() {
        backButton.setOnClickListener(backListener);
        titleView.setText("消费评价");

        // Enables both pull directions on the list.
        ptrLvUtil.getPtrLv(commentListView);
        ptrLvUtil.setBothPtrLv();

        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(currentActivity, CommDetailActivity.class);
                // The row id is used as the index into commentList to find the commentId for the
                // detail screen.
                intent.putExtra("commentId", commentList.get((int) id).getCommentId());
                intent.setType("detailComment");
                currentActivity.startActivity(intent);
            }
        });
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoadingDialog(true, true);
                // Restarting at page 1 lets loadCallback replace the whole list.
                page = 1;
                pageSize = 10;
                requestParams.put("page", String.valueOf(page));
                requestParams.put("nextPage", String.valueOf(pageSize));
                HttpRequestUtil.doGet(currentActivity, ApiUrls.CARD_COMMENT_LIST, requestParams, loadCallback);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                showLoadingDialog(true, true);
                pageSize = 10;

                // Pre-increment, so after page 1 this asks for page 2; loadMoreCallback undoes it
                // on error so the next pull retries the same page.
                requestParams.put("page", String.valueOf(++page));
                requestParams.put("nextPage", String.valueOf(pageSize));
                HttpRequestUtil.doGet(currentActivity, ApiUrls.CARD_COMMENT_LIST, requestParams, loadMoreCallback);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ptrLvUtil = new PtrLvUtil();
        Intent intent = getIntent();
        try {
            productId = intent.getStringExtra("productid");
        } catch (Exception e) {
        }

        // initViews needs ptrLvUtil, created just above, and the adapter is attached before the
        // first request returns.
        initViews();
        commentAdapter = new CommentDetailAdapter(this, commentList);
        commentListView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        initScreenSize();
    }

    /**
     * 评价
     */
    private CommonCallback<GetCardDetailCommentBean> loadCallback = new CommonCallback<GetCardDetailCommentBean>() {
        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException)
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            else if (ex instanceof SocketTimeoutException)
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            else ToastUtil.makeText(currentActivity, "加载评论失败，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {
            // Runs after both success and error, so the loading dialog and the pull indicator are
            // cleared either way.
            showLoadingDialog(false, true);
            if (commentListView.isRefreshing()) commentListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(GetCardDetailCommentBean result) {
            // Only a non-empty page replaces commentList. An empty page shows the empty view but
            // leaves any old rows, and a false status changes nothing.
            if (result.isStatus()) {
                if (result.getList() != null) {
                    if (result.getList().size() != 0) {
                        commentList.clear();
                        emptyView.setVisibility(View.GONE);
                        commentList.addAll(result.getList());
                        commentListView.onRefreshComplete();
                        commentAdapter.notifyDataSetChanged();
                    } else if (result.getList().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    private org.xutils.common.Callback.CommonCallback<GetCardDetailCommentBean> loadMoreCallback = new org.xutils.common.Callback.CommonCallback<GetCardDetailCommentBean>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Rolls back the increment from onPullUpToRefresh.
            page--;
            if (ex instanceof ConnectException)
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            else if (ex instanceof SocketTimeoutException)
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            else ToastUtil.makeText(currentActivity, "加载评论失败，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
            if (commentListView.isRefreshing()) commentListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(GetCardDetailCommentBean result) {
            if (result.isStatus()) {
                // A null or empty page adds nothing and tells the user everything has loaded; page
                // keeps its incremented value.
                if (result.getList() != null && result.getList().size() != 0) {
                    commentListView.onRefreshComplete();
                    commentList.addAll(result.getList());
                    commentAdapter.notifyDataSetChanged();
                    ToastUtil.makeText(CardCommentActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
                } else {
                    commentListView.onRefreshComplete();
                    commentAdapter.notifyDataSetChanged();
                    ToastUtil.makeText(CardCommentActivity.this, "已加载全部", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back arrow behaves like the system back key.
            onBackPressed();
        }
    };
}
