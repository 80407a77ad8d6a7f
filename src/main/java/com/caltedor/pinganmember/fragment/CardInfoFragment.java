/*
 * Loads and shows one card's face details, requesting CARD_INFO_URL with the cardId argument as
 * soon as the fragment is created. The view is inflated and its fields are bound in onCreate, so
 * onCreateView only returns it and the callback can fill the fields whenever the response arrives.
 * On success the first card in the response fills the labels, and its product value is kept for
 * later balance updates. An optional CardInfoListener then receives the card.
 */
package com.caltedor.pinganmember.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.CardInfoBean;
import com.caltedor.pinganmember.bean.VaCardAcctBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback;

public class CardInfoFragment extends BaseFragment {
	/**
	 * Implemented by hosts that need the loaded card; it is called only after a successful load.
	 */
	public interface CardInfoListener {
		void onBeanLoaded(VaCardAcctBean value);
	}

	private View rootView;
	private TextView productNameView, cardNumberView, cardValueView, buyTimeView, discountDateView, rechargeTipsView, rechargeButton, remainLabel;
	/**
	 * The card's total value, kept so that updateCardValue can redraw the balance/total text.
	 */
	private String productValue;
	private CardInfoListener listener;
	private Callback.CommonCallback<CardInfoBean> loadCallback = new Callback.CommonCallback<CardInfoBean>() {
		@Override
		public void onCancelled(CancelledException cancelException) {
		}

		@Override
		public void onError(Throwable exception, boolean isOnCallback) {
			if (exception instanceof ConnectException) {
				ToastUtil.makeText(activity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (exception instanceof SocketTimeoutException) {
				ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(activity, "获取卡面信息失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(CardInfoBean value) {
			if (value.isStatus()) {
				// Only the first entry of the returned list is shown.
				VaCardAcctBean data = value.getVaCardAcctList().get(0);
				// Product type "1" switches the label to the remaining/total count wording.
				if ("1".equals(data.getFlagProductType())) {
					remainLabel.setText("剩余次数/总次数：");
				}
				productValue = data.getProductValue();
				productNameView.setText(data.getProductName());
				cardNumberView.setText(data.getCardId());
				// Shown as balance/total; for example, balance 30 and value 100 give "30/100".
				cardValueView.setText(data.getProductBal() + "/" + productValue);
				buyTimeView.setText(data.getDatTimePurchase());
				discountDateView.setText(data.getDatProdExpire());
				rechargeTipsView.setText("该卡可充值次数还剩余" + data.getProBalLeftTimes() + "次");
				// With no recharges left the recharge button is disabled; nothing here enables it
				// again.
				if ("0".equals(data.getProBalLeftTimes())) {
					rechargeButton.setEnabled(false);
				}
				if (listener != null) {
					listener.onBeanLoaded(data);
				}
			} else {
				ToastUtil.makeText(activity, "获取卡面信息失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Stores cardId in the arguments, which onCreate reads; without it an empty cardId is sent.
	 */
	public static CardInfoFragment newInstance(String cardId) {
		CardInfoFragment fragment = new CardInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cardId", cardId);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Must be set before the response arrives, because the listener is called only once, from
	 * onSuccess.
	 */
	public void setOnCardInfoListener(CardInfoListener listener) {
		this.listener = listener;
	}

	private View.OnClickListener rechargeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtil.makeText(activity, "充值", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Replaces only the balance part; with productValue 100, updateCardValue("20") shows "20/100".
	 */
	public void updateCardValue(String value) {
		cardValueView.setText(value + "/" + productValue);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(activity, R.layout.share_cardinfo, null);
		remainLabel = (TextView) rootView.findViewById(R.id.textview1);
		productNameView = (TextView) rootView.findViewById(R.id.cardBag_cardName);
		cardNumberView = (TextView) rootView.findViewById(R.id.cardBag_cardNumber);
		cardValueView = (TextView) rootView.findViewById(R.id.cardBag_cardValue);
		buyTimeView = (TextView) rootView.findViewById(R.id.cardBag_buyTime);
		discountDateView = (TextView) rootView.findViewById(R.id.cardBag_date_discount);
		rechargeTipsView = (TextView) rootView.findViewById(R.id.rechargeTips);
		rechargeButton = (TextView) rootView.findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(rechargeClickListener);

		// The dialog opened here is closed in loadCallback.onFinished, whatever the outcome.
		showLoadingDialog(true, true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardId", getArguments().getString("cardId", ""));
		params.put("device_os", "Android");
		params.put("token", encryptToHex(CacheManager.userCache.get(activity).getToken()));
		HttpRequestUtil.doGet(activity, ApiUrls.CARD_INFO_URL, params, loadCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return rootView;
	}
}
