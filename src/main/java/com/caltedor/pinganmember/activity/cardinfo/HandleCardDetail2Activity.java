/*
 * Shows one membership card's details and runs its favourite and purchase flows. onCreate reads
 * productId and sellerChildId from the intent and requests the card detail; the success callback
 * stores cardVo, builds the image flow and fills six core-feature texts. onStart checks the
 * favourite state whenever the screen becomes visible. Buying goes through a PAY_NOW request, a
 * popup that splits the price across account balance, coupon and a third-party channel, and then
 * submitOrder. For a third-party payment result, submitOrder fetches a resubmit token and then
 * posts the payment result. Login is requested through Login2Activity, and onActivityResult
 * resumes the buy or favourite action from the result code.
 */
package com.caltedor.pinganmember.activity.cardinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.CardDetailAdapter;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.activity.BuyTradeResultActivity;
import com.caltedor.pinganmember.activity.Login2Activity;
import com.caltedor.pinganmember.activity.SetSecurityQuestionActivity;
import com.caltedor.pinganmember.activity.SuitShopActivity;
import com.caltedor.pinganmember.activity.WebActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.AddCardCollectionBean;
import com.caltedor.pinganmember.bean.CollectBean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.PayBean;
import com.caltedor.pinganmember.bean.PayNowBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.cardinfo.CardDetail2Bean;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.GoPayUtils;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.PopUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.WechatShareAndPay;
import com.caltedor.pinganmember.utils.dialog.DialogUtil;
import com.caltedor.pinganmember.view.CircleFlowIndicator;
import com.caltedor.pinganmember.view.ViewFlow;

import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_handle_card_detail2)
public class HandleCardDetail2Activity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.cardDetail_back)
	private ImageView backImage;
	@ViewInject(R.id.cardDetail_more)
	private ImageView collectImage;
	@ViewInject(R.id.cardDetail_titleText)
	private TextView titleText;
	
	@ViewInject(R.id.cardDetail_viewFlow)
	private ViewFlow cardViewFlow;
	/**
	 * Not injected: initCardFlow creates it in code and adds it to flowContent.
	 */
	private CircleFlowIndicator flowIndicator;
	@ViewInject(R.id.flow_content)
	private RelativeLayout flowContent;
	
	//--核心功能
	@ViewInject(R.id.card_core_count)
	private TextView coreCountText;
	@ViewInject(R.id.card_core_cancle)
	private TextView coreCancelText;
	@ViewInject(R.id.card_core_back_time)
	private TextView coreBackTimeText;
	@ViewInject(R.id.card_layout_container)
	private LinearLayout coreLayoutContainer;
	@ViewInject(R.id.card_core_limit_day)
	private TextView coreLimitDayText;
	@ViewInject(R.id.card_core_suit_shops)
	private TextView coreSuitShopsText;
	@ViewInject(R.id.card_core_protect)
	private TextView coreProtectText;
	
	@ViewInject(R.id.card_core_more)
	private TextView coreMoreText;
	
	@ViewInject(R.id.card_rl_howtouse)
	private RelativeLayout howToUseLayout;
	@ViewInject(R.id.card_for_suit)
	private TextView forSuitText;
	
	//--认购协议
	@ViewInject(R.id.card_rl_buycardproto)
	private RelativeLayout buyCardProtoLayout;
	
	@ViewInject(R.id.card_tishi)
	private TextView tipText;
	
	//--立即购买
	@ViewInject(R.id.card_buyNow)
	private TextView buyNowText;  //会员宝立即购买
	@ViewInject(R.id.card_money)
	private TextView moneyText;  //立即购买下面的金额

	/**
	 * Built in initCardFlow over cardVo and flowImages once the detail request succeeds.
	 */
	private CardDetailAdapter cardAdapter;
	private DecimalFormat moneyFormat; //金额格式化
	/**
	 * Holds the six feature TextViews in the order setInfoText expects for positions 0–5;
	 * cardInfoValues is filled in the same order by showCardInfo.
	 */
	private List<TextView> cardInfoViews;
	private List<String> cardInfoValues;

	private LoginBean loginBean;
	
	private String productId;
	/**
	 * Server flag from collectStatusCallback, where "1" means already a favourite and "0" means
	 * not yet. It stays null until that request succeeds, and then a favourite tap does nothing
	 * beyond changing the icon.
	 */
	private String collectionSign;
	private String sellerChildId;
	
	private Map<String, String> requestParams = new HashMap<String, String>();
	private PopUtil popUtil;
	private DialogUtil dialogUtil;
	private Dialog noPayPwdDialog;
	
	/**
	 * Set only in CardDetailCallback.onSuccess. The favourite, how-to-use and protocol handlers
	 * read it, so they depend on the detail request having succeeded first.
	 */
	private CardDetail2Bean.CardVoEntity cardVo;
	/**
	 * Tracks whether the extra core-feature container is shown; toggled by the card_core_more
	 * click.
	 */
	private boolean coreExpanded;
	/**
	 * Both login launches use this same code, so onActivityResult tells the buy and favourite
	 * cases apart by the result code (3 or 5), not by the request code.
	 */
	private int requestCode = 0;
	
	
	/**
	 * 设置核心功能说明文字
	 */
	private void setInfoText(int position, TextView tv, String text){
		// Position 0 depends on the product type. Each of the three type labels has its own
		// sentence, and the buy-and-get type ignores text and uses the unit price and product
		// parameter instead. With any other type the TextView keeps its layout text.
		if (position == 0) {
			if ("打折卡".equals(cardVo.getProductType())) {
				tv.setText("持该卡买单时只需支付消费金额的" + text);
			}else if ("次数卡".equals(cardVo.getProductType())) {
				tv.setText("该卡初始可用次数" + text);
			}else if ("买送卡".equals(cardVo.getProductType())) {
				tv.setText("使用" + cardVo.getProdUnitPrice() + "元购买该卡时实际到账" + cardVo.getProductParam());
			}
		}
		// The refundable branch builds its sentence from signFee and ignores text. The
		// non-refundable branch appends text, which showCardInfo sets to a fee label or to an
		// empty string.
		if (position == 1) {
			if ("可退".equals(cardVo.getFlagRefund())) {
				tv.setText("该卡在有效期内客户可自行退卡，无需商户同意，需收取卡实际剩余金额的" + cardVo.getSignFee() + "作为手续费");
			}else if ("不可退".equals(cardVo.getFlagRefund())) {
				tv.setText("该卡在有效期内不可退" + text);
			}
		}
		// Same pattern for expiry: the refund-on-expiry branch uses dueSignFee directly, while the
		// no-refund branch appends the prepared text.
		if (position == 2) {
			if ("到期退".equals(cardVo.getDueSign())) {
				tv.setText("该卡到期后系统自动退还卡中剩余金额，但需收取实际剩余金额" + cardVo.getDueSignFee() + "作为手续费");
			}else if ("到期不退".equals(cardVo.getDueSign())) {
				tv.setText("该卡到期后不退还剩余资金，将给到商户" + text);
			}
		}
		if (position == 3) {
			tv.setText("有效期是" + text);
		}
		if (position == 4) {
			// Drops the last character of the store value before inserting it, so text must be at
			// least one character long. For example, a four-character value keeps its first three
			// characters.
			tv.setText("该卡可在" + text.substring(0, text.length() - 1) + "家门店通用");
		}
		if (position == 5) {
			tv.setText("该卡内未消费余额由" + text + "保管,安全可靠");
		}
		
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v){
		// Dispatches on the clicked view's id. Each case needing a user either sends them to login
		// first or assumes the cache holds one.
		switch (v.getId()) {
		case R.id.cardDetail_back:
			onBackPressed();
			break;
		case R.id.cardDetail_more:
			// With no cached user, login starts with fromFlag "fromcard"; a returned result code 5
			// then adds the favourite in onActivityResult.
			if(CacheManager.userCache.get(this)==null){
				Intent intent = new Intent(currentActivity, Login2Activity.class);
				intent.putExtra("fromFlag", "fromcard");
				startActivityForResult(intent, requestCode);
			}else{
				// The icon switches to the favourite image on any tap by a logged-in user, before
				// collectionSign is checked or the request completes.
				collectImage.setImageResource(R.drawable.collection);
				if("1".equals(collectionSign)){
					ToastUtil.makeText(this, "此会员卡已经收藏过啦！", Toast.LENGTH_SHORT).show();
				}else if("0".equals(collectionSign)){
					showLoadingDialog(true, true);
					Map<String, Object> requestParams = new HashMap<String, Object>();
					// The token goes through encryptText before being sent, as in every request
					// here that carries the token.
					requestParams.put("token", encryptText(CacheManager.userCache.get(this).getToken()));
					requestParams.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
					requestParams.put("productId", cardVo.getProductId());
					HttpRequestUtil.doPost(currentActivity, ApiUrls.ADD_CARD_COLLECTION, requestParams, new AddCollectionCallback<Void>());
				}
			}
			break;
		
		case R.id.card_core_more:
			// Flips coreExpanded and swaps both the container visibility and the button text, so
			// repeated taps alternate between the two states.
			if (!coreExpanded) {
				coreExpanded = true;
				coreMoreText.setText("收起");
				coreLayoutContainer.setVisibility(View.VISIBLE);
			}else {
				coreExpanded = false;
				coreLayoutContainer.setVisibility(View.GONE);
				coreMoreText.setText("查看更多核心功能");
			}
			break;
			
		case R.id.card_rl_howtouse:
			currentActivity.startActivity(new Intent(currentActivity, SuitShopActivity.class).
					putExtra("cardId", cardVo.getProductId()));
			break;
		
		case R.id.card_rl_buycardproto:
			// The protocol URL carries the product, seller and buyer ids as query parameters. The
			// buyer id is read from the user cache without a null check, so this case expects a
			// logged-in user.
			String protoUrl = ApiUrls.BUY_CARD_PROTOCOL + "?productId=" +
					cardVo.getProductId() + "&sellerCustId=" +
					cardVo.getSellerCustId() + "&buyerCustId=" +
					CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId();
			currentActivity.startActivity(new Intent(currentActivity, WebActivity.class).putExtra("pageUrl", protoUrl).
					putExtra("title", "会员宝购卡协议"));
			break;
			
		case R.id.card_buyNow:
			// Same login gate as favourites, but with fromFlag "buycard"; result code 3 from login
			// repeats the PAY_NOW request in onActivityResult.
			if(CacheManager.userCache.get(this) == null){
				Intent intent = new Intent(currentActivity, Login2Activity.class);
				intent.putExtra("fromFlag", "buycard");
				startActivityForResult(intent, requestCode);
			}else{
				// A paypwstate of "1" shows the set-password dialog instead of buying. Otherwise
				// PAY_NOW runs and buyNowCallback opens the payment popup on success.
				if("1".equals(CacheManager.userCache.get(currentActivity).getPaypwstate())){
					showNoPayPwdDialog();
				}else{
					showLoadingDialog(true, false);
					Map<String, String> requestParams = new HashMap<String, String>();
					requestParams.put("token", encryptText(CacheManager.userCache.get(this).getToken()));
					requestParams.put("buyerCustId", CacheManager.userCache.get(this).getBuyermsg().getBuyerCustId());
					requestParams.put("productId", productId);
					HttpRequestUtil.doGet(currentActivity, ApiUrls.PAY_NOW, requestParams, buyNowCallback);
				}
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// getStringExtra returns null for a missing extra, so a missing id is sent as null in the
		// detail request rather than stopping here.
		try {
			productId = intent.getStringExtra("productId");
			sellerChildId = intent.getStringExtra("sellerChildId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		loginBean = CacheManager.userCache.get(currentActivity);
		
		// Must run before loadCardDetail, because the detail callback fills cardInfoValues and
		// uses cardInfoViews, and both lists are created in initScreenSize.
		initScreenSize();
		//获取卡详情,初始化卡界面
		loadCardDetail();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onStart() {
		// 判断用户是否收藏
		super.onStart();
		// onStart also runs after returning from login, so the favourite icon refreshes to the new
		// user's state without extra code. Logged out always shows the empty icon.
		if(CacheManager.userCache.get(currentActivity)==null){
			collectImage.setImageResource(R.drawable.uncollection);
		}else{
			/***----------------调用收藏状态接口   传递token  productId----------***/
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
			params.put("productId", productId);
			// The result lands in collectStatusCallback, which sets collectionSign and the icon.
			HttpRequestUtil.doGet(currentActivity, ApiUrls.COLLECTION_STATE, params, collectStatusCallback);
		}
	}
	
	/**
	 * 初始化控件与工具类
	 */
	private void initScreenSize(){
		// The pattern groups thousands, prints up to two decimals and puts ¥ in front. For
		// example, 1234.5 becomes "¥1,234.5" in any locale and zero becomes "¥0". submitOrder
		// depends on this shape when it parses the amounts back out.
		moneyFormat = new DecimalFormat("¥,###.##", new DecimalFormatSymbols(Locale.CHINA));
		//title信息
		cardInfoViews = new ArrayList<TextView>();
		// This add order fixes the position each view gets in fillCardInfo, and so which sentence
		// setInfoText writes into it.
		cardInfoViews.add(coreCountText);
		cardInfoViews.add(coreCancelText);
		cardInfoViews.add(coreBackTimeText);
		cardInfoViews.add(coreLimitDayText);
		cardInfoViews.add(coreSuitShopsText);
		cardInfoViews.add(coreProtectText);
		
		//vo存储同上
		cardInfoValues = new ArrayList<String>();
		
		//设置监听
		backImage.setOnClickListener(this);
		coreLayoutContainer.setOnClickListener(this);
		howToUseLayout.setOnClickListener(this);
		buyCardProtoLayout.setOnClickListener(this);
		coreMoreText.setOnClickListener(this);
		buyNowText.setOnClickListener(this);
		collectImage.setOnClickListener(this);
		//初始化功能窗口
		popUtil = new PopUtil(currentActivity);
		dialogUtil = new DialogUtil();
		loginBean = CacheManager.userCache.get(currentActivity);
		wechatPay = new WechatShareAndPay(currentActivity);
	}
	
	/**
	 * 加载会员卡详情
	 */
	private void loadCardDetail(){
		// The loading dialog shown here is hidden in CardDetailCallback.onFinished, whether the
		// request succeeds or fails.
		showLoadingDialog(true, true);
		// requestParams is a field, so these keys overwrite any earlier values on a repeat load.
		requestParams.put("productId", productId);
		requestParams.put("sellerChildId", sellerChildId);
		HttpRequestUtil.doGet(currentActivity, ApiUrls.CARD_DETAIL, requestParams, new CardDetailCallback<>());
	}
	
	/**
	 * 卡图片
	 */
	private List<String> flowImages = new ArrayList<String>();
	/**
	 * Relies on cardVo and flowImages already being set by CardDetailCallback.onSuccess, which
	 * calls this right after filling them.
	 */
	private void initCardFlow(){
		cardAdapter = new CardDetailAdapter(this, cardVo, flowImages);
		cardViewFlow.setAdapter(cardAdapter);
		flowIndicator = new CircleFlowIndicator(currentActivity);
		flowIndicator.configure(Color.RED, Color.GRAY, 6, 3);
		cardViewFlow.setFlowIndicator(flowIndicator);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pins the dot indicator to the bottom centre of flowContent, over the flow images.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		flowIndicator.setLayoutParams(lp);
		flowContent.addView(flowIndicator);
	}
	
	/**
	 * 显示卡信息标题
	 */
	private void showCardInfo(){
		//--设置标题--
		titleText.setText(cardVo.getProductName());
		
		// The raw unit price string is shown between a yuan sign and the unit; moneyFormat is not
		// applied here.
		moneyText.setText("¥" + cardVo.getProdUnitPrice() + "元");
		// Like position 4 of setInfoText, the store value loses its last character before being
		// shown, so it must be non-empty.
		forSuitText.setText("该卡适用（" + cardVo.getProbationStore().substring(0, cardVo.getProbationStore().length() - 1) + "家门店）");
		// Values are appended in the same order as cardInfoViews; fillCardInfo pairs them by
		// index.
		cardInfoValues.add(cardVo.getProductCon());
		
		// An empty fee becomes an empty string, so the non-refundable sentence at position 1 gets
		// nothing appended.
		if(cardVo!=null&&!"".equals(cardVo.getSignFee()))
			cardInfoValues.add("手续费：" + cardVo.getSignFee());
		else
			cardInfoValues.add("");
		if(cardVo!=null&&!"".equals(cardVo.getDueSignFee()))
			cardInfoValues.add("手续费：" + cardVo.getDueSignFee());
		else
			cardInfoValues.add("");
		cardInfoValues.add(cardVo.getContinuedDay());
		cardInfoValues.add(cardVo.getProbationStore());
		// Position 5 always receives this fixed text, whatever the card data holds.
		cardInfoValues.add("示例银行");
		
		// Usage tips come from the card's cue text, rearranged under headings by formatTips.
		tipText.setText(formatTips(cardVo.getCue_card()));
		
		//绑定信息
		fillCardInfo(cardInfoViews, cardInfoValues);	
	}
	
	
	/**
	 * 填充标题消息
	 */
	private void fillCardInfo(List<TextView> views, List<String> infos){
		// Reads exactly six entries, so both lists must hold at least six items; showCardInfo adds
		// six values for six views.
		for (int i = 0; i < 6; i++) {
			setInfoText(i, views.get(i), infos.get(i));
		}
	}
	
	/**
	 * 格式化使用说明--tips
	 */
	private String formatTips(String rules){
		// Null or empty rules become "". Rules without the "hyb_Content" marker are returned
		// unchanged. With the marker, indexes 0–3 are read unconditionally, and the split keeps
		// trailing empty sections. The rules must therefore hold three markers, each heading
		// being added only when its section is non-empty.
		LogCat.i("hsdhasd---", rules);
		if(TextUtils.isEmpty(rules) ){
			rules = "";
		}else {
			String tempString = "";
			if(rules.indexOf("hyb_Content")!=-1){
				// Example: "AhybContentBhybContenthybContentD" splits into A, B, an empty string
				// and D, so the third heading is left out. The other three headings are each
				// followed by their text and two line breaks.
				String[] tips = rules.split("hyb_Content", -1);
				if(!TextUtils.isEmpty(tips[0])){
					tempString = tempString+"使用时间：\n"+tips[0]+"\n\n";
					LogCat.i("使用时间-tips[0]",tips[0]);
					
				}
				if(!TextUtils.isEmpty(tips[1])){
					tempString = tempString+"会员权益："+"\n"+tips[1]+"\n\n";
					LogCat.i("会员权益：-tips[1]",tips[1]);

				}
				if(!TextUtils.isEmpty(tips[2])){
					tempString = tempString+"使用规则："+"\n"+tips[2]+"\n\n";
					LogCat.i("使用规则：-tips[2]",tips[2]);
				}
				if(!TextUtils.isEmpty(tips[3])){
					tempString = tempString+"其它："+"\n"+tips[3]+"\n\n";
					LogCat.i("其它：-tips[3]",tips[3]);
				}
				// The invoice line is added whenever the marker is present, even if all four
				// sections are empty.
				tempString = tempString+"\n"+"如需发票，请联系商家索取";
				rules=tempString;
			}			
		}
		return rules;
		
	}
	
	/**
	 * 未设置支付密码提示框
	 */
	private void showNoPayPwdDialog(){
		// show() comes before setContentView because an AlertDialog installs its own layout when
		// first shown; setting the content afterwards replaces it, and findViewById can then find
		// the custom buttons.
		noPayPwdDialog = new AlertDialog.Builder(currentActivity).create();
		noPayPwdDialog.show();
		noPayPwdDialog.setContentView(R.layout.dialog_nopaypwdtips);
		noPayPwdDialog.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currentActivity, SetSecurityQuestionActivity.class);
				// Passes the cached user's mobile number and a flag so the security-question
				// screen knows it was opened from this flow.
				intent.putExtra("phone", CacheManager.userCache.get(currentActivity).getBuyermsg().getMobile());
				intent.putExtra("isFromCardBag", true);
				// The dialog is dismissed before the next screen starts, so it is gone when the
				// user comes back.
				noPayPwdDialog.dismiss();
				startActivity(intent);
			}
		});
		noPayPwdDialog.findViewById(R.id.imageview1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noPayPwdDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the shared code 0 is handled here; other request codes go straight to the
		// superclass.
		if(requestCode ==  this.requestCode){
			// Result code 3 means login finished for a purchase, so the same PAY_NOW request as
			// the buy button is sent with the now-cached user.
			if(resultCode == 3){		//从登录页面返回							
				showLoadingDialog(true, false);
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("token", encryptText(CacheManager.userCache.get(this).getToken()));
				requestParams.put("buyerCustId", CacheManager.userCache.get(this).getBuyermsg().getBuyerCustId());
				requestParams.put("productId", productId);
				HttpRequestUtil.doGet(currentActivity, ApiUrls.PAY_NOW, requestParams, buyNowCallback);
			}
			// Result code 5 means login finished for a favourite, so the add request is sent. It
			// reads cardVo, so the detail must have loaded.
			if(resultCode == 5){
				showLoadingDialog(true, true);
				Map<String, Object> requestParams = new HashMap<String, Object>();
				requestParams.put("token", encryptText(CacheManager.userCache.get(this).getToken()));
				requestParams.put("buyerCustId", CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId());
				requestParams.put("productId", cardVo.getProductId());
				HttpRequestUtil.doPost(currentActivity, ApiUrls.ADD_CARD_COLLECTION, requestParams, new AddCollectionCallback<Void>());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
//--------------------------------------购卡流程-------------------------------	
	private boolean collected;	//收藏与否
	private String pendingText="";
	private String pendingTips="";
	/**
	 * price, acctBalance and redBalance are refreshed from the PAY_NOW result each time
	 * showPayPopup runs. The checkbox listeners and updatePayAmounts read them.
	 */
	private BigDecimal price;	//卡价格
	private BigDecimal acctBalance;		//账户余额
	private BigDecimal redBalance;		//抵用券余额
	/**
	 * Created in showPayPopup; it is the lower bound updatePayAmounts clamps to and the value
	 * passed for unused channels.
	 */
	private BigDecimal zero;			//零
	/**
	 * Filled by onAlipayCallBack and sent later in the PAY_RESULT request.
	 */
	private String innerOrderId;
	private String payType;	//支付类型
	//立即购买页面信息显示
	private TextView balanceCountText;		//账户余额 总额显示文本
	private TextView payCountText;		//账户余额 付款金额显示文本
	private CheckBox balanceCheckBox;
	private TextView couponCountText;		//券项 总额显示文本
	private TextView couponPayText;		//券项 付款金额显示文本
	private CheckBox couponCheckBox;
	private TextView thirdPartCountText; 	//第三方支付 总额显示文本
	private CheckBox weChatCheckBox;
	private CheckBox alipayCheckBox;
	private String resultState;
	private String resultMessage;			//支付结果描述
	/**
	 * Starts at 1 and is overwritten by onAlipayCallBack. payResultCallback opens the result page
	 * only when it is 0.
	 */
	private int resultCode = 1;		//支付结果码，0为成功
	private CheckBox agreeCheckBox;
	private TextView confirmButton;
	private TextView protocolText;  //会员宝购卡协议
	private PopupWindow payPopup;
	private WechatShareAndPay wechatPay;		//微信支付帮助类
	private PayNowBean payNowBean;
	/**
	 * Response to PAY_NOW from the buy button or from a login return. A success stores payNowBean
	 * and opens the payment popup.
	 */
	private CommonCallback<PayNowBean> buyNowCallback = new CommonCallback<PayNowBean>() {

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onError(Throwable e, boolean isOnCallback) {
			// Connection and timeout failures get their own messages; any other error is reported
			// as a failed purchase.
			if(e instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if(e instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				ToastUtil.makeText(currentActivity, "购买失败，请重试", Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void onFinished() {
			// Hides the loading dialog that the buy request showed, for success and failure alike.
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(PayNowBean result) {
			if(result.isStatus() && result != null){
				payNowBean = result;
				showPayPopup();					
			}else{
				ToastUtil.makeText(currentActivity, result.getInfo(), Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	/**
	 * Handles the PAY_RESULT post sent by submitCallback. The toast uses resultMessage from the
	 * payment callback, not the response body.
	 */
	private CommonCallback<String> payResultCallback = new CommonCallback<String>() {

		@Override
		public void onCancelled(CancelledException cex) {}

		@Override
		public void onError(Throwable e, boolean isOnCallback) {
			ToastUtil.makeText(currentActivity, "付款失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(String result) {
			ToastUtil.makeText(currentActivity, resultMessage, Toast.LENGTH_LONG).show();
			switch (resultCode) {
			case 0:
				// A code of 0 broadcasts BACK_TO_CARDBAG for any registered receiver and opens the
				// purchase result screen.
				sendBroadcast(new Intent("BACK_TO_CARDBAG"));
				Intent intent = new Intent(HandleCardDetail2Activity.this,BuyTradeResultActivity.class);
				HandleCardDetail2Activity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	HashMap<String, Object> tempParams = new HashMap<String, Object>();
	private boolean thirdSelected;	//是否选择第三方支付
	/**
	 * Third-party amount as plain digits, cut from the displayed text in submitOrder; "0" means
	 * nothing is left for a third-party channel.
	 */
	private String thirdMoney = "0";
	/**
	 * Set true when Alipay is checked and false when WeChat is checked; submitOrder uses it to
	 * choose payType "0" or "1".
	 */
	private boolean alipaySelected; //是否选择支付宝
	private boolean balanceSelected; //判断余额的属性值
	private boolean couponSelected; //判断优惠券数据的属性值
	
	/**
	 * 绑定确认支付页面
	 */
	private void bindPayView(View layout){
		// Called once, when showPayPopup first inflates the popup layout. The views found here are
		// reused for every later purchase.
		balanceCountText = (TextView)layout.findViewById(R.id.buy_balance_count);
		payCountText = (TextView)layout.findViewById(R.id.buy_payCount);
		
		balanceCheckBox = (CheckBox)layout.findViewById(R.id.buy_balanceSelect);
		
		couponCountText = (TextView)layout.findViewById(R.id.buy_couponCount);
		couponPayText = (TextView)layout.findViewById(R.id.buy_couponPay);
		couponCheckBox = (CheckBox)layout.findViewById(R.id.buy_couponSelect);
		
		thirdPartCountText = (TextView)layout.findViewById(R.id.buy_thirdPart_count);
		weChatCheckBox = (CheckBox)layout.findViewById(R.id.buy_weChatSelect);
		alipayCheckBox = (CheckBox)layout.findViewById(R.id.buy_alipaySelect);
		
		agreeCheckBox = (CheckBox)layout.findViewById(R.id.buy_agree);
		confirmButton = (TextView)layout.findViewById(R.id.buy_confirm);

		protocolText = (TextView) layout.findViewById(R.id.textview1);
		
		protocolText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the detail page's protocol link, this URL takes the card and seller ids
				// from payNowBean.
				String protoUrl = ApiUrls.BUY_CARD_PROTOCOL + "?productId=" +
						payNowBean.getCardDetail().getCardId() + "&sellerCustId=" +
						payNowBean.getCardDetail().getSellerCustId() + "&buyerCustId=" +
						CacheManager.userCache.get(currentActivity).getBuyermsg().getBuyerCustId();
				Intent intent = new Intent();

				intent.setClass(HandleCardDetail2Activity.this, WebActivity.class);

				intent.putExtra("pageUrl", protoUrl);
				intent.putExtra("title", "示例会员宝购卡协议");

				HandleCardDetail2Activity.this.startActivity(intent);
			}
		});
		bindCheckListeners();
	}
	
	/**
	 * 绑定选择事件
	 */
	private void bindCheckListeners(){
		// Each branch works out the split for the current coupon state and passes it to
		// updatePayAmounts, which clamps it to the balances. The third-party boxes are enabled
		// only while some amount is left for them.
		balanceCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//根据是否选中券项、价格与余额比较，更新显示金额和第三方支付开关
				balanceSelected = isChecked;
				if(isChecked){
					if(couponSelected){
						// The test reads as price ≤ redBalance, meaning the coupon alone covers
						// the card. The balance shows zero and the third-party boxes are disabled.
						if (price.compareTo(redBalance) == -1 || price.compareTo(redBalance) == 0) {
							updatePayAmounts(zero, price, zero);
							alipayCheckBox.setEnabled(false);
							weChatCheckBox.setEnabled(false);
						} else {
							// Example with price 100, balance 30 and coupon 50: the call passes
							// 50, 50 and 20. updatePayAmounts clamps the 50 to the 30 balance,
							// showing 30, 50 and 20. With a balance of 80 the third value would be
							// −30 and is shown as 0.
							updatePayAmounts(price.subtract(redBalance), redBalance, price.subtract(redBalance).subtract(acctBalance));
							alipayCheckBox.setEnabled(true);
							weChatCheckBox.setEnabled(true);
						}
					}else {
						// Without a coupon, price ≤ balance means the balance pays everything and
						// no third-party amount remains.
						if (price.compareTo(acctBalance) == -1 || price.compareTo(acctBalance) == 0) {
							updatePayAmounts(price, zero, zero);
							alipayCheckBox.setEnabled(false);
							weChatCheckBox.setEnabled(false);
						} else {
							updatePayAmounts(acctBalance, zero, price.subtract(acctBalance));
							alipayCheckBox.setEnabled(true);
							weChatCheckBox.setEnabled(true);
						}
					}
				}else {
					//选择券后，控制第三方支付开关
					if(couponSelected){
						if (price.compareTo(redBalance) == -1 || price.compareTo(redBalance) == 0) {
							updatePayAmounts(zero, price, zero);
							alipayCheckBox.setEnabled(false);
							weChatCheckBox.setEnabled(false);
						} else {
							// Balance removed while a coupon is selected and the coupon falls
							// short: the coupon pays its full amount and the rest goes to the
							// third party.
							updatePayAmounts(zero, redBalance, price.subtract(redBalance));
							alipayCheckBox.setEnabled(true);
							weChatCheckBox.setEnabled(true);
						}
					}else {
						// Neither balance nor coupon is selected, so the whole price is shown as
						// the third-party amount.
						updatePayAmounts(zero, zero, price);
						alipayCheckBox.setEnabled(true);
						weChatCheckBox.setEnabled(true);
					}
				}
			}
		});
		couponCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// couponSelected is set before any setChecked below. The balance listener those
				// calls fire then already sees the coupon as selected and computes the same split.
				couponSelected = isChecked;
				if(isChecked){
					if(balanceSelected){
						// When the coupon covers the price, the balance and both third-party boxes
						// are unchecked and disabled. Unchecking Alipay or WeChat also runs their
						// listeners, which clear thirdSelected.
						if (price.compareTo(redBalance) == -1 || price.compareTo(redBalance) == 0) {
							updatePayAmounts(zero, price, zero);
							balanceCheckBox.setChecked(false);
							balanceCheckBox.setEnabled(false);
							alipayCheckBox.setEnabled(false);
							weChatCheckBox.setEnabled(false);
							alipayCheckBox.setChecked(false);
							weChatCheckBox.setChecked(false);
						} else {
							// Same formula as in the balance listener: the balance takes what the
							// coupon leaves, and any remainder beyond the balance goes to the
							// third party.
							updatePayAmounts(price.subtract(redBalance), redBalance, price.subtract(redBalance).subtract(acctBalance));
							//选择券后，即使是选择了账户，但是还需要支付第三方
							balanceCheckBox.setEnabled(true);
							alipayCheckBox.setEnabled(true);
							weChatCheckBox.setEnabled(true);
						}
					}else {
						if (price.compareTo(redBalance) == -1 || price.compareTo(redBalance) == 0) {
							updatePayAmounts(zero, price, zero);
							balanceCheckBox.setChecked(false);
							balanceCheckBox.setEnabled(false); 
							alipayCheckBox.setEnabled(false);
							weChatCheckBox.setEnabled(false);
							alipayCheckBox.setChecked(false);
							weChatCheckBox.setChecked(false);
							} else {
								updatePayAmounts(zero, redBalance, price.subtract(redBalance));
								balanceCheckBox.setEnabled(true);
								alipayCheckBox.setEnabled(true);
								weChatCheckBox.setEnabled(true);
						}
					}
				}else {
					//取消券后，控制第三方支付开关
					if(balanceSelected){
						// After the coupon is removed with the balance still selected, price ≤
						// balance means the balance covers the card again, so the third-party
						// boxes are cleared and disabled.
						if (price.compareTo(acctBalance) == -1 || price.compareTo(acctBalance) == 0) {
							updatePayAmounts(price, zero, zero);
							balanceCheckBox.setEnabled(true);
							alipayCheckBox.setEnabled(false);
							weChatCheckBox.setEnabled(false);
							alipayCheckBox.setChecked(false);
							weChatCheckBox.setChecked(false);
						} else {
							updatePayAmounts(acctBalance, zero, price.subtract(acctBalance));
							balanceCheckBox.setEnabled(true);
							alipayCheckBox.setEnabled(true);
							weChatCheckBox.setEnabled(true);
						}
					}else {
						// With nothing selected every channel box is re-enabled and the full price
						// goes to the third party.
						updatePayAmounts(zero, zero, price);
						balanceCheckBox.setEnabled(true);
						alipayCheckBox.setEnabled(true);
						weChatCheckBox.setEnabled(true);
					}
				}
			}
		});
		
		weChatCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Makes WeChat and Alipay exclusive. Unchecking Alipay runs its listener, which
				// sets thirdSelected false, so the assignment below must come after it to leave
				// thirdSelected true.
				if(isChecked){
					alipaySelected=false;
					alipayCheckBox.setChecked(false);
				}
				thirdSelected=isChecked;
			}
		});
		
		alipayCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirrors the WeChat listener. Unchecking Alipay leaves alipaySelected unchanged,
				// but thirdSelected becomes false.
				if(isChecked){
					alipaySelected=true;
					weChatCheckBox.setChecked(false);
				}
				thirdSelected=isChecked;

			}
		});
		
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before submitOrder checks anything, so a rejected
				// selection leaves it closed.
				payPopup.dismiss();
				submitOrder();
			}
		});
		
		agreeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Confirm is usable only while the agreement box is checked; showPayPopup unchecks
				// that box each time it opens.
				confirmButton.setEnabled(isChecked);
			}
		});
	}
	
	private void showPayPopup() {
		// All three amounts come from the PAY_NOW response and replace those of any earlier
		// purchase attempt.
		price = payNowBean.getCardDetail().getPrice();
		acctBalance = payNowBean.getCardDetail().getAcctBal();
		redBalance = payNowBean.getCardDetail().getRedBal();
		
		zero = new BigDecimal(0);

		// The layout, popup and listeners are built only on the first call; later calls reuse them
		// and only reset state below.
		if (payPopup == null) {
			View layout = View.inflate(currentActivity, R.layout.pay_select, null);
			bindPayView(layout);

			payPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A fully transparent background drawable, so only the inflated layout is visible.
			ColorDrawable dw = new ColorDrawable(0x00ffffff);
			payPopup.setBackgroundDrawable(dw);
			payPopup.setTouchable(true);
			payPopup.setOutsideTouchable(false);
			payPopup.setFocusable(true);
			payPopup.setAnimationStyle(R.style.popStyle);
			//输入内容框不被弹出布局遮挡住
			payPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		// A zero balance or zero coupon amount disables that box so it cannot join the split.
		if(acctBalance.compareTo(BigDecimal.ZERO)==0){
			balanceCheckBox.setEnabled(false);
		}
		if(redBalance.compareTo(BigDecimal.ZERO)==0){
			couponCheckBox.setEnabled(false);
		}
		// Unchecking boxes that were checked fires their listeners, which may change flags,
		// enabled states and shown amounts. The lines after this put the display and all flags
		// back to a known start: nothing selected, full price to the third party.
		agreeCheckBox.setChecked(false);
		alipayCheckBox.setChecked(false);
		weChatCheckBox.setChecked(false);
		balanceCheckBox.setChecked(false);
		couponCheckBox.setChecked(false);

		// Totals are shown with doubleValue, not with moneyFormat like the per-channel amounts.
		balanceCountText.setText("(账户余额" + acctBalance.doubleValue() + "元)");
		couponCountText.setText("(可抵金额" + redBalance.doubleValue() + "元)");

		updatePayAmounts(zero, zero, price);
		thirdSelected=false;
		alipaySelected=false;
		balanceSelected=false;
		couponSelected=false;
		// Anchored to the bottom of the window that holds the buy button.
		payPopup.showAtLocation(buyNowText, Gravity.BOTTOM, 0, 0);

	}
	
	/**
	 * Clamps the balance part to 0 through acctBalance and the coupon part to 0 through
	 * redBalance; the third-party part is only kept from going negative. For example, a balance of
	 * 120 with an account of 30 is shown as 30.
	 */
	private void updatePayAmounts(BigDecimal balance, BigDecimal coupon, BigDecimal third) {
		if (balance.compareTo(zero) == -1) {
			balance = zero;
		}else if (balance.compareTo(acctBalance) == 1) {
			balance = acctBalance;
		}
		if (coupon.compareTo(zero) == -1) {
			coupon = zero;
		}else if (coupon.compareTo(redBalance) == 1) {
			coupon = redBalance;
		}
		if (third.compareTo(zero) == -1) {
			third = zero;
		}
		// Each value is written as moneyFormat output plus the yuan unit, for example "¥20元".
		// submitOrder reads these texts back as its payment amounts.
		payCountText.setText(moneyFormat.format(balance) + "元");
		couponPayText.setText(moneyFormat.format(coupon) + "元");
		thirdPartCountText.setText(moneyFormat.format(third) + "元");
	}
		
	/**
	 * 调用下单接口
	 */
	private void submitOrder(){
		// The loading dialog is shown first, so every early return below must hide it again.
		showLoadingDialog(true, false);
		//校验
		if (!thirdSelected&&!couponSelected&&!balanceSelected) {
			showLoadingDialog(false, false);
			ToastUtil.makeText(currentActivity, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Strips grouping commas, so "¥1,234.5元" becomes "¥1234.5元". substring(1, length−1) then
		// removes the leading symbol and the trailing unit, giving "1234.5".
		String paymentVouchers = couponPayText.getText().toString().trim().replace(",", "");
		String balancePaymentAmount = payCountText.getText().toString().trim().replace(",", "");
		String thirdPaymentAmount = thirdPartCountText.getText().toString().trim().replace(",", "");
		thirdMoney=thirdPaymentAmount.substring(1, thirdPaymentAmount.length()-1);
		
		// A third-party amount other than "¥0元" with no third-party box checked means the selected
		// channels do not cover the price.
		if (!thirdPaymentAmount.equals("¥0元")&&!thirdSelected) {
			showLoadingDialog(false, false);
			ToastUtil.makeText(currentActivity, "金额不足", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//提交生成订单
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", encryptText(CacheManager.userCache.get(this).getToken()));
		
		params.put("buyersId", CacheManager.userCache.get(this).getBuyermsg().getBuyerCustId());
		params.put("sellerId", payNowBean.getCardDetail().getSellerCustId());
		params.put("sellerChildId", sellerChildId);
		params.put("productId", payNowBean.getCardDetail().getCardId());
		// totalFee is sent as the BigDecimal price itself, while the three parts are strings
		// parsed from the display.
		params.put("totalFee" , price);
		params.put("paymentVouchers" , paymentVouchers.substring(1, paymentVouchers.length()-1));
		params.put("balancePaymentAmount", balancePaymentAmount.substring(1, balancePaymentAmount.length()-1));
		params.put("thirdPaymentAmount", thirdMoney);
		params.put("body", payNowBean.getCardDetail().getProductName());
		params.put("productName", payNowBean.getCardDetail().getProductName());
		params.put("detail", "商品详情");
		params.put("quantity", 1);
		params.put("orderStatus", "1");
		//第三方支付--字段
		params.put("deviceInfo", "Android");

		params.put("sellerCustChildId", sellerChildId);
		
		// When nothing is left for a third party, payType is "2". Otherwise it is "0" if Alipay
		// was the last chosen and "1" if not.
		if(thirdMoney.equals("0")){
			params.put("payType", "2");
			payType="2";
		}else{
			params.put("payType", alipaySelected?"0":"1");
			payType=alipaySelected?"0":"1";
		}
		
		String token = encryptText(CacheManager.userCache.get(this).getToken());
		
		// True only for a mixed payment: a balance or coupon box is checked and a third-party
		// amount still remains.
		boolean payBalanceFromCardBag = (((balanceCheckBox.isChecked()))||couponCheckBox.isChecked()) && !thirdMoney.equals("0");
		GoPayUtils.goPay(this, token, payBalanceFromCardBag, params,  
				new GoPayUtils.CommonCallBack() {
			@Override
			public void onBalanceCallBack(PayBean bean) {
				if (bean != null) {
					if (bean.isStatus()) {
						Intent intent = new Intent(currentActivity, BuyTradeResultActivity.class);
						intent.putExtra("bean", bean.getCardVo());
						currentActivity.startActivity(intent);
					}
				}
			}

			@Override
			public void onAlipayCallBack(int resultCode,String info,String innerOrderId) {
				HandleCardDetail2Activity.this.resultCode = resultCode;
				resultMessage = info;
				HandleCardDetail2Activity.this.innerOrderId = innerOrderId;
				Map<String, String> params=new HashMap<>();
				params.put("token", encryptText(CacheManager.userCache.get(HandleCardDetail2Activity.this).getToken()));
				HttpRequestUtil.doGet(currentActivity, ApiUrls.RESUBMIT_TOKEN, params , submitCallback);
			}

			@Override
			public void onFinished() {
				// Hides the loading dialog that submitOrder showed.
				showLoadingDialog(false, false);
			}
		});
	}

	/**
	 * Receives the resubmit token. On success it posts PAY_RESULT using the stored payment code,
	 * state and order id.
	 */
	private CommonCallback<RegisterBean> submitCallback = new CommonCallback<RegisterBean>() {

		@Override
		public void onCancelled(CancelledException cex) {
			showLoadingDialog(false, false);
		}

		@Override
		public void onError(Throwable e, boolean isOnCallback) {
			showLoadingDialog(false, false);
			if(e instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if(e instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else{
				ToastUtil.makeText(currentActivity, "请求失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		// Left empty so the loading dialog shown in onSuccess stays up until
		// payResultCallback.onFinished hides it.
		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(RegisterBean result) {
			if(result.isStatus()){
				showLoadingDialog(true, false);
				Map<String, Object> params = new HashMap<>();
				params.put("ReSubmitToken", result.getReSubmitToken());
				params.put("resultState", resultState);
				params.put("resultCode", resultCode);
				// payType is always "0" in this request, whatever submitOrder chose.
				params.put("payType", "0");
				params.put("innerOrderId", innerOrderId);
				params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
				HttpRequestUtil.doPost(currentActivity, ApiUrls.PAY_RESULT, params , payResultCallback);
			}else{
				// A failed status hides the loading dialog and shows the server's message; no
				// PAY_RESULT request is sent.
				showLoadingDialog(false, false);
				ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/*******************************************收藏回调逻辑************************************/
	private class CardDetailCallback<T> implements CommonCallback<CardDetail2Bean>{

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onError(Throwable e, boolean isOnCallback) {
			if(e instanceof ConnectException){
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if(e instanceof SocketTimeoutException){
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else {
				ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Hides the dialog that loadCardDetail showed, on success or failure.
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(CardDetail2Bean result) {
			// Only a successful status fills the page. Otherwise the views keep their layout
			// defaults and cardVo stays null.
			if (result.isStatus()) {
				//传值
				cardVo = result.getCardVo();
				// One empty entry is added to the image list before the flow adapter is built over
				// it.
				flowImages.add("");
				
				//初始化广告牌
				initCardFlow();
				//显示数据
				showCardInfo();
			}
		}
		
	}
	
	
	//网络回调
	private CommonCallback<CollectBean> collectStatusCallback = new CommonCallback<CollectBean>() {

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onError(Throwable e, boolean isOnCallback) {
			if(e instanceof ConnectException){
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if(e instanceof SocketTimeoutException){
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else {
				LogCat.i("ex---", e.getMessage());
				ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(CollectBean result) {
			if (result.isStatus()) {
				// Stores the flag that the favourite click checks, and sets the icon to match it.
				collectionSign = result.getCollectionSign();
				if("1".equals(collectionSign)){
					collectImage.setImageResource(R.drawable.collection);
				}else if("0".equals(collectionSign)){
					collectImage.setImageResource(R.drawable.uncollection);
				}
			}
		}
	};
	
	/**
	 * 添加会员卡收藏
	 */
	private class AddCollectionCallback<T> implements CommonCallback<AddCardCollectionBean>{
		@Override
		public void onCancelled(CancelledException cex) {
		}
		@Override
		public void onError(Throwable e, boolean isOnCallback) {
			if(e instanceof ConnectException){
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if(e instanceof SocketTimeoutException){
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}else {
				ToastUtil.makeText(currentActivity, "收藏失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFinished() {
			showLoadingDialog(false, true);
		}
		@Override
		public void onSuccess(AddCardCollectionBean result) {
			// A non-null message from the server is shown instead and the card is not marked as a
			// favourite. Only a null message counts as success. collectionSign is not changed
			// here; the next onStart refreshes it.
			if (result.isStatus()) {
				if(result.getInfor()!=null){
					ToastUtil.makeText(HandleCardDetail2Activity.this, result.getInfor()+"", Toast.LENGTH_SHORT).show();
				}else{
					collected=true;
					collectImage.setImageResource(R.drawable.collection);
					ToastUtil.makeText(HandleCardDetail2Activity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
}
