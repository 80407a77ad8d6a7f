/*
 * Shows the detail page of one membership card. The fragment builds its views in onCreate, then
 * starts a GET request for the card detail, and builds the store info, six core-function rows, a
 * grid and the remark text from the reply. The ids and month count passed to newInstance sit in
 * the arguments, where the request, the click listeners and the binding code read them. The
 * amounts and seller id from setExtraParams are used for the bonus-card text and the purchase
 * agreement link. setSellerIdListener lets a host learn the seller id once the detail has loaded.
 */
package com.caltedor.pinganmember.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.FunctionAdapter;
import com.caltedor.pinganmember.activity.BusinessHomepage.StoreHomePageActivity;
import com.caltedor.pinganmember.activity.MapActivity;
import com.caltedor.pinganmember.activity.SuitShopActivity;
import com.caltedor.pinganmember.activity.WebActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.BagCardDetailBean;
import com.caltedor.pinganmember.bean.CardDetailListBean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.SuitSellerBean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.CityGridView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class BaseInfoFragment extends BaseFragment {
	/**
	 * The two amounts start as empty strings so the bonus-card sentence can still be built if
	 * setExtraParams was never called; the location, address, phone, seller id and store sign are
	 * filled from the response in bindCardDetail.
	 */
	private String cardPurchaseAmount = "", cardCreditedAmount = "", latitude,
			longitude, address, sellerPhone, sellerCustId, storeSign,
			agreementSellerId;
	/**
	 * Six text views, in the same positions as iconIds, labels and values: 0 card type, 1 refund,
	 * 2 expiry refund, 3 validity, 4 usable stores, 5 fund protection.
	 */
	private List<TextView> infoViews;
	private ImageView phoneImage;
	private RelativeLayout suitShopLayout, storeLayout, usageLayout,
			agreementLayout;
	private TextView probationStoreText, storeNameText, distanceText,
			addressText, remarkText, coreCountText, coreCancelText,
			coreBackTimeText, coreLimitDayText, coreSuitShopsText,
			coreProtectText, coreMoreText;
	private LinearLayout mapLayout, moreContainer;
	private RatingBar ratingBar;
	/**
	 * First entry of the response's card list; stays null until a successful response has been
	 * bound.
	 */
	private CardDetailListBean cardDetail;
	private View rootView;
	private Context context;
	private CityGridView gridView;
	private List<Integer> iconIds;
	private List<String> labels, values;
	private DialogUtil dialogUtil;
	private LoginBean loginBean;
	private FunctionAdapter cardAdapter;
	private android.support.v7.app.AlertDialog howToUseDialog;
	/**
	 * Tracks whether the extra core-function rows are shown, so one tap target can both open and
	 * close them.
	 */
	private boolean expanded = false;

	/**
	 * Handles the card detail reply; onFinished runs after both success and error, so the loading
	 * dialog opened in onCreate is closed either way.
	 */
	private Callback.CommonCallback<BagCardDetailBean> detailCallback = new Callback.CommonCallback<BagCardDetailBean>() {

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			ex.printStackTrace();
			// Connection failures and timeouts get their own messages; any other error falls
			// through to the generic failure toast.
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(context, "网络异常，请检查网络设置", Toast.LENGTH_SHORT)
						.show();
			} else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(context, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(context, "获取详细信息失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(BagCardDetailBean result) {
			// A reply with a false status is treated like a failure and nothing is bound.
			if (result.isStatus()) {
				bindCardDetail(result);
				// The listener is called only after binding, and it gets the seller id of the
				// first card entry, not the one from the seller block.
				if (sellerIdListener != null) {
					sellerIdListener.onSellerIdLoaded(result.getCardDetail()
							.get(0).getSellerCustId());
				}
			} else {
				ToastUtil.makeText(context, "获取详细信息失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	private OnClickListener suitShopClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LogCat.i("cardId",getArguments().getString("cardId"));
			// The productId argument is passed under the "cardId" extra key, while the log line
			// prints the cardId argument.
			context.startActivity(new Intent(context, SuitShopActivity.class)
					.putExtra("cardId", getArguments().getString("productId"))
					);
		}
	};
	private OnClickListener storeClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			context.startActivity(new Intent(context,
					StoreHomePageActivity.class).putExtra("seller_cust_id",
					sellerCustId));
		}
	};
	private OnClickListener dialClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in; it places no call. With
			// no phone stored, a toast is shown instead.
			if (!TextUtils.isEmpty(sellerPhone)) {
				Intent intent = new Intent("android.intent.action.DIAL", Uri
						.parse("tel:" + sellerPhone));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				ToastUtil.makeText(context, "该门店未预留联系方式", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	private OnClickListener usageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			context.startActivity(new Intent(context, WebActivity.class)
					.putExtra("pageUrl", ApiUrls.HOW_TO_USE_URL).putExtra("title",
							"会员宝使用说明"));
		}
	};
	private OnClickListener agreementClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Built at click time from the productId argument, the seller id given to
			// setExtraParams and the buyer id of the cached login.
			String buyCardProto = ApiUrls.BUY_CARD_PROTOCOL_URL + "?productId=" + getArguments().getString("productId")
					+ "&sellerCustId=" + agreementSellerId + "&buyerCustId="
					+ loginBean.getBuyermsg().getBuyerCustId();
			context.startActivity(new Intent(context, WebActivity.class)
					.putExtra("pageUrl", buyCardProto).putExtra("title",
							"会员宝购卡协议"));
		}
	};
	private OnItemClickListener gridItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Before the detail has loaded, values is empty and a grid tap does nothing, so the
			// dialog never reads a null cardDetail.
			if (null == values || values.size() == 0) {

			} else {
				showDetailDialog(howToUseDialog, iconIds.get(position),
						values.get(position), position);
			}
		}
	};
	private View.OnClickListener mapClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Latitude, longitude and store sign must all be present to open the map; the address
			// is passed along even if empty.
			if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
					&& !TextUtils.isEmpty(storeSign)) {
				startActivity(new Intent(context, MapActivity.class).putExtra(
						"lat", latitude).putExtra("lng", longitude).putExtra(
						"SellerAdd", address).putExtra("storeSign", storeSign));
			}
		}
	};
	// Toggles the extra core function rows
	private View.OnClickListener moreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!expanded) {
				expanded = true;
				coreMoreText.setText("收起");
				moreContainer.setVisibility(View.VISIBLE);
			} else {
				expanded = false;
				moreContainer.setVisibility(View.GONE);
				coreMoreText.setText("查看更多核心功能");
			}
		}
	};

	/**
	 * Optional; may be null, in which case the loaded seller id is not reported.
	 */
	private SellerIdListener sellerIdListener;

	/**
	 * Stores both ids in the arguments, where the click listeners read them.
	 */
	public static BaseInfoFragment newInstance(String cardId, String productId,
			String continueDay) {
		// The continueDay argument is read later by bindCardDetail to build the validity value.
		BaseInfoFragment fragment = new BaseInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cardId", cardId);
		bundle.putString("productId", productId);
		bundle.putString("continueDay", continueDay);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Picks the sentence by row index and by the card's type, refund or expiry flag; when a flag
	 * matches none of the known strings, the view keeps its old text.
	 */
	private void setInfoText(int index, TextView view, String content) {
		if (index == 0) {
			if ("打折卡".equals(cardDetail.getProductType())) {
				view.setText("持该卡买单时只需支付消费金额的" + content);
			} else if ("次数卡".equals(cardDetail.getProductType())) {
				view.setText("该卡初始可用次数" + content);
			} else if ("买送卡".equals(cardDetail.getProductType())) {
				view.setText("使用" + cardPurchaseAmount + "元购买该卡时实际到帐"
						+ cardCreditedAmount + "元");
			}
		}
		if (index == 1) {
			if ("可退".equals(cardDetail.getFlagRefund())) {
				view.setText("该卡在有效期内客户可自行退卡，无需商户同意，需收取卡实际剩余金额的"
						+ cardDetail.getSignFee() + "作为手续费");
			} else if ("不可退".equals(cardDetail.getFlagRefund())) {
				view.setText("该卡在有效期内不可退" + content);
			}
		}
		if (index == 2) {
			if ("到期退".equals(cardDetail.getDueSign())) {
				view.setText("该卡到期后系统自动退还卡中剩余金额，但需收取实际剩余金额"
						+ cardDetail.getDueSignFee() + "作为手续费");
			} else if ("到期不退".equals(cardDetail.getDueSign())) {
				view.setText("该卡到期后不退还剩余资金，将给到商户" + content);
			}
		}
		if (index == 3) {
			view.setText("有效期是" + content);
		}
		if (index == 4) {
			// The content for this row is the store count with a one-character suffix added in
			// bindCardDetail; for "5店" the substring gives "5".
			view.setText("该卡可在" + content.substring(0, content.length() - 1)
					+ "家门店通用");
		}
		if (index == 5) {
			view.setText("该卡内未消费余额由" + content + "保管,安全可靠");
		}

	}

	/**
	 * Creates a fresh dialog on every tap and fills it with the same sentence rules as
	 * setInfoText, using the grid item's icon and value.
	 */
	private void showDetailDialog(android.support.v7.app.AlertDialog dialog, int drawableId,
			String content, int index) {
		final android.support.v7.app.AlertDialog howtouseDialog = dialogUtil.createDialog(
				getActivity(), R.layout.dialog_howtouse);
		// Sets up the dialog's inner views; this must run before the getters below, which return
		// those views.
		dialogUtil.howToUseDialog();
		dialogUtil.getmIvIcon().setImageResource(drawableId);
		// Both the confirm text and the close icon just dismiss this dialog instance.
		dialogUtil.getmTvComfirm().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				howtouseDialog.dismiss();
			}
		});
		dialogUtil.getmIvHtuClose().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				howtouseDialog.dismiss();
			}
		});
		if (index == 0) {
			if ("打折卡".equals(cardDetail.getProductType())) {
				dialogUtil.getmTvContent().setText("持该卡买单时只需支付消费金额的" + content);
			} else if ("次数卡".equals(cardDetail.getProductType())) {
				dialogUtil.getmTvContent().setText("该卡初始可用次数" + content);
			} else if ("买送卡".equals(cardDetail.getProductType())) {
				dialogUtil.getmTvContent().setText(
						"使用" + cardPurchaseAmount + "元购买该卡时实际到账"
								+ cardCreditedAmount + "元");

			}

		}
		if (index == 1) {
			if ("可退".equals(cardDetail.getFlagRefund())) {
				dialogUtil
						.getmTvContent()
						.setText(
								"该卡在有效期内客户可自行退卡，无需商户同意，需收取卡实际剩余金额的"
										+ cardDetail.getSignFee() + "作为手续费");
			} else if ("不可退".equals(cardDetail.getFlagRefund())) {
				dialogUtil.getmTvContent().setText("该卡在有效期内不可退" + content);
			}

		}
		if (index == 2) {
			if ("到期退".equals(cardDetail.getDueSign())) {
				dialogUtil
						.getmTvContent()
						.setText(
								"该卡到期后系统自动退还卡中剩余金额，但需收取实际剩余金额"
										+ cardDetail.getDueSignFee() + "作为手续费");
			} else if ("到期不退".equals(cardDetail.getDueSign())) {
				dialogUtil.getmTvContent().setText(
						"该卡到期后不退还剩余资金，将给到商户" + content);
			}

		}
		if (index == 3) {
			dialogUtil.getmTvContent().setText("有效期是" + content);
		}
		if (index == 4) {
			dialogUtil.getmTvContent().setText(
					"该卡可在" + content.substring(0, content.length() - 1)
							+ "家门店通用");

		}
		if (index == 5) {
			dialogUtil.getmTvContent().setText(
					"该卡内未消费余额由" + content + "保管,安全可靠");

		}

	}

	/**
	 * Copies seller fields into the fields the click listeners read, then fills the header views,
	 * both lists and the six rows. It relies on initViews having created the views and lists, and
	 * on the response holding at least one card entry.
	 */
	private void bindCardDetail(BagCardDetailBean result) {
		sellerCustId = result.getSellerMast().getSellerCustId();
		sellerPhone = result.getSellerMast().getSellerPhone();
		cardDetail = result.getCardDetail().get(0);
		SuitSellerBean suitSeller = result.getSellerMast();
		storeSign = suitSeller.getStoreSign();
		longitude = suitSeller.getSellerAddLong();
		latitude = suitSeller.getSellerAddLati();
		address = suitSeller.getSellerAdd();
		probationStoreText.setText("适用门店(" + cardDetail.getProbationStore() + ")");
		storeNameText.setText(suitSeller.getStoreName());
		// The grade is halved for the rating bar; for example a grade of "9" shows 4.5 stars. A
		// grade that is not a number throws NumberFormatException.
		ratingBar.setRating(Float.parseFloat(suitSeller.getGradeLevel()) / 2);
		distanceText.setText(suitSeller.getDistance());
		addressText.setText(address);
		// Labels and values are appended in row order 0 to 5, matching iconIds; both lists are
		// shared with the grid adapter.
		labels.add(cardDetail.getProductType());
		labels.add(cardDetail.getFlagRefund());
		labels.add(cardDetail.getDueSign());
		labels.add("有效期");
		labels.add("适用门店");
		labels.add("资金保障");
		values.add(cardDetail.getProductParam());
		// An empty fee string adds an empty value, so the list still has one entry per row and the
		// later indexes stay aligned.
		if (null != cardDetail && !"".equals(cardDetail.getSignFee())) {
			values.add("手续费：" + cardDetail.getSignFee());
		} else {
			values.add("");
		}
		if (null != cardDetail && !"".equals(cardDetail.getDueSignFee())) {
			values.add("手续费：" + cardDetail.getDueSignFee());
		} else {
			values.add("");
		}
		// For a continueDay argument of "12", the validity value is "12月".
		values.add(getArguments().getString("continueDay") + "月");
		values.add(cardDetail.getProbationStore() + "店");
		values.add("平安银行");
		remarkText.setText(formatRemark(cardDetail.getRemark()));
		fillInfoViews(infoViews, values);
		// The adapter holds the same lists, so this refresh is what makes the appended labels and
		// values appear in the grid.
		cardAdapter.notifyDataSetChanged();
	}

	/**
	 * Always walks exactly six rows, so both lists need at least six entries, as bindCardDetail
	 * provides.
	 */
	private void fillInfoViews(List<TextView> views, List<String> contents) {
		for (int i = 0; i < 6; i++) {
			setInfoText(i, views.get(i), contents.get(i));
		}
	}

	/**
	 * Splits the remark on the hyb_Content marker into four sections and gives each non-empty one
	 * a heading. For "A hyb_Content B hyb_Content hyb_Content D", the sections are A, B, empty and
	 * D, so the third heading is left out.
	 */
	private String formatRemark(String remark) {
		String string = "";
		LogCat.i("hsdhasd---", remark);
		if (TextUtils.isEmpty(remark)) {
			return "";
		} else if (remark.indexOf("hyb_Content") != -1) {
			// Keep trailing empty sections so all four parts exist
			String[] tips = remark.split("hyb_Content", -1);
			if (!TextUtils.isEmpty(tips[0])) {
				string += "使用时间：\n" + tips[0] + "\n\n";
				LogCat.i("使用时间-tips[0]", tips[0]);
			}
			if (!TextUtils.isEmpty(tips[1])) {
				string += "会员权益：\n" + tips[1] + "\n\n";
				LogCat.i("会员权益：-tips[1]", tips[1]);
			}
			if (!TextUtils.isEmpty(tips[2])) {
				string += "使用规则：\n" + tips[2] + "\n\n";
				LogCat.i("使用规则：-tips[2]", tips[2]);
			}
			if (!TextUtils.isEmpty(tips[3])) {
				string += "其它：\n" + tips[3] + "\n\n";
				LogCat.i("其它：-tips[3]", tips[3]);
			}
			// When the marker is present, an invoice note is always appended, even if every
			// section was empty.
			return string + "\n如需发票，请联系商家索取";
		}
		// A remark without the marker is shown unchanged.
		return remark;
	}

	/**
	 * Must run before the detail request returns, because the callback writes into these views and
	 * lists. Called from onCreate, where the inflated rootView already exists.
	 */
	private void initViews() {
		suitShopLayout = (RelativeLayout) rootView.findViewById(R.id.layout1);
		probationStoreText = (TextView) rootView.findViewById(R.id.textview1);
		storeLayout = (RelativeLayout) rootView.findViewById(R.id.layout2);
		storeNameText = (TextView) rootView.findViewById(R.id.textview2);
		ratingBar = (RatingBar) rootView.findViewById(R.id.store_grade);
		mapLayout = (LinearLayout) rootView.findViewById(R.id.layout3);
		addressText = (TextView) rootView.findViewById(R.id.textview3);
		gridView = (CityGridView) rootView.findViewById(R.id.cardDetail_gridView);
		usageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_howtouse);
		remarkText = (TextView) rootView.findViewById(R.id.textview5);
		distanceText = (TextView) rootView.findViewById(R.id.textview6);
		agreementLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_buycardproto);
		phoneImage = (ImageView) rootView.findViewById(R.id.imageview1);

		moreContainer = (LinearLayout) rootView
				.findViewById(R.id.layout_container);
		coreCountText = (TextView) rootView.findViewById(R.id.core_count);
		coreCancelText = (TextView) rootView.findViewById(R.id.core_cancle);
		coreBackTimeText = (TextView) rootView.findViewById(R.id.core_back_time);
		coreLimitDayText = (TextView) rootView.findViewById(R.id.core_limit_day);
		coreSuitShopsText = (TextView) rootView
				.findViewById(R.id.core_suit_shops);
		coreProtectText = (TextView) rootView.findViewById(R.id.core_protect);
		coreMoreText = (TextView) rootView.findViewById(R.id.core_more);

		// The order here sets the index meaning used by setInfoText and fillInfoViews.
		infoViews = new ArrayList<TextView>();
		infoViews.add(coreCountText);
		infoViews.add(coreCancelText);
		infoViews.add(coreBackTimeText);
		infoViews.add(coreLimitDayText);
		infoViews.add(coreSuitShopsText);
		infoViews.add(coreProtectText);

		coreMoreText.setOnClickListener(moreClickListener);
		suitShopLayout.setOnClickListener(suitShopClickListener);
		storeLayout.setOnClickListener(storeClickListener);
		mapLayout.setOnClickListener(mapClickListener);
		phoneImage.setOnClickListener(dialClickListener);
		usageLayout.setOnClickListener(usageClickListener);
		agreementLayout.setOnClickListener(agreementClickListener);

		// Icons in the same row order; the grid click reads the icon at the tapped position for
		// the dialog.
		iconIds = new ArrayList<Integer>();
		iconIds.add(R.drawable.icon_new_count);
		iconIds.add(R.drawable.icon_new_cancle);
		iconIds.add(R.drawable.icon_new_back_time);
		iconIds.add(R.drawable.icon_new_limit_day);
		iconIds.add(R.drawable.icon_new_suit_shops);
		iconIds.add(R.drawable.icon_new_protect);

		labels = new ArrayList<String>();
		values = new ArrayList<String>();
		// The adapter is given the empty label and value lists, which bindCardDetail fills in
		// place.
		cardAdapter = new FunctionAdapter(context, iconIds, labels, values);
		gridView.setAdapter(cardAdapter);
		gridView.setOnItemClickListener(gridItemClickListener);
	}

	public void setSellerIdListener(SellerIdListener sellerIdListener) {
		this.sellerIdListener = sellerIdListener;
	}

	/**
	 * The amounts feed the bonus-card sentence and the seller id feeds the agreement link, so this
	 * should be called before the detail loads and before the agreement is tapped.
	 */
	public void setExtraParams(String cardPurchaseAmount,
			String cardCreditedAmount, String sellerCustId) {
		this.cardPurchaseAmount = cardPurchaseAmount;
		this.cardCreditedAmount = cardCreditedAmount;
		this.agreementSellerId = sellerCustId;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for the listeners, callbacks and onCreate, all of which run after attach.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogUtil = new DialogUtil();
		loginBean = CacheManager.userCache.get(context);
		rootView = View.inflate(context, R.layout.share_baseinfo, null);
		initViews();
		showLoadingDialog(true, true);
		SharedPreferences sp = context.getSharedPreferences("Pingan", Context.MODE_PRIVATE);
		HashMap<String, String> params = new HashMap<String, String>();
		// The server's productId parameter is taken from the cardId argument, with an empty
		// default.
		params.put("productId", getArguments().getString("cardId", ""));
		params.put("device_os", "Android");
		params.put("token", encryptToHex(loginBean.getToken()));
		// Location comes from the "Pingan" preferences and falls back to empty strings when none
		// is stored.
		params.put("lat", sp.getString("lat", ""));
		params.put("lng", sp.getString("lng", ""));
		HttpRequestUtil.doGet(context, ApiUrls.CARD_DETAIL_URL, params, detailCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the view inflated in onCreate without a parent, so the inflater and container
		// are not used.
		return rootView;
	}

	/**
	 * Callback for hosts that need the seller id once the card detail has been bound.
	 */
	public static interface SellerIdListener {
		void onSellerIdLoaded(String sellerCustId);
	}

}
