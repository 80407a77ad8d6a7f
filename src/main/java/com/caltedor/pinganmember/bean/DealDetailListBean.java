/*
 * Describes one row of a purchased-coupon or transaction list: accounts, amounts, fees, dates,
 * seller and status, all as text except the evaluation flag. Most fields can only be read; setters
 * exist just for pay times, seller id and store sign. Rows reach callers as elements of
 * DealDetailBean's list, filled through JsonResponseParser.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 已购买卡券 列表bean
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DealDetailListBean implements Serializable {
	/**
	 * 账户名
	 */
	private String acctName;
	/**
	 * 账号
	 */
	private String acctNo;
	/**
	 * 	购买人手机号
	 */
	private String buyerMobile;
	/**
	 * 	对方账号
	 */
	private String couterpartyAcctNo;
	/**
	 * 	用户编号
	 */
	private String custId;
	/**
	 * 评论ID
	 */
	private String evaluateId;
	/**
	 * 	手续费
	 */
	private String feeAmt;
	/**
	 *余额单位：元
	 */
	private String paySendBal;
	/**
	 *支付笔数
	 */
	private String payTimes;
	/**
	 *	支付类型：卡券 优惠券
	 */
	private String payVouchers;

	/**
	 * 评价标志
	 */
	private boolean flagEvaluation;
	/**
	 * * 商品原始价格
	 */
	private String originalPrice;
	/**
	 * 商家编号
	 */
	private String sellerCustId;
	/**
	 * 	商家名称
	 */
	private String sellerCustName;
	/**
	 * 	序号
	 */
	private String serialNo;
	/**
	 *门店标志：S开头为有门店，N没有门店
	 */
	private String storeSign;
	/**
	 *描述
	 */
	private String tradDesc;
	/**
	 * 操作金额
	 */
	private String tradeAmt;
	/**
	 *交易码
	 */
	private String tradeCode;
	/**
	 *交易日期
	 */
	private String tradeDate;
	/**
	 *交易状态
	 */
	private String tradeStatus;
	/**
	 *交易时间
	 */
	private String tradeTime;
	/**
	 *交易类型
	 */
	private String tradeType;
	/**
	 * 交易类型标识
	 */
	private String tradeTypeStatus;

	public String getAcctName() {
		return acctName;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public String getBuyerMobile() {
		return buyerMobile;
	}

	public String getCouterpartyAcctNo() {
		return couterpartyAcctNo;
	}

	public String getCustId() {
		return custId;
	}

	public String getEvaluateId() {
		return evaluateId;
	}

	public String getFeeAmt() {
		// Fee and amount values are text, so parse them with BigDecimal before summing; for
		// example a tradeAmt of "100.00" plus a feeAmt of "0.50" gives 100.50.
		return feeAmt;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getPaySendBal() {
		return paySendBal;
	}

	public String getPayTimes() {
		return payTimes;
	}

	public String getPayVouchers() {
		return payVouchers;
	}

	public String getSellerCustId() {
		return sellerCustId;
	}

	public String getSellerCustName() {
		return sellerCustName;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public String getStoreSign() {
		// Per the field note only the first letter matters: "S" means the seller has a store and
		// "N" means none.
		return storeSign;
	}

	public String getTradDesc() {
		return tradDesc;
	}

	public String getTradeAmt() {
		return tradeAmt;
	}

	public String getTradeCode() {
		return tradeCode;
	}

	public String getTradeDate() {
		// Date and time are separate fields, so join getTradeDate() and getTradeTime() to get the
		// full moment of a trade.
		return tradeDate;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getTradeType() {
		return tradeType;
	}

	public String getTradeTypeStatus() {
		return tradeTypeStatus;
	}

	public boolean isFlagEvaluation() {
		// The only boolean field; it is false by default when never set, so an absent value reads
		// the same as false.
		return flagEvaluation;
	}

	public void setPayTimes(String payTimes) {
		this.payTimes = payTimes;
	}

	public void setSellerCustId(String sellerCustId) {
		this.sellerCustId = sellerCustId;
	}

	public void setStoreSign(String storeSign) {
		this.storeSign = storeSign;
	}
}
