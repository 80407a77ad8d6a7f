/*
 * Builds an AlertDialog from a layout resource, then caches child views of that layout in fields
 * for callers to read. createDialog must run first: it creates, shows and stores the dialog and
 * its inflated root view, and dismiss, getView and every binding method depend on them. Callers
 * then run the binding method that matches the layout they inflated, and fetch views through the
 * getters. A getter returns null for any view that its binding method or setter has not assigned.
 * Each createDialog call replaces the stored dialog and view, so one instance tracks only its
 * latest dialog.
 */
package com.caltedor.pinganmember.utils.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.view.PwdEditText;

public class DialogUtil {
	private LayoutInflater inflater;
	/**
	 * Latest dialog from createDialog. It is null before the first call, so dismiss() would throw
	 * NullPointerException then.
	 */
	private AlertDialog mBaseDialog;
	private AlertDialog.Builder builder;
	/**
	 * Root view inflated from the layout passed to createDialog. getView and every binding method
	 * search inside it.
	 */
	private View view;

	private PwdEditText mEdPwd;

	private TextView mTvTips;
	private TextView mTvContent;

	private TextView mTvComfirm;
	private ImageView mIvIcon;

	private EditText mEdPayInput;
	private TextView mTvPayConfirm;
	private TextView mTvBalance;
	private TextView mTvCoupon;
	private TextView mTvThirdCount;
	private TextView mTvBalanceCount;
	private TextView mTvCouponCount;
	private TextView mTvPayActual;
	private CheckBox mCbBalance;
	private CheckBox mCbCoupon;
	private CheckBox mCbWeChat;
	private CheckBox mCbAlipay;
	private ImageView mIvPayClose;
	private TextView mTvPaySave;

	// 领取红包
	private ImageView mIvLuckClose;
	private ImageView mIvLuckBag;
	private TextView mTvGiveLuck;

	// 忘记密码
	private TextView mTvForget;
	private TextView mTvRetry;

	private TextView mTvAcctCon;
	private TextView mTvAcctTips;

	// 赠送
	private EditText mEdGiveInputNum;
	private EditText mEdGiveConfirmNum;
	private TextView mTvGiveConfirm;
	private ImageView mIvGiveClose;
	private CheckBox mCbGiveAgree;

	// 转卖
	private EditText mEdResellPrise;
	private TextView mTvResellFee;
	private EditText mEdResellText;
	private CheckBox mCbResellAgree;
	private TextView mTvResellConfirm;
	private ImageView mIvResellClose;

	// buyNow
	private CheckBox mCbAgree;
	private TextView mTvBuyConfirm;

	// 取消订单
	private ImageView mIvCancelClose;

	// 使用说明
	private ImageView mIvHtuClose;

	/**
	 * 创建基础dialog
	 * 
	 * @param layoutId
	 *            弹框布局xml资源文件Id
	 */
	public AlertDialog createDialog(Activity activity, int layoutId) {
		// A fresh builder and dialog are made on every call; the previous dialog is not dismissed,
		// and only the reference to it is dropped.
		builder = new AlertDialog.Builder(activity);
		mBaseDialog = builder.create();
		inflater = activity.getLayoutInflater();
		// Inflated with no parent, so the XML root's layout_ attributes have no parent to produce
		// params from and are ignored.
		view = inflater.inflate(layoutId, null);
		// Set before show() so the custom content is in place when the window first appears.
		mBaseDialog.setView(view);
		// The dialog is already visible when returned; binding methods and listeners are attached
		// afterwards.
		mBaseDialog.show();
		return mBaseDialog;
	}

	public void dismiss() {
		mBaseDialog.dismiss();
	}

	/*** 获取弹框根view*/
	public View getView() {
		return view;
	}

	/*** 获取子view*/
	public View getView(int id) {
		// Searches only within the current root view. It returns null if the id is absent from
		// that layout, and the binding methods would then store null.
		return view.findViewById(id);
	}

	public PwdEditText getmEdPwd() {
		return mEdPwd;
	}

	public void setmEdPwd(PwdEditText mEdPwd) {
		this.mEdPwd = mEdPwd;
	}

	/** 输入密码*/
	public void inputPwd() {
		// Expects a layout whose edittext1 is a PwdEditText; any other view type makes the cast
		// throw ClassCastException.
		mEdPwd = (PwdEditText) getView().findViewById(R.id.edittext1);

	}

	/**
	 * mTvTips is assigned by forgetPwd or by the setter.
	 */
	public TextView getmTvTips() {
		return mTvTips;
	}

	public void setmTvTips(TextView tvTips) {
		mTvTips = tvTips;
	}

	/*** acctTips*/
	public void acctTips() {
		// Uses the generic ids textview1 and textview2, so this fits any layout that declares them
		// as TextViews.
		mTvAcctTips = (TextView) getView().findViewById(R.id.textview1);
		mTvAcctCon = (TextView) getView().findViewById(R.id.textview2);

	}

	public TextView getmTvForget() {
		return mTvForget;
	}

	public void setmTvForget(TextView mTvForget) {
		this.mTvForget = mTvForget;
	}

	public TextView getmTvRetry() {
		return mTvRetry;
	}

	public void setmTvRetry(TextView mTvRetry) {
		this.mTvRetry = mTvRetry;
	}

	/*** 忘记交易密码*/
	public void forgetPwd() {
		// The forget-password title is stored in the shared mTvTips field, so getmTvTips returns
		// it after this call.
		mTvTips = (TextView) getView().findViewById(
				R.id.dialog_forgetpaypw_title);
		mTvForget = (TextView) getView().findViewById(R.id.dialog_forgetpaypw_yes);

		mTvRetry = (TextView) getView()
				.findViewById(R.id.dialog_forgetpaypw_no);

	}

	public ImageView getmIvIcon() {
		return mIvIcon;
	}

	public void setmIvIcon(ImageView mIvIcon) {
		this.mIvIcon = mIvIcon;
	}

	public TextView getmTvContent() {
		return mTvContent;
	}

	public void setmTvContent(TextView mTvContent) {
		this.mTvContent = mTvContent;
	}

	public TextView getmTvComfirm() {
		return mTvComfirm;
	}

	public void setmTvComfirm(TextView mTvComfirm) {
		this.mTvComfirm = mTvComfirm;
	}

	/** 使用说明*/
	public void howToUseDialog() {
		// Shares mIvIcon, mTvContent and mTvComfirm with any other layout bound through them. The
		// binding run last decides what those getters return.
		mIvIcon = (ImageView) getView(R.id.dialog_htu_image);
		mTvContent = (TextView) getView(R.id.dialog_htu_text);
		mIvHtuClose = (ImageView) getView(R.id.dialog_htu_close);
		mTvComfirm = (TextView) getView(R.id.dialog_htu_btn);
	}

	/*** 领取红包*/
	public void luckBagDialog() {
		mIvLuckBag = (ImageView) getView(R.id.dialog_luckBag_image);
		mIvLuckClose = (ImageView) getView(R.id.dialog_luckBag_close);
		mTvGiveLuck = (TextView) getView(R.id.dialog_luckBag_give);
	}

	/*** buyNow购买标识*/
	public void buyNowDialog() {
		// Binds only the coupon, third-party, payment-choice and agreement views. Balance,
		// actual-pay, pay-input and close fields stay as they were unless set through their
		// setters.
		mTvCoupon = (TextView) getView(R.id.buy_couponCount);
		mTvCouponCount = (TextView) getView(R.id.buy_couponPay);
		mCbCoupon = (CheckBox) getView(R.id.buy_couponSelect);
		mTvThirdCount = (TextView) getView(R.id.buy_thirdPart_count);
		mCbWeChat = (CheckBox) getView(R.id.buy_weChatSelect);
		mCbAlipay = (CheckBox) getView(R.id.buy_alipaySelect);
		mCbAgree = (CheckBox) getView(R.id.buy_agree);
		mTvBuyConfirm = (TextView) getView(R.id.buy_confirm);
	}

	/**
	 * No binding method shown assigns the pay confirm, balance, balance count, actual pay, pay
	 * close, pay save or pay input fields, so they hold only what callers pass to these setters.
	 */
	public TextView getmTvPayConfirm() {
		return mTvPayConfirm;
	}

	public void setmTvPayConfirm(TextView mTvPayConfirm) {
		this.mTvPayConfirm = mTvPayConfirm;
	}

	public TextView getmTvBalance() {
		return mTvBalance;
	}

	public void setmTvBalance(TextView mTvBalance) {
		this.mTvBalance = mTvBalance;
	}

	public TextView getmTvThirdCount() {
		return mTvThirdCount;
	}

	public void setmTvThirdCount(TextView mTvThirdCount) {
		this.mTvThirdCount = mTvThirdCount;
	}

	public TextView getmTvBalanceCount() {
		return mTvBalanceCount;
	}

	public void setmTvBalanceCount(TextView mTvBalanceCount) {
		this.mTvBalanceCount = mTvBalanceCount;
	}

	public TextView getmTvCouponCount() {
		return mTvCouponCount;
	}

	public void setmTvCouponCount(TextView mTvCouponCount) {
		this.mTvCouponCount = mTvCouponCount;
	}

	public TextView getmTvPayActual() {
		return mTvPayActual;
	}

	public void setmTvPayActual(TextView mTvPayActual) {
		this.mTvPayActual = mTvPayActual;
	}

	public ImageView getmIvPayClose() {
		return mIvPayClose;
	}

	public void setmIvPayClose(ImageView mIvPayClose) {
		this.mIvPayClose = mIvPayClose;
	}

	public TextView getmTvPaySave() {
		return mTvPaySave;
	}

	public void setmTvPaySave(TextView mTvPaySave) {
		this.mTvPaySave = mTvPaySave;
	}

	public EditText getmEdPayInput() {
		return mEdPayInput;
	}

	public void setmEdPayInput(EditText mEdPayInput) {
		this.mEdPayInput = mEdPayInput;
	}

	public CheckBox getmCbBalance() {
		return mCbBalance;
	}

	public CheckBox getmCbWeChat() {
		return mCbWeChat;
	}

	public CheckBox getmCbGiveAgree() {
		return mCbGiveAgree;
	}

	public void setmCbGiveAgree(CheckBox mCbGiveAgree) {
		this.mCbGiveAgree = mCbGiveAgree;
	}

	public void setmCbBalance(CheckBox mCbBalance) {
		this.mCbBalance = mCbBalance;
	}

	public TextView getmTvAcctCon() {
		return mTvAcctCon;
	}

	public void setmTvAcctCon(TextView mTvAcctCon) {
		this.mTvAcctCon = mTvAcctCon;
	}

	public TextView getmTvAcctTips() {
		return mTvAcctTips;
	}

	public void setmTvAcctTips(TextView mTvAcctTips) {
		this.mTvAcctTips = mTvAcctTips;
	}

	public ImageView getmIvLuckClose() {
		return mIvLuckClose;
	}

	public void setmIvLuckClose(ImageView mIvLuckClose) {
		this.mIvLuckClose = mIvLuckClose;
	}

	public ImageView getmIvLuckBag() {
		return mIvLuckBag;
	}

	public void setmIvLuckBag(ImageView mIvLuckBag) {
		this.mIvLuckBag = mIvLuckBag;
	}

	public TextView getmTvGiveLuck() {
		return mTvGiveLuck;
	}

	public void setmTvGiveLuck(TextView mTvGiveLuck) {
		this.mTvGiveLuck = mTvGiveLuck;
	}

	/*** 赠送dialog*/
	public void giveDialog() {
		// The input and confirm fields are separate EditTexts; comparing their text is left to the
		// caller.
		mIvGiveClose = (ImageView) getView(R.id.dialog_give_close);
		mEdGiveInputNum = (EditText) getView(R.id.dialog_give_inputNum);
		mEdGiveConfirmNum = (EditText) getView(R.id.dialog_give_confirmNum);
		mTvGiveConfirm = (TextView) getView(R.id.dialog_give_confirmGive);
		mCbGiveAgree = (CheckBox) getView(R.id.dialog_give_check);
	}

	/*** 转卖dialog*/
	public void resellDialog() {
		// Binds the resell layout views: price input, fee text, message input, agreement box,
		// confirm button and close icon.
		mIvResellClose = (ImageView) getView(R.id.dialog_resell_close);
		mEdResellPrise = (EditText) getView(R.id.dialog_resell_inputPrise);
		mTvResellFee = (TextView) getView(R.id.dialog_resell_fee);
		mEdResellText = (EditText) getView(R.id.dialog_resell_inputText);
		mCbResellAgree = (CheckBox) getView(R.id.dialog_resell_check);
		mTvResellConfirm = (TextView) getView(R.id.dialog_resell_confirmSell);
	}

	public CheckBox getmCbCoupon() {
		return mCbCoupon;
	}

	public void setmCbCoupon(CheckBox mCbCoupon) {
		this.mCbCoupon = mCbCoupon;
	}

	public void setmCbWeChat(CheckBox mCbWeChat) {
		this.mCbWeChat = mCbWeChat;
	}

	public CheckBox getmCbAlipay() {
		return mCbAlipay;
	}

	public void setmCbAlipay(CheckBox mCbAlipay) {
		this.mCbAlipay = mCbAlipay;
	}

	public EditText getmEdGiveInputNum() {
		return mEdGiveInputNum;
	}

	public void setmEdGiveInputNum(EditText mEdGiveInputNum) {
		this.mEdGiveInputNum = mEdGiveInputNum;
	}

	public EditText getmEdGiveConfirmNum() {
		return mEdGiveConfirmNum;
	}

	public void setmEdGiveConfirmNum(EditText mEdGiveConfirmNum) {
		this.mEdGiveConfirmNum = mEdGiveConfirmNum;
	}

	public TextView getmTvGiveConfirm() {
		return mTvGiveConfirm;
	}

	public void setmTvGiveConfirm(TextView mTvGiveConfirm) {
		this.mTvGiveConfirm = mTvGiveConfirm;
	}

	public ImageView getmIvGiveClose() {
		return mIvGiveClose;
	}

	public void setmIvGiveClose(ImageView mIvGiveClose) {
		this.mIvGiveClose = mIvGiveClose;
	}

	public EditText getmEdResellPrise() {
		return mEdResellPrise;
	}

	public void setmEdResellPrise(EditText mEdResellPrise) {
		this.mEdResellPrise = mEdResellPrise;
	}

	public TextView getmTvResellFee() {
		return mTvResellFee;
	}

	public void setmTvResellFee(TextView mTvResellFee) {
		this.mTvResellFee = mTvResellFee;
	}

	public EditText getmEdResellText() {
		return mEdResellText;
	}

	public void setmEdResellText(EditText mEdResellText) {
		this.mEdResellText = mEdResellText;
	}

	public CheckBox getmCbResellAgree() {
		return mCbResellAgree;
	}

	public void setmCbResellAgree(CheckBox mCbResellAgree) {
		this.mCbResellAgree = mCbResellAgree;
	}

	public TextView getmTvResellConfirm() {
		return mTvResellConfirm;
	}

	public void setmTvResellConfirm(TextView mTvResellConfirm) {
		this.mTvResellConfirm = mTvResellConfirm;
	}

	public ImageView getmIvResellClose() {
		return mIvResellClose;
	}

	public void setmIvResellClose(ImageView mIvResellClose) {
		this.mIvResellClose = mIvResellClose;
	}

	public TextView getmTvCoupon() {
		return mTvCoupon;
	}

	public void setmTvCoupon(TextView mTvCoupon) {
		this.mTvCoupon = mTvCoupon;
	}

	public TextView getmTvBuyConfirm() {
		return mTvBuyConfirm;
	}

	public void setmTvBuyConfirm(TextView mTvBuyConfirm) {
		this.mTvBuyConfirm = mTvBuyConfirm;
	}

	public CheckBox getmCbAgree() {
		return mCbAgree;
	}

	public void setmCbAgree(CheckBox mCbAgree) {
		this.mCbAgree = mCbAgree;
	}

	/*** 取消订单*/
	public void cancelDialog() {
		// The cancel layout binds only its close icon; any other views are reached through
		// getView(int).
		mIvCancelClose = (ImageView) getView(R.id.dialog_cancel_close);
	}

	public ImageView getmIvCancelClose() {
		return mIvCancelClose;
	}

	public void setmIvCancelClose(ImageView mIvCancelClose) {
		this.mIvCancelClose = mIvCancelClose;
	}

	public ImageView getmIvHtuClose() {
		return mIvHtuClose;
	}

	public void setmIvHtuClose(ImageView mIvHtuClose) {
		this.mIvHtuClose = mIvHtuClose;
	}

	/**
	 * Ties a RadioButton to the dialog's lifetime: the button is unchecked whenever the dialog is
	 * dismissed, including by cancel. The parameter is final so the anonymous listener can capture
	 * it.
	 */
	public void onDismiss(AlertDialog dialog, final RadioButton radioButton) {
		// setOnDismissListener replaces any dismiss listener already on this dialog, so calling
		// this twice keeps only the latest button.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				radioButton.setChecked(false);
			}
		});

	}
}
