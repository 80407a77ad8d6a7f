/*
 * Shows one card-purchase order and lets the user cancel it or pay again. onCreate binds the
 * views, takes an OrderListDetailBean from the intent and requests the order's inner detail.
 * detailCallback keeps that OrderInnerBean, fills the screen from both beans, and shows the cancel
 * and repay buttons according to the server's flags. Cancel needs a confirmation dialog before its
 * POST. Repay first asks the server whether paying again is allowed, then starts Alipay, WeChat or
 * a resubmit according to the list bean's pay type. listBean must be set before the detail request
 * is sent, and innerBean and payUtil must be set before repay can run.
 */
package com.caltedor.pinganmember.activity.ordermanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.activity.MainActivity;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.ordermanager.OrderInnerBean;
import com.caltedor.pinganmember.bean.ordermanager.OrderListDetailBean;
import com.caltedor.pinganmember.bean.ordermanager.OrderRefundOK;
import com.caltedor.pinganmember.bean.ordermanager.OrderRepayFlag;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.DateFormatUtils;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.NumberUtils;
import com.caltedor.pinganmember.utils.OrderPayUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.WechatShareAndPay;
import com.caltedor.pinganmember.utils.dialog.CommonDialog;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.CommonItem;

import org.xutils.common.Callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity implements OnClickListener {
	private LinearLayout dealLayout, llOne, llTwo, llThree, rootLayout;
	private TextView storeSignView, cardNameView, totalAmtView, backFlagView, backTypeFlagView,
			storeNumFlagView, limitDateView;
	private CommonItem orderNumItem, orderDateItem, orderStatusItem, tradeTypeItem, luckyItem,
			balanceItem, alipayItem, totalAmtItem, payAmtItem, cancelDateItem;
	private TextView backView, repayView;
    private RelativeLayout cardTypeLayout;
	
	/**
	 * Comes from the intent extra and supplies the order id, the amounts, the order status and the
	 * pay type for the binding and for every request.
	 */
	private OrderListDetailBean listBean;
	/**
	 * Assigned even when the response status is false. The repay flow reads the Alipay order id
	 * and the callback value from it.
	 */
	private OrderInnerBean innerBean;
	/**
	 * Created only when the detail response's RePayFlag is "1", which is the same condition that
	 * makes the repay button visible.
	 */
	private OrderPayUtil payUtil;
	/**
	 * Used only for the detail request in onCreate. The cancel handler builds its own local map
	 * with the same name.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	private Callback.CommonCallback<OrderInnerBean> detailCallback = new Callback.CommonCallback<OrderInnerBean>() {

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
            	ToastUtil.makeText(currentActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(OrderInnerBean result) {
			// Stored before the status check so later code always sees the latest response.
			innerBean = result;
			if (result.isStatus()) {
				bindOrderDetail();
				rootLayout.setVisibility(View.VISIBLE);
				// Each button starts out hidden and is shown only when its flag is exactly "1";
				// any other value, or null, leaves it hidden.
				if ("1".equals(result.getBackStatus())) {
					backView.setVisibility(View.VISIBLE);
				}
				if ("1".equals(result.getRePayFlag())) {
					repayView.setVisibility(View.VISIBLE);
					payUtil = new OrderPayUtil(currentActivity, listBean);
				}
			} else {
				// On a failed status the root layout is not made visible, and the server's info
				// text is shown as a toast.
				ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Callback.CommonCallback<OrderRefundOK> cancelCallback = new Callback.CommonCallback<OrderRefundOK>() {

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
            	ToastUtil.makeText(currentActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(OrderRefundOK result) {
			// A false status does nothing here; only onFinished runs and closes the loading
			// dialog.
			if (result.isStatus()) {
				ToastUtil.makeText(currentActivity, "取消成功", Toast.LENGTH_SHORT).show();
				sendBroadcast(new Intent("BACK_TO_ORDERMAIN"));
				finish();
			}
		}
	};

	private Callback.CommonCallback<OrderRepayFlag> repayCallback = new Callback.CommonCallback<OrderRepayFlag>() {
		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
            	ToastUtil.makeText(currentActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(OrderRepayFlag result) {
			// Repay runs only when both the status and RePayFlag "1" pass. Pay type "0" uses
			// Alipay, "1" uses WeChat and "2" resubmits; any other pay type does nothing.
			if (result.isStatus()) {
				if ("1".equals(result.getRePayFlag())) {
					if ("0".equals(listBean.getPayType())) {
						// Passes the list bean's body as both of the first two arguments, then the
						// third-party amount, then the Alipay order id and the callback value from
						// innerBean.
						payUtil.payFromAlipay(listBean.getBody(), listBean.getBody(),
								listBean.getThirdPaymentAmount(), innerBean.getZFBOrderId(),
								innerBean.getCalBackFunc());
					}
					if ("1".equals(listBean.getPayType())) {
						// Both global flags are set to true before the WeChat repay starts, so
						// they are already set when that call runs.
						AppConfig.wechatPayFlag = true;
						AppConfig.wechatRepayFlag = true;
						new WechatShareAndPay(currentActivity).repayFromWechat(innerBean);
					}
					if ("2".equals(listBean.getPayType())) {
						payUtil.requestReSubmit();
					}
				} else {
					ToastUtil.makeText(currentActivity, "不可支付", Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * orderTime holds epoch milliseconds as a string; an empty or null value returns "".
	 * continuedDay is added to the month field, not the day. For example, month index 10 plus "3"
	 * sets month 13, which the lenient Calendar rolls over into month index 1 of the next year. A
	 * non-numeric string throws NumberFormatException.
	 */
	private static String calcExpireDate(String orderTime, String continuedDay) {
		if (TextUtils.isEmpty(orderTime)) {
			return "";
		}
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(Long.parseLong(orderTime));
		int month = ca.get(Calendar.MONTH);
		ca.set(Calendar.MONTH, month + Integer.parseInt(continuedDay));
		return df.format(ca.getTime());
	}

	/**
	 * Also wires the cancel and repay buttons to this activity's onClick. It must run before the
	 * detail response arrives, because bindOrderDetail writes into these views.
	 */
	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "订单详情"));

		rootLayout = (LinearLayout) findViewById(R.id.detail_root);

		storeSignView = (TextView) findViewById(R.id.detail_store_sign);

		cardTypeLayout = (RelativeLayout) findViewById(R.id.detail_card_type);
		cardNameView = (TextView) findViewById(R.id.detail_card_name);
		totalAmtView = (TextView) findViewById(R.id.detail_total_amt);
		backFlagView = (TextView) findViewById(R.id.detail_back_flag);
		backTypeFlagView = (TextView) findViewById(R.id.detail_back_type_flag);
		storeNumFlagView = (TextView) findViewById(R.id.detail_storenum_flag);
		limitDateView = (TextView) findViewById(R.id.detail_limit_date);

		llOne = (LinearLayout) findViewById(R.id.detail_ll_one);
		cancelDateItem = (CommonItem) findViewById(R.id.detail_cancel_date);
		orderNumItem = (CommonItem) findViewById(R.id.detail_order_num);
		orderDateItem = (CommonItem) findViewById(R.id.detail_order_date);
		orderStatusItem = (CommonItem) findViewById(R.id.detail_order_status);
		tradeTypeItem = (CommonItem) findViewById(R.id.detail_trade_type);

		llTwo = (LinearLayout) findViewById(R.id.detail_ll_two);
		luckyItem = (CommonItem) findViewById(R.id.detail_lucky);
		balanceItem = (CommonItem) findViewById(R.id.detail_balance);
		alipayItem = (CommonItem) findViewById(R.id.detail_alipay);

		llThree = (LinearLayout) findViewById(R.id.detail_ll_three);
		totalAmtItem = (CommonItem) findViewById(R.id.detail_total_amt_);
		payAmtItem = (CommonItem) findViewById(R.id.detail_pay_amt);

		dealLayout = (LinearLayout) findViewById(R.id.deal_ll);
		backView = (TextView) findViewById(R.id.back);
		repayView = (TextView) findViewById(R.id.repay);
		backView.setOnClickListener(this);
		repayView.setOnClickListener(this);
	}

	private void bindOrderDetail() {
		storeSignView.setText(listBean.getStoreSign());

		cardNameView.setText(innerBean.getProductName());
		// Amounts are strings rounded to two places through NumberUtils before a unit is appended.
		totalAmtView.setText(NumberUtils.round(listBean.getTotalFee(), 2, true) + "元");
		// Only "Y" counts as refundable, and only a DueSign of "0" counts as refundable at expiry;
		// every other value, null included, takes the "not" text.
		backFlagView.setText("Y".equals(innerBean.getFlagRefund()) ? "可退" : "不可退");
		backTypeFlagView.setText("0".equals(innerBean.getDueSign()) ? "到期可退" : "到期不可退");
		storeNumFlagView.setText(innerBean.getProbationStore() + "店");
		limitDateView.setText(calcExpireDate(listBean.getOrderTime(), innerBean.getContinuedDay())
				+ "到期");
		// Values other than "0" to "3" keep the layout's default background.
		switch (innerBean.getFlagProductType()) {
		case "0":// 折扣卡
			cardTypeLayout.setBackgroundResource(R.drawable.bg_cardb_discount);
			break;
		case "1":// 计时卡
			cardTypeLayout.setBackgroundResource(R.drawable.bg_cardb_time);
			break;
		case "2":
			cardTypeLayout.setBackgroundResource(R.drawable.shape_card_angle_purple);
			break;
		case "3":
			cardTypeLayout.setBackgroundResource(R.drawable.bg_cardb_present);
			break;
		default:
			break;
		}
		orderNumItem.setRightText(listBean.getOrderId());
		orderDateItem.setRightText(DateFormatUtils.millToDate(listBean.getOrderTime()));
		// Status "0" (paid) hides the action buttons. This check is separate from the closed/else
		// branch below, so a paid order also goes through the payment-row logic.
		if ("0".equals(listBean.getOrderStatus())) {// 已支付
			orderStatusItem.setRightText("已支付");
			orderStatusItem.setRightTextColor(Color.parseColor("#3cb371"));
			dealLayout.setVisibility(View.GONE);
			cardTypeLayout.setOnClickListener(this);
		}
		// Closed orders hide the trade type, the payment breakdown and the action rows, and show
		// the cancel time from the inner bean instead.
		if ("1".equals(listBean.getOrderStatus())) {// 已关闭
			orderStatusItem.setRightText("已关闭");
			orderStatusItem.setRightTextColor(Color.parseColor("#f14f23"));

			tradeTypeItem.setVisibility(View.GONE);
			llTwo.setVisibility(View.GONE);
			llThree.setVisibility(View.GONE);
			dealLayout.setVisibility(View.GONE);
			// 取消时间
			cancelDateItem.setVisibility(View.VISIBLE);
			cancelDateItem.setRightText(innerBean.getUPDATETIME());
		} else {
			// A pending list status combined with an inner status of "0" is shown as paid. The
			// dialog's button broadcasts BACK_TO_CARDBAG, dismisses itself and opens MainActivity.
			if ("6".equals(listBean.getOrderStatus())) {// 待支付
				if ("0".equals(innerBean.getOrderStatus())) {// 领卡
					LogCat.i("orderInnerBean.getOrderStatus()-------!=", innerBean.getOrderStatus());
					orderStatusItem.setRightText("已支付");
					orderStatusItem.setRightTextColor(Color.parseColor("#3cb371"));
					dealLayout.setVisibility(View.GONE);
					cardTypeLayout.setOnClickListener(this);
					final CommonDialog dialog = new CommonDialog(this);
					dialog.setTitle("").setContentTextColor("#f14f23")
							.setContent("会员卡已发送到您的账户，请前往卡包中查看")
							.setLeftText("查看卡包")
							.setOnLeftLisenter(new OnClickListener() {
								@Override
								public void onClick(View view) {
									sendBroadcast(new Intent("BACK_TO_CARDBAG"));
									dialog.dismiss();
									startActivity(new Intent(OrderDetailActivity.this, MainActivity.class));
								}
							});
					dialog.show();
				} else {// 待支付
					LogCat.i("orderInnerBean.getOrderStatus()-------==", innerBean.getOrderStatus());
					orderStatusItem.setRightText("待支付");
					orderStatusItem.setRightTextColor(Color.parseColor("#f14f23"));
					payAmtItem.setLeftText("待付款");
				}
			}
			tradeTypeItem.setRightText("购卡");
			// A payment row is shown only when compareNumber returns 1 against "0". For example,
			// vouchers of "5" show the lucky row, while "0" leaves it hidden.
			if (NumberUtils.compareNumber(listBean.getPaymentVouchers(), "0") == 1) {
				luckyItem.setVisibility(View.VISIBLE);
				luckyItem.setRightText("¥"
						+ NumberUtils.round(listBean.getPaymentVouchers(), 2, true));
			}
			if (NumberUtils.compareNumber(listBean.getBalancePaymentAmount(), "0") == 1) {
				balanceItem.setVisibility(View.VISIBLE);
				balanceItem.setRightText("¥"
						+ NumberUtils.round(listBean.getBalancePaymentAmount(), 2, true));
			}
			if (NumberUtils.compareNumber(listBean.getThirdPaymentAmount(), "0") == 1) {
				alipayItem.setVisibility(View.VISIBLE);
				alipayItem.setRightText("¥"
						+ NumberUtils.round(listBean.getThirdPaymentAmount(), 2, true));
				LogCat.i("detailBean-------==", listBean.getPayType());
				// The third-party row keeps the layout's label unless the pay type is "1", in
				// which case it reads WeChat.
				if ("1".equals(listBean.getPayType())) {
					alipayItem.setLeftText("微信");
				}
			}
			// The total row and the paid or pending row both show the total fee.
			totalAmtItem.setRightText("¥" + NumberUtils.round(listBean.getTotalFee(), 2, true));
			payAmtItem.setRightText("¥" + NumberUtils.round(listBean.getTotalFee(), 2, true));
			payAmtItem.setRightTextColor(Color.parseColor("#f14f23"));
		}
	}

	@Override
	public void onClick(View v) {
		// The cancel case opens a confirmation dialog. btn2 only dismisses it; btn1 leaves the
		// dialog open and posts the cancel, and a successful cancel finishes the activity.
		switch (v.getId()) {
		case R.id.back:// 取消订单
			final Dialog dialog = new DialogUtil().createDialog(this,
					R.layout.dialog_ordermanager_cancelorder);
			dialog.setCanceledOnTouchOutside(false);
			dialog.findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoadingDialog(true, false);
					// This local map hides the field of the same name, so the detail request's
					// parameters are not changed.
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("token",
							encryptText(CacheManager.userCache.get(currentActivity).getToken()));
					params.put("innerOrderId", listBean.getOrderId());
					HttpRequestUtil.doPost(currentActivity, ApiUrls.cancelOrderUrl, params,
							cancelCallback);
				}
			});
			break;
		case R.id.repay:// 继续支付
			// No loading dialog is opened here, although repayCallback's onFinished still calls
			// the hide method.
			HashMap<String, String> repayParams = new HashMap<String, String>();
			repayParams.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
			repayParams.put("innerOrderId", listBean.getOrderId());
			HttpRequestUtil.doGet(currentActivity, ApiUrls.repayOrderUrl, repayParams, repayCallback);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initScreenSize();
		// The extra must be present: listBean.getOrderId() is read a few lines below and throws
		// NullPointerException if it is null.
		listBean = (OrderListDetailBean) getIntent().getSerializableExtra("OrderListDetailBean");
		showLoadingDialog(true, false);
		params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
		params.put("innerOrderId", listBean.getOrderId());
		HttpRequestUtil.doGet(currentActivity, ApiUrls.orderDetailUrl, params, detailCallback);
	}
}
