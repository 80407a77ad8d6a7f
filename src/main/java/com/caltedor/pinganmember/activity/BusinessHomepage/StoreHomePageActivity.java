/*
 * Shows one merchant's home page and lets a logged-in user collect (save) that merchant. onCreate
 * reads the merchant id from the launching intent and the saved coordinates, then requests the
 * store detail. On success, detailCallback copies the response into fields and builds the banner,
 * texts, rating, latest comment and card rows from them. Each onStart separately asks for the
 * collection sign when a user is cached; that sign sets the header icon and decides whether
 * tapping it posts a collection request. Click handlers check the detail fields for null or empty
 * values first, since a tap can come before the detail response arrives.
 */
package com.caltedor.pinganmember.activity.BusinessHomepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.BannerAdapter;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.activity.BusinessCommentActivity;
import com.caltedor.pinganmember.activity.CommDetailActivity;
import com.caltedor.pinganmember.activity.Login2Activity;
import com.caltedor.pinganmember.activity.MapActivity;
import com.caltedor.pinganmember.activity.cardinfo.HandleCardDetail2Activity;
import com.caltedor.pinganmember.bean.AddSellerCollectionBean;
import com.caltedor.pinganmember.bean.CollectBean;
import com.caltedor.pinganmember.bean.otherstoreinfo.StoreDetailPageDataBean;
import com.caltedor.pinganmember.bean.shopAndcard.CardlistBean;
import com.caltedor.pinganmember.config.Urls;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.CircleFlowIndicator;
import com.caltedor.pinganmember.view.ViewFlow;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商户首页的主要界面
 */
@ContentView(R.layout.activity_store_homepage)
public class StoreHomePageActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.other_store)
	private RelativeLayout otherStoreLayout; // 其他门店布局
	@ViewInject(R.id.other_store_num)
	private TextView otherStoreCountText; // 其他门店数量
	@ViewInject(R.id.other_store_name)
	private TextView otherStoreNameText; // 其他门店名称
	@ViewInject(R.id.other_store_grade)
	private RatingBar otherStoreGradeBar; // 其他门店评分
	@ViewInject(R.id.other_store_distance)
	private TextView otherStoreDistanceText; // 其他门店距离
	@ViewInject(R.id.other_call)
	private ImageView otherCallButton; // 拨打商户电话按钮
	@ViewInject(R.id.other_store_map)
	private LinearLayout otherStoreMapLayout; // 门店地址布局
	@ViewInject(R.id.other_store_map_tv)
	private TextView otherStoreAddressText; // 其他门店地址
	@ViewInject(R.id.other_store_cardlist)
	private LinearLayout otherStoreCardListLayout; // 其他门店卡列表布局
	@ViewInject(R.id.salerMsg)
	private TextView salerMsgText; // 消费评价
	@ViewInject(R.id.salerMsg_ll)
	private LinearLayout salerMsgLayout; // 消费评价布局
	@ViewInject(R.id.commentMsg_item)
	private LinearLayout commentMsgLayout; // 最近评论布局
	@ViewInject(R.id.businessHomePage_customerName)
	private TextView customerNameText; // 客户用户名
	@ViewInject(R.id.businessHomePage_time)
	private TextView commentDateText; // 评价日期
	@ViewInject(R.id.businessHomePage_content)
	private TextView commentContentText; // 评价内容
	@ViewInject(R.id.layout1)
	private LinearLayout replyLayout; // 回复布局
	@ViewInject(R.id.textview1)
	private TextView replyLabelText; // 回复标签
	@ViewInject(R.id.textview2)
	private TextView replyDateText; // 回复日期
	@ViewInject(R.id.textview3)
	private TextView replyContentText; // 回复内容
	/**
	 * Filled per card row in showStoreInfo. Each row overwrites these four references, so after
	 * the loop they point at the last row's views; this one shows the unit product value with a ￥
	 * prefix.
	 */
	private TextView cardNameText; // 商品价格
	private TextView cardPriceText;
	private TextView cardProductText; // 产品名称
	private TextView cardSoldText; // 售卖数量
	private BannerAdapter bannerAdapter;

	/**
	 * Assigned only by a successful detail response. showStoreInfo reads it without a null check,
	 * so it must run after this is set.
	 */
	private StoreDetailPageDataBean storeDetail;
	/**
	 * Merchant master record from the detail response. Click handlers test it for null because
	 * they can fire before the detail request returns.
	 */
	private StoreDetailPageDataBean.sellerMast sellerMast;
	/**
	 * Card products shown as rows in showStoreInfo; position i here matches position i in
	 * cardLayoutList.
	 */
	private List<CardlistBean> storeCardList;

	/**
	 * First entry of commentList. It stays null when the response has no comments, and
	 * showStoreInfo then leaves the comment views as the layout defines them.
	 */
	private StoreDetailPageDataBean.CardCommentListEntity latestComment; // 评论
	private ArrayList<StoreDetailPageDataBean.CardCommentListEntity> commentList;

	/**
	 * Loop counter reused by both loops in showStoreInfo. Row listeners don't read it, because by
	 * the time of a click it already equals the list size.
	 */
	private int cardIndex;

	@ViewInject(R.id.cardDetail_back)
	private ImageView backButton; // 返回按钮
	@ViewInject(R.id.cardDetail_titleText)
	private TextView titleText; // 商户标题

	@ViewInject(R.id.cardDetail_more)
	private ImageView moreButton; // 更多按钮
	@ViewInject(R.id.businness_sv)
	private ScrollView scrollView; // 滑动布局
	@ViewInject(R.id.banner_viewflow)
	private ViewFlow bannerFlow; // 头部banner
	private CircleFlowIndicator flowIndicator; // 圆形流动指示器
	@ViewInject(R.id.flow_content)
	private RelativeLayout flowContentLayout; // 流动内容布局
	@ViewInject(R.id.ll_storeIntroduce)
	private LinearLayout introLayout; // 商铺介绍的总布局
	@ViewInject(R.id.storeIntroduce_down)
	private View introDivider; // 商讲介绍的分割线
	@ViewInject(R.id.store_info_Tv)
	private TextView introText; // 商铺宣传内容

	private int unusedIndex = 0; // 未使用更多下标

	/**
	 * Merchant id from the launching intent, sent with the detail and collection-sign requests and
	 * passed to the comment list screen.
	 */
	private String sellerCustId = ""; // 商户ID

	/**
	 * Filled from preferences in onCreate, with fixed fallbacks, and sent as lat/lng with the
	 * detail request.
	 */
	private String latitude = ""; // 纬度
	private String longitude = ""; // 经度
	/**
	 * Reused map for the detail request; put overwrites the same three keys on each load.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>(); // 公共参数

	private String avgStarNum = ""; // 评分
	/**
	 * Clickable card rows in the order they were added, so indexOf on a clicked row gives the
	 * matching storeCardList position.
	 */
	private List<LinearLayout> cardLayoutList = new ArrayList<LinearLayout>();
	private String sellerCommentCount = "";
	private String sellerCardCount = "";
	/**
	 * "1" means already collected and "0" not collected. It is set by collectionCallback, and
	 * onClick posts a new collection only when it is "0".
	 */
	private String collectionSign = ""; // 是否收藏标记
	private List<String> imageUrls = new ArrayList<String>(); // 商铺图片
	private List<String> extraImageUrls = new ArrayList<String>(); // 测试图片

	private boolean collectedFlag = false; // 收藏与否标记

	/**
	 * Handles the store detail response. A ConnectException shows a network toast, a
	 * SocketTimeoutException shows a timeout toast, and any other error is logged and shows a
	 * generic retry toast.
	 */
	private Callback.CommonCallback<StoreDetailPageDataBean> detailCallback = new Callback.CommonCallback<StoreDetailPageDataBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable ex, boolean isonCallback) {
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				LogCat.i("ex---", ex.getMessage());
				ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Closes the dialog opened in loadStoreData; onFinished runs after both success and
			// error.
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(StoreDetailPageDataBean bean) {
			// Only a true status is used. A false status leaves the fields and views unchanged and
			// shows no message.
			if (bean.isStatus()) {
				LogCat.i("haha", bean);
				storeDetail = bean;
				sellerMast = bean.getSellerMast();
				avgStarNum = bean.getAvgStarNum();
				storeCardList = bean.getStoreCardList();
				sellerCommentCount = bean.getSellerCommentCount();
				sellerCardCount = bean.getSellerCardCount();
				// commentList and latestComment stay unset when the list is empty;
				// getCardCommentList must return a list for this size check.
				if (bean.getCardCommentList().size() > 0) {
					commentList = bean.getCardCommentList();
					latestComment = commentList.get(0);
				}

				LogCat.i("test3-----", collectionSign);
				if (bean.getSellerImageList() != null && bean.getSellerImageList().size() != 0) {
					// Appends rather than replaces, so imageUrls keeps growing if the detail loads
					// more than once; the banner adapter is built from this same list.
					imageUrls.addAll(bean.getSellerImageList());
				}
				// Both calls come after every field above is assigned, because showStoreInfo
				// dereferences storeDetail, sellerMast and storeCardList directly.
				setupBanner();
				showStoreInfo();
			}
		}
	};

	/**
	 * Receives the collection sign requested in onStart. A true status stores the sign and sets
	 * the header icon to collected for "1" or uncollected for "0"; any other value leaves the icon
	 * as it is.
	 */
	private Callback.CommonCallback<CollectBean> collectionCallback = new Callback.CommonCallback<CollectBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				LogCat.i("ex---", ex.getMessage());
				ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(CollectBean bean) {
			if (bean.isStatus()) {
				collectionSign = bean.getCollectionSign();
				if (collectionSign != null) {
					if ("1".equals(collectionSign)) {
						LogCat.i("test1-----", collectionSign);
						moreButton.setImageResource(R.drawable.collection);
					} else if ("0".equals(collectionSign)) {
						LogCat.i("test2-----", collectionSign);
						moreButton.setImageResource(R.drawable.uncollection);
					}
				}
			}
		}
	};

	/**
	 * 加载商户详情数据
	 */
	private void loadStoreData() {
		// Opens the loading dialog that detailCallback.onFinished closes; the request carries the
		// merchant id and the coordinates read in onCreate.
		showLoadingDialog(true, true);
		requestParams.put("seller_cust_id", sellerCustId);
		requestParams.put("lat", latitude);
		requestParams.put("lng", longitude);
		HttpRequestUtil.doGet(currentActivity, Urls.STORE_DETAIL, requestParams, detailCallback);
	}

	/**
	 * 初始化一些按钮点击事件
	 */
	private void initScreenSize() {
		// Routes the header buttons, other-store row, map row, call button, latest comment and
		// comment summary to onClick, and hands the scroll view to the banner.
		this.moreButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.bannerFlow.setViewGroup(scrollView);
		this.otherCallButton.setOnClickListener(this);
		this.otherStoreMapLayout.setOnClickListener(this);
		this.otherStoreLayout.setOnClickListener(this);
		this.commentMsgLayout.setOnClickListener(this);
		this.salerMsgLayout.setOnClickListener(this);
	}

	/**
	 * 监听到点击事件时的处理
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.cardDetail_back: // 返回
			onBackPressed();
			break;
		// A cached user decides the path. If cached, sign "1" shows an already-collected toast,
		// and sign "0" with a loaded sellerMast posts the encrypted token, buyer id and seller id.
		// If not cached, login opens with request code 136, which onActivityResult checks to
		// finish the collection.
		case R.id.cardDetail_more: // 更多
			// 判断是否已经登录,如果未登录则跳转到登录界面,如果登录则收藏该商户
			if (CacheManager.userCache.get(this) != null) {
				moreButton.setImageResource(R.drawable.collection);
				// 商户收藏事件
				if (collectionSign != null) {
					if ("1".equals(collectionSign)) {
						ToastUtil.makeText(this, "已经收藏过这家商户啦！", Toast.LENGTH_SHORT).show();
					} else if ("0".equals(collectionSign) && sellerMast != null) {
						showLoadingDialog(true, true);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
						params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
						params.put("sellerCustId", sellerMast.getSellerCustId());
						HttpRequestUtil.doPost(currentActivity, Urls.ADD_SELLER_COLLECTION, params, new AddCollectionCallback<AddSellerCollectionBean>());

					}
				}
			} else {
				intent = new Intent(currentActivity, Login2Activity.class);
				intent.putExtra("fromFlag", "fromshop");
				startActivityForResult(intent, 136);
			}
			break;

		case R.id.other_store: // 其它门店
			if (sellerMast != null) {
				currentActivity.startActivity(new Intent(currentActivity, OtherStoreActivity.class).putExtra("seller_cust_id", sellerMast.getSellerCustId()));
			}
			break;
		case R.id.other_store_map: // map
			// Opens the map only when both coordinates are non-empty; the address and store sign
			// go with them for display.
			if (sellerMast != null && !"".equals(sellerMast.getSellerAddLati()) && !"".equals(sellerMast.getSellerAddLong())) {
				startActivity(new Intent(this, MapActivity.class).putExtra("lat", sellerMast.getSellerAddLati()).putExtra("lng", sellerMast.getSellerAddLong()).putExtra("SellerAdd", sellerMast.getSellerAdd()).putExtra("storeSign", sellerMast.getStoreSign()));
			}
			break;
		case R.id.other_call: // 打电话
			// ACTION_DIAL only opens the dialer with the number filled in; an empty phone shows a
			// no-contact toast instead.
			if (sellerMast != null && !"".equals(sellerMast.getSellerPhone()) && sellerMast.getSellerPhone().length() != 0) {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sellerMast.getSellerPhone()));
				startActivity(intent);
			} else {
				ToastUtil.makeText(this, "该商户未添加联系方式", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.commentMsg_item: // 跳转到评论详情
			// Needs a loaded comment with a non-empty id; the intent type carries the
			// "detailComment" marker to the detail screen.
			if (latestComment != null && !"".equals(latestComment.getCommentId())) {
				intent = new Intent(currentActivity, CommDetailActivity.class);
				intent.putExtra("commentId", latestComment.getCommentId());
				intent.setType("detailComment");
				currentActivity.startActivity(intent);
			}
			break;

		case R.id.salerMsg_ll: // 消费评价
			// A null id or "0" counts as no merchant, and nothing opens.
			if (sellerCustId != null && !"0".equals(sellerCustId)) {

				startActivity(new Intent(this, BusinessCommentActivity.class).putExtra("sellerid2", sellerCustId));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the add-collection response from both onClick and onActivityResult. On a true
	 * status, a non-null infor text is shown as is and nothing else changes. A null infor marks
	 * the merchant collected, sets the icon and shows a success toast. Errors toast like the other
	 * callbacks, but the generic case says collecting failed.
	 */
	private class AddCollectionCallback<T> implements Callback.CommonCallback<AddSellerCollectionBean> {
		@Override
		public void onCancelled(CancelledException arg0) {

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
		public void onSuccess(AddSellerCollectionBean bean) {
			if (bean.isStatus()) {
				if (bean.getInfor() != null) {
					ToastUtil.makeText(StoreHomePageActivity.this, bean.getInfor(), Toast.LENGTH_SHORT).show();
				} else {
					collectedFlag = true;
					moreButton.setImageResource(R.drawable.collection);
					ToastUtil.makeText(StoreHomePageActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * 设置广告轮播图；
	 */
	private void setupBanner() {
		// Builds the banner from imageUrls, then makes a dot indicator and places it at the bottom
		// centre of flowContentLayout.
		bannerAdapter = new BannerAdapter(this, imageUrls);
		bannerFlow.setAdapter(bannerAdapter);
		flowIndicator = new CircleFlowIndicator(currentActivity);
		flowIndicator.configure(0xFFFF0000, 0xFF888888, 6, 3);
		bannerFlow.setFlowIndicator(flowIndicator);
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flowIndicator.setLayoutParams(params);
		// Each call adds another indicator view; it runs once per successful detail load.
		flowContentLayout.addView(flowIndicator);
	}

	/**
	 * 显示商家的信息
	 */
	private void showStoreInfo() {
		// An empty introduction hides the intro block and its divider; nothing here shows them
		// again.
		if ("".equals(storeDetail.getStoreIntroduce())) {
			introLayout.setVisibility(View.GONE);
			introDivider.setVisibility(View.GONE);
		}
		// With store sign "A" and store name "B" the title reads "A（B）"; an empty sign shows the
		// name alone.
		if (!"".equals(sellerMast.getStoreSign())) {
			titleText.setText(sellerMast.getStoreSign() + "（" + sellerMast.getStoreName() + "）");
		} else {
			titleText.setText(sellerMast.getStoreName());
		}
		introText.setText(storeDetail.getStoreIntroduce());
		otherStoreCountText.setText("其他分店（" + storeDetail.getStoreCount() + "）");
		otherStoreNameText.setText(sellerMast.getStoreName());
		if (!"".equals(avgStarNum)) {
			// The score is halved for the bar, e.g. "8" gives 4.0 stars. An empty score is
			// skipped, but a non-numeric one makes parseFloat throw NumberFormatException.
			otherStoreGradeBar.setRating(Float.parseFloat(avgStarNum) / 2);
		}
		otherStoreDistanceText.setText(sellerMast.getDistance()); // 设置距离
		otherStoreAddressText.setText(sellerMast.getSellerAdd());
		LayoutInflater inflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		salerMsgText.setText("消费评价（" + sellerCommentCount + "）");
		// 处理最近的一条评论
		if (latestComment != null) {

			// 显示用户名
			if ("0".equals(latestComment.getIsAnonymous()) || "".equals(latestComment.getNikename())) {
				customerNameText.setText("匿名用户");
			} else if ("1".equals(latestComment.getIsAnonymous())) {
				customerNameText.setText(latestComment.getNikename());
			} else if ("1".equals(latestComment.getIsAnonymous()) && "".equals(latestComment.getNikename())) {
				customerNameText.setText("匿名用户");
			}

			// A decryption failure is caught here and leaves the content empty instead of stopping
			// the rest of the page.
			try {
				commentContentText.setText(decryptText(latestComment.getContent_evaluation())); // 评论内容
			} catch (Exception e) {
				e.printStackTrace();
				commentContentText.setText("");
			}
			commentDateText.setText(latestComment.getDat_evaluate()); // 评论时间
			// The reply block is made visible only when a reply exists; its date and decrypted
			// text fill the three reply views.
			if (!"".equals(latestComment.getContentReply())) {
				replyLayout.setVisibility(View.VISIBLE);
				replyLabelText.setText("商家回复：");
				replyDateText.setText(latestComment.getReplyDate());
				replyContentText.setText(decryptText(latestComment.getContentReply()));
			}
		}

		if (storeCardList.size() > 0) {
			// Each card inflates one row and appends it to otherStoreCardListLayout in list order,
			// so row order matches storeCardList.
			for (cardIndex = 0; cardIndex < storeCardList.size(); cardIndex++) { // 显示cardList布局
				View view = (View) inflater.inflate(R.layout.item_cardone, null);
				LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.layout1);
				cardNameText = (TextView) view.findViewById(R.id.layout1_text1);
				cardPriceText = (TextView) view.findViewById(R.id.layout1_text2);
				cardProductText = (TextView) view.findViewById(R.id.layout1_text3);
				cardSoldText = (TextView) view.findViewById(R.id.layout1_text4);
				otherStoreCardListLayout.addView(view);
				// Both values get a ￥ prefix, and the unit price line is struck through.
				cardNameText.setText("￥" + storeCardList.get(cardIndex).getUnitProduct());
				cardPriceText.setText("￥" + storeCardList.get(cardIndex).getUnitPrice());
				cardPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				cardProductText.setText(storeCardList.get(cardIndex).getProductName());
				// For cardNum 25, numStr is "已售25份" (length 5), so the span covers indices 2 to 4,
				// which is "25", drawn at 1.4 times size.
				String numStr = "已售" + storeCardList.get(cardIndex).getCardNum() + "份";
				SpannableStringBuilder ssb = new SpannableStringBuilder(numStr);
				RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
				ssb.setSpan(sizeSpan, 2, numStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				cardSoldText.setText(ssb);
				cardLayoutList.add(layout1);
			}

			// A second pass attaches listeners after every row exists, so the rows in
			// cardLayoutList are the ones that get them.
			for (cardIndex = 0; cardIndex < cardLayoutList.size(); cardIndex++) {
				View view = cardLayoutList.get(cardIndex);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(currentActivity, HandleCardDetail2Activity.class);
						// indexOf maps the clicked row back to its card; for example the third row
						// gives index 2, and that card's product id is sent with the merchant id.
						intent.putExtra("productId", storeCardList.get(cardLayoutList.indexOf(v)).getProductId());
						intent.putExtra("sellerChildId", sellerMast.getSellerCustId());
						currentActivity.startActivity(intent);
					}
				});
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent paramIntent) {
		// Runs only for request 136 returning result 6. It reads the cached user, which the login
		// screen should have stored, and sellerMast, which must already be loaded.
		if (requestCode == 136 && resultCode == 6) {
			showLoadingDialog(true, true);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
			params.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
			params.put("sellerCustId", sellerMast.getSellerCustId());
			HttpRequestUtil.doPost(currentActivity, Urls.ADD_SELLER_COLLECTION, params, new AddCollectionCallback<AddSellerCollectionBean>());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// getStringExtra returns null when the extra is missing; the try only prints
			// exceptions.
			sellerCustId = getIntent().getStringExtra("seller_cust_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 处理所需信息
		SharedPreferences preferences = currentActivity.getSharedPreferences("Pingan", Context.MODE_PRIVATE);
		// Coordinates come from the "Pingan" preferences file; the literals are used when nothing
		// is saved.
		this.latitude = preferences.getString("lat", "22.5426");
		this.longitude = preferences.getString("lng", "114.1034");
		// Listeners are wired before the request. Handlers that need detail data stay inert until
		// sellerMast or latestComment is filled.
		initScreenSize();
		loadStoreData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on each return to the foreground, for example after the login screen, so
		// the sign is refreshed. With no cached user, the icon is set to uncollected without any
		// request.
		if (CacheManager.userCache.get(currentActivity) != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
			params.put("seller_cust_id", sellerCustId);
			HttpRequestUtil.doGet(currentActivity, Urls.COLLECTION_SIGN, params, collectionCallback);
		} else {
			moreButton.setImageResource(R.drawable.uncollection);
		}
	}

}
