/*
 * Lets a cardholder pay at a store with one of three card product types: flag "0" is an entered
 * amount reduced by a percentage rate, "1" is a use count, and "3" is an entered amount sent as
 * is. onCreate reads the card from the intent, loads nearby stores into a spinner, and inflates
 * only the ViewStub that matches the product type. A confirm click opens a password dialog.
 * Finishing the input starts a chain of requests: server time, then a resubmit token, then
 * submitPay, which posts to the URL for that product type. On success it opens PayBillSuccActivity
 * and posts a report. Error codes 212 and 477 offer a pay-password reset or another try.
 */
package com.caltedor.pinganmember.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.StoreLocationAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.CardPayBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.SellerBranchListBean;
import com.caltedor.pinganmember.bean.StoreBean;
import com.caltedor.pinganmember.bean.VaCardAcctListBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.AmtFilterUtils;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayBillComfirmActivity extends BaseActivity implements OnClickListener {

	/**
	 * Used only as the query key for the store list; submitPay takes the card id from cardAcctBean
	 * instead.
	 */
	private String cardId;
	/**
	 * Its getFlagProductType() decides which view is inflated, which URL submitPay posts to and
	 * which extra parameters it adds.
	 */
	private VaCardAcctListBean cardAcctBean;

	/**
	 * Created in the constructor so the adapter in onCreate can wrap this same instance.
	 * storeListCallback refills it in place rather than replacing it, so the adapter keeps showing
	 * its contents.
	 */
	private List<StoreBean> storeList;
	private Spinner storeSpinner;
	private StoreLocationAdapter storeAdapter;
	/**
	 * Stays null until the spinner reports a selection, and submitPay refuses to pay while it is
	 * null.
	 */
	private StoreBean selectedStore;
    private DialogUtil dialogUtil;
    /**
     * Set only for flags "0", "1" and "3", and forwarded to the success page, where "1" switches
     * the amount label to a count.
     */
    private String payType;
    /**
     * Filled by registerCallback before the resubmit token is requested, so submitPay always has
     * it when it reads the password value.
     */
    private String serverTime;

	public PayBillComfirmActivity() {
		storeList = new ArrayList<StoreBean>();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_bill_comfirm);
        storeSpinner = (Spinner) findViewById(R.id.shop);

        Intent intent = getIntent();
        // Extras are read inside a try block whose exception is ignored, so a failed read leaves
        // these fields null.
        try {
            sellerCustId2 = getIntent().getStringExtra("Sellercustid2");
		    cardId = getIntent().getStringExtra("cardId");
            cardAcctBean = (VaCardAcctListBean) intent.getSerializableExtra("bean");
        } catch (Exception e) {
        }
        storeAdapter = new StoreLocationAdapter(this, storeList);
        storeSpinner.setAdapter(storeAdapter);
        storeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match storeList indexes because the adapter is backed by that
                // list.
                selectedStore = storeList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        localBroadcastManager = LocalBroadcastManager.getInstance(currentActivity);
        
        // Grouping of 3 means formatted amounts can contain commas, e.g. 1234.5 becomes
        // "1,234.50" in any locale. Every later parse strips "," first.
        decimalFormat = new DecimalFormat("#,##0.###", new DecimalFormatSymbols(Locale.CHINA));
        decimalFormat.setGroupingSize(3);
        // 设置小数位数控制数据精度
        decimalFormat.setMinimumFractionDigits(2);
        // With minimum and maximum both set to 2, every result shows exactly two decimals, e.g.
        // 12.3 becomes "12.30". Flags "0" and "3" later switch the rounding mode to FLOOR.
        decimalFormat.setMaximumFractionDigits(2);

        // The store request is only started here, and its callback can arrive after
        // initConsumeView has built the payment view.
        initScreenSize();
        initConsumeView();
    } 

	private void initScreenSize() {
		// The loading indicator shown here is hidden by storeListCallback.onFinished, whether the
		// request succeeds or fails.
		showLoadingDialog(true, true);

        // Coordinates come from the "Pingan" preferences, and an empty string is sent when none
        // were stored.
        SharedPreferences sp = getSharedPreferences("Pingan", Activity.MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardId", cardId);
		params.put("lat", sp.getString("lat", ""));
		params.put("lng", sp.getString("lng", ""));
		HttpRequestUtil.doGet(currentActivity, ApiUrls.STORE_LIST_URL, params, storeListCallback );
	}

	private CommonCallback<SellerBranchListBean> storeListCallback = new CommonCallback<SellerBranchListBean>() {

		@Override
		public void onFinished() {
			showLoadingDialog(false, true);
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
            if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
    			ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(currentActivity, "获取门店信息失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onSuccess(SellerBranchListBean result) {
			// On success the list contents are replaced and the adapter is notified. On failure
			// the server message is shown and the old list stays as it was.
			if (result.isStatus()) {
				storeList.clear();
				storeList.addAll(result.getList());
				storeAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeText(currentActivity, result.getInfor().toString(), Toast.LENGTH_SHORT).show();
			}
		}
	};

    private void initConsumeView() {
    	new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "我要买单"));

    	// The three flag checks are independent. Any other flag inflates no stub and leaves
    	// payType null.
    	if ("0".equals(cardAcctBean.getFlagProductType())){
            payType = "0";
    		discountStub = (ViewStub) findViewById(R.id.discount);
    		// FLOOR rounds the payable amount down, e.g. 33.337 is shown as "33.33".
    		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    		initDiscountView(discountStub.inflate());
    	}

    	if ("1".equals(cardAcctBean.getFlagProductType())){
            payType = "1";
    		timesStub = (ViewStub) findViewById(R.id.times);
    		initTimesView(timesStub.inflate());
    	}

    	if ("3".equals(cardAcctBean.getFlagProductType())){
            payType = "3";
    		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
    		presentStub = (ViewStub) findViewById(R.id.present);
    		initPresentView(presentStub.inflate());
    	}
	}
	
    private DecimalFormat decimalFormat;
    private ViewStub timesStub;
    private ViewStub discountStub;
    private ViewStub presentStub;
    /**
     * A percentage taken from the card's getProductConS(). It is divided by hundred, so 85 means
     * the customer pays 85% of the entered amount.
     */
    private BigDecimal discountRate;
    private BigDecimal hundred = new BigDecimal("100");
	/**
	 * Taken from the card. It is shown with "次" and sent as is in the times payment.
	 */
	private String leftTimes;
    private EditText discountCountEdit;
    private TextView discountTypeText;
    private TextView discountRealCountText;
    private TextView discountConfirmBtn;
	private TextView timesRealCountText;
	private TextView timesConfirmBtn;
    /**
     * Read from the intent and only forwarded to the success page.
     */
    private String sellerCustId2;
    private EditText presentCountEdit;
    private TextView presentConfirmBtn;
    /**
     * Holds the discount amount in the form it was sent, with commas removed.
     */
    private String tradeAmount;
    private LocalBroadcastManager localBroadcastManager;

	private void initPresentView(View view) {
		presentCountEdit = (EditText) view.findViewById(R.id.present_consemu_count);
		presentConfirmBtn = (TextView) view.findViewById(R.id.present_comfirm_pay);
		
		presentCountEdit.setFilters(new InputFilter[] {AmtFilterUtils.getAmountInputFilter()});
		presentConfirmBtn.setOnClickListener(this);
		presentCountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                String mInput = s.toString();
                // Only an input that is exactly "0" is cleared. "0.5" or "05" are left to the
                // amount filter.
                if (s.toString().length() == 1 && mInput.equals("0")) {
                    s.clear();
                    ToastUtil.makeText(currentActivity, "请输入大于1的金额", Toast.LENGTH_SHORT).show();
                }
			}
		});
	}
	
	private void initTimesView(View view) {
		timesRealCountText = (TextView) view.findViewById(R.id.times_real_count_num);
		timesConfirmBtn = (TextView) view.findViewById(R.id.times_comfirm_pay);
		
		leftTimes = cardAcctBean.getLeftTimes();
		timesRealCountText.setText(leftTimes + "次");
		
		timesConfirmBtn.setOnClickListener(this);
	}

    private void initDiscountView(View view) {
    	discountCountEdit = (EditText) view.findViewById(R.id.discount_consemu_count);
        discountTypeText = (TextView) view.findViewById(R.id.discount_consume_type);
    	discountRealCountText = (TextView) view.findViewById(R.id.discount_real_count_num);
    	discountConfirmBtn = (TextView) view.findViewById(R.id.discount_comfirm_pay);
    	
    	// new BigDecimal throws NumberFormatException unless the card's rate string is numeric.
    	discountRate = new BigDecimal(cardAcctBean.getProductConS());
    	discountCountEdit.setFilters(new InputFilter[] {AmtFilterUtils.getAmountInputFilter()});

    	discountCountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
                String mInput = s.toString();
                // Clearing the text here triggers this watcher again with empty text. In the
                // current call s is then empty too, so the else branch resets both labels.
                if (s.toString().length() == 1 && mInput.equals("0")) {
                    s.clear();
                    ToastUtil.makeText(currentActivity, "请输入大于1的金额", Toast.LENGTH_SHORT).show();
                }
                
                if (!TextUtils.isEmpty(s.toString())) {
                    BigDecimal value1 = new BigDecimal(s.toString());
                    // Dividing by 100 always gives a terminating decimal, so the divide without a
                    // scale cannot throw.
                    BigDecimal value2 = discountRate.divide(hundred);
                    BigDecimal realCount = value1.multiply(value2);
                    // Example: input 33.33 at rate 88 gives 29.3304, which FLOOR shows as "29.33".
                    // Input 2000 at rate 90 shows "1,800.00".
                    String realPayMoney = decimalFormat.format(realCount);
                    discountRealCountText.setText(realPayMoney + "元");
                    
                    // The saving is taken from the displayed, floored amount, so paid plus saved
                    // equals the input: 33.33 - 29.33 shows "4.00".
                    BigDecimal tmpAmt = new BigDecimal(realPayMoney.replace(",", ""));
                    discountTypeText.setText("已为您节省" + decimalFormat.format(value1.subtract(tmpAmt)) + "元");
                } else {
                    discountTypeText.setText("已为您节省0.00元");
                    discountRealCountText.setText("0.00 元");
                }
			}
		});
    	discountConfirmBtn.setOnClickListener(this);
	}
	
	/**
	 * 提交支付请求
	 */
	private void submitPay(String ReSubmitToken) {
		// The password flow has already shown a loading indicator, so it must be hidden here
		// before returning.
		if (selectedStore == null) {
			showLoadingDialog(false, false);
			ToastUtil.makeText(currentActivity, "请选择门店", Toast.LENGTH_SHORT).show();
			return;
		}
		// This is the default URL, which the flag checks below replace. The password and store
		// fields are common to all types.
		String postUrl = ApiUrls.PRESENT_PAY_URL;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
		params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
		params.put("cardId", cardAcctBean.getCardId());
		// The value is derived by the password widget from the entered digits and the serverTime
		// fetched just before this call.
		params.put("password", dialogUtil.getmEdPwd().getValue(serverTime));
		params.put("sellerCustId", selectedStore.getSellerCustId());
		params.put("ReSubmitToken", ReSubmitToken);
		if ("0".equals(cardAcctBean.getFlagProductType())) {
			postUrl = ApiUrls.DISCOUNT_PAY_URL;
			// The amount is taken from the displayed label so that the server gets exactly the
			// floored figure. For example, "1,800.00元" loses its commas and then its last
			// character "元", giving "1800.00".
			tradeAmount = discountRealCountText.getText().toString().trim().replace(",", "");
			params.put("tradeAmt", tradeAmount.substring(0, tradeAmount.length() - 1));
			// originalPrice is the raw amount the user typed, before the discount.
			params.put("originalPrice", discountCountEdit.getText().toString().trim());
		}
		if ("1".equals(cardAcctBean.getFlagProductType())) {
			postUrl = ApiUrls.TIMES_PAY_URL;
			// A times payment sends the remaining count and no amount.
			params.put("leftTimes", leftTimes);
		}
		if ("3".equals(cardAcctBean.getFlagProductType())) {
			postUrl = ApiUrls.PRESENT_PAY_URL;
			params.put("originalPrice", presentCountEdit.getText().toString().trim());
		}

		// 日志中不输出密码和令牌
		Map<String, Object> logParams = new HashMap<String, Object>(params);
		logParams.remove("password");
		logParams.remove("token");
		// logParams is a copy, so removing keys here does not change what is posted.
		LogCat.i("=====", logParams);
		HttpRequestUtil.doPost(currentActivity, postUrl, params, payCallback);
	}

	private CommonCallback<CardPayBean> payCallback = new CommonCallback<CardPayBean>() {

		@Override
		public void onFinished() {
			// This hides the indicator shown in onInputFinish, after success and after failure
			// alike.
			showLoadingDialog(false, true);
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
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onSuccess(CardPayBean result) {
			if (result.isStatus()) {
				ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(currentActivity, PayBillSuccActivity.class);
				intent.putExtra("bean", result);
				intent.putExtra("productid", cardAcctBean.getProductId());
				intent.putExtra("sellercustid2", sellerCustId2);
                intent.putExtra("tradeNo", result.getSerialNo());
                // selectedStore is non-null here, because submitPay returns before posting when it
                // is null.
                intent.putExtra("sellercustid", selectedStore.getSellerCustId());
                intent.putExtra("payType", payType);
				startActivity(intent);
				// The report is posted after the success page has been started, and its outcome is
				// only logged.
				reportPayResult(result);
			} else {
                // For codes 212 and 477 the server message is shown as a dialog title. "Yes" opens
                // the pay-password reset screen, and "no" reopens the password dialog for another
                // try.
                if (212 == result.getError_code() || 477 == result.getError_code()) {
                    View forgetPwdView = View.inflate(currentActivity, R.layout.dialog_forgetpaypw, null);
                    TextView titleText = (TextView) forgetPwdView.findViewById(R.id.dialog_forgetpaypw_title);
                    TextView yesText = (TextView) forgetPwdView.findViewById(R.id.dialog_forgetpaypw_yes);
                    TextView noText = (TextView) forgetPwdView.findViewById(R.id.dialog_forgetpaypw_no);
                    final AlertDialog dialog = new AlertDialog.Builder(currentActivity, R.style.input_dialog_style).create();

                    titleText.setText(result.getInfo());
                    yesText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(currentActivity, AlertPayPwdStepThreeActivity.class);
                            currentActivity.startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    noText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							showPwdDialog();
						}
					});
                    dialog.show();
                    // The custom layout is set as the dialog content after show().
                    dialog.setContentView(forgetPwdView);
                    return;
                }

				ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
			}

		}
	};

    /**
     * @description:支付结果上报
     * 
     */
    private void reportPayResult(CardPayBean resultBean) {
        // Every field except flagCardType comes from the payment result. flagCardType comes from
        // the card.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("errorCode", resultBean.getError_code());
        params.put("flagCardType", cardAcctBean.getFlagProductType());
        params.put("mobile", resultBean.getMobile());
        params.put("tradeAmt", resultBean.getTradeAmt());
        params.put("sellerCustName", resultBean.getSellerCustName());
        params.put("storeSign", resultBean.getStoreSign());
        params.put("productName", resultBean.getProductName());
        params.put("sellerCustId", resultBean.getSellerCustId());
        params.put("buyerCustId", resultBean.getBuyerCustId());

        HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_PUSH_URL, params, pushCallback);
    }

	private CommonCallback<String> pushCallback = new CommonCallback<String>() {

		@Override
		public void onFinished() {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		    LogCat.i("test", "---------jpush onError");
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onSuccess(String result) {
		    LogCat.i("test", "---------jpush onSuccess result");
		}
	};

    private void showPwdDialog() {
    	// A new DialogUtil replaces the previous one each time. submitPay reads the password from
    	// this latest instance, even after it has been dismissed.
    	dialogUtil = new DialogUtil();
		dialogUtil.createDialog(PayBillComfirmActivity.this, R.layout.dialog_input_paypwd);
		dialogUtil.inputPwd();

		initNumericPasswordEdit(dialogUtil.getmEdPwd(), "getmEdPwd");
		dialogUtil.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {

			@Override
			public void onInputFinish(String password) {
				// The keyboard is closed and the dialog dismissed, but dialogUtil is kept so that
				// submitPay can still read the entered value.
				dialogUtil.getmEdPwd().closeCKbd();
				dialogUtil.dismiss();
				showLoadingDialog(true, false);

		        Map<String, String> params = new HashMap<String, String>();
		        params.put("device_os", "Android");
		        HttpRequestUtil.doGet(currentActivity, ApiUrls.SERVER_TIME_URL, params, registerCallback);
			}
		});
    }

    private CommonCallback<RegisterBean> registerCallback = new CommonCallback<RegisterBean>() {

		@Override
		public void onFinished() {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// onFinished does nothing here, because on success the chain goes on and the indicator
			// must stay up. Only the failure paths hide it.
			showLoadingDialog(false, false);
		}

		@Override
		public void onCancelled(CancelledException cex) {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(RegisterBean result) {
			if (result.isStatus()) {
				serverTime = result.getServer_time();
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
                // The token is encrypted with encryptText, the same way submitPay does it.
                HttpRequestUtil.doGet(currentActivity, ApiUrls.RESUBMIT_TOKEN_URL, params, resubmitCallback);
			} else {
				showLoadingDialog(false, false);
			}
		}
	};

    private CommonCallback<RegisterBean> resubmitCallback = new CommonCallback<RegisterBean>() {

		@Override
		public void onFinished() {
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			showLoadingDialog(false, false);
		}

		@Override
		public void onCancelled(CancelledException cex) {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(RegisterBean result) {
			if (result.isStatus()) {
			    // The returned token is passed through as the ReSubmitToken parameter of the
			    // payment request.
			    submitPay(result.getReSubmitToken());
			} else {
    			showLoadingDialog(false, false);
				ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Discount and present payments need a non-empty amount before the password dialog opens.
		// A times payment needs no input.
		switch (v.getId()) {
		case R.id.discount_comfirm_pay:
			if (discountCountEdit.getText().toString().trim().equals("")){
				ToastUtil.makeText(currentActivity, "请您输入消费金额", Toast.LENGTH_SHORT).show();
				return;
			}
			showPwdDialog();
			break;
		case R.id.times_comfirm_pay:
			showPwdDialog();
			break;
		case R.id.present_comfirm_pay:
			if (presentCountEdit.getText().toString().trim().equals("")){
				ToastUtil.makeText(currentActivity, "请您输入消费金额", Toast.LENGTH_SHORT).show();
				return;
			}
			showPwdDialog();
			break;
		default:
			break;
		}
	}
}
