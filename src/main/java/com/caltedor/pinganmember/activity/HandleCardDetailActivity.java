/*
 * Shows one membership card's details, lets the user collect the card, and runs the purchase flow.
 * onCreate reads the product and sub-store ids plus cached coordinates, calls initViews, then
 * requests the detail, and CardDetailCallback fills cardVo, sellerMast and the comment fields
 * before binding them to the views. Buying is a chain of asynchronous requests: BUY_NOW opens the
 * payment popup, the confirm button fetches a resubmit token, submitOrder builds requestParams, an
 * optional pay-password step fetches the server time before posting PAY_ORDER, and the Alipay
 * branch reports its SDK result through messageHandler, a fresh resubmit token and PAY_RESULT. The
 * checkbox listeners, updatePayAmounts and submitOrder share the selection flags and read the
 * split amounts back from the popup's text views.
 */
package com.caltedor.pinganmember.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.CommentImageAdapter;
import com.caltedor.pinganmember.adapter.FunctionAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.bean.AddCardCollectionBean;
import com.caltedor.pinganmember.bean.AlipayBean;
import com.caltedor.pinganmember.bean.CardDetailBean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.PayBean;
import com.caltedor.pinganmember.bean.PayNowBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.WechatPayBean;
import com.caltedor.pinganmember.crypto.PayResult;
import com.caltedor.pinganmember.crypto.RsaSigner;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.PopUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.WechatShareAndPay;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.CityGridView;
import com.caltedor.pinganmember.view.PwdEditText;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 卡详情
 */
@ContentView(R.layout.activity_handle_card_detail)
public class HandleCardDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message.what value that startAlipayPay's worker thread uses to hand the Alipay result string
     * to messageHandler; it is the only case the handler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;
    //支持微信支付的最低版本
    private static final int PAY_SUPPORTED_SDK_INT = 570425345;

    /**
     * productId and sellerChildId come from the launching intent; latitude and longitude start
     * empty and are replaced by cached values in onCreate. innerOrderId, resultState and
     * resultMessage are filled during an Alipay payment, and payType holds "0", "1" or "2" as
     * chosen in submitOrder.
     */
    private String productId, innerOrderId, resultState, resultMessage, payType, latitude = "", longitude = "";
    /**
     * Filled from PayNowBean each time showPayPopup runs; zeroAmount is the lower clamp used by
     * updatePayAmounts and the listeners, so none of these may be read before the popup has been
     * shown once.
     */
    private BigDecimal totalFee, balanceAmount, couponAmount, zeroAmount;
    /**
     * Pattern "¥,###.##" with Locale.CHINA symbols: 1234.5 formats as "¥1,234.5" and zero as "¥0".
     * submitOrder depends on this exact shape when it strips the "¥" and "元" from the displayed
     * text.
     */
    private DecimalFormat moneyFormat;
    /**
     * Order parameters shared between submitOrder, which replaces the whole map, and
     * pwdVerifyCallback, which adds the encoded password before posting PAY_ORDER; startPay also
     * posts it unchanged when no password is needed.
     */
    HashMap<String, Object> requestParams = new HashMap<>();
    /**
     * Query sent with the card-detail request; kept as a field, so it holds the most recent load
     * parameters.
     */
    private Map<String, String> lastLoadParams = new HashMap<>();
    /**
     * Set by CardDetailCallback on a successful load; most click handlers and both bind methods
     * dereference cardVo and sellerMast, so they assume that load has completed.
     */
    private CardDetailBean.CardVoEntity cardVo;
    private CardDetailBean.SellerMastEntity sellerMast;
    /**
     * Assigned only when the comment count is not "0"; bindCardDetail reads it under the same
     * condition.
     */
    private CardDetailBean.CardCommentListEntity cardComment;
    /**
     * iconIds, featureTitles and featureValues are parallel lists indexed 0 to 5 by grid position;
     * featureItemClickListener and showHowToUseDialog rely on all three using the same order.
     */
    private List<Integer> iconIds = new ArrayList<>();
    private List<String> featureTitles = new ArrayList<>();
    private List<String> featureValues = new ArrayList<>();
    private PopUtil popUtil;
    private FunctionAdapter featureAdapter;
    /**
     * Mirrors of the popup checkboxes, kept by their listeners and reset in showPayPopup.
     * thirdPartSelected means WeChat or Alipay is ticked, and alipaySelected picks between them
     * when a third-party payment is made.
     */
    private boolean thirdPartSelected = false, alipaySelected = false, balanceSelected = false, couponSelected = false;
    /**
     * Outcome code posted to PAY_RESULT: 0 for success, 2 for pending, 1 otherwise;
     * payResultCallback only navigates on 0.
     */
    private int resultCode = 1;
    private CommentImageAdapter commentImageAdapter;

    @ViewInject(R.id.cardDetail_back)
    private ImageView backButton;
    @ViewInject(R.id.cardDetail_titleText)
    private TextView titleText;
    @ViewInject(R.id.cardDetail_more)
    private ImageView collectImage;
    @ViewInject(R.id.money)
    private TextView priceText;
    @ViewInject(R.id.buyNow)
    private TextView buyNowButton;
    @ViewInject(R.id.cardDetail_gridView)
    private CityGridView featureGrid;
    @ViewInject(R.id.suit_business)
    private TextView businessText;
    @ViewInject(R.id.suit_name)
    private TextView storeNameText;
    @ViewInject(R.id.suit_ratingbar)
    private RatingBar storeRatingBar;
    @ViewInject(R.id.suit_distance)
    private TextView distanceText;
    @ViewInject(R.id.suit_address)
    private TextView addressText;
    @ViewInject(R.id.suit_Ll_bus)
    private LinearLayout suitLayout;
    @ViewInject(R.id.suit_business_detail)
    private LinearLayout businessDetailLayout;
    @ViewInject(R.id.suit_phone)
    private ImageView phoneButton;
    /**
     * Injected from the same view id as replyLayout, so a click on that view reaches the
     * R.id.layout1 case in onClick and opens the map.
     */
    @ViewInject(R.id.layout1)
    private LinearLayout mapLayout;
    @ViewInject(R.id.useIntro)
    private TextView useIntroText;
    @ViewInject(R.id.handleCardDetail_tips1)
    private TextView tipsText;
    @ViewInject(R.id.commentMsg)
    private TextView commentTitleText;
    @ViewInject(R.id.commentMsg_more)
    private LinearLayout commentMoreLayout;
    @ViewInject(R.id.commentMsg_ratingbar)
    private RatingBar commentRatingBar;
    @ViewInject(R.id.commentMsg_item)
    private LinearLayout commentItemLayout;
    @ViewInject(R.id.businessHomePage_customerName)
    private TextView commentNameText;
    @ViewInject(R.id.businessHomePage_time)
    private TextView commentTimeText;
    @ViewInject(R.id.businessHomePage_content)
    private TextView commentContentText;
    /**
     * Same view id as mapLayout; bindCardDetail makes it visible when the comment has a merchant
     * reply.
     */
    @ViewInject(R.id.layout1)
    private LinearLayout replyLayout;
    @ViewInject(R.id.textview1)
    private TextView replyLabelText;
    @ViewInject(R.id.textview2)
    private TextView replyTimeText;
    @ViewInject(R.id.textview3)
    private TextView replyContentText;
    @ViewInject(R.id.imageGrid)
    private CityGridView commentImageGrid;

    /**
     * Views inside the payment popup, looked up once by bindPayViews when the popup is first
     * inflated; they stay null until then.
     */
    private TextView buyBalanceCountText, payCountText, couponCountText, couponPayText, thirdPartCountText, confirmButton, agreementText;
    private CheckBox balanceCheckBox, couponCheckBox, weChatCheckBox, alipayCheckBox, agreeCheckBox;
    /**
     * Created lazily on the first showPayPopup and reused afterwards, so bindPayViews and
     * bindPayListeners run only once per activity.
     */
    private PopupWindow payPopup;
    /**
     * payPwdDialogUtil builds the numeric pay-password dialog for both submitOrder and startPay;
     * howToUseDialogUtil builds the feature explanation dialog.
     */
    private DialogUtil payPwdDialogUtil, howToUseDialogUtil;
    private android.support.v7.app.AlertDialog howToUseDialog;
    /**
     * Read from the user cache in initViews; its token is encrypted with encryptText and sent with
     * nearly every request in this activity.
     */
    private LoginBean loginBean;
    private WechatShareAndPay wechatShareAndPay;
    /**
     * Response from BUY_NOW; its card detail supplies price, balances, ids and product name for
     * the popup, the agreement link, the order parameters and the Alipay subject.
     */
    private PayNowBean payNowBean;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * lets the payment thread's result update UI state safely.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult parses the raw string returned by the Alipay PayTask; only its
                    // result status is used here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    resultState = payResult.getResultStatus();
                    // Status "9000" maps to success (code 0), "8000" to awaiting confirmation
                    // (code 2), "6001" to user-cancelled and anything else to failure (both code
                    // 1).
                    if (TextUtils.equals(resultState, "9000")) {
                        resultMessage = "支付成功";
                        resultCode = 0;
                    } else if (TextUtils.equals(resultState, "8000")) {
                        resultMessage = "支付结果确认中";
                        resultCode = 2;
                    } else if (TextUtils.equals(resultState, "6001")) {
                        resultMessage = "用户取消";
                        resultCode = 1;
                    } else {
                        resultMessage = "支付失败";
                        resultCode = 1;
                    }
                    // Whatever the outcome, a fresh resubmit token is requested first;
                    // payResultSubmitCallback then reports resultState and resultCode to the
                    // server.
                    showLoadingDialog(true, false);
                    HashMap<String, String> reParams = new HashMap<>();
                    reParams.put("token", encryptText(loginBean.getToken()));
                    HttpRequestUtil.doGet(currentActivity, ApiUrls.RESUBMIT_TOKEN, reParams, payResultSubmitCallback);
                    break;
            }
        }
    };
    /**
     * Collection state from the detail response: 1 collected, 0 not collected, -1 until a response
     * arrives, in which case the star icon is left as in the layout.
     */
    private int collectionSign = -1;
    /**
     * Both stay as returned by the server; commentCount "0" means no comment block is bound, and
     * avgStarNum is halved into the rating bar.
     */
    private String commentCount = "", avgStarNum = "";
    /**
     * Adapters and the picture viewer read these lists directly, so they are appended to rather
     * than replaced.
     */
    private List<String> sellerImages = new ArrayList<>(), commentImages = new ArrayList<>();

    /**
     * 加载卡详情回调
     */
    private class CardDetailCallback<T> implements org.xutils.common.Callback.CommonCallback<CardDetailBean> {
        /**
         * Handles the card-detail response started by initScreenSize; cancellation is ignored and
         * the loading dialog is closed in onFinished.
         */
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException e) {

        }

        /**
         * Picks a toast by exception type: connection failure, socket timeout, or a generic load
         * failure.
         */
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

        /**
         * On a true status, stores the response pieces, feeds both image lists and binds all
         * views; otherwise shows the server's message. collectionSign is parsed with
         * Integer.parseInt, which throws NumberFormatException for a non-numeric value.
         */
        @Override
        public void onSuccess(CardDetailBean result) {
            if (result.isStatus()) {
                collectionSign = Integer.parseInt(result.getCollectionSign());

                cardVo = result.getCardVo();
                sellerMast = result.getSellerMast();
                commentCount = result.getCommentCount();
                avgStarNum = result.getAvgStarNum();

                // The first comment is kept only when the count is not "0", which matches the
                // guard in bindCardDetail and the null check in the comment click handler.
                if (!"0".equals(commentCount)) {
                    cardComment = result.getCardCommentList();
                }

                // Comment images are added whenever a comment object is present, independent of
                // the count check above.
                if (result.getCardCommentList() != null) {
                    commentImages.addAll(result.getCardCommentList().getImageList());
                    commentImageAdapter.notifyDataSetChanged();
                }

                // An empty string is placed at index 0 ahead of the seller images.
                sellerImages.add("");
                sellerImages.addAll(result.getSellerImageList());

                // bindProductFeatures must run before bindCardDetail is needed by nothing here,
                // but both require cardVo and sellerMast, so they come after those fields are set.
                bindProductFeatures();
                bindCardDetail();

                if (-1 != collectionSign) {
                    if (1 == collectionSign)
                        collectImage.setImageResource(R.drawable.star_select);
                    else if (collectionSign == 0)
                        collectImage.setImageResource(R.drawable.star_unselect);
                }
            } else
                ToastUtil.makeText(HandleCardDetailActivity.this, result.getInfo(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Response of the server-time request made by verifyPayPassword. The time is needed to encode
     * the entered password before the order is posted.
     */
    private org.xutils.common.Callback.CommonCallback<RegisterBean> pwdVerifyCallback
            = new org.xutils.common.Callback.CommonCallback<RegisterBean>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                // PwdEditText.getValue receives the server time and its result goes into
                // requestParams as the password, so the value depends on this response.
                requestParams.put("password", payPwdDialogUtil.getmEdPwd().getValue(result.getServer_time()));
                // payType "2" means balance and coupon cover the whole price and payBeanCallback
                // handles the result; otherwise the third-party method chosen in the popup decides
                // between the Alipay and WeChat callbacks.
                if ("2".equals(payType)) {
                    HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_ORDER, requestParams, payBeanCallback);
                } else if (alipaySelected) {
                    HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_ORDER, requestParams, alipayCallback);
                } else {
                    // The installed WeChat app's supported API level must reach
                    // PAY_SUPPORTED_SDK_INT before an order is posted; below it only a toast is
                    // shown.
                    if (wechatShareAndPay.getIWXAPI().getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT) {
                        HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_ORDER, requestParams, wechatCallback);
                    } else {
                        ToastUtil.makeText(currentActivity, "未安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Receives the one-time resubmit token fetched by requestResubmitToken when the confirm button
     * is pressed, and hands it to submitOrder.
     */
    private org.xutils.common.Callback.CommonCallback<RegisterBean> resubmitTokenCallback
            = new org.xutils.common.Callback.CommonCallback<RegisterBean>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            showLoadingDialog(false, false);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                // The loading dialog stays open here; submitOrder closes it on its own error
                // paths.
                submitOrder(result.getReSubmitToken());
            } else {
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Second token round trip of an Alipay payment: after messageHandler stores the SDK outcome, a
     * new resubmit token is fetched and then the outcome is posted to PAY_RESULT.
     */
    private org.xutils.common.Callback.CommonCallback<RegisterBean> payResultSubmitCallback
            = new org.xutils.common.Callback.CommonCallback<RegisterBean>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            showLoadingDialog(false, false);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                showLoadingDialog(true, false);
                HashMap<String, Object> params = new HashMap<>();
                // payType is fixed to "0" because this path is reached only from the Alipay SDK
                // result; innerOrderId was stored by alipayCallback.
                params.put("ReSubmitToken", result.getReSubmitToken());
                params.put("resultState", resultState);
                params.put("resultCode", resultCode);
                params.put("payType", "0");
                params.put("innerOrderId", innerOrderId);
                params.put("token", encryptText(loginBean.getToken()));
                HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_RESULT, params, payResultCallback);
            } else {
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Set to true only when a collect request succeeds without a server message.
     */
    private boolean isCollected = false;

    /**
     * Result of an order paid entirely from balance and coupon (payType "2"). The server message
     * is always toasted, and on success the bought card is passed to BuyTradeResultActivity under
     * "bean".
     */
    private org.xutils.common.Callback.CommonCallback<PayBean> payBeanCallback
            = new org.xutils.common.Callback.CommonCallback<PayBean>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(PayBean result) {
            ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_LONG).show();
            if (result.isStatus()) {
                if (result != null) {
                    Intent intent = new Intent(HandleCardDetailActivity.this, BuyTradeResultActivity.class);
                    intent.putExtra("bean", result.getCardVo());
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Result of posting PAY_ORDER for Alipay. On success the returned order id is kept in
     * innerOrderId for the later PAY_RESULT report and the SDK payment starts with thirdPartAmount
     * as the fee and the returned notify address.
     */
    private org.xutils.common.Callback.CommonCallback<AlipayBean> alipayCallback
            = new org.xutils.common.Callback.CommonCallback<AlipayBean>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(AlipayBean result) {
            if (result.isStatus()) {
                innerOrderId = result.getZFBOrderId();
                startAlipayPay(payNowBean.getCardDetail().getProductName(),
                        payNowBean.getCardDetail().getProductName(), thirdPartAmount,
                        result.getZFBOrderId(), result.getCalBackFunc());
            } else
                ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Third-party share as plain digits, for example "50" or "12.5"; set in submitOrder from the
     * displayed text and used as the Alipay fee.
     */
    private String thirdPartAmount = "0";

    /**
     * Result of posting PAY_ORDER for WeChat. On success the returned order id is written to the
     * "Pingan" preferences under "orderId" before payFromWechat starts the WeChat payment.
     */
    private org.xutils.common.Callback.CommonCallback<WechatPayBean> wechatCallback
            = new org.xutils.common.Callback.CommonCallback<WechatPayBean>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "支付失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(WechatPayBean result) {
            if (result.isStatus()) {
                SharedPreferences preferences = getSharedPreferences("Pingan",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("orderId", result.getZFBOrderId());
                // commit writes synchronously, so the order id is stored before the WeChat app is
                // opened.
                editor.commit();
                wechatShareAndPay.payFromWechat(result);
            } else
                ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Response of the BUY_NOW request; a true status stores the bean and opens the payment popup,
     * otherwise the server's message is shown.
     */
    private org.xutils.common.Callback.CommonCallback<PayNowBean> buyNowCallback
            = new org.xutils.common.Callback.CommonCallback<PayNowBean>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "购买失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(PayNowBean result) {
            if (result.isStatus() && result != null) {
                payNowBean = result;
                showPayPopup();
            } else
                ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
        }

    };
    /**
     * Sub-store id from the launching intent; it is sent with the detail request and as
     * sellerCustChildId in the order.
     */
    private String sellerChildId;

    /**
     * Final step of an Alipay payment; it shows the message chosen in messageHandler rather than
     * the response body. Only resultCode 0 broadcasts "BACK_TO_CARDBAG" and opens
     * BuyTradeResultActivity.
     */
    private org.xutils.common.Callback.CommonCallback<String> payResultCallback
            = new org.xutils.common.Callback.CommonCallback<String>() {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ToastUtil.makeText(currentActivity, "付款失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(String result) {
            ToastUtil.makeText(currentActivity, resultMessage, Toast.LENGTH_LONG).show();

            switch (resultCode) {
                case 0:
                    sendBroadcast(new Intent("BACK_TO_CARDBAG"));
                    Intent intent = new Intent(HandleCardDetailActivity.this, BuyTradeResultActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 调用用法说明弹出框
     *
     * @param i         图标
     * @param value     内容
     * @param itemClick 点击的条目位置
     */
    private void showHowToUseDialog(final android.support.v7.app.AlertDialog dialog, int i, String value, int itemClick) {
        // Builds a new explanation dialog on every feature tap; the icon comes from iconIds and
        // the text depends on itemClick, the grid position, following the order set in
        // bindProductFeatures. Both the confirm and close buttons dismiss it.
        final android.support.v7.app.AlertDialog htuDialog = howToUseDialogUtil.createDialog(this,
                R.layout.dialog_howtouse);
        howToUseDialogUtil.howToUseDialog();
        howToUseDialogUtil.getmIvIcon().setImageResource(i);
        howToUseDialogUtil.getmTvComfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                htuDialog.dismiss();
            }
        });
        howToUseDialogUtil.getmIvHtuClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                htuDialog.dismiss();
            }
        });
        // Position 0 depends on the product type flag: "0" shows the discount text from
        // bindProductFeatures, "1" an initial use count, and "3" the unit price against the
        // product parameter with its last character removed. Other flags leave the layout's
        // default text.
        if (itemClick == 0) {
            if ("0".equals(cardVo.getFlagProductType())) {
                howToUseDialogUtil.getmTvContent().setText("持该卡买单时只需支付消费金额的" + value);
            } else if ("1".equals(cardVo.getFlagProductType())) {
                howToUseDialogUtil.getmTvContent().setText("该卡初始可用次数" + value);
            } else if ("3".equals(cardVo.getFlagProductType())) {
                // substring throws StringIndexOutOfBoundsException when the product parameter is
                // empty.
                howToUseDialogUtil.getmTvContent().setText("使用" + cardVo.getProdUnitPrice()
                        + "元购买该卡时实际到帐" + cardVo.getProductParam().substring(0, cardVo.getProductParam().length() - 1) + "元");
            }
        }
        // Positions 1 and 2 pick their text by matching the exact refund labels that were also
        // used as grid titles; any other label leaves the text unset.
        if (itemClick == 1) {
            if ("可退".equals(cardVo.getFlagRefund())) {
                howToUseDialogUtil.getmTvContent().setText("该卡在有效期内客户可自行退卡，无需商户同意，" +
                        "需收取卡实际剩余金额的" + cardVo.getSignFee()
                        + "作为手续费");
            } else if ("不可退".equals(cardVo.getFlagRefund())) {
                howToUseDialogUtil.getmTvContent().setText("该卡在有效期内不可退" + value);
            }
        }
        if (itemClick == 2) {
            if ("到期退".equals(cardVo.getDueSign())) {
                howToUseDialogUtil.getmTvContent().setText("该卡到期后系统自动退还卡中剩余金额，但需收取" +
                        "实际剩余金额的" + cardVo.getDueSignFee() + "作为手续费");
            } else if ("到期不退".equals(cardVo.getDueSign())) {
                howToUseDialogUtil.getmTvContent().setText("该卡到期后不退还剩余资金，将给到商户" + value);
            }
        }
        if (itemClick == 3) {//有效期用法说明
            howToUseDialogUtil.getmTvContent().setText("有效期是" + value);
        }
        // Drops the final character of the store-count value, the same trimming bindCardDetail
        // applies to the store header; an empty value would throw here.
        if (itemClick == 4) {//适用门店用法说明
            howToUseDialogUtil.getmTvContent().setText("该卡可在" + value.substring(0, value.length() - 1) + "家门店通用");
        }
        if (itemClick == 5) {//资金保障
            howToUseDialogUtil.getmTvContent().setText("该卡内未消费余额由" +
                    value + "保管,安全可靠");
        }
    }

    /**
     * 绑定支付弹出框中控件
     */
    private void bindPayViews(View v) {
        // Runs once when the popup view is first inflated, caching its child views and then
        // attaching all checkbox and button listeners.
        buyBalanceCountText = (TextView) v.findViewById(R.id.buy_balance_count);
        payCountText = (TextView) v.findViewById(R.id.buy_payCount);
        balanceCheckBox = (CheckBox) v.findViewById(R.id.buy_balanceSelect);
        couponCountText = (TextView) v.findViewById(R.id.buy_couponCount);
        couponPayText = (TextView) v.findViewById(R.id.buy_couponPay);
        couponCheckBox = (CheckBox) v.findViewById(R.id.buy_couponSelect);
        thirdPartCountText = (TextView) v.findViewById(R.id.buy_thirdPart_count);
        weChatCheckBox = (CheckBox) v.findViewById(R.id.buy_weChatSelect);
        alipayCheckBox = (CheckBox) v.findViewById(R.id.buy_alipaySelect);
        agreeCheckBox = (CheckBox) v.findViewById(R.id.buy_agree);
        confirmButton = (TextView) v.findViewById(R.id.buy_confirm);
        agreementText = (TextView) v.findViewById(R.id.textview1);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement page URL carrying the card id and seller from payNowBean and the buyer
                // id from the user cache; it is opened in WebActivity.
                String url = ApiUrls.BUY_CARD_AGREEMENT_PAGE + "?productId="
                        + payNowBean.getCardDetail().getCardId()
                        + "&sellerCustId="
                        + payNowBean.getCardDetail().getSellerCustId()
                        + "&buyerCustId="
                        + CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId();
                Intent intent = new Intent();
                intent.setClass(HandleCardDetailActivity.this, WebActivity.class);
                intent.putExtra("pageUrl", url);
                intent.putExtra("title", "平安会员宝购卡协议");
                startActivity(intent);

            }
        });
        // Listeners must be attached after every view field is set, because each listener touches
        // several other checkboxes.
        bindPayListeners();
    }

    /**
     * 开始支付宝支付
     *
     * @param name         商品名称
     * @param body         商品详情
     * @param fee          支付金额
     * @param outTradeNo   订单号
     * @param payNotifyUrl 支付结果通知地址
     */
    private void startAlipayPay(String name, String body, String fee, String outTradeNo, String payNotifyUrl) {
        // Builds the quoted key=value order string, signs it with the configured RSA key,
        // URL-encodes only the signature and runs the SDK payment on a new thread.
        String orderInfo = buildAlipayOrderInfo(name, body, fee, outTradeNo, payNotifyUrl);
        String signedInfo = RsaSigner.sign(orderInfo, AppConfig.getRsaPrivateKey());
        try {
            // If encoding fails the unencoded signature is used; Java guarantees UTF-8 support, so
            // that branch does not occur in practice.
            signedInfo = URLEncoder.encode(signedInfo, "UTF-8");//对签名字符串进行编码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The SDK receives the unsigned order string followed by the quoted, encoded signature and
        // sign_type "RSA".
        final String payInfo = orderInfo + "&sign=" + "\"" + signedInfo + "\"" + "&sign_type=\"RSA\"";

        // PayTask.pay blocks until the user finishes in the Alipay SDK, so it runs off the main
        // thread and posts its result back through messageHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(currentActivity);
                String result = aliPay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                messageHandler.sendMessage(msg);//将支付结果发送到主线程
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //更新余额、抵用金额和第三方支付金额的显示，金额限制在可用范围内
    private void updatePayAmounts(BigDecimal balance, BigDecimal coupon, BigDecimal thirdPart) {
        // Clamps each share before display: balance into 0..balanceAmount, coupon into
        // 0..couponAmount and the third-party share to at least 0. Example: total 100, balance 30,
        // coupon 20, both chosen: callers pass 80, 20, 50; balance is cut to 30, giving "¥30元",
        // "¥20元", "¥50元".
        if(balance.compareTo(zeroAmount)==-1) {//小于
            balance = zeroAmount;
        }else if(balance.compareTo(balanceAmount)==1) {//大于
            balance = balanceAmount;
        }
        if(coupon.compareTo(zeroAmount)==-1) {//小于
            coupon = zeroAmount;
        }else if(coupon.compareTo(couponAmount)==1) {//大于
            coupon = couponAmount;
        }
        if(thirdPart.compareTo(zeroAmount)==-1) {//小于
            thirdPart = zeroAmount;
        }
        // These three texts are the only record of the split; submitOrder parses them back, so the
        // "元" suffix and the "¥" prefix from moneyFormat must stay.
        payCountText.setText(moneyFormat.format(balance) + "元");
        couponPayText.setText(moneyFormat.format(coupon) + "元");
        thirdPartCountText.setText(moneyFormat.format(thirdPart) + "元");

    }

    /**
     * 生成支付参数
     */
    private String buildAlipayOrderInfo(String name, String body, String fee,
                                        String outTradeNo, String payNotifyUrl) {
        // Each value is wrapped in double quotes and pairs are joined with "&"; partner and seller
        // id come from AppConfig, and service, payment type, charset, it_b_pay and return_url are
        // fixed.
        StringBuffer orderInfo = new StringBuffer();
        orderInfo.append("partner=" + "\"" + AppConfig.getAlipayPartner() + "\"");
        orderInfo.append("&seller_id=" + "\"" + AppConfig.getAlipaySellerId() + "\"");
        orderInfo.append("&out_trade_no=" + "\"" + outTradeNo + "\"");
        orderInfo.append("&subject=" + "\"" + name + "\"");
        orderInfo.append("&body=" + "\"" + body + "\"");
        orderInfo.append("&total_fee=" + "\"" + fee + "\"");
        orderInfo.append("&notify_url=" + "\"" + payNotifyUrl + "\"");
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        orderInfo.append("&payment_type=\"1\"");
        orderInfo.append("&_input_charset=\"utf-8\"");
        orderInfo.append("&it_b_pay=\"6m\"");
        orderInfo.append("&return_url=\"m.alipay.com\"");
        return orderInfo.toString();
    }

    /**
     * Runs after a resubmit token arrives; validates the selection, turns the displayed split into
     * order parameters and either opens the pay-password dialog or calls startPay.
     */
    private void submitOrder(String resubmitToken) {
        // With no method ticked the loading dialog left open by requestResubmitToken is closed
        // here.
        if (!thirdPartSelected && !couponSelected && !balanceSelected) {
            showLoadingDialog(false, false);
            ToastUtil.makeText(currentActivity, "请选择支付方式", Toast.LENGTH_SHORT).show();
        } else {
            // Commas from moneyFormat's grouping are removed first, so "¥1,234.5元" becomes
            // "¥1234.5元" before the symbol and suffix are cut off below.
            String payCount = couponPayText.getText().toString().trim().replace(",", "");
            String count = payCountText.getText().toString().trim().replace(",", "");
            String count1 = thirdPartCountText.getText().toString().trim().replace(",", "");
            // Cuts the first and last characters: "¥50元" becomes "50" and "¥0元" becomes "0".
            thirdPartAmount = count1.substring(1, count1.length() - 1);
            // The order proceeds when balance and coupon cover the price fully or a WeChat or
            // Alipay box is ticked; otherwise the remaining share has no payer and "金额不足" is
            // shown.
            if (count1.equals("¥0元") || thirdPartSelected) {
                payPopup.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("token", encryptText(loginBean.getToken()));
                params.put("ReSubmitToken", resubmitToken);
                params.put("buyersId", loginBean.getBuyermsg().getBuyerCustId());
                params.put("sellerId", payNowBean.getCardDetail().getSellerCustId());
                params.put("productId", payNowBean.getCardDetail().getCardId());
                params.put("totalFee", totalFee);
                params.put("paymentVouchers", payCount.substring(1, payCount.length() - 1));
                params.put("balancePaymentAmount", count.substring(1, count.length() - 1));
                params.put("thirdPaymentAmount", thirdPartAmount);
                params.put("body", payNowBean.getCardDetail().getProductName());
                params.put("productName", payNowBean.getCardDetail().getProductName());
                params.put("detail", "商品详情");
                params.put("quantity", 1);
                params.put("orderStatus", "1");
                params.put("deviceInfo", "Android");
                params.put("sellerCustChildId", sellerChildId);
                // Replaces the shared map so pwdVerifyCallback and startPay post exactly these
                // parameters.
                requestParams = params;
                // A third-party share of "0" means payType "2": balance and coupon only, so the
                // password dialog is required before posting.
                if (thirdPartAmount.equals("0")) {
                    requestParams.put("payType", "2");
                    payType = "2";
                    payPwdDialogUtil.createDialog(this, R.layout.dialog_input_paypwd);
                    payPwdDialogUtil.inputPwd();
                    initNumericPasswordEdit(payPwdDialogUtil.getmEdPwd(), "getmEdPwd");
                    payPwdDialogUtil.getmEdPwd().setOnInputFinishListener(
                            new PwdEditText.OnInputFinishListener() {
                                @Override
                                public void onInputFinish(String values) {
                                    payPwdDialogUtil.getmEdPwd().closeCKbd();
                                    payPwdDialogUtil.dismiss();
                                    verifyPayPassword();
                                }
                            });
                } else {
                    // With a remaining share, Alipay sends "0" and WeChat "1"; startPay still asks
                    // for the password first when balance or coupon is also ticked.
                    requestParams.put("payType", alipaySelected ? "0" : "1");
                    payType = alipaySelected ? "0" : "1";
                    startPay();
                }
            } else {
                // The loading dialog is closed and the popup stays open so the user can change the
                // selection.
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, "金额不足", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 获取卡详情列表
     */
    private void initScreenSize() {
        // Despite its name, loads the card detail: it fills lastLoadParams with ids, cached
        // coordinates and the encrypted token and issues the GET handled by CardDetailCallback.
        showLoadingDialog(true, true);
        lastLoadParams.put("productId", productId);
        lastLoadParams.put("sellerChildId", sellerChildId);
        lastLoadParams.put("lat", latitude);
        lastLoadParams.put("lng", longitude);
        lastLoadParams.put("token", encryptText(loginBean.getToken()));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.CARD_DETAIL,
                lastLoadParams, new CardDetailCallback<CardDetailBean>());
    }

    /**
     * Appends six title/value pairs matching the six icons added in initViews, then refreshes the
     * grid; it appends without clearing and is called from CardDetailCallback on success.
     */
    private void bindProductFeatures() {
        featureTitles.add(cardVo.getProductType());
        featureTitles.add(cardVo.getFlagRefund());
        featureTitles.add(cardVo.getDueSign());
        featureTitles.add("有效期");
        featureTitles.add("适用门店");
        featureTitles.add("资金保障");

        // A percentage becomes a discount label by putting a dot before its last digit: "85%"
        // gives "8.5折"; "5%" first gives ".5折", and the length-1 check below turns that into
        // "0.5折".
        if (cardVo.getProductCon().contains("%")) {
            String dividedValue = cardVo.getProductCon().split("%")[0];
            String value = dividedValue.substring(0, dividedValue.length() - 1)
                    + "." + dividedValue.substring(dividedValue.length() - 1,
                    dividedValue.length()) + "折";
            if (dividedValue.length() == 1)
                value = "0" + value;
            featureValues.add(value);
        } else {
            featureValues.add(cardVo.getProductCon());
        }
        // An empty fee yields an empty value string so the list keeps six entries aligned with the
        // titles and icons.
        if (cardVo != null && !"".equals(cardVo.getSignFee())) {
            featureValues.add("手续费：" + cardVo.getSignFee());
        } else
            featureValues.add("");
        if (cardVo != null && !"".equals(cardVo.getDueSignFee())) {
            featureValues.add("手续费：" + cardVo.getDueSignFee());
        } else
            featureValues.add("");
        featureValues.add(cardVo.getContinuedDay());
        featureValues.add(cardVo.getProbationStore());
        featureValues.add("平安银行");
        featureAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the header, price, store, tips and first comment from cardVo, sellerMast and the
     * counts stored by CardDetailCallback.
     */
    private void bindCardDetail() {
        titleText.setText(cardVo.getProductName());
        priceText.setText("¥" + cardVo.getProdUnitPrice() + "元");
        // Drops the last character of the store-count text; an empty value would throw here.
        businessText.setText("适用门店（" + cardVo.getProbationStore().substring(0,
                cardVo.getProbationStore().length() - 1) + "）：");
        storeNameText.setText(sellerMast.getStoreName());
        // Grade and average stars are halved before going to a RatingBar, so a grade of "8" shows
        // as 4 stars; Float.parseFloat throws on non-numeric text.
        if (!"".equals(sellerMast.getGradeLevel()) || sellerMast.getGradeLevel().length() != 0)
            storeRatingBar.setRating(Float.parseFloat(sellerMast.getGradeLevel()) / 2);
        distanceText.setText("离您最近" + sellerMast.getDistance());
        addressText.setText(sellerMast.getSellerAdd());
        tipsText.setText(cardVo.getCue_card());

        commentTitleText.setText("消费评价（" + commentCount + "）");
        if (avgStarNum != null && !"".equals(avgStarNum)) {
            commentRatingBar.setRating(Float.parseFloat(avgStarNum) / 2);
        }
        // cardComment is only non-null when the count is not "0", so this guard protects every
        // dereference inside.
        if (!"0".equals(commentCount)) {
            // Anonymous flag "0" or an empty nickname shows "匿名用户"; flag "1" with a nickname shows
            // the nickname.
            if ("0".equals(cardComment.getIsAnonymous())
                    || "".equals(cardComment.getNikename())) {
                commentNameText.setText("匿名用户");
            } else if ("1".equals(cardComment.getIsAnonymous())) {
                commentNameText.setText(cardComment.getNikename());
            } else if ("1".equals(cardComment.getIsAnonymous())
                    && "".equals(cardComment.getNikename())) {
                commentNameText.setText("匿名用户");
            }

            commentTimeText.setText(cardComment.getDat_evaluate());

            // Comment and reply texts arrive encrypted; decryptText failures leave the view empty
            // instead of ending the bind.
            try {
                commentContentText.setText(decryptText(cardComment
                        .getContent_evaluation()));
            } catch (Exception e) {
                e.printStackTrace();
                commentContentText.setText("");
            }
            // The reply block is shown only when reply text is present; otherwise it keeps its
            // layout visibility.
            if (!"".equals(cardComment.getContentReply())) {
                replyLayout.setVisibility(View.VISIBLE);
                replyLabelText.setText("商家回复：");
                replyTimeText.setText(cardComment.getReplyDate());

                try {
                    replyContentText.setText(decryptText(cardComment
                            .getContentReply()));
                } catch (Exception e) {
                    e.printStackTrace();
                    replyContentText.setText("");
                }


            }
        }
    }

    /**
     * Sets up adapters, formats, listeners and cached objects; onCreate calls it before the detail
     * request because the callbacks use featureAdapter, commentImageAdapter and loginBean.
     */
    private void initViews() {
        iconIds.add(R.drawable.new_count);
        iconIds.add(R.drawable.new_cancel);
        iconIds.add(R.drawable.new_date);
        iconIds.add(R.drawable.new_calendar);
        iconIds.add(R.drawable.new_suit);
        iconIds.add(R.drawable.new_protect);
        // The adapter holds the three lists themselves, so bindProductFeatures only needs to
        // append and notify.
        featureAdapter = new FunctionAdapter(this, iconIds, featureTitles, featureValues);
        featureGrid.setAdapter(featureAdapter);
        featureGrid.setFocusable(false);
        featureAdapter.notifyDataSetChanged();
        featureGrid.setOnItemClickListener(featureItemClickListener);

        // Backed by commentImages, which CardDetailCallback fills later; the grid starts hidden.
        commentImageAdapter = new CommentImageAdapter(
                getBaseContext(),  commentImages);
        commentImageGrid.setAdapter(commentImageAdapter);
        commentImageAdapter.notifyDataSetChanged();
        commentImageGrid.setVisibility(View.GONE);
        commentImageGrid.setFocusable(false);
        commentImageGrid.setOnItemClickListener(commentImageClickListener);

        moneyFormat = new DecimalFormat("¥,###.##", new DecimalFormatSymbols(Locale.CHINA));
        phoneButton.setOnClickListener(this);
        businessDetailLayout.setOnClickListener(this);
        suitLayout.setOnClickListener(this);
        commentMoreLayout.setOnClickListener(this);
        commentItemLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        useIntroText.setOnClickListener(this);
        popUtil = new PopUtil(currentActivity);
        collectImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        payPwdDialogUtil = new DialogUtil();
        howToUseDialogUtil = new DialogUtil();
        // Cached user used for tokens and buyer ids; a missing cache entry would make later token
        // lookups fail.
        loginBean = CacheManager.userCache.get(currentActivity);
        wechatShareAndPay = new WechatShareAndPay(currentActivity);
    }


    /**
     * Opens the explanation dialog for the tapped feature once values are loaded, passing the
     * icon, value and position from the parallel lists.
     */
    private AdapterView.OnItemClickListener featureItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (featureValues != null && featureValues.size() != 0)
                showHowToUseDialog(howToUseDialog, iconIds.get(position),
                        featureValues.get(position), position);
        }
    };

    /**
     * Opens CommentPicActivity at the tapped index with the full comment image list; the cast
     * works because commentImages is created as an ArrayList.
     */
    private AdapterView.OnItemClickListener commentImageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startActivity(new Intent(HandleCardDetailActivity.this, CommentPicActivity.class)
                    .putExtra("position", position)
                    .putStringArrayListExtra("picUrl", (ArrayList<String>) commentImages));
        }
    };

    /**
     * 显示支付框
     */
    private void showPayPopup() {
        // Refreshes price and balances from payNowBean, creates the popup on first use, resets
        // every selection and shows the full price as the third-party share.
        totalFee = payNowBean.getCardDetail().getPrice();
        balanceAmount = payNowBean.getCardDetail().getAcctBal();
        couponAmount = payNowBean.getCardDetail().getRedBal();

        zeroAmount = new BigDecimal(0);
        // Inflating and binding only once means listeners are attached once; later calls just
        // reset state.
        if (payPopup == null) {
            View view = View.inflate(currentActivity, R.layout.pay_select, null);
            bindPayViews(view);
            payPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(0xFFFFFF);
            payPopup.setBackgroundDrawable(dw);
            payPopup.setTouchable(true);
            payPopup.setOutsideTouchable(false);
            payPopup.setFocusable(true);
            payPopup.setAnimationStyle(R.style.popStyle);
            payPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        //禁用页面不可选项
        if (balanceAmount.compareTo(BigDecimal.ZERO) == 0)
            balanceCheckBox.setEnabled(false);
        // A zero balance or coupon disables that checkbox; nothing in this method re-enables it
        // for a later card with funds.
        if (couponAmount.compareTo(BigDecimal.ZERO) == 0)
            couponCheckBox.setEnabled(false);
        //重置选择状态
        agreeCheckBox.setChecked(false);
        // Unticking boxes that were ticked fires their listeners, which recompute amounts and
        // flags; the explicit amount update and flag reset below then override those effects.
        alipayCheckBox.setChecked(false);
        weChatCheckBox.setChecked(false);
        balanceCheckBox.setChecked(false);
        couponCheckBox.setChecked(false);

        //更新显示金额
        buyBalanceCountText.setText("(账户余额" + balanceAmount.doubleValue() + "元)");
        couponCountText.setText("(可抵金额" + couponAmount.doubleValue() + "元)");
        // Starting state: nothing from balance or coupon and the full price left for a third-party
        // method.
        updatePayAmounts(zeroAmount, zeroAmount, totalFee);
        //恢复选择状态
        thirdPartSelected = false;
        alipaySelected = false;
        balanceSelected = false;
        couponSelected = false;

        // Anchored to the buy button's window at the bottom of the screen.
        payPopup.showAtLocation(buyNowButton, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置各种checkbox面板
     */
    private void bindPayListeners() {
        // Recomputes the split when the balance box changes. A comparison that is neither -1 nor 0
        // means the total is strictly greater, so WeChat and Alipay stay enabled only while
        // something remains after the ticked sources.
        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                balanceSelected = isChecked;
                if (isChecked) {
                    if (couponSelected) {//抵用金额已选中
                        // With the coupon also ticked, the balance pays what the coupon leaves:
                        // total 100, coupon 20, balance 30 gives 80 clamped to 30, coupon 20,
                        // third party 50.
                        if (totalFee.compareTo(couponAmount) != -1
                                && totalFee.compareTo(couponAmount) != 0) {
                            updatePayAmounts(totalFee.subtract(couponAmount), couponAmount,
                                    totalFee.subtract(couponAmount).subtract(balanceAmount));
                            alipayCheckBox.setEnabled(true);
                            weChatCheckBox.setEnabled(true);
                        } else {
                            // When the coupon alone covers the price, for example coupon 80
                            // against total 50, the display is 0, 50, 0 even though balance stays
                            // ticked, and the third-party boxes are disabled.
                            updatePayAmounts(zeroAmount, totalFee, zeroAmount);
                            alipayCheckBox.setEnabled(false);
                            weChatCheckBox.setEnabled(false);
                        }
                    } else {//抵用金额未选中
                        // Balance alone: total 100 and balance 30 gives 30, 0, 70; a balance of
                        // 120 gives 100, 0, 0 and disables WeChat and Alipay.
                        if (totalFee.compareTo(balanceAmount) != -1
                                && totalFee.compareTo(balanceAmount) != 0) {
                            updatePayAmounts(balanceAmount, zeroAmount, totalFee.subtract(balanceAmount));
                            alipayCheckBox.setEnabled(true);
                            weChatCheckBox.setEnabled(true);
                        } else {
                            updatePayAmounts(totalFee, zeroAmount, zeroAmount);
                            alipayCheckBox.setEnabled(false);
                            weChatCheckBox.setEnabled(false);
                        }
                    }
                } else {
                    // Unticking balance leaves the coupon share, or the full price when the coupon
                    // is not ticked either.
                    if (couponSelected) {//抵用金额已选中
                        if (totalFee.compareTo(couponAmount) != -1
                                && totalFee.compareTo(couponAmount) != 0) {
                            updatePayAmounts(zeroAmount, couponAmount, totalFee.subtract(couponAmount));
                            alipayCheckBox.setEnabled(true);
                            weChatCheckBox.setEnabled(true);
                        } else {
                            updatePayAmounts(zeroAmount, totalFee, zeroAmount);
                            alipayCheckBox.setEnabled(false);
                            weChatCheckBox.setEnabled(false);
                        }
                    } else {
                        updatePayAmounts(zeroAmount, zeroAmount, totalFee);
                        alipayCheckBox.setEnabled(true);
                        weChatCheckBox.setEnabled(true);
                    }
                }
            }
        });

        // Mirrors the balance listener for the coupon box, and additionally unticks and disables
        // balance, WeChat and Alipay when the coupon alone covers the price.
        couponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                couponSelected = isChecked;
                if (isChecked) {
                    if (balanceSelected) {//余额已选中
                        if (totalFee.compareTo(couponAmount) != -1
                                && totalFee.compareTo(couponAmount) != 0) {
                            updatePayAmounts(totalFee.subtract(couponAmount), couponAmount,
                                    totalFee.subtract(couponAmount).subtract(balanceAmount));
                            balanceCheckBox.setEnabled(true);
                            alipayCheckBox.setEnabled(true);
                            weChatCheckBox.setEnabled(true);
                        } else {
                            updatePayAmounts(zeroAmount, totalFee, zeroAmount);
                            // Unticking balance here fires its listener, which recomputes from
                            // couponSelected already set true above, giving the same 0, total, 0
                            // split.
                            balanceCheckBox.setChecked(false);
                            balanceCheckBox.setEnabled(false);
                            alipayCheckBox.setEnabled(false);
                            weChatCheckBox.setEnabled(false);
                            alipayCheckBox.setChecked(false);
                            weChatCheckBox.setChecked(false);
                        }
                    } else {//余额未选中
                        if (totalFee.compareTo(couponAmount) != -1
                                && totalFee.compareTo(couponAmount) != 0) {
                            updatePayAmounts(zeroAmount, couponAmount,
                                    totalFee.subtract(couponAmount));
                            balanceCheckBox.setEnabled(true);
                            alipayCheckBox.setEnabled(true);
                            weChatCheckBox.setEnabled(true);
                        } else {
                            updatePayAmounts(zeroAmount, totalFee, zeroAmount);
                            balanceCheckBox.setChecked(false);
                            balanceCheckBox.setEnabled(false);
                            alipayCheckBox.setEnabled(false);
                            weChatCheckBox.setEnabled(false);
                            alipayCheckBox.setChecked(false);
                            weChatCheckBox.setChecked(false);
                        }
                    }
                } else {
                    // Unticking the coupon with balance ticked falls back to the balance-only
                    // split and keeps the balance box enabled.
                    if (balanceSelected) {//余额已选中
                        if (totalFee.compareTo(balanceAmount) != -1
                                && totalFee.compareTo(balanceAmount) != 0) {
                            updatePayAmounts(balanceAmount, zeroAmount, totalFee.subtract(balanceAmount));
                            balanceCheckBox.setEnabled(true);
                            alipayCheckBox.setEnabled(true);
                            weChatCheckBox.setEnabled(true);
                        } else {
                            updatePayAmounts(totalFee, zeroAmount, zeroAmount);
                            balanceCheckBox.setEnabled(true);
                            alipayCheckBox.setEnabled(false);
                            weChatCheckBox.setEnabled(false);
                            alipayCheckBox.setChecked(false);
                            weChatCheckBox.setChecked(false);
                        }
                    } else {
                        updatePayAmounts(zeroAmount, zeroAmount, totalFee);
                        balanceCheckBox.setEnabled(true);
                        alipayCheckBox.setEnabled(true);
                        weChatCheckBox.setEnabled(true);
                    }
                }
            }
        });
        // Ticking WeChat clears alipaySelected and unticks Alipay; that untick fires the Alipay
        // listener, which sets thirdPartSelected false, so thirdPartSelected is assigned
        // afterwards to end as true.
        weChatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipaySelected = false;
                    alipayCheckBox.setChecked(false);
                }
                thirdPartSelected = isChecked;
            }
        });

        // Ticking Alipay sets alipaySelected and unticks WeChat; unticking Alipay does not clear
        // alipaySelected, which is cleared only by ticking WeChat or by showPayPopup.
        alipayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alipaySelected = true;
                    weChatCheckBox.setChecked(false);
                }
                thirdPartSelected = isChecked;
            }
        });

        // Every confirm first fetches a fresh resubmit token; the order itself is built in
        // submitOrder once the token arrives.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestResubmitToken();
            }
        });

        // Confirm is enabled only while the agreement box is ticked.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmButton.setEnabled(isChecked);
            }
        });

    }

    /**
     * Entered from submitOrder when a third-party share remains. Any ticked balance or coupon
     * requires the pay password first; otherwise the order is posted straight to the Alipay or
     * WeChat callback.
     */
    private void startPay() {
        if (balanceCheckBox.isChecked() || couponCheckBox.isChecked()) {
            payPwdDialogUtil.createDialog(this, R.layout.dialog_input_paypwd);
            payPwdDialogUtil.inputPwd();
            initNumericPasswordEdit(payPwdDialogUtil.getmEdPwd(), "getmEdPwd");
            payPwdDialogUtil.getmEdPwd().setOnInputFinishListener(
                    new PwdEditText.OnInputFinishListener() {
                        @Override
                        public void onInputFinish(String values) {
                            payPwdDialogUtil.getmEdPwd().closeCKbd();
                            payPwdDialogUtil.dismiss();
                            verifyPayPassword();
                        }
                    });
        } else if (alipaySelected) {
            HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_ORDER, requestParams, alipayCallback);
        } else {
            // Same WeChat API level check as in pwdVerifyCallback; below the threshold only a
            // toast is shown.
            if (wechatShareAndPay.getIWXAPI().getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT) {
                HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_ORDER, requestParams, wechatCallback);
            } else {
                ToastUtil.makeText(currentActivity, "未安装微信", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests the server time; pwdVerifyCallback needs it to encode the entered password and then
     * posts the order.
     */
    private void verifyPayPassword() {
        showLoadingDialog(true, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("device_os", "Android");
        HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME,
                params, pwdVerifyCallback);
    }

    /**
     * Kept as a field so the inner click listeners can dismiss it.
     */
    private Dialog noPayPwdDialog;

    /**
     * Offers to open SetSecurityQuestionActivity with the user's phone and "isFromCardBag" true;
     * the close icon only dismisses.
     */
    private void showSetPayPasswordDialog() {
        noPayPwdDialog = new AlertDialog.Builder(currentActivity).create();
        // The custom layout is set after show(), once the dialog window exists, and the buttons
        // are then looked up in it.
        noPayPwdDialog.show();
        noPayPwdDialog.setContentView(R.layout.dialog_nopaypwdtips);
        noPayPwdDialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setPayIntent = new Intent(currentActivity,
                        SetSecurityQuestionActivity.class);
                setPayIntent.putExtra("phone", CacheManager
                        .userCache.get(currentActivity).getBuyermsg()
                        .getMobile());
                setPayIntent.putExtra("isFromCardBag", true);
                noPayPwdDialog.dismiss();
                startActivity(setPayIntent);
            }
        });
        noPayPwdDialog.findViewById(R.id.imageview1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noPayPwdDialog.dismiss();
            }
        });
    }

    /**
     * First step after confirm: GET RESUBMIT_TOKEN with the encrypted login token;
     * resubmitTokenCallback passes the token to submitOrder.
     */
    private void requestResubmitToken() {
        showLoadingDialog(true, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", encryptText(loginBean.getToken()));
        HttpRequestUtil.doGet(currentActivity, ApiUrls.RESUBMIT_TOKEN,
                params, resubmitTokenCallback);
    }

    /**
     * Dispatches clicks for every view registered in initViews; each branch checks the data it
     * needs before starting another screen or request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardDetail_back:
                onBackPressed();
                break;
            case R.id.commentMsg_item:
                if (cardComment != null && cardComment.getCommentId() != null) {
                    Intent intentOne = new Intent(currentActivity,
                            CommDetailActivity.class);
                    intentOne.putExtra("commentId", cardComment.getCommentId());
                    // The intent type "detailComment" is sent along with the comment id to
                    // CommDetailActivity.
                    intentOne.setType("detailComment");
                    currentActivity.startActivity(intentOne);
                }

                break;
            case R.id.commentMsg_more:
                if (cardVo != null && !"".equals(cardVo.getProductId())) {
                    Intent intent = new Intent();
                    intent.putExtra("productid", cardVo.getProductId());
                    intent.setClass(HandleCardDetailActivity.this,
                            CardCommentActivity.class);
                    currentActivity.startActivity((intent));
                }
                break;
            case R.id.suit_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; a missing or empty
                // phone shows a toast instead.
                if (sellerMast == null || "".equals(sellerMast.getSellerPhone())
                        || sellerMast.getSellerPhone().length() == 0) {
                    ToastUtil.makeText(HandleCardDetailActivity.this, "该商户未添加联系方式", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                            sellerMast.getSellerPhone())));
                }
                break;
            case R.id.buyNow:
                // Any pay-password state other than "1" starts the BUY_NOW request; state "1"
                // shows the dialog that leads to SetSecurityQuestionActivity.
                if (!"1".equals(CacheManager.userCache.get(currentActivity).getPaypwstate())) {
                    showLoadingDialog(true, false);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", encryptText(loginBean.getToken()));
                    params.put("buyerCustId", loginBean.getBuyermsg().getBuyerCustId());
                    params.put("productId", productId);
                    HttpRequestUtil.doGet(currentActivity, ApiUrls.BUY_NOW, params, buyNowCallback);
                } else {
                    showSetPayPasswordDialog();
                }
                break;
            case R.id.useIntro:
                // Opens the usage guide only when its URL constant is non-empty.
                if (!(ApiUrls.USE_INTRO_PAGE.equals(""))) {
                    Intent intent = new Intent();
                    intent.setClass(HandleCardDetailActivity.this, WebActivity.class);
                    intent.putExtra("pageUrl", ApiUrls.USE_INTRO_PAGE);
                    intent.putExtra("title", "会员宝使用说明");
                    startActivity(intent);
                }

                break;
            case R.id.suit_Ll_bus:
                if (cardVo != null && !"".equals(cardVo.getProductId())) {
                    Intent intentOne = new Intent();
                    intentOne.setClass(HandleCardDetailActivity.this, SuitShopActivity.class);
                    intentOne.putExtra("cardId", cardVo.getProductId());
                    startActivity(intentOne);
                }
                break;
            case R.id.suit_business_detail:
                if (sellerMast != null && !("".equals(sellerMast.getSellerCustId()))
                        && sellerMast.getSellerCustId() != null) {
                    Intent intent2 = new Intent();
                    intent2.setClass(HandleCardDetailActivity.this, BusinessHomePageActivity.class);
                    intent2.putExtra("sellerCustId", sellerMast.getSellerCustId());
                    intent2.setType("cardDetail");
                    startActivity(intent2);
                }
                break;
            // The star is set to selected before the state check, so it shows selected in every
            // case; state 1 only toasts, state 0 posts the collect request, and -1 does nothing.
            case R.id.cardDetail_more://查询收藏状态，进行收藏
                collectImage.setImageResource(R.drawable.star_select);
                if (-1 != collectionSign) {
                    if (1 == collectionSign) {
                        ToastUtil.makeText(HandleCardDetailActivity.this, "此会员卡已经收藏过啦！",
                                Toast.LENGTH_SHORT).show();

                    } else if (collectionSign == 0) {
                        showLoadingDialog(true, true);
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", encryptText(loginBean.getToken()));
                        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
                        params.put("productId", cardVo.getProductId());
                        HttpRequestUtil.doPost(currentActivity,
                                ApiUrls.ADD_CARD_COLLECTION, params, new CollectCallback<AddCardCollectionBean>());
                    }
                }
                break;
            // Opens the map only when both seller coordinates are non-empty, passing them with the
            // address and store sign.
            case R.id.layout1:
                if (sellerMast != null && !"".equals(sellerMast.getSellerAddLati()) && !"".equals(sellerMast.getSellerAddLong()))
                    startActivity(new Intent(this, MapActivity.class)
                            .putExtra("lat", sellerMast.getSellerAddLati())
                            .putExtra("lng", sellerMast.getSellerAddLong())
                            .putExtra("SellerAdd", sellerMast.getSellerAdd())
                            .putExtra("storeSign", sellerMast.getStoreSign()));
                break;
        }
    }

    /**
     * Handles the collect request; a success with a server message shows that message, and a
     * success without one sets isCollected and shows "收藏成功！". collectionSign is not changed here.
     */
    private class CollectCallback<T> implements org.xutils.common.Callback.CommonCallback<AddCardCollectionBean> {
        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "收藏失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(AddCardCollectionBean result) {
            if (result.isStatus()) {
                if (result.getInfor() != null) {
                    ToastUtil.makeText(HandleCardDetailActivity.this, result.getInfor() + "",
                            Toast.LENGTH_SHORT).show();
                } else {
                    isCollected = true;
                    ToastUtil.makeText(HandleCardDetailActivity.this, "收藏成功！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads the product and sub-store ids from the intent and the cached coordinates from the
     * "Pingan" preferences, then prepares the views and loads the card.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Failures while reading extras are swallowed, leaving productId or sellerChildId null in
        // the detail request.
        try {
            productId = intent.getStringExtra("productId");
            sellerChildId = intent.getStringExtra("sellerChildId");
        } catch (Exception e) {
        }

        SharedPreferences preferences = getSharedPreferences("Pingan",
                Context.MODE_PRIVATE);
        // Falls back to the empty defaults when no coordinates were cached, so the detail request
        // sends empty lat and lng.
        latitude = preferences.getString("lat", latitude);
        longitude = preferences.getString("lng", longitude);

        // initViews must run first: the detail callback uses the adapters and loginBean it
        // creates.
        initViews();
        initScreenSize();
    }
}
