/*
 * Shows the buyer's account balance and withdraws money to the bound bank card. On create it
 * fetches the account, then switches the screen between two states: when a card is bound, the
 * amount field and withdraw button work; when none is, every tap leads to adding a card. A
 * withdrawal runs as a chain of requests in a fixed order: a pre-check that returns a resubmit
 * token, a pay-password dialog, a server-time request, and then the cash request carrying the
 * amount, that token and a password value built from the server time. Fields such as cashAmount,
 * reSubmitToken and buyerDetail carry state between these callbacks, and a successful withdrawal
 * hands the remaining balance back to the caller.
 */
package com.caltedor.pinganmember.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.BuyerAcctOrBankBean;
import com.caltedor.pinganmember.bean.BuyerAcctOrBankBean.BuyerDetailEntity;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.TakeCashBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.CashierInputFilter;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.PwdEditText;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_acct_balance)
public class AcctBalanceActivity extends BaseActivity implements View.OnClickListener{
	private int withdrawLimit = 50000;
	@ViewInject(R.id.content) private LinearLayout contentLayout;
	@ViewInject(R.id.acct_money) private TextView acctMoneyView;
	@ViewInject(R.id.acct_name) private TextView acctNameView;
	@ViewInject(R.id.acct_bank) private TextView acctBankView;
	@ViewInject(R.id.acct_input) private EditText acctInputView;
	@ViewInject(R.id.acct_tixian) private TextView withdrawButton;
	@ViewInject(R.id.acct_hint) private TextView acctHintView;
	
	/**
	 * totalBalance holds the server balance from the last load and caps the amount the user may
	 * enter; acctBalance is set only after a successful withdrawal and is what gets returned to
	 * the caller.
	 */
	private BigDecimal totalBalance;
	private BigDecimal acctBalance;
	private DecimalFormat moneyFormat;
	/**
	 * Set only by a successful withdrawal; onBackPressed uses it to decide whether to return a
	 * result.
	 */
	private boolean withdrawDone = false;
	private String buyerCustId;
	private BuyerDetailEntity buyerDetail;
	private String token;
	/**
	 * Reused by every balance reload; the same two keys are overwritten each time, so the map
	 * never grows.
	 */
	private Map<String, String> requestParams = new HashMap<>();
	private String serverTime;
	/**
	 * Captured when withdraw is tapped and read again by the cash request and by the
	 * remaining-balance calculation, so it must stay unchanged while the request chain runs.
	 */
	private String cashAmount;
	/**
	 * Returned by the pre-check request and sent unchanged with the cash request.
	 */
	private String reSubmitToken;
	private DialogUtil dialogUtil;
	/**
	 * The original withdraw button label, kept so it can be restored after the unbound state
	 * replaced it with the add-card text.
	 */
	private CharSequence withdrawText;

	private void initScreenSize() {
		//insert filter
		@SuppressWarnings("ResourceType")
		InputFilter[] filter = {new CashierInputFilter()};
		this.acctInputView.setFilters(filter);

		// The title bar's right-hand text opens the income and expense detail screen through
		// tradeDetailListener.
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBarWithText(currentActivity, "余额", "收支明细", tradeDetailListener));

        this.acctBankView.setOnClickListener(this);
        // The button already points at this activity before the account loads, so onClick has to
        // cope with buyerDetail still being null.
        this.withdrawButton.setOnClickListener(this);
        this.withdrawText = this.withdrawButton.getText();
        
        // The load starts last, after every listener exists, because its callback replaces some of
        // them.
        loadBalance();
	}

	 /**
     * 查询余额
     */
    private void loadBalance() {
    	showLoadingDialog(true, true);
    	
    	// The token and customer id are read from the cache on every load, so a reload triggered
    	// by the receiver uses the current cache entry.
    	token = encryptText(CacheManager.userCache.get(currentActivity).getToken());
    	buyerCustId = CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId();
		requestParams.put("token", token);
		requestParams.put("buyerCustId", buyerCustId);
        // The loading dialog opened above is closed in BuyerAcctCallback.onFinished, whether the
        // request succeeds or fails.
        HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_BUYER_ACCT, requestParams, new BuyerAcctCallback<BuyerAcctOrBankBean>());
    }
    
	/**
	 * Applies the account response to the screen; a response whose status is false leaves the
	 * screen as it was, apart from closing the loading dialog.
	 */
	private class BuyerAcctCallback<T> implements Callback.CommonCallback<BuyerAcctOrBankBean>{
		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if(ex instanceof ConnectException){
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(BuyerAcctOrBankBean result) {
			if (result.isStatus()) {//账户余额接口调用成功
				buyerDetail = result.getBuyerDetail();
				// Name, card number and opening bank must all be non-empty for the card to count
				// as bound; onClick tests the same three fields.
				if(!TextUtils.isEmpty(buyerDetail.getChnName()) &&
						!TextUtils.isEmpty(buyerDetail.getBankCard()) &&
						!TextUtils.isEmpty(buyerDetail.getOpenOrg())){//已绑定银行卡
					// Each setting is undone here because an earlier load may have put the screen
					// into the unbound state, for example before a BANK_SUCCESS broadcast
					// triggered this reload.
					acctInputView.setFocusable(true);
					acctInputView.setFocusableInTouchMode(true);
					acctInputView.setCursorVisible(true);
					acctInputView.setOnClickListener(null);
					withdrawButton.setOnClickListener(AcctBalanceActivity.this);
					withdrawButton.setText(withdrawText);
					acctHintView.setText("");
					contentLayout.setVisibility(View.VISIBLE);
				}else{//未绑定银行卡
					// The input cannot take focus, and both it and the button open the add-card
					// screen instead of withdrawing.
					acctInputView.setFocusable(false);
					acctInputView.setCursorVisible(false);
					acctInputView.setOnClickListener(bankClickListener);
					withdrawButton.setOnClickListener(bankClickListener);
					contentLayout.setVisibility(View.GONE);
					acctHintView.setText("您还未绑定银行卡,如需提现请绑定您的银行卡");
					withdrawButton.setText("添加银行卡");
				}

				// acctBal is parsed from a decimal string, so its exact digits are kept; the hint
				// shows the raw BigDecimal text while the large figure uses moneyFormat, e.g.
				// 12345.5 shows as ¥12,345.5.
				totalBalance = new BigDecimal(result.getBuyerDetail().getAcctBal());
				acctMoneyView.setText(moneyFormat.format(totalBalance));
				acctInputView.setHint("最多可提现" + String.valueOf(totalBalance) + "元");

				// Masks the name and keeps only its tail: 2 characters keep the last one after one
				// star, 3 keep the last one after two stars (ABC becomes **C), and 4 keep the last
				// two after two stars; any other length leaves the view unchanged.
				if(!"".equals(buyerDetail.getChnName())){
					if (buyerDetail.getChnName().length() == 2) {
						acctNameView.setText("*" + buyerDetail.getChnName().substring(buyerDetail.getChnName().length() - 1));
					}else if (buyerDetail.getChnName().length() == 3) {
						acctNameView.setText("**" + buyerDetail.getChnName().substring(buyerDetail.getChnName().length() - 1));
					}else if (buyerDetail.getChnName().length() == 4) {
						acctNameView.setText("**" + buyerDetail.getChnName().substring(buyerDetail.getChnName().length() - 2));
					}
				}else{
					acctNameView.setText("请添加银行卡");
					acctNameView.setTextColor(0xfff86937);
				}
				
				if("".equals(buyerDetail.getBankCard()) && buyerDetail.getBankCard().length() == 0){
				    acctBankView.setText("请添加银行卡");
				}else{
				    // Shows the opening bank with the last four card digits, e.g. a card ending in
				    // 6789 at bank X reads X(6789).
				    String bankNum = buyerDetail.getBankCard().substring(buyerDetail.getBankCard().length() - 4);
				    if("".equals(buyerDetail.getOpenOrg()) || buyerDetail.getOpenOrg().length() == 0
				    		|| "".equals(bankNum) || bankNum.length() == 0){
				        acctBankView.setText("请添加银行卡");
				    }else{
				        acctBankView.setText(buyerDetail.getOpenOrg() + "(" + bankNum + ")");
				    }
				}
				
			}
		}
	}
	
	/**
	 * Used as the click target of both the amount field and the button while no card is bound.
	 */
	private OnClickListener bankClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AcctBalanceActivity.this,MyBankNewActivity.class);
			startActivity(intent);
		}
	};
	
	private OnClickListener tradeDetailListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(currentActivity, GetBuyerIncTradeActivity.class);
            intent.putExtra("type", "01");
            startActivity(intent);
        }
    };
    
    /**
     * Reloads the balance when a BANK_SUCCESS broadcast arrives, so binding a card on another
     * screen switches this one into the bound state.
     */
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	loadBalance();
        }
    };

    @Override
    protected void onStart() {
    	super.onStart();
    	this.registerReceiver(balanceReceiver, new IntentFilter("BANK_SUCCESS"));
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	this.unregisterReceiver(balanceReceiver);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The formatter must exist before initScreenSize starts the load, because the success
		// callback formats the balance with it; the pattern groups thousands and keeps at most two
		// decimals.
		moneyFormat = new DecimalFormat("¥,###.##");
		dialogUtil = new DialogUtil();
		initScreenSize();
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.acct_bank:
				Intent intent = new Intent();
		        intent.setClass(this, MyBankNewActivity.class);
		        startActivity(intent);
				break;
			case R.id.acct_tixian:
				cashAmount = acctInputView.getText().toString().trim();

				// Repeats the bound-card test from BuyerAcctCallback, and the null check covers
				// taps made before the first load returns.
				if (buyerDetail != null
						&& !TextUtils.isEmpty(buyerDetail.getChnName())
						&& !TextUtils.isEmpty(buyerDetail.getBankCard())
						&& !TextUtils.isEmpty(buyerDetail.getOpenOrg())) {
					if (!"".equals(cashAmount) && cashAmount.length() != 0) {
						// Only the exact text "0" is rejected here; any other value goes on to the
						// balance comparison.
						if ("0".equals(cashAmount)) {
							ToastUtil.makeText(this,"请输入正确金额",Toast.LENGTH_SHORT).show();
						} else if (new BigDecimal(cashAmount).compareTo(totalBalance) == 1) {
							ToastUtil.makeText(this,"超过余额总金额",Toast.LENGTH_SHORT).show();
						} else {
							// 提现接口预校验
							showLoadingDialog(true, false);
							// The pre-check sends only the token; its loading dialog is closed
							// inside preCheckCallback, not in onFinished.
							Map<String, String> params = new HashMap<>();
							params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
							HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_RESUBMIT_TOKEN, params, preCheckCallback);
						}
					} else {
						ToastUtil.makeText(this,"请输入提现金额", Toast.LENGTH_SHORT).show();
					}
				}else{
					ToastUtil.makeText(this, "请先绑定银行卡", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * 重写系统返回键事件
	 */
	@Override
	public void onBackPressed() {
		// Unless a withdrawal has completed, no result is set and the caller sees only the default
		// result.
		if (withdrawDone) {
            Intent data = new Intent();
            // acctBalance is a BigDecimal, so it travels as a Serializable extra with result code
            // 1.
            data.putExtra("acctBal", acctBalance);
            setResult(1, data);
        }
		finish();
	}

	private Callback.CommonCallback<RegisterBean> preCheckCallback = new Callback.CommonCallback<RegisterBean>() {
		@Override
		public void onSuccess(RegisterBean result) {
			showLoadingDialog(false, false);
			if(result.isStatus()){
				// Kept for the final cash request; the password dialog opens only after this token
				// arrives.
				reSubmitToken = result.getReSubmitToken();
				dialogUtil.createDialog(AcctBalanceActivity.this, R.layout.dialog_input_paypwd);
				dialogUtil.inputPwd();
				initNumericPasswordEdit(dialogUtil.getmEdPwd(), "getmEdPwd");
				// Once the full password is entered, the server-time request starts before the
				// dialog closes; serverTimeCallback later reads the password from this same field
				// through dialogUtil.
				dialogUtil.getmEdPwd().setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
					@Override
					public void onInputFinish(String pwd) {
						loadServerTime();
						dialogUtil.getmEdPwd().closeCKbd();
						dialogUtil.dismiss();
					}
				});
			}else{
				// The "" prefix turns a null message into the text null instead of failing.
				ToastUtil.makeText(AcctBalanceActivity.this, "" + result.getInfor(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
        public void onError(Throwable throwable, boolean isOnCallback) {
			showLoadingDialog(false, false);
        }

		@Override
		public void onCancelled(Callback.CancelledException e) {

		}

		@Override
		public void onFinished() {

		}
	};

	private Callback.CommonCallback<RegisterBean> serverTimeCallback = new Callback.CommonCallback<RegisterBean>() {
		@Override
		public void onSuccess(RegisterBean result) {
			// On success the loading dialog opened by loadServerTime stays up until
			// TakeCashCallback.onFinished closes it.
			if (result.isStatus()) {
				serverTime = result.getServer_time();
				Map<String, Object> map= new HashMap<>();
				map.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
				map.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
				map.put("cash", cashAmount);
				// The password value is taken from the field using the server time just received,
				// so this request must follow the time lookup.
				map.put("password", dialogUtil.getmEdPwd().getValue(serverTime));
				map.put("ReSubmitToken", reSubmitToken);
				HttpRequestUtil.doPost(currentActivity, ApiUrls.TAKE_CASH, map, new TakeCashCallback<TakeCashBean>());
			}else{
				showLoadingDialog(false, false);
				ToastUtil.makeText(AcctBalanceActivity.this, "" + result.getInfor(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			showLoadingDialog(false, false);
			if(throwable instanceof ConnectException){
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if (throwable instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancelled(Callback.CancelledException e) {

		}

		@Override
		public void onFinished() {

		}
	};

	/**
	 * 获取服务器时间
	 */
	private void loadServerTime() {
		// This loading dialog stays open across this request and the cash request that follows it
		// on success.
		showLoadingDialog(true, false);
		Map<String, String> params = new HashMap<>();
		params.put("device_os", "Android");
		HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_SERVER_TIME, params, serverTimeCallback);
	}

	/**
	 * 提现接口回调
	 */
	private class TakeCashCallback<T> implements Callback.CommonCallback<TakeCashBean>{

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            if(arg0 instanceof ConnectException){
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            }else if (arg0 instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            }else{
                ToastUtil.makeText(currentActivity, "提现失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onFinished() {
        	showLoadingDialog(false, false);
        }

        @Override
        public void onSuccess(TakeCashBean result) {
        	LogCat.i("result", "-----" + result);
            if (result.isStatus()) {//提现成功，跳转到提现成功页面
                // The balance left after this withdrawal.
                acctBalance = new BigDecimal(buyerDetail.getAcctBal()).subtract(new BigDecimal(cashAmount));
                withdrawDone = true;
                // Screens listening for NEWACCT receive the new balance; REFRESH is sent after the
                // success screen has been started.
                currentActivity.sendBroadcast(new Intent().setAction("NEWACCT").putExtra("acctBal", acctBalance));
                
                Intent intent = new Intent(AcctBalanceActivity.this,AccBalanceTixianOkActivity.class);
                startActivity(intent);
                sendBroadcast(new Intent("REFRESH"));
                // withdrawDone is already true, so this returns result code 1 with acctBal and
                // finishes, leaving the success screen on top.
                onBackPressed();
            }else {
            	// These two codes get a dialog with retry and forgotten-password actions; 777 and
            	// every other code get the same message dialog, whose button only closes it.
            	if(212 == result.getError_code() || 477 == result.getError_code()){//支付密码错误
            		dialogUtil.createDialog(AcctBalanceActivity.this, R.layout.dialog_forgetpaypw);
            		dialogUtil.forgetPwd();
            		dialogUtil.getmTvTips().setText(result.getInfor());
            		dialogUtil.getmTvRetry().setOnClickListener(retryListener);
            		dialogUtil.getmTvForget().setOnClickListener(forgetPwdListener);
            	}else if(777 == result.getError_code()){
            		dialogUtil.createDialog(AcctBalanceActivity.this, R.layout.dialog_acct);
            		dialogUtil.acctTips();
            		dialogUtil.getmTvAcctTips().setText(result.getInfor());
            		dialogUtil.getmTvAcctCon().setOnClickListener(dismissListener);
            	}else{
            		dialogUtil.createDialog(AcctBalanceActivity.this, R.layout.dialog_acct);
            		dialogUtil.acctTips();
            		dialogUtil.getmTvAcctTips().setText(result.getInfor());
            		dialogUtil.getmTvAcctCon().setOnClickListener(dismissListener);
            	}
                
            }
        }
    }
	
	/**
	 * 重试
	 */
	private OnClickListener retryListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Retry only closes the dialog; the user taps withdraw again, which restarts the chain
			// from the pre-check.
			dialogUtil.dismiss();
		}
	};
	
	/**
	 * 忘记支付密码
	 */
	private OnClickListener forgetPwdListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Opens the pay-password reset screen and closes the dialog, leaving this screen open
			// behind it.
			Intent intent = new Intent(currentActivity, AlertPayPwdStepThreeActivity.class);
			currentActivity.startActivity(intent);
			dialogUtil.dismiss();
		}
	};
	
	private OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// acctBalance has a value only after a successful withdrawal; the listener shows it
        	// and then finishes the activity.
        	acctMoneyView.setText(moneyFormat.format(acctBalance));
    		acctInputView.setHint("最多可提现" + moneyFormat.format(acctBalance) + "元");
            finish();
        }
    };

    /**
     * 取消对话框
     */
    private OnClickListener dismissListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dialogUtil.dismiss();
		}
	};
}
