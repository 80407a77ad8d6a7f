/*
 * Builds and shows PopupWindows for several screens (a payment sheet, a category dropdown, a
 * picture picker and a share menu). It keeps references to the views inside them so callers can
 * reach them through getters. Call order matters. A show method first creates mPopupWindow and,
 * except for the share menu, stores its content view. After that, buyNowPop, classifySelect and
 * selectPic look up children in that stored view. dismiss and setOnDismiss act on whatever popup
 * was created last. moreEvent and moreCollect instead search a view passed in by the caller.
 */
package com.caltedor.pinganmember.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

public class PopUtil {
	private Context context;
	/**
	 * Content view of the last popup shown by showClassifySelect, showPayPopWindow or
	 * showSelectPic. getView, selectPic and the lookups in buyNowPop and classifySelect all search
	 * it, so one of those show methods must run first.
	 */
	private View view;
	/**
	 * Only one popup is tracked at a time. Each show method replaces this field, and dismiss,
	 * setOnDismiss and initPop act on whichever popup was created last.
	 */
	private PopupWindow mPopupWindow;

	private ImageView mMore;
	private TextView mTvCoupon,
					 mTvBalance;
	private TextView mTvBusText,
	 				 mTvText;
	private TextView mTvCouponCount,
					 mTvBalanceCount,
					 mTvThirdCount;
	private TextView mTvBuyConfirm;

	private CheckBox mCbCoupon,
					 mCbBalance,
					 mCbWeChat,
					 mCbAlipay,
					 mCbAgree;
	private ImageView mIvStar,
					 mIvBusStar;

	private TextView tvThumb,
			         tvCamera,
			         tvCancel;

	private LinearLayout mLlCollect,
						 mLlBusCollect;

	private LinearLayout mLlShare;
	private GridView mGridView;


	/**
	 * 构造函数
	 * @param context
	 */
	public PopUtil(Context context) {
		this.context = context;
	}
	/**
	 * 初始化PopupWindow
	 */
	@SuppressWarnings("deprecation")
	private void initPop(){
		
		// Fully transparent color with alpha 0. It gives the popup a non-null background while the
		// content's own background shows through.
		ColorDrawable cd = new ColorDrawable(0x00ffffff);
		
		mPopupWindow.setBackgroundDrawable(cd);

		mPopupWindow.update();

		// Lets the soft keyboard come up for editable fields in the popup. Making it focusable
		// below is what lets the popup receive that input and key events.
		mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
	}
	/**
	 * 立即购买弹出框
	 */
	public void buyNowPop(){
		// The lookups run only while mTvBalance is null. This method never assigns that field;
		// only setmTvBalance does. All ids are searched in the view stored by showPayPopWindow.
		if (null == mTvBalance) {
			//可用优惠劵
			mTvCoupon = (TextView) getView(R.id.buy_couponCount);
			//抵用
			mTvCouponCount = (TextView) getView(R.id.buy_couponPay);
			//复选框 可用优惠券
			mCbCoupon = (CheckBox) getView(R.id.buy_couponSelect);
			//第三方支付
			mTvThirdCount = (TextView) getView(R.id.buy_thirdPart_count);
			//复选框 微信支付
			mCbWeChat = (CheckBox) getView(R.id.buy_weChatSelect);
			//复选框 支付宝支付
			mCbAlipay = (CheckBox) getView(R.id.buy_alipaySelect);
			//复选框 同意协议
			mCbAgree = (CheckBox) getView(R.id.buy_agree);
			//立即购买按钮
			mTvBuyConfirm = (TextView) getView(R.id.buy_confirm);
			//弹出框 立即购买
			getmTvBuyConfirm().setPressed(true);
			// The confirm button starts shown as pressed and ignores clicks. Nothing in this class
			// makes it clickable again.
			getmTvBuyConfirm().setClickable(false);
		}

	}

	public void classifySelect() {
		// Requires showClassifySelect to have stored the view holding classify_list. The grid is
		// then read through getmListView.
		mGridView = (GridView) getView(R.id.classify_list);
	}
	/**
	 * 隐藏弹出框
	 */
	public void dismiss(){
		// Needs a popup already created by one of the show methods.
		mPopupWindow.dismiss();
	}
	public LinearLayout getLlCollect() {
		return mLlCollect;
	}
	public TextView getTvCamera() {
		return tvCamera;
	}
	public TextView getTvCancel() {
		return tvCancel;
	}
	public TextView getTvThumb() {
		return tvThumb;
	}
	/**
	 * 获取view
	 *
	 * @param id
	 * @return
	 */
	public View getView(int id) {
		// Searches the content view of the most recent showClassifySelect, showPayPopWindow or
		// showSelectPic call. Returns null when the id is not in that layout.
		return view.findViewById(id);
	}
	/**
	 * 同意协议复选框
	 * @return
	 */
	public CheckBox getmCbAgree() {
		return mCbAgree;
	}
	/**
	 * 支付宝复选框
	 * @return
	 */
	public CheckBox getmCbAlipay() {
		return mCbAlipay;
	}
	/**
	 * 余额复选框
	 * @return
	 */
	public CheckBox getmCbBalance() {
		return mCbBalance;
	}
	/**
	 * 优惠券复选框
	 * @return
	 */
	public CheckBox getmCbCoupon() {
		return mCbCoupon;
	}
	/**
	 * 微信支付复选框
	 * @return
	 */
	public CheckBox getmCbWeChat() {
		return mCbWeChat;
	}
	public ImageView getmIvBusStar() {
		return mIvBusStar;
	}
	public ImageView getmIvStar() {
		return mIvStar;
	}
	public GridView getmListView() {
		return mGridView;
	}
	public LinearLayout getmLlBusCollect() {
		return mLlBusCollect;
	}
	/**
	 * 余额
	 * @return
	 */
	public TextView getmTvBalance() {
		return mTvBalance;
	}
	/**
	 * 余额折算
	 * @return
	 */
	public TextView getmTvBalanceCount() {
		return mTvBalanceCount;
	}
	public TextView getmTvBusText() {
		return mTvBusText;
	}
	/**
	 * 立即购买
	 * @return
	 */
	public TextView getmTvBuyConfirm() {
		return mTvBuyConfirm;
	}
	/**
	 * 优惠券
	 * @return
	 */
	public TextView getmTvCoupon() {
		return mTvCoupon;
	}
	/**
	 * 优惠券折算
	 * @return
	 */
	public TextView getmTvCouponCount() {
		return mTvCouponCount;
	}
	public TextView getmTvText() {
		return mTvText;
	}
	/**
	 * 第三方支付
	 * @return
	 */
	public TextView getmTvThirdCount() {
		return mTvThirdCount;
	}
	public void moreCollect(View view) {
		// Unlike moreEvent, this fills the business-collect fields. The same collect_sign and
		// collect_text ids therefore end up in different fields depending on which method the
		// caller used.
		mLlBusCollect = (LinearLayout) view.findViewById(R.id.collect_business);
		mTvBusText = (TextView) view.findViewById(R.id.collect_text);
		mIvBusStar = (ImageView) view.findViewById(R.id.collect_sign);


	}
	/**
	 * 更多一消费收藏弹出框View
	 */
	public void moreEvent(View view){
		//收藏item
		mLlCollect = (LinearLayout) view.findViewById(R.id.member_more_collect);
		//收藏icon和文字
		mIvStar = (ImageView) view.findViewById(R.id.collect_sign);
		mTvText = (TextView) view.findViewById(R.id.collect_text);
	}
	public void selectPic(){
		// Reads from the stored popup view, so showSelectPic must run first. tvCamera is not
		// looked up here; it is only set through setTvCamera.
		tvThumb = (TextView) view.findViewById(R.id.thumb_pic);
		tvCancel = (TextView) view.findViewById(R.id.cancel_pic);
	}
	/**
	 * 弹出框消失监听  菜单icon恢复
	 * @param mMore
	 */
	public void setOnDismiss(ImageView mMore){
		// Keeps the icon so the listener can reset it. A PopupWindow holds one dismiss listener,
		// so this replaces any listener set by the RadioButton overload, and the reverse.
		this.mMore = mMore;
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Returns the menu icon to its unselected image whenever the popup closes, whether
				// through dismiss() or by user action.
				PopUtil.this.mMore.setImageResource(R.drawable.more_unselect);
			}
		});
	}
	/**
	 * 弹出框消失监听 恢复消费按钮
	 */
	public void setOnDismiss(final RadioButton radioButton){
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Unchecks the button that opened the popup, so it does not stay selected after
				// the popup closes.
				radioButton.setChecked(false);
			}
		});
	}
	public void setTvCamera(TextView tvCamera) {
		this.tvCamera = tvCamera;
	}

	public void setTvCancel(TextView tvCancel) {
		this.tvCancel = tvCancel;
	}

	public void setTvThumb(TextView tvThumb) {
		this.tvThumb = tvThumb;
	}

	public void setmCbAgree(CheckBox mCbAgree) {
		this.mCbAgree = mCbAgree;
	}


	public void setmCbAlipay(CheckBox mCbAlipay) {
		this.mCbAlipay = mCbAlipay;
	}


	public void setmCbBalance(CheckBox mCbBalance) {
		this.mCbBalance = mCbBalance;
	}


	public void setmCbCoupon(CheckBox mCbCoupon) {
		this.mCbCoupon = mCbCoupon;
	}


	public void setmCbWeChat(CheckBox mCbWeChat) {
		this.mCbWeChat = mCbWeChat;
	}


	public void setmIvBusStar(ImageView mIvBusStar) {
		this.mIvBusStar = mIvBusStar;
	}


	public void setmIvStar(ImageView mIvStar) {
		this.mIvStar = mIvStar;
	}


	public void setmListView(GridView mGridView) {
		this.mGridView = mGridView;
	}


	public void setmTvBalance(TextView mTvBalance) {
		this.mTvBalance = mTvBalance;
	}


	public void setmTvBalanceCount(TextView mTvBalanceCount) {
		this.mTvBalanceCount = mTvBalanceCount;
	}


	public void setmTvBusText(TextView mTvBusText) {
		this.mTvBusText = mTvBusText;
	}


	public void setmTvBuyConfirm(TextView mTvBuyConfirm) {
		this.mTvBuyConfirm = mTvBuyConfirm;
	}


	public void setmTvCoupon(TextView mTvCoupon) {
		this.mTvCoupon = mTvCoupon;
	}


	public void setmTvCouponCount(TextView mTvCouponCount) {
		this.mTvCouponCount = mTvCouponCount;
	}


	public void setmTvText(TextView mTvText) {
		this.mTvText = mTvText;
	}


	public void setmTvThirdCount(TextView mTvThirdCount) {
		this.mTvThirdCount = mTvThirdCount;
	}
	/**
	 * 选择商品列表属性弹出框 （分类筛选按钮）
	 * @param view
	 * @param radioButton
	 */
	public void showClassifySelect(View view,RadioButton radioButton){
		this.view = view;
		radioButton.getWidth();
		// The popup fills the full width and height and drops below the button, offset 4 pixels
		// down. initPop runs after construction because it configures the new mPopupWindow.
		mPopupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		initPop();
		mPopupWindow.showAsDropDown(radioButton,0,4);
	}
	/**
	 * 立即购买弹出框
	 * @param view
	 * @param v
	 * @param mheight
	 */
	public void showPayPopWindow(View view,TextView v,int mheight) {
		this.view = view;
		mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, mheight);
		initPop();
		// Slides in with popStyle and sits at the bottom of v's window. mheight is the exact popup
		// height in pixels.
		mPopupWindow.setAnimationStyle(R.style.popStyle);
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 选择图片弹出框
	 * @param view
	 */
	public void showSelectPic(View view,SeekBar seekBar) {
		this.view = view;
		mPopupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		initPop();
		// The seek bar is only used to find the window to attach to. The panel is as tall as its
		// content and sits at the bottom.
		mPopupWindow.showAtLocation(seekBar, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 分享弹出框
	 * @param mRlHeader
	 * @param view
	 */
	public void showSharePopWindow(RelativeLayout mRlHeader, View view) {
		// This content view is not stored in the view field, so getView still refers to whatever
		// an earlier show method stored.
		mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int width = mRlHeader.getWidth();
		// The horizontal offset is five sixths of the header width, with each term rounded down. A
		// 1080-pixel header gives 540 + 360 = 900, placing the menu near the right edge.
		int mw = width / 2 + width/3;
		initPop();
		mPopupWindow.showAsDropDown(mRlHeader,mw, 1);
		
	}


	
}
