/*
 * Shows a card's refund figures passed in by the previous screen and submits the refund once the
 * user confirms and types a payment password. The submit runs as a chain of three requests:
 * finishing password input fetches the server time, its success fetches a resubmit token, and that
 * success posts the refund. serverTime and dialogUtil are fields shared along that chain, so the
 * dialog must exist and the time must be stored before submitRefund runs. A successful refund
 * opens the success screen, while error codes 212 and 477 offer the forgot-password dialog
 * instead.
 */
package com.caltedor.pinganmember.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.RefundBean;
import com.caltedor.pinganmember.bean.RefundCardBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.VaCardAcctListBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 退卡
 */
@ContentView(R.layout.activity_return_card)
public class ReturnCardActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.return_sign)
    private TextView signText;
    @ViewInject(R.id.return_charge_rate)
    private TextView chargeRateText;
    @ViewInject(R.id.return_balance)
    private TextView balanceText;
    @ViewInject(R.id.return_charge)
    private TextView chargeText;
    @ViewInject(R.id.return_real)
    private TextView realAmountText;
    @ViewInject(R.id.return_comfirm_pay)
    private TextView confirmPayText;

    /**
     * Set by serverTimeCallback and read by submitRefund, which passes it to the password field's
     * getValue.
     */
    private String serverTime;
    private String cardId;

    /**
     * Read from the "cardAcctListBean" extra; only its flag text is shown.
     */
    private VaCardAcctListBean cardAcctListBean;
    /**
     * Read from the "result" extra; it supplies both the displayed figures and the four amounts
     * posted in submitRefund.
     */
    private RefundCardBean refundCardBean;
    /**
     * Created again on each showPayPwdDialog call; submitRefund reads the typed password from it,
     * so it must be non-null by the time the refund is posted.
     */
    private DialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the title bar with this screen's title.
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "我要退卡"));
        initPlaceholder();
        initScreenSize();
    }

    private void initScreenSize() {

        Intent intent = getIntent();
        try {
            // The caller must supply these extras, because the setText calls after the try block
            // read both beans directly.
            cardId = intent.getStringExtra("cardId");
            cardAcctListBean = (VaCardAcctListBean) intent.getSerializableExtra("cardAcctListBean");
            refundCardBean = (RefundCardBean) intent.getSerializableExtra("result");
        } catch (Exception e) {
            e.printStackTrace();
        }

        signText.setText(cardAcctListBean.getFlagRefund());
        // Values are shown as the bean returns them with only a unit appended, so a fee rate of
        // 0.6 shows as "0.6%" and a balance of 100.00 as "100.00元".
        chargeRateText.setText(refundCardBean.getFeeRate() + "%");
        balanceText.setText(refundCardBean.getAcctBal() + "元");
        chargeText.setText(refundCardBean.getFee() + "元");
        realAmountText.setText(refundCardBean.getFinallyBal() + "元");
        confirmPayText.setOnClickListener(this);

    }

    private void initPlaceholder() {

    }

    /**
     * First step of the submit chain. On success it keeps the server time and requests a resubmit
     * token. The loading dialog stays up because onFinished does nothing and the next request
     * continues; it is hidden only on cancel, error or a false status.
     */
    private CommonCallback<RegisterBean> serverTimeCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onCancelled(CancelledException cex) {
            showLoadingDialog(false, false);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                serverTime = result.getServer_time();

                Map<String, String> params = new HashMap<String, String>();
                // The cached user token goes through encryptText before it is sent; submitRefund
                // encrypts and sends it again.
                params.put("token", encryptText(CacheManager.userCache
                        .get(currentActivity).getToken()));
                HttpRequestUtil.doGet(currentActivity, ApiUrls.RESUBMIT_TOKEN_URL, params,
                        submitTokenCallback);
            } else {
                showLoadingDialog(false, false);
            }
        }

    };

    /**
     * Second step: a true status hands the resubmit token to submitRefund, and a false status
     * hides the loading dialog and shows the server's message.
     */
    private CommonCallback<RegisterBean> submitTokenCallback = new CommonCallback<RegisterBean>() {

        @Override
        public void onCancelled(CancelledException cex) {
            showLoadingDialog(false, false);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            showLoadingDialog(false, false);
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                submitRefund(result.getReSubmitToken());
            } else {
                showLoadingDialog(false, false);
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT)
                        .show();
            }
        }

    };

    /**
     * Builds the refund POST from the card id, the buyer's customer id from the user cache, the
     * four amounts from refundCardBean and the typed password, so the server receives the same
     * figures the screen displayed.
     */
    private void submitRefund(String resubmitToken) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", encryptText(CacheManager.userCache
                .get(currentActivity).getToken()));
        params.put("cardId", cardId);
        params.put("buyerCustId", CacheManager.userCache
                .get(currentActivity).getBuyermsg().getBuyerCustId());
        params.put("feeRate", refundCardBean.getFeeRate());
        params.put("finallyBal", refundCardBean.getFinallyBal());
        params.put("acctBal", refundCardBean.getAcctBal());
        params.put("fee", refundCardBean.getFee());
        // The password is read through getValue with the server time fetched in the first step,
        // which is why serverTimeCallback has to store serverTime before this runs.
        params.put("password", dialogUtil.getmEdPwd().getValue(serverTime));
        params.put("ReSubmitToken", resubmitToken);
        HttpRequestUtil.doPost(currentActivity, ApiUrls.REFUND_CARD_URL, params, refundCallback);

    }

    /**
     * Final step; onFinished hides the loading dialog for every outcome, including cancel, which
     * otherwise does nothing.
     */
    private CommonCallback<RefundBean> refundCallback = new CommonCallback<RefundBean>() {

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors are told apart by type: a refused connection, then a socket timeout, then a
            // generic refund-failed message for anything else.
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "退卡失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, true);
        }

        @Override
        public void onSuccess(RefundBean result) {
            if (result.isStatus()) {
                ToastUtil.makeText(currentActivity, "退卡成功", Toast.LENGTH_SHORT)
                        .show();
                Intent intent = new Intent(ReturnCardActivity.this, ReturnCardSuccActivity.class);
                // The success screen gets the refund response plus the final balance from
                // refundCardBean, and it shows that balance as the refunded amount.
                intent.putExtra("result", result);
                intent.putExtra("finallyBal", refundCardBean.getFinallyBal());
                startActivity(intent);
            } else {
                // Codes 212 and 477 open the forgot-password dialog with the server's message; any
                // other code only shows that message as a long toast.
                if (212 == result.getError_code() || 477 == result.getError_code()) {
                    showForgetPwdDialog(result.getInfor());
                } else {
                    ToastUtil.makeText(currentActivity, result.getInfor(),
                            Toast.LENGTH_LONG).show();
                }
            }
        }

    };


    /**
     * Builds a fresh password dialog on each call, whether from the confirm button or from the
     * forgot-password dialog's "no" button, and starts the submit chain when input finishes.
     */
    private void showPayPwdDialog() {

        dialogUtil = new DialogUtil();
        dialogUtil.createDialog(this, R.layout.dialog_input_paypwd);
        dialogUtil.inputPwd();
        initNumericPasswordEdit(dialogUtil.getmEdPwd(), "getmEdPwd");
        dialogUtil.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {

            @Override
            public void onInputFinish(String pwd) {

                // The keyboard is closed and the dialog dismissed before loading is shown; the
                // dialog object stays in dialogUtil so submitRefund can still read the password.
                dialogUtil.getmEdPwd().closeCKbd();
                dialogUtil.dismiss();

                showLoadingDialog(true, false);

                Map<String, String> params = new HashMap<String, String>();
                // The server-time request carries only the device OS.
                params.put("device_os", "Android");
                HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME_URL, params,
                        serverTimeCallback);
            }
        });
    }

    /**
     * Shows the server's message in a custom dialog: "yes" opens AlertPayPwdStepThreeActivity, and
     * "no" reopens the password dialog so the user can try again.
     */
    public void showForgetPwdDialog(String result) {
        View view = View.inflate(currentActivity, R.layout.dialog_forgetpaypw, null);
        TextView title = (TextView) view
                .findViewById(R.id.dialog_forgetpaypw_title);
        TextView yes = (TextView) view.findViewById(R.id.dialog_forgetpaypw_yes);
        TextView no = (TextView) view.findViewById(R.id.dialog_forgetpaypw_no);
        final AlertDialog dialog = new AlertDialog.Builder(currentActivity, R.style.input_dialog_style).create();
        title.setText(result);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, AlertPayPwdStepThreeActivity.class);
                currentActivity.startActivity(intent);
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayPwdDialog();
            }
        });
        // setContentView is called after show(), once the AlertDialog's window exists, so the
        // inflated view replaces the dialog's default content.
        dialog.show();
        dialog.setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener.
        switch (v.getId()) {
            case R.id.return_comfirm_pay:
                showPayPwdDialog();
                break;

            default:
                break;
        }
    }

}
