/*
 * Wraps one card-coupon comment response. The outer bean is an envelope with a status flag, error
 * code, info text and server time, and the comment itself sits in t as a CommentDetail. Callers
 * check isStatus or getError_code first, then read the comment fields through getT(). Both classes
 * are serializable beans that the xUtils annotation ties to JsonResponseParser, and each comment
 * field is text or a list of image paths, kept as received.
 */
package com.caltedor.pinganmember.bean;

import com.caltedor.pinganmember.utils.JsonResponseParser;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 卡券评论详情Bean
 * <p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CommentDetailBean implements Serializable {

	private int error_code;
	private String infor;
	private String server_time;
	private boolean status;
	private CommentDetail t;

	public int getError_code() {
		return error_code;
	}

	public String getInfor() {
		return infor;
	}

	public String getServer_time() {
		return server_time;
	}

	public CommentDetail getT() {
		// Null when no comment was set, so guard before chaining a call such as
		// getT().getCommentId().
		return t;
	}

	public boolean isStatus() {
		return status;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setT(CommentDetail t) {
		this.t = t;
	}

	/**
	 * CommentDetail is a non-static inner class, so each instance is bound to an enclosing
	 * CommentDetailBean and can only be created as outerBean.new CommentDetail(); serializing one
	 * also writes that enclosing bean.
	 */
	@HttpResponse(parser = JsonResponseParser.class)
	public class CommentDetail implements Serializable{

		/**
		 * 商家区域编码
		 */
		private String areaCode;
		/**
		 * 区域名称
		 */

		private String areaName;
		/**
		 * 评论人客户编号
		 */

		private String buyerCustId;
		/**
		 * 评论ID
		 */
		private String commentId;
		/**
		 * 商家评论回复
		 */
		private String contentReply;
		/**
		 * 评论信息
		 */
		private String content_evaluation;
		/**
		 * 评论时间
		 */
		private String dat_evaluate;

		/**
		 * 商家等级
		 */
		private String gradeLevel;

		/**
		 * 商家上传图片的路径
		 */
		private List<String> imageList;

		/**
		 * 是否匿名评论
		 */
		private String isAnonymous;
		/**
		 * 评论人中文名称
		 */
		private String nikename;

		/**
		 * 商品ID
		 */
		private String productId;

		/**
		 * 商家回复时间
		 */
		private String replyDate;
		/**
		 * 商家客户编号
		 */
		private String sellerCustId;
		/**
		 * 商家排他id
		 */
		private String sellerCustId2;
		/**
		 * 当分页次数为1的时候，该值代表此评分的星数
		 *
		 */
		private String star_sum;

		public String getAreaCode() {
			return areaCode;
		}

		public String getAreaName() {
			return areaName;
		}

		public String getBuyerCustId() {
			return buyerCustId;
		}

		public String getCommentId() {
			return commentId;
		}

		public String getContentReply() {
			return contentReply;
		}

		public String getContent_evaluation() {
			return content_evaluation;
		}

		public String getDat_evaluate() {
			return dat_evaluate;
		}

		public String getGradeLevel() {
			return gradeLevel;
		}

		public List<String> getImageList() {
			// Returns the stored list itself, so changes made by a caller show up in this object;
			// it is null if never set.
			return imageList;
		}

		public String getIsAnonymous() {
			return isAnonymous;
		}

		public String getNikename() {
			return nikename;
		}

		public String getProductId() {
			return productId;
		}

		public String getReplyDate() {
			return replyDate;
		}

		public String getSellerCustId() {
			return sellerCustId;
		}

		public String getSellerCustId2() {
			return sellerCustId2;
		}

		public String getStar_sum() {
			// The star count is text and, per its field note, is meaningful only on the first
			// page; parse it, for example "4" gives 4 stars.
			return star_sum;
		}

		/**
		 * Only four fields (buyer, comment id, product id and seller) have setters; the other
		 * fields can only be read here.
		 */
		public void setBuyerCustId(String buyerCustId) {
			this.buyerCustId = buyerCustId;
		}

		public void setCommentId(String commentId) {
			this.commentId = commentId;
		}


		public void setProductId(String productId) {
			this.productId = productId;
		}

		public void setSellerCustId(String sellerCustId) {
			this.sellerCustId = sellerCustId;
		}

	}
}
