/*
 * Holds the detail of one card-coupon product as a plain data object. Every attribute, including
 * prices, counts, dates and yes/no flags, is kept as a String, and each getter returns exactly
 * what the matching setter stored. The @HttpResponse annotation tells xUtils to run
 * JsonResponseParser when a request is typed to this class, and Serializable lets a filled
 * instance be passed along as one object. No method validates, converts or links fields, so
 * callers parse and interpret each value themselves, and any field never set stays null.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 卡券详情Bean
 * <p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CardVo implements Serializable {

	/**
	 * 购买最大上限
	 */
	private String buyMaxCount;
	/**
	 * 手机号可见 手机号可见：TRUE 手机号不可见：FALSE
	 */
	private String cue_card;
	/**
	 * 卡券存续期可用天数
	 */
	private String continudeDayUnit;
	/**
	 * 天数=‘4’时，卡券有效可用天数
	 */
	private String continuedDay;
	/**
	 * 卡券失效日期
	 */
	private String datProdAbated;
	/**
	 * 卡券生效日期
	 */
	private String datProdIssuedat;
	/**
	 * 商家可验劵
	 */
	private String dueSign;
	/**
	 * 商家可验劵是否收手续费
	 */
	private String dueSignFee;
	/**
	 * 商品是否担保交易：0 担保交易，1 非担保交易
	 */
	private String flagProductGuar;
	/**
	 * 商品是否直邮，0 直邮，1 非直邮
	 */
	private String flagProductSent;
	/**
	 * 卡券状态:0初始，1上架，2下架,3过期
	 */
	private String flagProductStatus;
	/**
	 * 商品是否支持转赠：0 是，1 否
	 */
	private String flagProductTran;
	/**
	 * 商品类型 ：01：平安卡，02：实物，03：二手，04：推广，05：积分，06第三方卡卷 ，07话费充值，08：流量充值，09：团购 ，10,优惠券 ，11租赁，12优选 ，13新车，14／本地生活，15：风机促销
	 */
	private String flagProductType;
	/**
	 * 商品是否可充值：0 可以，1 否
	 */
	private String flagRecharge;
	/**
	 * 商品是否支持退款: 0 支持，1 不支持
	 */
	private String flagRefund;
	/**
	 * 商品退货/退款:0 退货退款，1凭证退款
	 */
	private String flagRefundType;
	/**
	 * 商家等级
	 */
	private String gradeLevel;
	/**
	 *无限制为（-1） 否则 为购买最大上限数量
	 */
	private String maximumRecharge;
	/**
	 * 体验店是0，非体验店是1
	 */
	private String probationStore;
	/**
	 * 商品单价
	 */
	private String prodUnitPrice;
	/**
	 * 商品简介
	 */
	private String productCon;
	/**
	 * 商品可用天数
	 */
	private String productContinuedDay;
	/**
	 * 商品ID
	 */
	private String productId;
	/**
	 * 商品名称
	 */
	private String productName;
	/**
	 * 商品参数
	 */
	private String productParam;
	/**
	 * 已购买数量
	 */
	private String sellCount;
	/**
	 * 商家CUST_ID
	 */
	private String sellerCustId;
	/**
	 * 商家LOGO
	 */
	private String sellerLogoUrl;
	/**
	 * 商家一级分类（主要经营行业一级分类）
	 */
	private String sellerOneclassId;
	/**
	 * 商家一级分类名称
	 */
	private String sellerOneclassName;
	/**
	 * 商家二级分类ID（主要经营行业二级分类下主营类目ID）
	 */
	private String sellerTwoclassId;
	/**
	 * 商家二级分类名称
	 */
	private String sellerTwoclassName;
	/**
	 * 赠送金额 = imple9/key9
	 */
	private String sendAmount;
	/**
	 * 平台占比
	 */
	private String sendAmountRate;
	/**
	 * 商品可分享标志 true 可分享 false不可分享
	 */
	private String shareSign;
	/**
	 * 商家可验劵是否收手续费
	 */
	private String signFee;
	/**
	 * 门店标识：S开头的门店，N开头没有门店，A开头，全部门店
	 */
	private String storeSign;
	/**
	 * 总销售额
	 */
	private String totalSellAmt;
	/**
	 * 商品直邮单价
	 */
	private String unitPrice2;

	/**
	 * 购买最大上限
	 * @return
	 */
	public String getBuyMaxCount() {
		// The count is text, so parse it (for example with Integer.parseInt) before comparing it
		// with a quantity, and expect null when no value was stored.
		return buyMaxCount;
	}

	/**
	 * 卡券存续期可用天数
	 * @return
	 */
	public String getContinudeDayUnit() {
		// Returned raw; nothing here converts it to a number or checks it against continuedDay.
		return continudeDayUnit;
	}

	/**
	 * 天数=‘4’时，卡券有效可用天数
	 * @return
	 */
	public String getContinuedDay() {
		// The field note makes this value depend on a day setting of '4', but the getter does not
		// test that condition, so callers must check it before using the number.
		return continuedDay;
	}

	/**
	 * 手机号可见 手机号可见：TRUE 手机号不可见：FALSE
	 * @return
	 */
	public String getCue_card() {
		// Per the field note the values are upper-case TRUE or FALSE, so "TRUE".equals(v) works
		// while "true".equals(v) gives false; Boolean.parseBoolean(v) accepts both cases.
		return cue_card;
	}

	/**
	 * 卡券失效日期
	 * @return
	 */
	public String getDatProdAbated() {
		// Dates are kept as text with no format enforced here; parse them with the format the
		// response uses before comparing.
		return datProdAbated;
	}

	/**
	 * 卡券生效日期
	 * @return
	 */
	public String getDatProdIssuedat() {
		// Paired with getDatProdAbated: a coupon is within its validity span when today falls
		// between this date and that one, a check callers must make themselves.
		return datProdIssuedat;
	}

	/**
	 * 商家可验劵
	 * @return
	 */
	public String getDueSign() {
		return dueSign;
	}

	/**
	 * 商家可验劵是否收手续费
	 * @return
	 */
	public String getDueSignFee() {
		return dueSignFee;
	}

	/**
	 * 商品是否担保交易：0 担保交易，1 非担保交易
	 * @return
	 */
	public String getFlagProductGuar() {
		// The sense is inverted: "0" means guaranteed and "1" not, so "1".equals(v) selects the
		// non-guaranteed case.
		return flagProductGuar;
	}

	/**
	 * 商品是否直邮，0 直邮，1 非直邮
	 * @return
	 */
	public String getFlagProductSent() {
		// Here too "0" is the yes case: "0" means direct mail and "1" not.
		return flagProductSent;
	}

	/**
	 * 卡券状态:0初始，1上架，2下架,3过期
	 * @return
	 */
	public String getFlagProductStatus() {
		// Status codes are single characters from 0 to 3; for example "1" marks a coupon on sale
		// and "3" an expired one.
		return flagProductStatus;
	}

	/**
	 * 商品是否支持转赠：0 是，1 否
	 * @return
	 */
	public String getFlagProductTran() {
		// "0" means the product can be given away and "1" that it cannot.
		return flagProductTran;
	}

	/**
	 * 商品类型 ：01：平安卡，02：实物，03：二手，04：推广，05：积分，06第三方卡卷 ，07话费充值，08：流量充值，09：团购 ，10,优惠券 ，11租赁，12优选 ，13新车，14／本地生活，15：风机促销
	 * @return
	 */
	public String getFlagProductType() {
		// Type codes are two-digit text, so the first type is "01", not "1"; comparing with "1"
		// would miss it.
		return flagProductType;
	}

	/**
	 * 商品是否可充值：0 可以，1 否
	 * @return
	 */
	public String getFlagRecharge() {
		// "0" means recharge is allowed, following the same yes-is-zero rule as the other flags.
		return flagRecharge;
	}

	/**
	 * 商品是否支持退款: 0 支持，1 不支持
	 * @return
	 */
	public String getFlagRefund() {
		// "0" means refunds are supported and "1" that they are not.
		return flagRefund;
	}

	/**
	 * 商品退货/退款:0 退货退款，1凭证退款
	 * @return
	 */
	public String getFlagRefundType() {
		return flagRefundType;
	}

	/**
	 * 商家等级
	 * @return
	 */
	public String getGradeLevel() {
		return gradeLevel;
	}

	/**
	 *无限制为（-1） 否则 为购买最大上限数量
	 * @return
	 */
	public String getMaximumRecharge() {
		// "-1" means no limit and any other value is the cap; for example "-1" means unlimited and
		// "5" means at most 5, so handle -1 before any numeric comparison.
		return maximumRecharge;
	}

	/**
	 * 体验店是0，非体验店是1
	 * @return
	 */
	public String getProbationStore() {
		// "0" marks a trial store and "1" any other store.
		return probationStore;
	}

	/**
	 * 商品单价
	 * @return
	 */
	public String getProdUnitPrice() {
		// The price is text; new BigDecimal(v) keeps a value such as "19.90" exact, whereas
		// parsing it as a double may round it.
		return prodUnitPrice;
	}

	/**
	 * 商品简介
	 * @return
	 */
	public String getProductCon() {
		return productCon;
	}

	/**
	 * 商品可用天数
	 * @return
	 */
	public String getProductContinuedDay() {
		return productContinuedDay;
	}

	/**
	 * 商品ID
	 * @return
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * 商品名称
	 * @return
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * 商品参数
	 * @return
	 */
	public String getProductParam() {
		return productParam;
	}

	/**
	 * 已购买数量
	 * @return
	 */
	public String getSellCount() {
		return sellCount;
	}

	/**
	 * 商家CUST_ID
	 * @return
	 */
	public String getSellerCustId() {
		return sellerCustId;
	}

	/**
	 * 商家LOGO
	 * @return
	 */
	public String getSellerLogoUrl() {
		return sellerLogoUrl;
	}

	/**
	 * 商家一级分类（主要经营行业一级分类）
	 * @return
	 */
	public String getSellerOneclassId() {
		return sellerOneclassId;
	}

	/**
	 * 商家一级分类名称
	 * @return
	 */

	public String getSellerOneclassName() {
		return sellerOneclassName;
	}

	/**
	 * 商家二级分类ID（主要经营行业二级分类下主营类目ID）
	 * @return
	 */
	public String getSellerTwoclassId() {
		return sellerTwoclassId;
	}

	/**
	 * 商家二级分类名称
	 * @return
	 */
	public String getSellerTwoclassName() {
		return sellerTwoclassName;
	}

	/**
	 * 赠送金额 = imple9/key9
	 * @return
	 */
	public String getSendAmount() {
		// The field note describes this amount as a quotient of two other values, but this class
		// only stores the result it was given and computes nothing.
		return sendAmount;
	}

	/**
	 * 平台占比
	 * @return
	 */
	public String getSendAmountRate() {
		return sendAmountRate;
	}

	/**
	 * 商品可分享标志 true 可分享 false不可分享
	 * @return
	 */
	public String getShareSign() {
		// Lower-case true or false as text; Boolean.parseBoolean(v) gives false for null or any
		// other value.
		return shareSign;
	}

	/**
	 * 商家可验劵是否收手续费
	 * @return
	 */
	public String getSignFee() {
		// dueSignFee and signFee carry the same description yet are separate fields, and each
		// getter reads only its own field.
		return signFee;
	}

	/**
	 * 门店标识：S开头的门店，N开头没有门店，A开头，全部门店
	 * @return
	 */
	public String getStoreSign() {
		// Only the first character carries the store kind: v.startsWith("S") means specific
		// stores, "N" none and "A" all; the rest of the string is kept as received.
		return storeSign;
	}

	/**
	 * 总销售额
	 * @return
	 */
	public String getTotalSellAmt() {
		return totalSellAmt;
	}

	/**
	 * 商品直邮单价
	 * @return
	 */
	public String getUnitPrice2() {
		return unitPrice2;
	}

	/**
	 * The setters store the reference as given with no trimming, range check or null check, so a
	 * later getter returns exactly this value.
	 */
	public void setBuyMaxCount(String buyMaxCount) {
		this.buyMaxCount = buyMaxCount;
	}

	public void setContinudeDayUnit(String continudeDayUnit) {
		this.continudeDayUnit = continudeDayUnit;
	}

	public void setContinuedDay(String continuedDay) {
		this.continuedDay = continuedDay;
	}

	public void setCue_card(String cue_card) {
		this.cue_card = cue_card;
	}

	public void setDatProdAbated(String datProdAbated) {
		this.datProdAbated = datProdAbated;
	}

	public void setDatProdIssuedat(String datProdIssuedat) {
		this.datProdIssuedat = datProdIssuedat;
	}

	public void setDueSign(String dueSign) {
		this.dueSign = dueSign;
	}

	public void setDueSignFee(String dueSignFee) {
		this.dueSignFee = dueSignFee;
	}

	public void setFlagProductGuar(String flagProductGuar) {
		this.flagProductGuar = flagProductGuar;
	}

	public void setFlagProductSent(String flagProductSent) {
		this.flagProductSent = flagProductSent;
	}

	public void setFlagProductStatus(String flagProductStatus) {
		this.flagProductStatus = flagProductStatus;
	}

	public void setFlagProductTran(String flagProductTran) {
		this.flagProductTran = flagProductTran;
	}

	public void setFlagProductType(String flagProductType) {
		this.flagProductType = flagProductType;
	}

	public void setFlagRecharge(String flagRecharge) {
		this.flagRecharge = flagRecharge;
	}

	public void setFlagRefund(String flagRefund) {
		this.flagRefund = flagRefund;
	}

	public void setFlagRefundType(String flagRefundType) {
		this.flagRefundType = flagRefundType;
	}

	public void setGradeLevel(String gradeLevel) {
		this.gradeLevel = gradeLevel;
	}

	/**
	 * Accepts any text; nothing here restricts it to "-1" or a number.
	 */
	public void setMaximumRecharge(String maximumRecharge) {
		this.maximumRecharge = maximumRecharge;
	}

	public void setProbationStore(String probationStore) {
		this.probationStore = probationStore;
	}

	public void setProdUnitPrice(String prodUnitPrice) {
		this.prodUnitPrice = prodUnitPrice;
	}

	public void setProductCon(String productCon) {
		this.productCon = productCon;
	}

	public void setProductContinuedDay(String productContinuedDay) {
		this.productContinuedDay = productContinuedDay;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductParam(String productParam) {
		this.productParam = productParam;
	}

	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}

	public void setSellerCustId(String sellerCustId) {
		this.sellerCustId = sellerCustId;
	}

	public void setSellerLogoUrl(String sellerLogoUrl) {
		this.sellerLogoUrl = sellerLogoUrl;
	}

	public void setSellerOneclassId(String sellerOneclassId) {
		this.sellerOneclassId = sellerOneclassId;
	}

	public void setSellerOneclassName(String sellerOneclassName) {
		this.sellerOneclassName = sellerOneclassName;
	}

	public void setSellerTwoclassId(String sellerTwoclassId) {
		this.sellerTwoclassId = sellerTwoclassId;
	}

	public void setSellerTwoclassName(String sellerTwoclassName) {
		this.sellerTwoclassName = sellerTwoclassName;
	}

	public void setSendAmount(String sendAmount) {
		this.sendAmount = sendAmount;
	}

	public void setSendAmountRate(String sendAmountRate) {
		this.sendAmountRate = sendAmountRate;
	}

	public void setShareSign(String shareSign) {
		this.shareSign = shareSign;
	}

	public void setSignFee(String signFee) {
		this.signFee = signFee;
	}

	public void setStoreSign(String storeSign) {
		this.storeSign = storeSign;
	}

	public void setTotalSellAmt(String totalSellAmt) {
		this.totalSellAmt = totalSellAmt;
	}

	/**
	 * Kept apart from prodUnitPrice; setting one price does not change the other.
	 */
	public void setUnitPrice2(String unitPrice2) {
		this.unitPrice2 = unitPrice2;
	}



}
