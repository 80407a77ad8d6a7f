/*
 * Runs the pay and refund flows for the single card shown on a card-detail screen, with a dialog
 * for each plus a six-digit password dialog shared by both. initDialog must run first: it picks
 * the pay layout by card type (0, 1 or 3), inflates all the dialogs and binds their views and
 * listeners; the caller then fills in the store, discount, remaining count and balance through the
 * setters. showPayDialog and showReturnDialog set isPay. Confirming either dialog opens the
 * password entry, and the sixth digit starts a fixed request chain: server time, then a resubmit
 * token, then goBuy or returnCard chosen by isPay. The callbacks report the result, update the
 * shared balance or count fields, broadcast the change and either open the evaluation screen or
 * close the host activity.
 */
package com.caltedor.pinganmember.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.AlertPayPwdStepThreeActivity;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.activity.CardBagDetailActivity;
import com.caltedor.pinganmember.activity.PayEvaluateActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.CardPayBean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RefundBean;
import com.caltedor.pinganmember.bean.RefundCardBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.StoreBean;
import com.caltedor.pinganmember.bean.VaCardAcctBean;
import com.caltedor.pinganmember.view.PwdEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.common.Callback;

/**
 * Keeps the state for one card per instance; until initDialog has run, the dialogs and views are
 * null, so the show and set methods cannot be used before it.
 */
public class CardDetailDialogUtils {

    /**
     * Cast to BaseActivity throughout, for the loading dialog, password setup, setResult and
     * finish.
     */
    private Context context;

    /**
     * Both are rebuilt by every initDialog call; the two isXxxDialogEmpty methods only test
     * whether initDialog has run.
     */
    private AlertDialog payDialog, returnDialog; // 支付的Dialog和退卡的Dialog
    private View payDialogView, returnDialogView; // dialog的View

    private ImageView mIvDiscCancle; // 打折卡支付Dialog的返回键
    private TextView mTVDiscStoreName; // 打折卡支付Dialog展示使用商户
    private EditText mEtDiscOriginalMoney; // 打折卡支付Dialog的原价
    private TextView mTvDiscSpareMoney; // 打折卡支付Dialog的优惠金额
    private TextView mTvDiscActualMoney; // 打折卡支付Dialog的实付金额
    private TextView mTvDiscConfirmPay; // 打折卡支付Dialog的确认支付Button

    private ImageView mIvNumCancle;// 次数卡支付Dialog的返回键
    private TextView mTVNumStoreName;// 次数卡支付Dialog展示使用商户
    private TextView mTvNumCount; // 次数卡支付Dialog的剩余次数
    private TextView mTvNumComfirmPay; // 次数卡支付Dialog的确认支付Button

    private ImageView mIvGiveCancle; // 计时卡支付Dialog的返回键
    private TextView mTVGiveStoreName; // 计时卡支付Dialog展示使用商户
    private EditText mEtGiveOriginalMoney; // 计时卡支付Dialog的原价
    private TextView mTvGiveComfirmPay; // 计时卡支付Dialog的确认支付Button

    private ImageView mIvReturnCancle; // 退卡的Dialog返回按钮
    private TextView mEtReturnFlag; // 退卡的Dialog标志
    private TextView mTvReturnPoundage; // 退卡的Dialog手续费点数
    private TextView mTvReturnBlance; // 退卡的Dialog余额
    private TextView mTvReturnPoundageMoney; // 退卡的Dialog手续费金额
    private TextView mTvReturnActualMoney; // 退卡的Dialog实收金额
    private TextView mTvReturnAccountType; // 退卡的Dialog到账方式
    private TextView mTvReturnConfirm; // 退卡的Dialog的"确定退卡"按钮

    private AlertDialog payPasswordDialog;
    private View payPasswordDialogView;
    private PwdEditText mEtPayPassword; // 支付密码

    private RefundCardBean refundCardBean; // 退卡实体类
    /**
     * A percentage, such as 85 for 85%, set through setDiscount; the discount-card watcher divides
     * it by 100, so it must be set before an original price is typed.
     */
    private BigDecimal discount; // 折扣
    private StoreBean selectedStoreBean; // 选择店铺

    /**
     * Shared by every amount shown; for card type 3, initDialog switches it to FLOOR rounding, and
     * it keeps that mode for the rest of this instance's life.
     */
    private DecimalFormat decimalFormat; // 两位小数输出
    private BigDecimal hundredDecimal; // 100，用于折扣换算
    /**
     * The discount card's paid amount copied from its label with commas removed but the trailing 元
     * still attached; goBuy and the pay callback both drop that last character before using it.
     */
    private String discTradeAmt;

    private LoginBean loginBean; // 登陆实体类
    private LocalBroadcastManager broadcastManager;
    /**
     * Not used in any calculation; it is only passed on unchanged to the evaluation screen after a
     * successful payment.
     */
    private String sellercustid2;
    private String cardId; // 当前展示的卡的id
    private int cardType; // 当前展示的卡的Type
    /**
     * Kept as a string, sent as leftTimes before the payment and parsed and decremented by one
     * after a successful count-card payment.
     */
    private String residueCount; // 当前展示次数卡的剩余次数
    /**
     * Starts as the value given to setProductBal; after a successful type 0 or type 3 payment it
     * is replaced by the reduced balance, formatted from a double.
     */
    private String productBal; // 余额
    /**
     * Read only by ReSubmitCallBackListener, where it decides whether the fetched token goes to
     * goBuy or to returnCard.
     */
    private boolean isPay; // 标记是支付还是退卡
    private String productId; // 商品id
    private AlertDialog forgetPayPwDialog;
    private View forgetPayPwView;
    /**
     * Server time saved by timeCallBackListener; goBuy and returnCard pass it to
     * mEtPayPassword.getValue to build the password parameter, so it must be fetched first.
     */
    private String sevices_Time;

    /**
     * Reads the cached login once here, so the token and buyer id used in later requests come from
     * the cache as it stood when this instance was created.
     */
    public CardDetailDialogUtils(Context context) {
        this.context = context;

        hundredDecimal = new BigDecimal("100");

        // The pattern groups with commas and the point marks decimals in any locale, so amounts
        // of 1000 or more get separators. That is why commas are stripped before parsing
        // formatted values.
        decimalFormat = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.CHINA));
        // Setting both the minimum and maximum fraction digits to 2 overrides the three optional
        // digits in the pattern: 1234.5 prints as "1,234.50", and 1049.376 rounds to "1,049.38"
        // under the default HALF_EVEN mode.
        decimalFormat.setGroupingSize(3);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);

        loginBean = CacheManager.userCache.get(context);
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * 创建忘记支付密码Dialog
     */
    public void creatForgetPwDialog(String message) {
        // Shown when a payment or refund fails with error code 212 or 477. Yes opens
        // AlertPayPwdStepThreeActivity; no returns to a cleared password entry so the user can try
        // again.
        forgetPayPwView = View.inflate(context, R.layout.dialog_forgetpaypw, null);
        TextView title = (TextView) forgetPayPwView.findViewById(R.id.dialog_forgetpaypw_title);
        TextView yes = (TextView) forgetPayPwView.findViewById(R.id.dialog_forgetpaypw_yes);
        TextView no = (TextView) forgetPayPwView.findViewById(R.id.dialog_forgetpaypw_no);

        // Each call builds a new dialog and a new view, so showing this dialog twice gives two
        // separate instances.
        forgetPayPwDialog = new AlertDialog.Builder(context, R.style.input_dialog_style).create();

        title.setText(message);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(context, AlertPayPwdStepThreeActivity.class);
                context.startActivity(intent2);
                forgetPayPwDialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forgetPayPwDialog.dismiss();
                showPayPasswordDialog();
            }
        });

        // The content view is set after show(), because an AlertDialog puts its own layout in
        // place the first time it is shown and would replace a view set before that.
        forgetPayPwDialog.show();
        forgetPayPwDialog.setContentView(forgetPayPwView);
    }

    /**
     * 初始化Dialog
     * 
     * @param type 卡的类型
     * @param cardId 当前展示的卡Id
     * @param productId 商品Id
     */
    public void initDialog(int type, String cardId, String productId) {

        // Any type other than 0, 1 or 3 keeps this discount layout, but initPayDialogView binds
        // nothing for it, so its views stay unwired.
        int layoutId = R.layout.dialog_pay_money;
        cardType = type;
        this.cardId = cardId;
        this.productId = productId;

        // All three dialogs are recreated on each call, so calling initDialog again drops the
        // earlier ones along with their listeners.
        payDialog = new AlertDialog.Builder(context).create();
        payDialog.setCanceledOnTouchOutside(false);

        returnDialog = new AlertDialog.Builder(context).create();
        returnDialog.setCanceledOnTouchOutside(false);

        payPasswordDialog = new AlertDialog.Builder(context).create();

        // 0: 打折卡, 1: 次数卡, 3: 计时卡
        switch (type) {
            case 0:

                layoutId = R.layout.dialog_pay_money;
                break;
            case 1:

                layoutId = R.layout.dialog_pay_count;
                break;
            case 3:

                // FLOOR affects every later format call on this instance, including the refund
                // balance shown after payment, not only this dialog.
                decimalFormat.setRoundingMode(RoundingMode.FLOOR);
                layoutId = R.layout.dialog_pay_date;
                break;

            default:
                break;
        }

        payDialogView = View.inflate(context, layoutId, null);

        // Must follow the inflate above, because it looks up its views inside payDialogView.
        initPayDialogView(type);
        payDialog.setView(payDialogView);

        returnDialogView = View.inflate(context, R.layout.dialog_cancel, null);

        initReturnDialogView();

        returnDialog.setView(returnDialogView);

        payPasswordDialogView = View.inflate(context, R.layout.dialog_input_paypwd, null);
        initPayPwdDialogView();
        payPasswordDialog.setView(payPasswordDialogView);
        // getWindow() can be used before show() because a Dialog creates its window in its
        // constructor, so centring here takes effect on the first show.
        payPasswordDialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * 初始化支付的Dialog
     * 
     * @param type 卡的类型
     */
    private void initPayDialogView(int type) {

        // 输入框输入金额
        InputFilter[] filters = new InputFilter[] { new CashierInputFilter() };

        // Every pay layout reuses the ids imageview1, textview1 and btn1, so the type decides
        // which field set is filled. Fields for the other types stay null, and mTvConfirmPayClick
        // relies on those nulls.
        switch (type) {
            case 0:

                // 初始化View
                mIvDiscCancle = (ImageView) payDialogView.findViewById(R.id.imageview1);
                mTVDiscStoreName = (TextView) payDialogView.findViewById(R.id.textview1);
                mEtDiscOriginalMoney = (EditText) payDialogView.findViewById(R.id.edittext1);
                mTvDiscSpareMoney = (TextView) payDialogView.findViewById(R.id.textview2);
                mTvDiscActualMoney = (TextView) payDialogView.findViewById(R.id.textview3);
                mTvDiscConfirmPay = (TextView) payDialogView.findViewById(R.id.btn1);

                // 输入框输入金额
                mEtDiscOriginalMoney.setFilters(filters);

                // 绑定监听
                mIvDiscCancle.setOnClickListener(mIvCancelClick);
                mTvDiscConfirmPay.setOnClickListener(mTvConfirmPayClick);
                // Recalculates the saving and the paid amount on every edit, so both labels always
                // match the current input.
                mEtDiscOriginalMoney.addTextChangedListener(mEtDiscOriginalMoneyTextChangeListener);

                break;
            case 1:

                // 初始化View
                mIvNumCancle = (ImageView) payDialogView.findViewById(R.id.imageview1);
                mTVNumStoreName = (TextView) payDialogView.findViewById(R.id.textview1);
                mTvNumCount = (TextView) payDialogView.findViewById(R.id.textview2);
                // The count card has no amount input, so no filter or text watcher is attached
                // here.
                mTvNumComfirmPay = (TextView) payDialogView.findViewById(R.id.btn1);

                // 绑定监听
                mIvNumCancle.setOnClickListener(mIvCancelClick);
                mTvNumComfirmPay.setOnClickListener(mTvConfirmPayClick);

                break;
            case 3:

                // 初始化View
                mIvGiveCancle = (ImageView) payDialogView.findViewById(R.id.imageview1);
                mTVGiveStoreName = (TextView) payDialogView.findViewById(R.id.textview1);
                mEtGiveOriginalMoney = (EditText) payDialogView.findViewById(R.id.edittext1);
                mTvGiveComfirmPay = (TextView) payDialogView.findViewById(R.id.btn1);

                // 输入框输入金额
                mEtGiveOriginalMoney.setFilters(filters);

                // 绑定监听
                mIvGiveCancle.setOnClickListener(mIvCancelClick);
                mTvGiveComfirmPay.setOnClickListener(mTvConfirmPayClick);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化密码的Dialog
     */
    private void initPayPwdDialogView() {

        // 初始化View
        mEtPayPassword = (PwdEditText) payPasswordDialogView.findViewById(R.id.edittext1);

        // 初始化PayPsw
        ((BaseActivity) context).initNumericPasswordEdit(mEtPayPassword, "mEtPayPassword");

        // 绑定监听
        mEtPayPassword.addTextChangedListener(mEtPayPasswordTextChangeListener);
    }

    /**
     * 初始化退卡的Dialog
     */
    private void initReturnDialogView() {
        // 初始化View
        mIvReturnCancle = (ImageView) returnDialogView.findViewById(R.id.dialog_cancel_close);
        mEtReturnFlag = (TextView) returnDialogView.findViewById(R.id.dialog_cancel_sign);
        mTvReturnPoundage = (TextView) returnDialogView.findViewById(R.id.dialog_cancel_fee);
        mTvReturnBlance = (TextView) returnDialogView.findViewById(R.id.dialog_cancel_balance);
        mTvReturnPoundageMoney = (TextView) returnDialogView.findViewById(R.id.dialog_cancel_feeTip);
        mTvReturnActualMoney = (TextView) returnDialogView.findViewById(R.id.dialog_cancel_paid);
        mTvReturnAccountType = (TextView) returnDialogView.findViewById(R.id.dialog_cancel_arrival);
        mTvReturnConfirm = (TextView) returnDialogView.findViewById(R.id.dialog_cancel_confirm);

        // 绑定监听
        mIvReturnCancle.setOnClickListener(mIvCancelClick);
        // Confirming the refund goes straight to password entry; the amounts sent are the ones
        // shown from refundCardBean.
        mTvReturnConfirm.setOnClickListener(mTvReturnConfirmClick);
    }

    /**
     * Marks the flow as a payment so that the token callback later calls goBuy instead of
     * returnCard.
     */
    public void showPayDialog() {
        isPay = true;
        payDialog.show();
    }

    /**
     * Stores the bean that returnCard later sends back field by field; the labels show its values
     * as they come, with only a % or 元 suffix added.
     */
    public void showReturnDialog(RefundCardBean refundCardBean) {
        this.refundCardBean = refundCardBean;
        isPay = false;

        // 刷新退卡的相关信息
        mTvReturnPoundage.setText(refundCardBean.getFeeRate() + "%");
        mTvReturnBlance.setText(refundCardBean.getAcctBal() + "元");
        mTvReturnPoundageMoney.setText(refundCardBean.getFee() + "元");
        mTvReturnActualMoney.setText(refundCardBean.getFinallyBal() + "元");

        returnDialog.show();
    }

    /**
     * new BigDecimal throws NumberFormatException on text that is not a number, such as "", and a
     * NullPointerException on null.
     */
    public void setDiscount(String discount) {

        this.discount = new BigDecimal(discount);
    }

    /**
     * Only the store label of the current card type is set. The store's sellerCustId is sent by
     * goBuy and passed to the evaluation screen, so a store must be chosen before paying.
     */
    public void setUseStoreBean(StoreBean selectedStoreBean) {
        this.selectedStoreBean = selectedStoreBean;

        // 刷新支付时候的相关信息
        switch (cardType) {
            case 0:

                mTVDiscStoreName.setText(selectedStoreBean.getStoreName());
                break;
            case 1:

                mTVNumStoreName.setText(selectedStoreBean.getStoreName());
                break;
            case 3:

                mTVGiveStoreName.setText(selectedStoreBean.getStoreName());
                break;

            default:
                break;
        }
    }

    /**
     * 次数卡支付时使用的 改变次数
     * 
     * @param residueCount 剩余次数
     */
    public void setMTvNumCount(String residueCount) {
        // Also called by the pay callback with the decremented count, so the label and the field
        // stay in step.
        this.residueCount = residueCount;
        mTvNumCount.setText(residueCount);
    }

    /**
     * 设置余额的
     * 
     * @param vaCardAcctBean
     */
    public void setProductBal(VaCardAcctBean vaCardAcctBean) {
        this.productBal = vaCardAcctBean.getProductBal();
    }

    public boolean isReturnDialogEmpty() {
        if (returnDialog == null)
            return true;

        return false;

    }

    public boolean isPayDialogEmpty() {
        if (payDialog == null)
            return true;

        return false;

    }

    /**
     * 关闭输入密码的Dialog
     */
    public void ClosePayPwdDialogView() {
        // Tests the view rather than the dialog; initDialog assigns both together, so the two
        // checks are the same.
        if (payPasswordDialogView != null) {
            payPasswordDialog.dismiss();
        }
    }

    public void setSellercustid2(String sellercustid2) {
        this.sellercustid2 = sellercustid2;
    }

    /**
     * 输入密码
     */
    private void showPayPasswordDialog() {
        // Clearing the text first re-runs the password watcher at length 0, which starts no
        // request, so a stale six-digit value cannot resubmit when the dialog opens.
        mEtPayPassword.setText("");
        mEtPayPassword.clear();
        payPasswordDialog.show();
        mEtPayPassword.openCKbd();
    }

    // ************************************* 监听介绍分割线
    // **************************************************
    private View.OnClickListener mTvConfirmPayClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Checks whichever original-price field the layout created. For a count card both
            // fields are null, so the password dialog opens straight away; for types 0 and 3 a
            // blank price only shows a toast.
            if ((mEtDiscOriginalMoney != null && TextUtils.isEmpty(mEtDiscOriginalMoney.getText().toString().trim()))
                    || (mEtGiveOriginalMoney != null && TextUtils.isEmpty(mEtGiveOriginalMoney.getText().toString()
                            .trim()))) {
                ToastUtil.makeText(context, "请输入原价", Toast.LENGTH_SHORT).show();
            } else {
                showPayPasswordDialog();
            }
        }
    };

    private View.OnClickListener mTvReturnConfirmClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showPayPasswordDialog();
        }
    };

    private View.OnClickListener mIvCancelClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Switches on the id of the clicked view, which lets one listener serve the cancel
            // buttons of the pay layouts and the refund layout.
            switch (v.getId()) {
                case R.id.dialog_cancel_close:

                    returnDialog.dismiss();
                    break;
                case R.id.imageview1:

                    payDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 打折卡设置优惠金额,实付金额
     */
    private TextWatcher mEtDiscOriginalMoneyTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void afterTextChanged(Editable arg0) {

            // Example: discount 85 and input 1234.56 give percent 0.85 and a product of 1049.376;
            // the paid label shows "1,049.38元", and the saving is 1234.56 minus 1049.38, shown as
            // "185.18元".
            if (!TextUtils.isEmpty(arg0.toString())) {

                BigDecimal tradeAmt = new BigDecimal(arg0.toString());

                // Dividing by 100 always ends in a finite decimal, so divide() without a scale
                // cannot throw here; 85 becomes 0.85.
                BigDecimal percent = discount.divide(hundredDecimal);

                BigDecimal discountAmt = tradeAmt.multiply(percent);

                String discountAmtString = decimalFormat.format(discountAmt);

                mTvDiscActualMoney.setText(discountAmtString + "元");

                // The saving is taken from the rounded paid string, with its commas removed,
                // rather than from the exact product, so the paid amount plus the saving always
                // equals the original price shown.
                mTvDiscSpareMoney.setText(decimalFormat.format(tradeAmt.subtract(new BigDecimal(discountAmtString
                        .replace(",", "")))) + "元");
            } else {

                mTvDiscSpareMoney.setText("请先输入原价");
                mTvDiscActualMoney.setText("请先输入原价");
            }
        }
    };

    /**
     * 交易完成后提交极光推送
     */
    private void pushMessage(CardPayBean responce) {

        // Sent after a successful payment without waiting for its result; pushMessageListener only
        // logs the outcome, so a failure here does not affect the payment.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("errorCode", responce.getError_code());
        parameters.put("flagCardType", cardType);
        parameters.put("mobile", responce.getMobile());
        parameters.put("tradeAmt", responce.getTradeAmt());
        parameters.put("sellerCustName", responce.getSellerCustName());
        parameters.put("storeSign", responce.getStoreSign());
        parameters.put("productName", responce.getProductName());
        parameters.put("sellerCustId", responce.getSellerCustId());
        parameters.put("buyerCustId", responce.getBuyerCustId());

        HttpRequestUtil.doPost(context, ApiUrls.PUSH_MESSAGE_URL, parameters, pushMessageListener);
    }

    /**
     * Starts the submit chain. The loading dialog stays up until a callback hides it, while the
     * keyboard and the password dialog close at once; the typed value is still read from
     * mEtPayPassword later, in goBuy or returnCard.
     */
    private void initPayPwdStatus() {
        ((BaseActivity) context).showLoadingDialog(true, false);
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("device_os", "Android");

        HttpRequestUtil.doGet(context, ApiUrls.SERVER_TIME_URL, parameters, timeCallBackListener);
        mEtPayPassword.closeCKbd();
        payPasswordDialog.dismiss();
    }

    private void goBuy(String reSubmitToken) {
        // This is the fallback URL; the switch below replaces it for types 0 and 1, so only other
        // types keep it.
        String uri = ApiUrls.DATE_CARD_PAY_URL;
        HashMap<String, Object> parameters = new HashMap<String, Object>();

        // The context is cast to CardBagDetailActivity for encryptText, so this class only works
        // when created from that screen.
        parameters.put("token", ((CardBagDetailActivity) context).encryptText(loginBean.getToken()));
        parameters.put("buyerCustId", loginBean.getBuyermsg().getBuyerCustId());
        parameters.put("cardId", cardId);
        parameters.put("password", mEtPayPassword.getValue(sevices_Time));// 密码

        parameters.put("sellerCustId", selectedStoreBean.getSellerCustId());

        parameters.put("ReSubmitToken", reSubmitToken);

        switch (cardType) {
            case 0:
                uri = ApiUrls.DISCOUNT_CARD_PAY_URL;
                // Example: the label "1,049.38元" becomes "1049.38元", and the substring then drops
                // the final 元 to send "1049.38". This relies on the watcher having written the 元
                // suffix, which the confirm check ensures by requiring a non-empty price.
                discTradeAmt = mTvDiscActualMoney.getText().toString().trim().replace(",", "");
                parameters.put("tradeAmt", discTradeAmt.substring(0, discTradeAmt.length() - 1));
                parameters.put("originalPrice", mEtDiscOriginalMoney.getText().toString().trim());
                break;

            case 1:
                uri = ApiUrls.COUNT_CARD_PAY_URL;
                // Sends the count as it was before this payment; the decrement happens only in the
                // success callback.
                parameters.put("leftTimes", residueCount);
                break;

            case 3:
                uri = ApiUrls.DATE_CARD_PAY_URL;
                // The time card sends only the typed original price and no tradeAmt, and the same
                // value is later subtracted from the balance.
                parameters.put("originalPrice", mEtGiveOriginalMoney.getText().toString().trim());
                break;

            default:
                break;
        }

        HttpRequestUtil.doPost(context, uri, parameters, payCallBackListener);
    }

    /**
     * Every amount comes from the refundCardBean set in showReturnDialog, so that method must have
     * run for this flow.
     */
    private void returnCard(String reSubmitToken) {

        HashMap<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("token", ((CardBagDetailActivity) context).encryptText(loginBean.getToken()));

        parameters.put("cardId", cardId);
        parameters.put("buyerCustId", loginBean.getBuyermsg().getBuyerCustId());

        parameters.put("feeRate", refundCardBean.getFeeRate());
        parameters.put("finallyBal", refundCardBean.getFinallyBal());
        parameters.put("acctBal", refundCardBean.getAcctBal());
        parameters.put("fee", refundCardBean.getFee());

        parameters.put("password", mEtPayPassword.getValue(sevices_Time));// 密码

        parameters.put("ReSubmitToken", reSubmitToken);

        HttpRequestUtil.doPost(context, ApiUrls.REFUND_CARD_URL, parameters, cardRefundListener);
    }

    /**
     * 判断密码是否输入完全
     */
    private TextWatcher mEtPayPasswordTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

        @Override
        public void afterTextChanged(Editable arg0) {
            // Fires each time the trimmed text reaches exactly six characters, which starts
            // initPayPwdStatus and the whole request chain.
            if (arg0.toString().trim().length() == 6) {

                // 支付密码
                initPayPwdStatus();
            }
        }
    };

    // ************************************* 网络请求回调分割线
    // **************************************************

    /**
     * 极光Callback
     */
    private Callback.CommonCallback<String> pushMessageListener = new Callback.CommonCallback<String>() {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {}

        @Override
        public void onError(Throwable arg0, boolean arg1) {

            LogCat.i("test", "---------jpush onError");
        }

        @Override
        public void onFinished() {}

        @Override
        public void onSuccess(String arg0) {

            // Only logs the outcome; the response body is not used.
            LogCat.i("test", "---------jpush onSuccess " + "result");
        }
    };

    /**
     * 支付时获取服务器时间
     */
    private Callback.CommonCallback<RegisterBean> timeCallBackListener = new Callback.CommonCallback<RegisterBean>() {

        @Override
        public void onError(Throwable arg0, boolean arg1) {

            ((BaseActivity) context).showLoadingDialog(false, false);
        }

        @Override
        public void onFinished() {}

        // On success this starts the second request and leaves the loading dialog up for the next
        // step; on any failure the dialog is hidden with no message, except that cancellation also
        // hides it.
        @Override
        public void onSuccess(RegisterBean result) {

            if (result.isStatus()) {
                sevices_Time = result.getServer_time();

                // 发请求获取ReSubmitToken
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("token", ((CardBagDetailActivity) context).encryptText(loginBean.getToken()));

                HttpRequestUtil.doGet(context, ApiUrls.RESUBMIT_TOKEN_URL, parameters, ReSubmitCallBackListener);

            } else {
                // 关闭等待进度对话框
                ((BaseActivity) context).showLoadingDialog(false, false);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            // 关闭等待进度对话框
            ((BaseActivity) context).showLoadingDialog(false, false);
        }
    };

    /**
     * 刷新ReSubmitToken的Callback
     */
    private Callback.CommonCallback<RegisterBean> ReSubmitCallBackListener = new Callback.CommonCallback<RegisterBean>() {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            // 关闭等待进度对话框
            ((BaseActivity) context).showLoadingDialog(false, false);
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            // 关闭等待进度对话框
            ((BaseActivity) context).showLoadingDialog(false, false);
        }

        @Override
        public void onFinished() {}

        // A false status stops the chain here with the server's message, and nothing is submitted.
        @Override
        public void onSuccess(RegisterBean result) {

            if (result.isStatus()) {

                if (isPay) {
                    goBuy(result.getReSubmitToken());
                } else {
                    returnCard(result.getReSubmitToken());
                }
            } else {
                ((BaseActivity) context).showLoadingDialog(false, false);
                ToastUtil.makeText(context, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 服务端返回的交易Callback
     */
    private Callback.CommonCallback<CardPayBean> payCallBackListener = new Callback.CommonCallback<CardPayBean>() {

        @Override
        public void onError(Throwable arg0, boolean arg1) {

            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(context, "支付失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after success or error alike, so the loading dialog started in initPayPwdStatus is
        // always hidden once the payment request ends.
        @Override
        public void onFinished() {

            // 关闭等待进度对话框
            ((BaseActivity) context).showLoadingDialog(false, true);
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {

        }

        // Example of the balance update: with productBal "500", a type 0 payment of "85.00元"
        // leaves "415.0", a type 3 payment with original price 100 leaves "400.0", and a type 1
        // count of "5" becomes "4".
        @Override
        public void onSuccess(CardPayBean result) {
            if (result.isStatus()) {

                ToastUtil.makeText(context, result.getInfo(), Toast.LENGTH_SHORT).show();

                payDialog.dismiss();

                // 刷新评论界面
                context.sendBroadcast(new Intent("REFRESH_EVALUATION"));

                Intent intent = new Intent("ACTION_ALERTCARDVALUE");

                switch (cardType) {
                    case 0:
                        double doubleValue = new BigDecimal(productBal).subtract(
                                new BigDecimal(discTradeAmt.substring(0, discTradeAmt.length() - 1))).doubleValue();
                        productBal = String.valueOf(doubleValue);

                        // Rewrites the refund dialog's balance label so that a later refund dialog
                        // on this screen starts from the reduced amount.
                        mTvReturnBlance.setText(productBal + "元");
                        intent.putExtra("residue", productBal);
                        break;

                    case 1:
                        String residue = String.valueOf(Integer.parseInt(residueCount) - 1);
                        setMTvNumCount(residue);

                        intent.putExtra("residue", residue);
                        break;

                    case 3:

                        double doubleValue2 = new BigDecimal(productBal).subtract(
                                new BigDecimal(mEtGiveOriginalMoney.getText().toString().trim())).doubleValue();
                        productBal = String.valueOf(doubleValue2);

                        mTvReturnBlance.setText(productBal + "元");
                        intent.putExtra("residue", productBal);
                        break;

                    default:
                        break;
                }
                // 支付成功  刷新持有卡
                broadcastManager.sendBroadcast(intent);
                // 跳转到评论支付界面
                context.startActivity(new Intent(context, PayEvaluateActivity.class).setType("consume")
                        .putExtra("sellercustid2", sellercustid2).putExtra("productid", productId)
                        .putExtra("tradeNo", result.getSerialNo())
                        .putExtra("sellercustid", selectedStoreBean.getSellerCustId()));

                // 推送消息
                pushMessage(result);

            } else {
                // Error codes 212 and 477 lead to the forgot-password dialog; every other failure
                // only shows the server's message.
                if (212 == result.getError_code() || 477 == result.getError_code()) {
                    creatForgetPwDialog(result.getInfo());
                } else {
                    ToastUtil.makeText(context, result.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private Callback.CommonCallback<RefundBean> cardRefundListener = new Callback.CommonCallback<RefundBean>() {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {}

        @Override
        public void onError(Throwable arg0, boolean arg1) {

            if (arg0 instanceof ConnectException) {
                ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(context, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(context, "退卡失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            // Runs after success and failure alike, so the refund dialog closes even when the
            // refund failed.
            returnDialog.dismiss();

            // 关闭等待进度对话框
            ((BaseActivity) context).showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(RefundBean result) {

            if (result.isStatus()) {
                returnDialog.dismiss();

                ToastUtil.makeText(context, "退卡成功", Toast.LENGTH_SHORT).show();

                ((BaseActivity) context).setResult(Activity.RESULT_OK);
                ((BaseActivity) context).finish();

            } else {
                if (212 == result.getError_code() || 477 == result.getError_code()) {
                    creatForgetPwDialog(result.getInfor());
                } else {
                    ToastUtil.makeText(context, result.getInfor(), Toast.LENGTH_LONG).show();
                }
            }
        }
    };
}
