/*
 * Gathers into one flat bean a set of payment parameters (appid, noncestr, partnerid, packages,
 * prepayid, sign, timestamp), order, trade and refund state flags, product and store details, and
 * the usual error code, info and status. Every value except error_code and status is kept as a
 * String, so the bean does no parsing or checking; it only stores and returns values. Fields are
 * declared in groups between the accessor methods, so the full state of an instance is spread
 * across the whole class.
 */
package com.caltedor.pinganmember.bean.ordermanager;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * No serialVersionUID is declared, so adding, moving or retyping any of the many fields changes
 * the derived one and breaks reading older serialized copies.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderInnerBean implements Serializable {
	private String appid;
	private String noncestr;
	private String partnerid;
	private String packages;
	private String prepayid;
	private String storeSign;
	private String dueSign;
	private String sign;
	private String timestamp;
	private String calBackFunc;
	/**
	 * Upper-case and mixed-case field names are kept as they stand, and their getters and setters
	 * are named after those exact spellings.
	 */
	private String ZFBOrderId;
	private String WECHAT_ORDER_ID;
	private String RePayFlag;
	private String UPDATETIME;
	private String OPERATOR;
	
	public String getWECHAT_ORDER_ID() {
		return WECHAT_ORDER_ID;
	}

	/**
	 * The parameter differs from the field only in letter case, so the plain assignment reaches
	 * the field without needing this.
	 */
	public void setWECHAT_ORDER_ID(String wECHAT_ORDER_ID) {
		WECHAT_ORDER_ID = wECHAT_ORDER_ID;
	}

	public String getUPDATETIME() {
		return UPDATETIME;
	}

	public void setUPDATETIME(String uPDATETIME) {
		UPDATETIME = uPDATETIME;
	}

	public String getOPERATOR() {
		return OPERATOR;
	}

	public void setOPERATOR(String oPERATOR) {
		OPERATOR = oPERATOR;
	}

	public String getRePayFlag() {
		return RePayFlag;
	}

	public void setRePayFlag(String rePayFlag) {
		RePayFlag = rePayFlag;
	}

	public String getZFBOrderId() {
		return ZFBOrderId;
	}

	public void setZFBOrderId(String zFBOrderId) {
		ZFBOrderId = zFBOrderId;
	}

	/**
	 * These two fields are declared mid-class but are part of the same instance state as the
	 * fields above.
	 */
	private String TRADE_STATE;
	private String PRE_PAY_ID;
	
	public String getPRE_PAY_ID() {
		return PRE_PAY_ID;
	}

	public void setPRE_PAY_ID(String pRE_PAY_ID) {
		PRE_PAY_ID = pRE_PAY_ID;
	}

	public String getTRADE_STATE() {
		return TRADE_STATE;
	}

	public void setTRADE_STATE(String tRADE_STATE) {
		TRADE_STATE = tRADE_STATE;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getCalBackFunc() {
		return calBackFunc;
	}

	public void setCalBackFunc(String calBackFunc) {
		this.calBackFunc = calBackFunc;
	}

	/**
	 * Declared after the first accessors; like the rest, they are null until a setter or the
	 * parser fills them.
	 */
	private String continuedDay;
	private String productName;
	private String probationStore;
	private String flagRefund;
	private String storeName;
	/**
	 * Integer rather than int, so an unset code reads as null. Unboxing it into an int, for
	 * example in a comparison with a literal, throws NullPointerException.
	 */
	private Integer error_code;
	private String info;
	/**
	 * A primitive, so it reads false until set.
	 */
	private boolean status;
	private String OrderStatus;
	private String BackStatus;
	private String flagProductType;
	
	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
	}

	public String getStoreSign() {
		return storeSign;
	}

	public void setStoreSign(String storeSign) {
		this.storeSign = storeSign;
	}

	public String getDueSign() {
		return dueSign;
	}

	public void setDueSign(String dueSign) {
		this.dueSign = dueSign;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getContinuedDay() {
		return continuedDay;
	}

	public void setContinuedDay(String continuedDay) {
		this.continuedDay = continuedDay;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProbationStore() {
		return probationStore;
	}

	public void setProbationStore(String probationStore) {
		this.probationStore = probationStore;
	}

	

	public String getFlagRefund() {
		return flagRefund;
	}

	public void setFlagRefund(String flagRefund) {
		this.flagRefund = flagRefund;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Returns the boxed value as stored. Comparing two Integers with == compares references, which
	 * can fail for equal values outside the small cached range, so use equals or unbox after a
	 * null check.
	 */
	public Integer getError_code() {
		return error_code;
	}

	public void setError_code(Integer error_code) {
		this.error_code = error_code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getBackStatus() {
		return BackStatus;
	}

	public void setBackStatus(String backStatus) {
		BackStatus = backStatus;
	}

	public String getFlagProductType() {
		return flagProductType;
	}

	/**
	 * Like every setter here, it overwrites the field with no check and accepts null.
	 */
	public void setFlagProductType(String flagProductType) {
		this.flagProductType = flagProductType;
	}
}
