/*
 * Provides the screen for binding a bank card or, when opened with the "changeCard" extra, showing
 * the card already bound and unbinding it. Name, ID card and bank card are kept unmasked in fields
 * and shown masked in their EditTexts, with focus listeners switching between the two. Binding
 * runs confirm, then validateInput, then a POST whose callback broadcasts "BANK_SUCCESS" and opens
 * AddBankSuccActivity. Unbinding runs through the password dialog, a server-time request and then
 * the unbind POST, and depends on the SMS code having been typed first. The bank list and the
 * buyer detail load concurrently, and either may arrive first.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.BankNameAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.BuyerAcctOrBankBean;
import com.caltedor.pinganmember.bean.CancelCollectionBean;
import com.caltedor.pinganmember.bean.GetBankNameBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.TideCardBean;
import com.caltedor.pinganmember.bean.VerificationCodeBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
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
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加银行卡界面
 *
 */
@ContentView(R.layout.activity_addbank_new)
public class AddBankNewActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.confirm)
    private TextView confirmButton;						    //确认按钮
    @ViewInject(R.id.tv_getCode)
    private TextView getCodeButton;						    //获取验证码

    @ViewInject(R.id.clear1)
    private ImageView clearNameButton;				        //清除姓名
    @ViewInject(R.id.clear2)
    private ImageView clearIdCardButton;						    //清除身份证
    @ViewInject(R.id.clear3)
    private ImageView clearBankCardButton;						    //清除银行卡
    @ViewInject(R.id.clear4)
    private ImageView clearPhoneButton;						    //清除手机号

    @ViewInject(R.id.choice_bankname)
    private Spinner bankSpinner;                            //银行列表
    @ViewInject(R.id.et_name)
    private EditText nameEdit;					            //姓名
    @ViewInject(R.id.et_userid)
    private EditText idCardEdit;						    //身份证
    @ViewInject(R.id.et_bankNum)
    private EditText bankCardEdit;						    //银行卡号
    @ViewInject(R.id.et_phone)
    private EditText phoneEdit;						        //手机号
    @ViewInject(R.id.et_code)
    private EditText codeEdit;						        //验证码
    @ViewInject(R.id.fouce_et)
    private EditText focusEditText;                               //焦点

    /**
     * Kept as a field, not a local, because registerCallback reads the password from this dialog's
     * edit after the dialog has already been dismissed.
     */
    private DialogUtil payPwdDialog;

    private BankNameAdapter bankAdapter;
    /**
     * Raw bank entries from the server; bankNames is built from them and is the list the adapter
     * actually shows.
     */
    private List<GetBankNameBean.BankNameListEntity> bankNameEntities= new ArrayList<>();          //银行list
    /**
     * Display list bound to bankAdapter: a fixed bank name at index 0, then the fetched names,
     * then the "请选择银行卡" placeholder last.
     */
    private List<String> bankNames = new ArrayList<>();

    /**
     * Unmasked values that the masked EditTexts stand in for; validation and submission read
     * these, never the EditText text, so they start as "" rather than null.
     */
    private String accountName = "";
    private String idCardNo = "";
    private String bankCardNo = "";
    /**
     * Taken from the cached user at startup.
     */
    private String mobileNo;
    /**
     * Set only by the spinner listener, so it stays null until the spinner reports its first
     * selection.
     */
    private String selectedBankName;
    /**
     * Either "changeCard" or "addCard" from the intent; passed on to the success screen after a
     * bind. Stays null for any other extra.
     */
    private String actionFlag;                              //页面标识

    /**
     * Non-null only after a successful buyer-detail response; the bank-list callback checks it to
     * reselect the saved bank.
     */
    private BuyerAcctOrBankBean.BuyerDetailEntity buyerDetail;

    boolean flag = true;

    /**
     * 验证码等待
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns the remaining milliseconds into whole seconds, e.g. 59,400 ms
            // shows as 59.
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // Re-enables the button that verifyCodeCallback disabled when the countdown started.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
    };

    /**
     * Selects the first adapter entry whose toString equals item and does nothing if none matches
     * or the adapter is empty. item must be non-null, since equals is called on it.
     */
    public static void selectSpinnerItem(Spinner spinner, String item) {
        SpinnerAdapter adapter = spinner.getAdapter();
        int n = adapter.getCount();
        for (int i = 0; i < n; i++) {
            if (item.equals(adapter.getItem(i).toString())) {
                spinner.setSelection(i, true);
                return;
            }
        }
    }

    /**
     * Hides only the first character: a three-character name becomes "*" followed by its last two;
     * null or empty gives "".
     */
    private String maskName(String name){
        if (TextUtils.isEmpty(name)){
            return "";
        }else{
            return "*" + name.substring(1);
        }
    }

    private String maskIdCard(String cardNo){
        if (TextUtils.isEmpty(cardNo)){
            return "";
        }else{
            // Keeps the first 6 and last 4 characters around eight stars, so an 18-character ID
            // keeps 1–6 and 15–18. Callers check length first, because substring would throw on
            // very short input.
            return cardNo.substring(0, 6) + "********" + cardNo.substring(cardNo.length() - 4);
        }
    }

    private String maskBankCard(String cardNo){
        if (TextUtils.isEmpty(cardNo)){
            return "";
        }else{
            // Keeps the first and last 4 digits with a fixed " **** **** " between them, so a
            // 16-digit card shows its outer 8 digits only.
            return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenSize();
        initBankSpinner();
    }

    /**
     * 监听按钮
     */
    private void initScreenSize() {
        // The phone number comes from the logged-in user's cache, and the field is disabled so it
        // can't be retyped; only the clear button can still empty it.
        mobileNo = CacheManager.userCache.get(currentActivity).getBuyermsg().getMobile();
        phoneEdit.setText(mobileNo);
        phoneEdit.setEnabled(false);

        // The get-code button uses its own listener rather than the onClick switch below.
        getCodeButton.setOnClickListener(getCodeClickListener);

        //清除数据
        clearNameButton.setOnClickListener(this);
        clearIdCardButton.setOnClickListener(this);
        clearBankCardButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        //确定
        confirmButton.setOnClickListener(this);

        // On focus gain, the real value replaces the masked text for editing; on focus loss, the
        // trimmed text is saved back to accountName and the masked form is shown.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    nameEdit.setText(accountName);
                }else{
                    accountName = nameEdit.getText().toString().trim();
                    nameEdit.setText(maskName(accountName));
                }
            }
        });

        bankCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    bankCardEdit.setText(bankCardNo);
                }else{
                    bankCardNo = bankCardEdit.getText().toString().trim();
                    // Masks only when longer than 4, because maskBankCard takes 4 characters from
                    // each end; e.g. "1234" is shown unmasked.
                    if (bankCardNo.length() > 4){
                        bankCardEdit.setText(maskBankCard(bankCardNo));
                    }else{
                        bankCardEdit.setText(bankCardNo);
                    }
                }
            }
        });

        idCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    idCardEdit.setText(idCardNo);
                }else{
                    idCardNo = idCardEdit.getText().toString().trim();
                    // Masks only above 6 characters, matching the 6 leading characters maskIdCard
                    // keeps.
                    if (idCardNo.length() > 6){
                        idCardEdit.setText(maskIdCard(idCardNo));
                    }else{
                        idCardEdit.setText(idCardNo);
                    }
                }
            }
        });
    }


    /**
     * 初始化银行下拉框
     */
    private void initBankSpinner() {
        bankAdapter = new BankNameAdapter(this, bankNames);
        bankSpinner.setAdapter(bankAdapter);
        bankSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes bankNames directly, so choosing the trailing
                        // placeholder stores "请选择银行卡", which validateInput then rejects.
                        selectedBankName = bankNames.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
      /*
       *添加变更银行卡判断
	   */
        if("changeCard".equals(getIntent().getStringExtra("flag"))){
            // In change mode the title bar's right action ("解绑") opens the payment-password flow
            // for unbinding.
            actionFlag = "changeCard";
            new TitleBarView(currentActivity, TitleBarFactory.createTitleBarWithText(currentActivity,"已绑定银行卡", "解绑", payPwdClickListener));

            //加载银行列表数据并查询用户信息
            loadBankNames();

            // Sent right after the bank list request without waiting for it, so each callback
            // tries selecting the saved bank in case the other has already finished.
            loadBuyerDetail();
        }
        if("addCard".equals(getIntent().getStringExtra("flag"))){
            // Add mode only needs the bank list; buyerDetail stays null, so the bank callback
            // keeps the placeholder selected.
            actionFlag = "addCard";
            new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "绑定银行卡"));
            //加载银行列表数据
            loadBankNames();
        }
    }

    /**
     * 输入检测
     */
    private boolean validateInput(){
        boolean check = false;
        String accName = accountName;
        String accIdCard = idCardNo;
        String accBankCard = bankCardNo;
        String isCode = codeEdit.getText().toString().trim();
        // Checks run in order and only the first failing one shows a toast; check becomes true
        // only when every branch is passed.
        if ("请选择银行卡".equals(selectedBankName)) {
            ToastUtil.makeText(AddBankNewActivity.this, "请选择银行卡!", Toast.LENGTH_SHORT).show();
        }else if ("".equals(accName) || accName.length() == 0 ){
            ToastUtil.makeText(AddBankNewActivity.this, "请输入正确开户名!", Toast.LENGTH_SHORT).show();
        }else if (accName.length() > 6 || accName.matches("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]") || accName.matches("[0-9]*") || accName.matches("[a-zA-Z]")){
            ToastUtil.makeText(AddBankNewActivity.this, "请输入正确开户名!", Toast.LENGTH_SHORT).show();
        }else if (accIdCard.length() < 0 || accIdCard.length() < 18 || accIdCard.matches("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]") || accIdCard.matches("[\u4e00-\u9fa5]")){
            ToastUtil.makeText(AddBankNewActivity.this, "请输入正确身份证号!", Toast.LENGTH_SHORT).show();
        }else if (accBankCard.length() == 0 || accBankCard.length() > 19 || accBankCard.matches("[`~!@#$%^&*()+=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]") || accBankCard.matches("[a-zA-Z]") || accBankCard.equals("[\u4e00-\u9fa5]")){
            ToastUtil.makeText(AddBankNewActivity.this, "请输入正确银行卡号!", Toast.LENGTH_SHORT).show();
        }else if ("".equals(isCode) || isCode.length() == 0 || isCode.length() < 6){
            ToastUtil.makeText(AddBankNewActivity.this, "请输入正确验证码!", Toast.LENGTH_SHORT).show();
        }else{
            check = true;
        }
        return check;
    }

    /**
     * 加载用户信息
     */
    private void loadBuyerDetail() {
        // The loading dialog is closed in buyerInfoCallback.onFinished, which runs after both
        // success and error.
        showLoadingDialog(true, false);
        Map<String,String> params = new HashMap<>();
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
        HttpRequestUtil.doGet(currentActivity, ApiUrls.BUYER_DETAIL_URL, params, buyerInfoCallback);
    }

    /**
     * 查询开户银行列表
     */
    private void loadBankNames() {
        showLoadingDialog(true, false);
        // No parameters are sent; BankNameCallback fills bankNames and refreshes the adapter.
        HttpRequestUtil.doGet(currentActivity, ApiUrls.BANK_NAME_LIST_URL, null, new BankNameCallback<GetBankNameBean>());
    }

    /**
     * 提交绑定
     */
    private void submitBindCard() {
        // Runs only after onClick has moved focus away, so the focused field's listener has
        // already saved its latest text into the unmasked fields read here.
        if (validateInput()){
            showLoadingDialog(true, false);
            Map params = new HashMap<>();
            params.put("token",  encryptText(CacheManager.userCache.get(currentActivity).getToken()));
            params.put("device_os", "Android");
            params.put("mregauthp_accname", accountName);
            // The phone number is read from the edit text, not from mobileNo, so clearing the
            // field sends an empty value.
            params.put("mregauthp_rebanktel", phoneEdit.getText().toString().trim());
            params.put("mregauthp_bankno", bankCardNo);
            params.put("mregbase_certificate_id", idCardNo);
            params.put("mregauthp_identityco", codeEdit.getText().toString().trim());
            params.put("bankName", selectedBankName);

            // The loading dialog shown above is closed in BindCardCallback.onFinished.
            HttpRequestUtil.doPost(currentActivity, ApiUrls.BIND_CARD_URL, params, new BindCardCallback<TideCardBean>());
        }
    }

    /**
     * 请求注册接口
     */
    private void requestRegister() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_os", "Android");
        // Fetches the server time; registerCallback passes it to the password field's getValue
        // when building the unbind request.
        HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME, params, registerCallback);
    }

    /**
     * 解绑银行卡
     */
    private View.OnClickListener payPwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The unbind request sends the typed code, so the password dialog opens only once a
            // code is present.
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                ToastUtil.makeText(AddBankNewActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                payPwdDialog = new DialogUtil();
                payPwdDialog.createDialog(AddBankNewActivity.this, R.layout.dialog_input_paypwd);
                payPwdDialog.inputPwd();
                // Sets up the dialog's password edit before the finish listener below is attached.
                initNumericPasswordEdit(payPwdDialog.getmEdPwd(), "getmEdPwd");
                payPwdDialog.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
                    @Override
                    public void onInputFinish(String pwd) {
                        // Starts the server-time request first; the dialog is dismissed but stays
                        // referenced, so registerCallback can still read the entered password.
                        requestRegister();
                        payPwdDialog.getmEdPwd().closeCKbd();
                        payPwdDialog.dismiss();
                    }
                });
            }
        }
    };


    /**
     * 发送验证码
     */
    private View.OnClickListener getCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the edit text, so after the clear button empties it the empty-number toast is
            // shown.
            String isPhone = phoneEdit.getText().toString();
            if ("".equals(isPhone) || isPhone.length() == 0) {
                ToastUtil.makeText(AddBankNewActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else if (isPhone.length() < 11 || !isPhone.matches("[1][3-9]\\d{9}")) {
                ToastUtil.makeText(AddBankNewActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            } else {
                // 请求后台获取验证码
                HashMap<String, String> params = new HashMap<>();
                // The number goes through encryptText before sending; "type" is sent as the fixed
                // value "2".
                params.put("mobileno", encryptText(isPhone));
                params.put("type", "2");
                HttpRequestUtil.doGet(currentActivity, ApiUrls.SEND_CODE_URL, params, verifyCodeCallback);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear1:  //清除姓名
                nameEdit.setText("");
                // The unmasked field is reset too; otherwise the focus listener would put the old
                // value back when the field is next focused.
                accountName = "";
                break;
            case R.id.clear2:
                idCardEdit.setText("");
                idCardNo = "";
                break;
            case R.id.clear3:
                bankCardEdit.setText("");
                bankCardNo = "";
                break;
            case R.id.clear4:
                // Only the text is cleared; mobileNo keeps the cached number.
                phoneEdit.setText("");
                break;
            case R.id.confirm:
                // Moving focus to this hidden edit makes whichever input had focus lose it, so its
                // listener saves and masks its value before submitBindCard reads the fields.
                focusEditText.setFocusable(true);
                focusEditText.setFocusableInTouchMode(true);
                focusEditText.requestFocus();
                focusEditText.requestFocusFromTouch();
                submitBindCard();
                break;
            default:
                break;
        }
    }

    /**
     * 查询用户信息
     */
    private org.xutils.common.Callback.CommonCallback<BuyerAcctOrBankBean> buyerInfoCallback = new org.xutils.common.Callback.CommonCallback<BuyerAcctOrBankBean>() {

        @Override
        public void onSuccess(BuyerAcctOrBankBean result) {
            // A false status shows the server's message; a true status with no detail changes
            // nothing.
            if (result.isStatus()) {
                if (result.getBuyerDetail() != null){
                    buyerDetail = result.getBuyerDetail();
                    accountName = buyerDetail.getChnName();
                    idCardNo = buyerDetail.getIdcard();
                    bankCardNo = buyerDetail.getBankCard();
                    nameEdit.setText(maskName(accountName));
                    // If the bank list has not arrived yet, the adapter is empty and this does
                    // nothing; BankNameCallback repeats the selection once the list loads.
                    selectSpinnerItem(bankSpinner, buyerDetail.getOpenOrg());
                    // ID and card are masked only above 4 characters; otherwise their edits keep
                    // whatever they already showed.
                    if (!TextUtils.isEmpty(idCardNo) && idCardNo.length() > 4){
                        idCardEdit.setText(maskIdCard(idCardNo));
                    }
                    if (!TextUtils.isEmpty(bankCardNo) && bankCardNo.length() > 4){
                        bankCardEdit.setText(maskBankCard(bankCardNo));
                    }
                }
            } else {
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }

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
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            showLoadingDialog(false, false);
        }
    };

    /**
     * 获取验证码
     */
    private org.xutils.common.Callback.CommonCallback<VerificationCodeBean> verifyCodeCallback = new org.xutils.common.Callback.CommonCallback<VerificationCodeBean>() {

        @Override
        public void onSuccess(VerificationCodeBean result) {
            if (result.isStatus()) {
                // The button stays disabled until countDownTimer.onFinish runs, either after 60
                // seconds or through the error path below.
                getCodeButton.setEnabled(false);
                countDownTimer.start();
            } else {
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Called directly to re-enable the button and reset its label when the request fails.
            countDownTimer.onFinish();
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

    /**
     * 注册请求交易密码接口
     */
    private org.xutils.common.Callback.CommonCallback<RegisterBean> registerCallback = new org.xutils.common.Callback.CommonCallback<RegisterBean>() {

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.isStatus()) {
                // 注册成功
                showLoadingDialog(true, true);
                Map<String, Object> params = new HashMap<>();
                params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
                params.put("mregauthp_identityco", codeEdit.getText().toString().trim());
                // The password value depends on the server time just returned, so it can only be
                // built inside this callback.
                params.put("password", payPwdDialog.getmEdPwd().getValue(result.getServer_time()));

                showLoadingDialog(true, false);
                HttpRequestUtil.doPost(currentActivity, ApiUrls.UNBIND_CARD_URL, params, unbindCallback);
            } else {
                ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
            }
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
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    };

    private org.xutils.common.Callback.CommonCallback<CancelCollectionBean> unbindCallback = new org.xutils.common.Callback.CommonCallback<CancelCollectionBean>() {

        @Override
        public void onSuccess(CancelCollectionBean result) {
            if (result.isStatus()) {
                ToastUtil.makeText(AddBankNewActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                Intent bankIntent=new Intent();
                // Sends the same "BANK_SUCCESS" broadcast as a successful bind, so receivers see a
                // change either way.
                bankIntent.setAction("BANK_SUCCESS");
                currentActivity.sendBroadcast(bankIntent);
                Intent succIntent = new Intent(AddBankNewActivity.this,AddBankSuccActivity.class);
                // Unbinding always passes "deleteCard" rather than actionFlag.
                succIntent.putExtra("flag","deleteCard");
                startActivity(succIntent);
            } else {
                ToastUtil.makeText(AddBankNewActivity.this, result.getInfor(), Toast.LENGTH_SHORT).show();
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

    private class BankNameCallback<T> implements org.xutils.common.Callback.CommonCallback<GetBankNameBean>{

        @Override
        public void onSuccess(GetBankNameBean result) {
            if (result.isStatus()){
                // An empty list shows a toast and leaves bankNames and the spinner unchanged.
                if (result.getBankNameList().size() != 0) {

                    bankNameEntities.addAll(result.getBankNameList());

                    for (int i = 0; i < bankNameEntities.size(); i++) {
                        bankNames.add(bankNameEntities.get(i).getBankName());
                    }

                    // Inserted after the loop, so with N fetched names the list now holds N+1
                    // entries and every fetched name shifts up by one.
                    bankNames.add(0, "平安银行");

                    // Index N+1 is the end of the list, so the placeholder is last; with N=3 the
                    // indexes are fixed bank 0, fetched 1–3, placeholder 4.
                    bankNames.add(bankNameEntities.size() + 1, "请选择银行卡");
                    //更新数据
                    bankAdapter.notifyDataSetChanged();
                    //默认选择
                    bankSpinner.setSelection(bankNameEntities.size() + 1, true);
                    // 已查到的开户行 (the buyer detail may arrive first)
                    if (buyerDetail != null) selectSpinnerItem(bankSpinner, buyerDetail.getOpenOrg());
                } else {
                    ToastUtil.makeText(AddBankNewActivity.this, "目前没有银行信息", Toast.LENGTH_SHORT).show();
                }
            }else{
                ToastUtil.makeText(AddBankNewActivity.this, "加载银行数据失败", Toast.LENGTH_SHORT).show();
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
     * 绑定银行卡callback
     */
    private class BindCardCallback<T> implements org.xutils.common.Callback.CommonCallback<TideCardBean>{
        @Override
        public void onSuccess(TideCardBean result) {
            if (result.isStatus()){
                ToastUtil.makeText(AddBankNewActivity.this, result.getInfor(), Toast.LENGTH_SHORT).show();
                Intent bankIntent=new Intent();
                bankIntent.setAction("BANK_SUCCESS");
                currentActivity.sendBroadcast(bankIntent);
                Intent succIntent = new Intent(AddBankNewActivity.this,AddBankSuccActivity.class);
                // Passes on whichever mode the screen was opened in, "addCard" or "changeCard".
                succIntent.putExtra("flag",actionFlag);
                startActivity(succIntent);
            }else{
                if (result.getError_code() == 502){
                    ToastUtil.makeText(AddBankNewActivity.this, result.getInfor(), Toast.LENGTH_SHORT).show();
                }else{
                    ToastUtil.makeText(AddBankNewActivity.this, result.getInfor(), Toast.LENGTH_SHORT).show();

                }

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
            // Closes the loading dialog that submitBindCard opened, after success or error.
            showLoadingDialog(false, false);
        }
    }
}
