/*
 * Holds one purchased card-coupon record as a serializable bean that xUtils maps through
 * JsonResponseParser. Money values (account balance, paid price and refundable amount) are
 * BigDecimal, while identifiers and texts are Strings, and getters return the stored objects
 * unchanged.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.math.BigDecimal;

import org.xutils.http.annotation.HttpResponse;

/**
 * 卡券详情bean
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CardsDetailBean implements Serializable {
	/**
	 * 账户资金
	 */
	private BigDecimal acctBal;
	/**
	 * 购买人用户ID
	 */
	private String buyerCustId;
	/**
	 * 券号
	 */
	private String cardId;
	/**
	 * 支付金额
	 */
	private BigDecimal price;
	/**
	 * 产品描述
	 */
	private String productDesc;
	/**
	 * 产品名称
	 */
	private String productName;
	/**
	 * 可退金额
	 */
	private BigDecimal redBal;
	/**
	 * 卖家ID
	 */
	private String sellerCustId;

	/**
	 *  账户资金
	 * @return
	 */
	public BigDecimal getAcctBal() {
		// acctBal, price and redBal have getters but no setters in this class, so they stay null
		// until something else assigns them; check for null before arithmetic such as
		// price.subtract(redBal).
		return acctBal;
	}

	/**
	 *  购买人用户ID
	 * @return
	 */
	public String getBuyerCustId() {
		return buyerCustId;
	}

	/**
	 *  券号
	 * @return
	 */
	public String getCardId() {
		return cardId;
	}

	/**
	 *  支付金额
	 * @return
	 */
	public BigDecimal getPrice() {
		return price;
	}

	/**
	 *  产品描述
	 * @return
	 */
	public String getProductDesc() {
		return productDesc;
	}

	/**
	 *  产品名称
	 * @return
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 *  可退金额
	 * @return
	 */
	public BigDecimal getRedBal() {
		// Returned as stored. To compare amounts use compareTo, which treats 5.0 and 5.00 as
		// equal; equals does not.
		return redBal;
	}

	/**
	 *  卖家ID
	 * @return
	 */
	public String getSellerCustId() {
		return sellerCustId;
	}


	public void setBuyerCustId(String buyerCustId) {
		this.buyerCustId = buyerCustId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setSellerCustId(String sellerCustId) {
		this.sellerCustId = sellerCustId;
	}
}
