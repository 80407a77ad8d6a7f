/*
 * Holds one parsed response that carries a list of SellerTwoTypelistEntity category entries and a
 * list of IndexShopListBean stores, plus an error code and a status flag. The @HttpResponse
 * annotation tells xUtils to hand the response to JsonResponseParser so it can produce this type.
 * Both lists stay null until a setter or the parser fills them. The getters return the stored
 * lists themselves rather than copies, so a caller that edits a returned list changes this bean
 * too.
 */
package com.caltedor.pinganmember.bean.classifActivity;

import com.caltedor.pinganmember.bean.shopAndcard.IndexShopListBean;
import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field stops older serialized instances from reading back.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class SellOneTypeStoreDataBean implements Serializable{
	/**
	 * A primitive int, so it reads 0 when the response never sets it, and 0 cannot be told apart
	 * from a missing code.
	 */
	private int error_code;
	private ArrayList<SellerTwoTypelistEntity> sellerTwoTypelist;
	/**
	 * Defaults to false, which looks the same as an explicit false from the response.
	 */
	private boolean status;
	private ArrayList<IndexShopListBean> storeList;
	public int getError_code() {
		return error_code;
	}
	public ArrayList<SellerTwoTypelistEntity> getSellerTwoTypelist() {
		return sellerTwoTypelist;
	}
	public ArrayList<IndexShopListBean> getStoreList() {
		return storeList;
	}
	public boolean isStatus() {
		return status;
	}
	public void setError_code(int error_code) {
		this.error_code = error_code;
	}
	public void setSellerTwoTypelist(
			ArrayList<SellerTwoTypelistEntity> sellerTwoTypelist) {
		this.sellerTwoTypelist = sellerTwoTypelist;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public void setStoreList(ArrayList<IndexShopListBean> storeList) {
		this.storeList = storeList;
	}
	/**
	 * Static nested, so entries can be created and deserialized on their own without an enclosing
	 * SellOneTypeStoreDataBean instance.
	 */
	@HttpResponse(parser = JsonResponseParser.class)
	public static class SellerTwoTypelistEntity implements Serializable {
		private String classCardStyle;
		/**
		 * Kept as long, unlike the text timestamps in the order beans; an unset value reads as 0.
		 */
		private long createtime;
		private String remark;
		private String reserve;
		private String reserve2;
		private String reserve3;
		private String reserve4;
		/**
		 * The One and Two id and name pairs are stored side by side, and the bean does nothing to
		 * keep them consistent with each other.
		 */
		private String sellerOneclassId;
		private String sellerOneclassName;
		private String sellerTwoclassId;
		private String sellerTwoclassName;
		private long updatetime;
		public String getClassCardStyle() {
			return classCardStyle;
		}
		public long getCreatetime() {
			return createtime;
		}
		public String getRemark() {
			return remark;
		}
		public String getReserve() {
			return reserve;
		}
		public String getReserve2() {
			return reserve2;
		}
		public String getReserve3() {
			return reserve3;
		}
		public String getReserve4() {
			return reserve4;
		}
		public String getSellerOneclassId() {
			return sellerOneclassId;
		}
		public String getSellerOneclassName() {
			return sellerOneclassName;
		}
		public String getSellerTwoclassId() {
			return sellerTwoclassId;
		}
		public String getSellerTwoclassName() {
			return sellerTwoclassName;
		}
		public long getUpdatetime() {
			return updatetime;
		}
		/**
		 * Every setter stores its value as given, with no null or format check.
		 */
		public void setClassCardStyle(String classCardStyle) {
			this.classCardStyle = classCardStyle;
		}
		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setReserve(String reserve) {
			this.reserve = reserve;
		}
		public void setReserve2(String reserve2) {
			this.reserve2 = reserve2;
		}
		public void setReserve3(String reserve3) {
			this.reserve3 = reserve3;
		}
		public void setReserve4(String reserve4) {
			this.reserve4 = reserve4;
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
		/**
		 * The last setter follows the same rule: it overwrites updatetime with whatever long it
		 * receives, including 0.
		 */
		public void setUpdatetime(long updatetime) {
			this.updatetime = updatetime;
		}
	}
	
}
