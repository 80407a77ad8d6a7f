/*
 * Describes one order row inside OrderDetailBean's list: ids for the order, buyer, seller, product
 * and area, several amounts, the pay type and status flags, timestamps, and store details. Every
 * field, including amounts, quantity and times, is held as a String, so callers must parse any
 * number or date themselves and handle text that does not parse. Getters and setters copy
 * references straight in and out with no checks, and an unset field reads as null. The class is
 * also annotated for JsonResponseParser, so it can be produced directly from a response as well as
 * being nested in a list.
 */
package com.caltedor.pinganmember.bean.ordermanager;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderListDetailBean implements Serializable {
		/**
		 * The fields are indented one level deeper than usual, but they are ordinary instance
		 * fields of this top-level class.
		 */
		private String areaId;
		/**
		 * balancePaymentAmount, cutPrice, thirdPaymentAmount and totalFee are all text. The bean
		 * keeps no relation between them, so any sum, split or comparison must be computed and
		 * checked by the caller.
		 */
		private String balancePaymentAmount;
		private String body;
		private String buyersId;
		private String continuedDay;
		/**
		 * createtime, orderTime and updatetime are text, unlike the long timestamps in
		 * SellOneTypeStoreDataBean, so their format is whatever the response sends.
		 */
		private String createtime;
		private String cutPrice;
		private String detail;
		private String deviceInfo;
		/**
		 * dueSign, sign and storeSign share names with fields on OrderInnerBean, but the two beans
		 * are filled separately and nothing here links them.
		 */
		private String dueSign;
		private String flagRefund;
		private String orderId;
		private String orderStatus;
		private String orderTime;
		private String payType;
		private String paymentVouchers;
		private String probationStore;
		private String productId;
		/**
		 * Because quantity is text, null, an empty string and "0" are three different values that
		 * a caller must treat separately.
		 */
		private String quantity;
		private String reserve3;
		private String sellerId;
		private String sellerLogoUrl;
		private String sign;
		private String spbillCreateIp;
		private String storeName;
		private String storeSign;
		private String thirdPaymentAmount;
		private String totalFee;
		private String updatetime;
		/**
		 * Getters return the stored references directly; since String is immutable, sharing them
		 * cannot change the bean.
		 */
		public String getAreaId() {
			return areaId;
		}
		public String getBalancePaymentAmount() {
			return balancePaymentAmount;
		}
		public String getBody() {
			return body;
		}
		public String getBuyersId() {
			return buyersId;
		}
		public String getContinuedDay() {
			return continuedDay;
		}
		public String getCreatetime() {
			return createtime;
		}
		public String getCutPrice() {
			return cutPrice;
		}
		public String getDetail() {
			return detail;
		}
		public String getDeviceInfo() {
			return deviceInfo;
		}
		public String getDueSign() {
			return dueSign;
		}
		public String getFlagRefund() {
			return flagRefund;
		}
		public String getOrderId() {
			return orderId;
		}
		public String getOrderStatus() {
			return orderStatus;
		}
		public String getOrderTime() {
			return orderTime;
		}
		public String getPayType() {
			return payType;
		}
		public String getPaymentVouchers() {
			return paymentVouchers;
		}
		public String getProbationStore() {
			return probationStore;
		}
		public String getProductId() {
			return productId;
		}
		public String getQuantity() {
			return quantity;
		}
		public String getReserve3() {
			return reserve3;
		}
		public String getSellerId() {
			return sellerId;
		}
		public String getSellerLogoUrl() {
			return sellerLogoUrl;
		}
		public String getSign() {
			return sign;
		}
		public String getSpbillCreateIp() {
			return spbillCreateIp;
		}
		public String getStoreName() {
			return storeName;
		}
		public String getStoreSign() {
			return storeSign;
		}
		public String getThirdPaymentAmount() {
			return thirdPaymentAmount;
		}
		public String getTotalFee() {
			return totalFee;
		}
		public String getUpdatetime() {
			return updatetime;
		}
		/**
		 * Setters overwrite without checks, and passing null clears a field.
		 */
		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}
		public void setBalancePaymentAmount(String balancePaymentAmount) {
			this.balancePaymentAmount = balancePaymentAmount;
		}
		public void setBody(String body) {
			this.body = body;
		}
		public void setBuyersId(String buyersId) {
			this.buyersId = buyersId;
		}
		public void setContinuedDay(String continuedDay) {
			this.continuedDay = continuedDay;
		}
		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
		public void setCutPrice(String cutPrice) {
			this.cutPrice = cutPrice;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}
		public void setDeviceInfo(String deviceInfo) {
			this.deviceInfo = deviceInfo;
		}
		public void setDueSign(String dueSign) {
			this.dueSign = dueSign;
		}
		public void setFlagRefund(String flagRefund) {
			this.flagRefund = flagRefund;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public void setOrderStatus(String orderStatus) {
			this.orderStatus = orderStatus;
		}
		public void setOrderTime(String orderTime) {
			this.orderTime = orderTime;
		}
		public void setPayType(String payType) {
			this.payType = payType;
		}
		public void setPaymentVouchers(String paymentVouchers) {
			this.paymentVouchers = paymentVouchers;
		}
		public void setProbationStore(String probationStore) {
			this.probationStore = probationStore;
		}
		public void setProductId(String productId) {
			this.productId = productId;
		}
		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}
		public void setReserve3(String reserve3) {
			this.reserve3 = reserve3;
		}
		public void setSellerId(String sellerId) {
			this.sellerId = sellerId;
		}
		public void setSellerLogoUrl(String sellerLogoUrl) {
			this.sellerLogoUrl = sellerLogoUrl;
		}
		public void setSign(String sign) {
			this.sign = sign;
		}
		public void setSpbillCreateIp(String spbillCreateIp) {
			this.spbillCreateIp = spbillCreateIp;
		}
		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}
		public void setStoreSign(String storeSign) {
			this.storeSign = storeSign;
		}
		public void setThirdPaymentAmount(String thirdPaymentAmount) {
			this.thirdPaymentAmount = thirdPaymentAmount;
		}
		public void setTotalFee(String totalFee) {
			this.totalFee = totalFee;
		}
		/**
		 * The last setter, like the others, accepts any text, including formats the other
		 * timestamps do not use.
		 */
		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
	
}
