/*
 * Shows a merchant's home page and routes taps on its sections to other screens, keyed by the
 * seller customer id that onCreate reads from the launching Intent. onCreate wires the listeners
 * and the comment-picture grid through initView, then initScreenSize opens the loading dialog and
 * stores the encrypted user token and the seller id in paramMap. onClick dispatches on the tapped
 * view's id, and most branches start another activity only when the data object or id they need is
 * present. The collect button posts an add-collection request, and CollectCallback reports the
 * outcome as toasts and closes the loading dialog.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.CommentImageAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.AddSellerCollectionBean;
import com.caltedor.pinganmember.bean.SellerDetailPageDataBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.PopUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.CityGridView;
import com.caltedor.pinganmember.view.ViewFlow;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_business_homepage)
public class BusinessHomePageActivity extends BaseActivity implements View.OnClickListener {
    private List<String> nameList = new ArrayList<String>();
    private boolean firstLoad = true;
    @ViewInject(R.id.cardDetail_more)
    private ImageView moreButton;
    @ViewInject(R.id.cardDetail_back)
    private ImageView backButton;
    @ViewInject(R.id.businness_sv)
    private ScrollView scrollView;
    @ViewInject(R.id.banner_viewflow)
    private ViewFlow viewFlow;
    @ViewInject(R.id.businessHomePage_hyc)
    private LinearLayout cardLayout;
    private PopUtil popUtil;
    private SellerDetailPageDataBean.SellerMastEntity sellerMast;
    @ViewInject(R.id.cardBag_item_discount)
    private RelativeLayout discountLayout;
    private SellerDetailPageDataBean.CardCommentListEntity commentEntry;
    @ViewInject(R.id.salerMsg_ll)
    private LinearLayout sellerMsgLayout;
    @ViewInject(R.id.commentMsg_item)
    private LinearLayout commentLayout;
    private int sellerIndex = -1;
    private String sellerCustId = "";
    private String sellerName = "";
    private String sellerAddress = "";
    private String sellerPhone = "";
    /**
     * Request parameters for this page: "token" holds the encrypted user token and
     * "seller_cust_id" holds the Intent-supplied seller id, both written by initScreenSize.
     */
    private Map<String, String> paramMap = new HashMap<String, String>();
    /**
     * Collection state compared as a string. "1" only shows an "already collected" toast and "0"
     * sends the add request. Any other value, including the initial "", makes the collect button
     * do nothing beyond changing its icon.
     */
    private String collectFlag = "";
    private SellerDetailPageDataBean sellerDetail;

    private void initScreenSize() {
        // Opens the loading dialog, then fills paramMap. The token lookup calls getToken on the
        // cache result without a null check, so a cached user must already exist.
        showLoadingDialog(true, true);

        //进入缓存获取用户token
        paramMap.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        paramMap.put("seller_cust_id", sellerCustId);
    }

    private void initView() {
        viewFlow.setViewGroup(scrollView);
        popUtil = new PopUtil(currentActivity);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        cardLayout.setOnClickListener(this);
        sellerMsgLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        discountLayout.setOnClickListener(this);

        imageGrid.setFocusable(false);
        // The adapter is built on the picUrls list instance, and the grid click handler passes
        // that same list to CommentPicActivity, so a tapped position indexes the list being shown.
        imageAdapter = new CommentImageAdapter(getBaseContext(), picUrls);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();

        imageGrid.setOnItemClickListener(onGridItemClickListener);
    }

    /**
     * 自定义监听事件
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Opens the card screen only when sellerMast is loaded and its id is not "". The extra
            // passed is the Intent-supplied sellerCustId, not sellerMast's own id.
            case R.id.businessHomePage_hyc://持卡详情页
                if (sellerMast!=null && !"".equals(sellerMast.getSellerCustId())){
                    intent = new Intent();
                    intent.setClass(this, GetSellerCardActivity.class);
                    intent.putExtra("sellerCustId", sellerCustId);
                    startActivity(intent);
                }
                break;
            case R.id.salerMsg_ll://商家信息
                // A null seller id (no extra in the Intent) or "0" makes the tap do nothing. Any
                // other id opens BusinessCommentActivity under the extra key "sellerid2".
                if (sellerCustId == null || "0".equals(sellerCustId)) {

                } else
                    startActivity(new Intent(this, BusinessCommentActivity.class).putExtra("sellerid2", sellerCustId));
                break;

            case R.id.cardDetail_back://商家详情页
                onBackPressed();
                break;
            case R.id.cardDetail_more://商家详情页

                // The star is set to selected before collectFlag is checked, so the icon changes
                // on every tap, even when no request is sent.
                moreButton.setImageResource(R.drawable.star_select);
                if (collectFlag != null) {
                    if ("1".equals(collectFlag)) {
                        ToastUtil.makeText(this, "已经收藏过这家商户啦！", Toast.LENGTH_SHORT).show();
                    } else if ("0".equals(collectFlag)) {
                        //添加商家收藏
                        showLoadingDialog(true, true);
                        // The body carries the encrypted token, the cached buyer's id and
                        // sellerMast's id, so this branch needs both a cached user and a loaded
                        // sellerMast. The dialog opened just above is closed in
                        // CollectCallback.onFinished.
                        Map<String, Object> collectMap = new HashMap<String, Object>();
                        collectMap.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
                        collectMap.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
                        collectMap.put("sellerCustId", sellerMast.getSellerCustId());
                        HttpRequestUtil.doPost(currentActivity, ApiUrls.ADD_SELLER_COLLECTION, collectMap, new CollectCallback<AddSellerCollectionBean>());
                    }
                }
                break;
            case R.id.cardBag_item_discount:
                // Requires sellerDetail, and it reads the product id from its seller card list.
                // That same id is what HandleCardDetailActivity receives.
                if (sellerDetail != null && !"".equals(sellerDetail.getSellerCardList().getProductId())) {
                    intent = new Intent();
                    intent.setClass(this, HandleCardDetailActivity.class);
                    intent.putExtra("productId", sellerDetail.getSellerCardList().getProductId());
                    startActivity(intent);
                }
                break;
            case R.id.commentMsg_item:
                // Opens the comment detail only when a comment entry exists with a non-empty id.
                // The Intent also carries the type "detailComment" next to the id.
                if (commentEntry != null && !"".equals(commentEntry.getCommentId())) {
                    Intent intent1 = new Intent(currentActivity, CommDetailActivity.class);
                    intent1.putExtra("commentId", commentEntry.getCommentId());
                    intent1.setType("detailComment");
                    currentActivity.startActivity(intent1);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getStringExtra returns null when the extra is absent, so sellerCustId can become
            // null here. Any exception is swallowed and leaves the field at "".
            sellerCustId = getIntent().getStringExtra("sellerCustId");
        } catch (Exception e) {

        }
        // initView runs before initScreenSize so the listeners are in place before the loading
        // dialog appears.
        initView();
        initScreenSize();
    }

    @ViewInject(R.id.imageGrid)
    private CityGridView imageGrid;
    private CommentImageAdapter imageAdapter;
    private List<String> picUrls = new ArrayList<String>();
    private int pageIndex = 0;

    /**
     * Opens the picture viewer at the tapped index with the whole URL list. The cast to ArrayList
     * holds because picUrls is created as an ArrayList.
     */
    private AdapterView.OnItemClickListener onGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startActivity(new Intent(BusinessHomePageActivity.this, CommentPicActivity.class)
                    .putExtra("position", position)
                    .putStringArrayListExtra("picUrl", (ArrayList<String>) picUrls));
        }
    };

    /**
     * 商家收藏的回调
     *
     * @param <T>
     */
    private class CollectCallback<T> implements Callback.CommonCallback<AddSellerCollectionBean> {
        /**
         * Chooses the toast by failure type: a connection failure points to network settings, a
         * timeout asks to retry later, and any other error gives a generic "collect failed"
         * message.
         */
        @Override
        public void onError(Throwable throwable, boolean b) {
            if (throwable instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT)
                        .show();
            } else if (throwable instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT)
                        .show();
            } else {
                ToastUtil.makeText(currentActivity, "收藏失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
        }

        @Override
        public void onFinished() {
            // The loading dialog opened in onClick is closed here, so it is dismissed once the
            // request ends, whether it succeeded or failed.
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(AddSellerCollectionBean result) {
            // Nothing is shown when status is false. When status is true, a non-null infor is
            // shown as the server's message. Only a null infor marks the seller as collected and
            // shows the success toast.
            if (result.isStatus()) {
                if (result.getInfor() != null) {
                    ToastUtil.makeText(BusinessHomePageActivity.this, result.getInfor(), Toast.LENGTH_SHORT).show();
                } else {
                    collected = true;
                    ToastUtil.makeText(BusinessHomePageActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Set to true only by a successful collect response that has no infor message.
     */
    private boolean collected = false;
}
