/*
 * Shows one comment, fetched by the "commentId" extra. onCreate sets the title, and initScreenSize
 * binds the views and calls loadComment, which opens a loading dialog and sends a GET request. On
 * a successful response, commentCallback posts the CommentDetail to handler with what 0, and
 * handler passes it to showDetail to fill the views. The intent type, "detailComment" or
 * "comment", decides which header, name and reply views appear. Tapping an image opens
 * CommentPicActivity at that image.
 */
package com.caltedor.pinganmember.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.ImageAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.CommentDetailBean;
import com.caltedor.pinganmember.bean.CommentDetailBean.CommentDetail;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.CityGridView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class CommDetailActivity extends BaseActivity {
	private CityGridView imageGrid;
	/**
	 * Starts as an empty bean, so the item click listener can read it; a successful response
	 * replaces it with the received one.
	 */
	private CommentDetailBean commentDetail;
	private ImageAdapter imageAdapter;
	private TextView scoreTv;
	private TextView customerNameTv;
	private TextView timeTv;
	private TextView contentTv;
	private  List<String> imageList=new ArrayList<String>();
	private LinearLayout detailLayout;
	private LinearLayout replyLayout;
	private TextView replyLabel;
	private TextView replyTimeTv;
	private TextView replyContentTv;
	
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The image list is cast to ArrayList to pass it as an extra, so the bean must hold an
			// ArrayList at runtime.
			startActivity(new Intent(currentActivity, CommentPicActivity.class)
			.putExtra("position",position).putStringArrayListExtra("picUrl",
			(ArrayList<String>) commentDetail.getT().getImageList()));
		}
	};
	
	private Callback.CommonCallback<CommentDetailBean> commentCallback=new Callback.CommonCallback<CommentDetailBean>() {

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Picks the toast by exception type: connection failure, timeout, or any other error.
			if (ex instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "获取交易明细失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void onFinished() {
			// Closes the dialog opened in loadComment; xUtils calls onFinished after success,
			// error or cancel.
			showLoadingDialog(false, true);
			
		}

		@Override
		public void onSuccess(CommentDetailBean result) {
			// A response whose status is false only shows a toast; the views keep their layout
			// defaults.
			if (result.isStatus()) {
				commentDetail=result;
				// The only message this handler acts on is what 0, which carries the CommentDetail
				// as its obj.
				Message msg=new Message();
				msg.obj=commentDetail.getT();
				msg.what=0;
				handler.sendMessage(msg);
			}else {
				ToastUtil.makeText(currentActivity, "获取评价失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commdetail);
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "评价详情"));
		commentDetail=new CommentDetailBean();
		initScreenSize();
	}
	
	@SuppressLint("WrongViewCast")
	private void initScreenSize() {
		detailLayout=(LinearLayout) findViewById(R.id.commdetail_layout);
		scoreTv=(TextView) findViewById(R.id.commdetail_scoreTv);
		customerNameTv=(TextView) findViewById(R.id.commdetail_customerName);
		timeTv=(TextView) findViewById(R.id.commdetail_time);
		contentTv=(TextView) findViewById(R.id.commdetail_content);
		imageGrid=(CityGridView) findViewById(R.id.commdetail_imageGrid);
		// The grid stays hidden unless showDetail finds images.
		imageGrid.setVisibility(View.GONE);
		replyLayout=(LinearLayout) findViewById(R.id.layout1);
		replyLabel=(TextView) findViewById(R.id.textview1);
		replyTimeTv=(TextView) findViewById(R.id.textview2);
		replyContentTv=(TextView) findViewById(R.id.textview3);
		imageGrid.setOnItemClickListener(itemClickListener);
		String commentId=getIntent().getStringExtra("commentId");
		// For "detailComment" the score and the detail layout are hidden; any other type leaves
		// them visible.
		if ("detailComment".equals(getIntent().getType())) {
			scoreTv.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
		}
		loadComment(commentId);
	}

	private void loadComment(String commentId) {
		// Paired with showLoadingDialog(false, true) in onFinished.
		showLoadingDialog(true, true);
		HashMap<String, String> parames=new HashMap<String, String>();
		parames.put("commentId", commentId);
		HttpRequestUtil.doGet(currentActivity, ApiUrls.COMMENT_DETAIL, parames, commentCallback);
		
	}

	/**
	 * Built without a Looper argument, so it runs messages on the thread that creates the
	 * activity, where view updates are allowed.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommentDetail comment=(CommentDetail) msg.obj;
				showDetail(comment);
				break;

			default:
				break;
			}
		}
	};
	
	private void showDetail(CommentDetail comment) {
		if ("detailComment".equals(getIntent().getType())) {
			// Empty nickname or isAnonymous "0" shows the anonymous label; isAnonymous "1" with a
			// nickname shows the nickname. Any other isAnonymous value leaves the name view
			// unchanged.
			if ("0".equals(comment.getIsAnonymous()) || "".equals(comment.getNikename())) {
				customerNameTv.setText("匿名用户");
			}else if ("1".equals(comment.getIsAnonymous())) {
				customerNameTv.setText(comment.getNikename());
			}else if ("1".equals(comment.getIsAnonymous())&&"".equals(comment.getNikename())) {
				customerNameTv.setText("匿名用户");
			}
			// The reply block is shown only when the reply text is not empty; its header is set to
			// the merchant-reply label.
			if (!"".equals(comment.getContentReply())) {
				replyLayout.setVisibility(View.VISIBLE);
				replyLabel.setText("商家回复");
				replyTimeTv.setText(comment.getReplyDate());
				try {
					// If decryptText throws, the reply shows empty text instead of failing.
					replyContentTv.setText(decryptText(comment.getContentReply()));
				} catch (Exception e) {
					e.printStackTrace();
					replyContentTv.setText("");
				}
				
			}
		}
		if ("comment".equals(getIntent().getType())) {
			// In "comment" mode the name view holds a fixed label, and the content is cut to two
			// lines with an end ellipsis.
			customerNameTv.setText("评价内容");
			contentTv.setEllipsize(TextUtils.TruncateAt.END);
			contentTv.setMaxLines(2);
			if (!"".equals(comment.getContentReply())) {
				replyLayout.setVisibility(View.VISIBLE);
				replyLabel.setText("商家回复");
				replyTimeTv.setText(comment.getReplyDate());
				try {
					replyContentTv.setText(decryptText(comment.getContentReply()));
				} catch (Exception e) {
					e.printStackTrace();
					replyContentTv.setText("");
				}
				
			}
		}
		// The star total is shown with the points suffix appended, for example 4 becomes "4分".
		scoreTv.setText(comment.getStar_sum()+"分");
		try {
			// Any exception from decryptText leaves the content empty.
			contentTv.setText(decryptText(comment.getContent_evaluation()));
		} catch (Exception e) {
			e.printStackTrace();
			contentTv.setText("");
		}
		
		timeTv.setText(comment.getDat_evaluate());
		// The adapter is built, and the grid shown, only when there are images. A null or empty
		// list leaves the grid hidden and without an adapter.
		if (comment.getImageList()!=null&&comment.getImageList().size()>0) {
			imageGrid.setVisibility(View.VISIBLE);
			// imageList is the adapter's backing list, filled before the adapter is made.
			imageList.addAll(comment.getImageList());
			imageAdapter=new ImageAdapter(currentActivity, imageList);
			imageGrid.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
		}
		
	}
	
}
