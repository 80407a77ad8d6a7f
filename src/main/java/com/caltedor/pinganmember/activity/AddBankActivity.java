/*
 * Screen that binds a bank card or, in change mode, shows the already bound card with masked name,
 * ID and card number and lets the user replace or unbind it. The intent type picks the mode in
 * initView, and onCreate then loads the bank list that feeds a popup chooser. Text watchers enable
 * the code and submit buttons from field lengths; getCodeListener requests a verification code for
 * the cached mobile number and starts a 60-second countdown. validateInput copies checked field
 * text into the accountName, certificateId and bankCardNo fields that the bind requests send.
 * Unbinding runs a confirm dialog, a payment password entry, a server-time fetch and then the
 * unbind post, and a successful bind or unbind broadcasts BANK_SUCCESS and finishes.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.BuyerAcctOrBankBean;
import com.caltedor.pinganmember.bean.CancelCollectionBean;
import com.caltedor.pinganmember.bean.GetBankNameBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.TideCardBean;
import com.caltedor.pinganmember.bean.VerificationCodeBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.PopUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：绑卡、去绑卡/更改银行卡
 */
@ContentView(R.layout.activity_add_bank)
public class AddBankActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.activity_back)
    private ImageView backButton;//返回按钮
    @ViewInject(R.id.activity_title)
    private TextView titleText;//标题
    @ViewInject(R.id.add_name)
    private EditText nameEdit;//姓名
    @ViewInject(R.id.add_bankNum)
    private EditText bankNumEdit;//银行卡号
    @ViewInject(R.id.add_phone)
    private EditText phoneEdit;//预留手机号
    @ViewInject(R.id.add_user)
    private EditText idEdit;//身份证号
    @ViewInject(R.id.add_code)
    private EditText codeEdit;//验证码
    @ViewInject(R.id.add_getCode)
    private TextView getCodeButton;//获取验证码
    @ViewInject(R.id.add_bankType)
    private TextView bankTypeText;//默认银行类型
    @ViewInject(R.id.add_pingan)
    private RadioButton pinganRadio;//默认平安银行
    @ViewInject(R.id.add_confirm)
    private TextView confirmButton;//确认绑定
    @ViewInject(R.id.textview1)
    private TextView bankTypeSelector;//选择其他银行
    @ViewInject(R.id.change_ll)
    private LinearLayout changeLayout;//更改银行卡（布局）
    @ViewInject(R.id.change_change)
    private TextView changeButton;//更改
    @ViewInject(R.id.change_delete)
    private TextView deleteButton;//删除

    /**
     * Kept index-aligned with bankNameList: BankNameCallback fills both in the same order, so a
     * row position in the popup list is also the index of the matching entity here.
     */
    private List<GetBankNameBean.BankNameListEntity> bankNames = new ArrayList<>();//银行名称
    /**
     * Plain names shown by bankNameAdapter; the adapter holds this list, so it is appended to,
     * never replaced, and the adapter is then notified.
     */
    private List<String> bankNameList = new ArrayList<>();//银行名称
    private ArrayAdapter bankNameAdapter;//银行类型适配器

    private boolean pinganChecked = false;
    private boolean cardEdited = false;//是否修改过银行卡
    private boolean nameEdited = false;//是否改过姓名
    private boolean idEdited = false;//是否改过身份证号
    private boolean bankNumEdited = false;//是否改过银行卡号
    /**
     * Set only by buyerInfoCallback in change mode; the three strings below hold the unmasked
     * values that changeConfirmListener sends for any field the user did not touch.
     */
    private BuyerAcctOrBankBean.BuyerDetailEntity buyerDetail;//买家信息
    private String buyerIdCard;//买家身份证号
    private String bankCardNumber;//银行卡卡号
    private String chineseName;//真实姓名

    private PopUtil classifyPopup;//弹出银行类型框
    private View popupView;//银行类型view

    /**
     * Read from the cached buyer data in initView and used for both the masked phone display and
     * the code request; the phone EditText is disabled, so it is never typed.
     */
    private String mobileNo;//预留手机号

    /**
     * These three are written by validateInput, each only after its own check passes, so after a
     * failed check the later ones can still hold values from an earlier pass; inputValid tells
     * whether all three are current.
     */
    private String accountName;//账户名称
    private String certificateId;//身份证号
    private String bankCardNo;//银行卡号
    private String phoneNumber;//手机号
    /**
     * phoneNumber is set only in getCodeListener after its format checks pass, so the bind
     * requests send the number from the most recent code request.
     */
    private String verifyCode;//验证码
    private boolean inputValid = false;//输入框信息是否通过校验

    private AlertDialog.Builder dialogBuilder;//提示框构造者
    private AlertDialog dialog;//提示框
    private View tipsView;//提示自定义view
    private TextView tipsConfirmText;//确认按钮
    private TextView tipsCancelText;//取消按钮

    /**
     * Created anew on each tap of the confirm button in the unbind dialog; registerCallback reads
     * the entered password back from it after the server time arrives.
     */
    private DialogUtil pwdDialog;//密码输入框

    //用户姓名监听器
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Buttons enable only when the name is non-empty, the ID is exactly 18 characters and
            // the card number has at least 16; e.g. a 15-digit card number keeps everything
            // disabled. The other two watchers apply the same rule, each reading its own field
            // from the Editable.
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(idEdit.getText()) && idEdit.getText().length() == 18
                    && !TextUtils.isEmpty(bankNumEdit.getText()) && bankNumEdit.getText().length() >= 16) {
                getCodeButton.setEnabled(true);
                confirmButton.setEnabled(true);
                getCodeButton.setOnClickListener(getCodeListener);
                // changeButton additionally needs cardEdited, so in change mode the masked values
                // loaded from the server, which also satisfy the length rule, do not enable a
                // resubmission until a field has been touched.
                if (!cardEdited) {
                    changeButton.setEnabled(false);
                } else {
                    changeButton.setEnabled(true);
                }
            } else {
                getCodeButton.setEnabled(false);
                confirmButton.setEnabled(false);
                changeButton.setEnabled(false);
            }
        }
    };

    //用户身份证号监听器
    private TextWatcher idWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(nameEdit.getText()) && !TextUtils.isEmpty(bankNumEdit.getText())
                    && bankNumEdit.getText().length() >= 16 && s.length() == 18) {
                getCodeButton.setEnabled(true);
                confirmButton.setEnabled(true);
                getCodeButton.setOnClickListener(getCodeListener);
                if (!cardEdited) {
                    changeButton.setEnabled(false);
                } else {
                    changeButton.setEnabled(true);
                }
            } else {
                getCodeButton.setEnabled(false);
                confirmButton.setEnabled(false);
                changeButton.setEnabled(false);
            }
        }
    };

    //用户银行卡号监听器
    private TextWatcher bankNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same gate as the name watcher, checked against the card number field's new text.
            if (!TextUtils.isEmpty(nameEdit.getText()) && !TextUtils.isEmpty(idEdit.getText())
                    && idEdit.getText().length() == 18 && !TextUtils.isEmpty(bankNumEdit.getText()) && s.length() >= 16) {
                getCodeButton.setEnabled(true);
                confirmButton.setEnabled(true);
                getCodeButton.setOnClickListener(getCodeListener);
                if (!cardEdited) {
                    changeButton.setEnabled(false);
                } else {
                    changeButton.setEnabled(true);
                }
            } else {
                getCodeButton.setEnabled(false);
                confirmButton.setEnabled(false);
                changeButton.setEnabled(false);
            }
        }
    };

    private View.OnClickListener bankTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is rebuilt and the shared adapter attached on every tap, so banks loaded
            // after the first open still appear.
            classifyPopup.showClassifySelect(popupView, pinganRadio);
            classifyPopup.classifySelect();
            classifyPopup.getmListView().setAdapter(bankNameAdapter);
            classifyPopup.getmListView().setOnItemClickListener(bankItemClickListener);

        }
    };

    //选择银行类型
    private AdapterView.OnItemClickListener bankItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking a listed bank clears the Pingan radio; both labels take the chosen name, and
            // bankTypeText is what the bind requests send as bankName.
            pinganRadio.setChecked(false);
            bankTypeSelector.setText(bankNames.get(position).getBankName());
            bankTypeText.setText(bankNames.get(position).getBankName());
            classifyPopup.dismiss();
        }
    };

    //点击平安银行
    private CompoundButton.OnCheckedChangeListener pinganCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only checking reacts; unchecking leaves the labels as set by bankItemClickListener.
            if (isChecked) {
                bankTypeText.setText("平安银行");
                bankTypeSelector.setText("其他");
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener agreementCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                pinganChecked = true;
                confirmButton.setEnabled(true);
                confirmButton.setPressed(false);
                if (!cardEdited) {
                    changeButton.setEnabled(false);
                } else {
                    changeButton.setEnabled(true);
                }
            } else {
                pinganChecked = false;
                confirmButton.setEnabled(false);
                confirmButton.setPressed(true);
                changeButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        }
    };

    //发送验证码
    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            validateInput();//校验输入框信息
            String phone = mobileNo;
            // mobileNo comes from the cached buyer data rather than the disabled phone field, so
            // the checks here guard against a missing or malformed cached number.
            if ("".equals(phone) || phone.length() == 0) {
                ToastUtil.makeText(AddBankActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Accepts 11 digits: a 1, then 3 to 9, then nine more digits, e.g.
            // "13800001234".
            if (phone.length() < 11 || !phone.matches("[1][3-9]\\d{9}")) {
                ToastUtil.makeText(AddBankActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                return;
            }

            // phoneNumber is recorded before the request is made, so it is set even if the code
            // request later fails.
            phoneNumber = phone;
            Map<String, String> map = new HashMap<>();
            map.put("mobileno", encryptText(phoneNumber));
            // The number is encrypted with encryptText before sending; the type value is passed as
            // the server expects and is not interpreted here.
            map.put("type", "2");
            HttpRequestUtil.doGet(currentActivity, ApiUrls.SEND_VERIFICATION_CODE, map, verificationCodeCallback);
        }
    };

    //更改绑卡提交
    private View.OnClickListener changeConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read before validation so the bank label is captured as shown, either the Pingan
            // default or a bank picked from the popup.
            String bankName = bankTypeText.getText().toString().trim();
            validateInput();
            if (!inputValid) {
                return;
            }
            String code = codeEdit.getText().toString().trim();
            // Only emptiness is checked here; submitBindCard also demands at least 6 characters.
            if ("".equals(code) || code.length() == 0) {
                ToastUtil.makeText(AddBankActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            verifyCode = code;
            showLoadingDialog(true, false);
            Map<String, Object> map = new HashMap<>();
            map.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
            map.put("device_os", "Android");
            // Each field shows a masked value until touched, so an untouched field sends the
            // unmasked original from buyerInfoCallback and a touched one sends the text
            // validateInput captured. E.g. only the card number edited: stored name and ID plus
            // the new bankCardNo.
            if (nameEdited) {
                map.put("mregauthp_accname", accountName);
            } else {
                map.put("mregauthp_accname", chineseName);
            }
            if (idEdited) {
                map.put("mregbase_certificate_id", certificateId);
            } else {
                map.put("mregbase_certificate_id", buyerIdCard);
            }
            if (bankNumEdited) {
                map.put("mregauthp_bankno", bankCardNo);
            } else {
                map.put("mregauthp_bankno", bankCardNumber);
            }
            map.put("mregauthp_rebanktel", phoneNumber);
            map.put("mregauthp_identityco", verifyCode);
            map.put("bankName", bankName);
            HttpRequestUtil.doPost(currentActivity, ApiUrls.BIND_BANK_CARD, map, new TideCardCallback<>());
        }
    };

    //解绑银行卡
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The code must be entered before the confirm dialog opens, since registerCallback
            // later reads it from codeEdit for the unbind request.
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                ToastUtil.makeText(AddBankActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.show();
        }
    };

    private View.OnTouchListener nameTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching a prefilled field wipes it and marks it edited, so a masked value is never
            // partly edited and then sent. Only the first touch clears it; later touches keep the
            // typed text. Returning false lets the EditText still take focus and place the cursor.
            if (!nameEdited) {
                nameEdit.setText("");
            }
            cardEdited = true;
            nameEdited = true;
            return false;
        }
    };

    private View.OnTouchListener idTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same clear-once rule as the name field; any touch also sets cardEdited, which lets
            // the watchers enable changeButton.
            if (!idEdited) {
                idEdit.setText("");
            }
            cardEdited = true;
            idEdited = true;
            return false;
        }
    };

    private View.OnTouchListener bankNumTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!bankNumEdited) {
                bankNumEdit.setText("");
            }
            cardEdited = true;
            bankNumEdited = true;
            return false;
        }
    };

    private View.OnClickListener tipsConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirm dialog closes first, then a numeric password dialog opens; finishing the
            // password input starts checkRegisterStatus and closes the password dialog.
            dialog.dismiss();
            pwdDialog = new DialogUtil();
            pwdDialog.createDialog(AddBankActivity.this, R.layout.dialog_input_paypwd);
            pwdDialog.inputPwd();
            initNumericPasswordEdit(pwdDialog.getmEdPwd(), "getmEdPwd");
            pwdDialog.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
                @Override
                public void onInputFinish(String pwd) {
                    checkRegisterStatus();
                    pwdDialog.getmEdPwd().closeCKbd();
                    pwdDialog.dismiss();
                }
            });

        }
    };

    //校验是否处于注册状态
    private void checkRegisterStatus() {
        // Fetches the server time, which registerCallback needs to turn the typed password into
        // the value sent with the unbind request.
        HashMap<String, String> map = new HashMap<>();
        map.put("device_os", "Android");
        HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME, map, registerCallback);
    }

    //处于注册状态回调
    private CommonCallback<RegisterBean> registerCallback = new CommonCallback<RegisterBean>() {
        @Override
        public void onSuccess(RegisterBean result) {
            // On success the password is read via getValue with the returned server time, so the
            // unbind request depends on this fetch finishing first; on failure only the server's
            // message is shown.
            if (result.isStatus()) {
                Map<String, Object> map = new HashMap<>();
                map.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
                map.put("mregauthp_identityco", codeEdit.getText().toString().trim());
                map.put("password", pwdDialog.getmEdPwd().getValue(result.getServer_time()));
                // The loading dialog opened here is closed by unbindCallback.onFinished.
                showLoadingDialog(true, false);
                HttpRequestUtil.doPost(currentActivity, ApiUrls.UNBIND_BANK_CARD, map, unbindCallback);
            } else {
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Closes any loading dialog still shown when the time fetch fails.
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
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    private View.OnClickListener tipsCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * 60 seconds in 1-second steps; the label shows the whole seconds left, so 42500 ms remaining
     * displays 42 because the division truncates.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // Re-enables the code button that verificationCodeCallback disabled when the countdown
            // started.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
    };

    private CommonCallback<VerificationCodeBean> verificationCodeCallback = new CommonCallback<VerificationCodeBean>() {

        @Override
        public void onSuccess(VerificationCodeBean result) {
            // The button is disabled and the countdown starts only when the server reports
            // success; failures leave it enabled for another try.
            if (result.isStatus()) {
                getCodeButton.setEnabled(false);
                countDownTimer.start();
            } else {
                ToastUtil.makeText(currentActivity, "验证码获取失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "验证码获取失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    private CommonCallback<BuyerAcctOrBankBean> buyerInfoCallback = new CommonCallback<BuyerAcctOrBankBean>() {

        @Override
        public void onSuccess(BuyerAcctOrBankBean result) {

            // Nothing is filled unless the response succeeds and carries buyer details, so the
            // fields stay empty otherwise.
            if (result.isStatus() && result.getBuyerDetail() != null) {
                buyerDetail = result.getBuyerDetail();
                chineseName = buyerDetail.getChnName();
                buyerIdCard = buyerDetail.getIdcard();
                bankCardNumber = buyerDetail.getBankCard();
                //脱敏显示已绑定信息
                nameEdit.setText("**" + chineseName.substring(chineseName.length() - 1));
                idEdit.setText(buyerIdCard.substring(0, 4) + "**********" + buyerIdCard.substring(buyerIdCard.length() - 4));
                bankNumEdit.setText(bankCardNumber.substring(0, 4) + "**********" + bankCardNumber.substring(bankCardNumber.length() - 4));
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogCat.e("addBank", ex);
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Closes the loading dialog opened in initView before this request, whether it
            // succeeded or failed.
            showLoadingDialog(false, false);
        }
    };

    private CommonCallback<CancelCollectionBean> unbindCallback = new CommonCallback<CancelCollectionBean>() {
        @Override
        public void onSuccess(CancelCollectionBean result) {
            // Success broadcasts the BANK_SUCCESS action so other screens can react, then closes
            // this one.
            if (result.isStatus()) {
                ToastUtil.makeText(AddBankActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("BANK_SUCCESS");
                currentActivity.sendBroadcast(intent);
                finish();
            } else {
                ToastUtil.makeText(AddBankActivity.this, "解绑失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "解绑失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }
    };

    /**
     * 获取银行列表
     */
    private void initScreenSize() {
        // Shows a loading dialog closed by BankNameCallback.onFinished; no parameters are sent.
        showLoadingDialog(true, false);
        HttpRequestUtil.doGet(currentActivity, ApiUrls.BANK_NAME_LIST, null, new BankNameCallback<>());
    }

    /**
     * Sets up the screen from the intent type: "changeCard" shows the edit and delete buttons,
     * wires the clear-on-touch listeners and the unbind dialog, and loads the bound card;
     * "addCard" shows only the confirm button. The shared setup after the branch runs in both
     * cases.
     */
    private void initView() {

        mobileNo = CacheManager.userCache.get(currentActivity).getBuyermsg().getMobile();
        phoneEdit.setEnabled(false);

        // The mode comes from the intent's MIME type field, not an extra, so the caller must set
        // it with setType.
        if (getIntent().getType().equals("changeCard")) {//更改银行卡
            titleText.setText("已绑定银行卡");
            confirmButton.setVisibility(View.GONE);
            changeLayout.setVisibility(View.VISIBLE);
            nameEdit.setOnTouchListener(nameTouchListener);
            idEdit.setOnTouchListener(idTouchListener);
            bankNumEdit.setOnTouchListener(bankNumTouchListener);
            changeButton.setEnabled(false);
            changeButton.setOnClickListener(changeConfirmListener);
            deleteButton.setOnClickListener(deleteListener);
            // Keeps the first three and the characters from index 7 on; e.g. "13800001234" becomes
            // "138****1234", and the number must have at least 7 characters for substring to
            // succeed.
            phoneEdit.setText(mobileNo.substring(0, 3) + "****" + mobileNo.substring(7, mobileNo.length()));

            dialogBuilder = new AlertDialog.Builder(AddBankActivity.this);
            tipsView = View.inflate(AddBankActivity.this, R.layout.dialog_tiecard_tips, null);
            dialogBuilder.setView(tipsView);
            tipsConfirmText = (TextView) tipsView.findViewById(R.id.textview1);
            tipsCancelText = (TextView) tipsView.findViewById(R.id.textview2);
            tipsConfirmText.setOnClickListener(tipsConfirmListener);
            tipsCancelText.setOnClickListener(tipsCancelListener);
            // The dialog is built once here and reused by deleteListener, tipsConfirmListener and
            // tipsCancelListener, all of which exist only in change mode.
            dialog = dialogBuilder.create();

            //拉取买家信息
            showLoadingDialog(true, false);
            Map<String, String> map = new HashMap<>();
            map.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
            map.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
            HttpRequestUtil.doGet(currentActivity, ApiUrls.BUYER_ACCOUNT_INFO, map, buyerInfoCallback);
        } else if (getIntent().getType().equals("addCard")) {
            titleText.setText("绑定银行卡");
            confirmButton.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            confirmButton.setOnClickListener(this);
            phoneEdit.setText(mobileNo.substring(0, 3) + "****" + mobileNo.substring(7, mobileNo.length()));
        }

        backButton.setOnClickListener(this);
        getCodeButton.setEnabled(false);
        // The radio is checked before its listener is attached, so this setup does not trigger
        // pinganCheckListener; the label is set directly on the next line instead.
        pinganRadio.setChecked(true);
        bankTypeText.setText("平安银行");
        pinganRadio.setOnCheckedChangeListener(pinganCheckListener);
        bankTypeSelector.setOnClickListener(bankTypeClickListener);
        // Watchers are added after the mode branch; the masked text set later by buyerInfoCallback
        // still fires them, since that happens after this point.
        nameEdit.addTextChangedListener(nameWatcher);
        idEdit.addTextChangedListener(idWatcher);
        bankNumEdit.addTextChangedListener(bankNumWatcher);
        popupView = View.inflate(currentActivity, R.layout.pop_classify_select, null);
        classifyPopup = new PopUtil(currentActivity);
    }

    /**
     * 提交绑定银行卡信息
     */
    private void submitBindCard() {
        // Runs validateInput, which fills accountName, certificateId and bankCardNo, then requires
        // a code of at least 6 characters before posting. Unlike the change flow it always sends
        // the typed values, since add mode has no masked prefill.
        String bankName = bankTypeText.getText().toString().trim();
        validateInput();//校验输入框信息
        if (!inputValid) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if ("".equals(code) || code.length() == 0 || code.length() < 6) {
            ToastUtil.makeText(AddBankActivity.this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        verifyCode = code;
        showLoadingDialog(true, false);
        Map<String, Object> map = new HashMap<>();
        map.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        map.put("device_os", "Android");
        map.put("mregauthp_accname", accountName);
        map.put("mregauthp_rebanktel", phoneNumber);
        map.put("mregauthp_bankno", bankCardNo);
        map.put("mregbase_certificate_id", certificateId);
        map.put("mregauthp_identityco", verifyCode);
        map.put("bankName", bankName);
        HttpRequestUtil.doPost(currentActivity, ApiUrls.BIND_BANK_CARD, map, new TideCardCallback<>());
    }

    /**
     * 校验输入信息
     */
    private void validateInput() {
        // Reset first so any early return leaves the flag false; callers read inputValid rather
        // than a return value. Checks run in order name, ID, card number, and the first failure
        // shows its message and stops.
        inputValid = false;
        String name = nameEdit.getText().toString().trim();
        String idCard = idEdit.getText().toString().trim();
        String bankNo = bankNumEdit.getText().toString().trim();
        //为空、数字、字母、汉字
        if ("".equals(name) || name.length() == 0 || name.length() > 6 || name.matches("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
                || name.matches("[0-9]*") || name.matches("[a-zA-Z]")) {
            ToastUtil.makeText(AddBankActivity.this, "请输入正确账户名", Toast.LENGTH_SHORT).show();
            return;
        }
        accountName = name;

        // The ID must have at least 18 characters after trimming.
        if ("".equals(idCard) || idCard.length() < 0 || idCard.length() < 18
                || idCard.matches("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]") || idCard.matches("[\u4E00-\u9FA5]")) {
            ToastUtil.makeText(AddBankActivity.this, "请输入正确身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        certificateId = idCard;

        // The card number must be 1 to 19 characters after trimming; e.g. 19 digits pass, 20 are
        // rejected. The watchers separately require at least 16 before the buttons enable.
        if ("".equals(bankNo) || bankNo.length() == 0 || bankNo.length() > 19 || bankNo.matches("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
                || bankNo.matches("[a-zA-Z]") || bankNo.equals("[\u4E00-\u9FA5]")) {
            ToastUtil.makeText(AddBankActivity.this, "请输入正确银行卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        bankCardNo = bankNo;
        inputValid = true;
    }

    @Override
    public void onClick(View v) {
        // Only the add-mode confirm button and the back button use this listener; the change-mode
        // buttons have their own listeners.
        switch (v.getId()) {
            case R.id.add_confirm:
                submitBindCard();
                break;
            case R.id.activity_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first because it wires the views; the adapter is created before
        // initScreenSize starts the async request, so BankNameCallback always finds it to notify.
        super.onCreate(savedInstanceState);
        initView();
        bankNameAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, bankNameList);
        initScreenSize();
    }

    /**
     * Copies the returned banks into both index-aligned lists and refreshes the adapter; an empty
     * list or a failed status only shows a message, leaving the popup empty.
     */
    private class BankNameCallback<T> implements CommonCallback<GetBankNameBean> {
        @Override
        public void onSuccess(GetBankNameBean result) {
            if (result.isStatus()) {
                if (result.getBankNameList().size() != 0) {
                    // Appends rather than replaces; onCreate requests the list once, so the lists
                    // start empty.
                    bankNames.addAll(result.getBankNameList());
                    for (int i = 0; i < bankNames.size(); i++) {
                        bankNameList.add(bankNames.get(i).getBankName());
                    }
                    bankNameAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.makeText(AddBankActivity.this, "目前没有银行信息", Toast.LENGTH_SHORT).show();
                }

            } else {
                ToastUtil.makeText(AddBankActivity.this, "加载银行数据失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "获取银行数据失败，请检查", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }
    }

    /**
     * Handles the bind response for both the add and the change flows; each failed status shows
     * the server's infor text and keeps the screen open.
     */
    private class TideCardCallback<T> implements CommonCallback<TideCardBean> {

        @Override
        public void onSuccess(TideCardBean result) {
            // Success shows the server's message, broadcasts BANK_SUCCESS and finishes, the same
            // way unbindCallback does after an unbind.
            if (result.isStatus()) {
                ToastUtil.makeText(AddBankActivity.this, result.getInfor(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction("BANK_SUCCESS");
                currentActivity.sendBroadcast(intent);
                finish();
            } else if (result.getError_code() == 502) {
                ToastUtil.makeText(AddBankActivity.this, result.getInfor(), Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(AddBankActivity.this, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "绑卡失败，请检查账户信息", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Closes the loading dialog shown by submitBindCard or changeConfirmListener, on
            // success and failure alike.
            showLoadingDialog(false, false);
        }
    }
}
