/*
 * Shows one pushed message and lets the user delete it. onCreate reads the message id from the
 * launching intent, opens a loading dialog and sends a GET request; detailCallback then writes the
 * title, push time and alert text into three text views. The title bar's delete action posts the
 * same id, and a successful response closes the screen. msgId is the only state the two requests
 * share, and both send the cached user token after passing it through encryptText.
 */
package com.caltedor.pinganmember.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.bean.message.MessageDetailBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import org.xutils.common.Callback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情页
 */
public class MessageDetailActivity extends BaseActivity {

	/**
	 * Found in onCreate before the detail request is sent, so showDetail always has views to write
	 * into when the response arrives.
	 */
	private TextView titleView, timeView, contentView;
	
	// 消息ID
	public String msgId;

	/**
	 * A response whose status is false only shows a toast and leaves the views as they are.
	 */
	private Callback.CommonCallback<MessageDetailBean> detailCallback = new Callback.CommonCallback<MessageDetailBean>() {
        
        @Override
        public void onSuccess(MessageDetailBean result) {
        	if (result.isStatus()) {
				showDetail(result.getPushMsgDetail());
            } else {
            	ToastUtil.makeText(currentActivity, "获取消息详情失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public void onFinished() {
            // Runs after both success and error, so the loading dialog opened in onCreate closes
            // either way.
            showLoadingDialog(false, false);
        }
        
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        	// Connection and timeout failures each get their own message; every other failure gets
        	// the generic retry message.
        	if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
            	ToastUtil.makeText(currentActivity, "获取消息详情失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        
        
        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    };
    
    /**
     * 显示消息内容
     */
    private void showDetail(MessageDetailBean.pushMsgDetail detail) {
		// Each field is written only when its text is non-empty, so an empty or null title, time
		// or alert leaves the layout's own text in place.
		if (!TextUtils.isEmpty(detail.getTitle())) {
			titleView.setText(detail.getTitle());
		}
		if (!TextUtils.isEmpty(detail.getPushTime())) {
			timeView.setText(detail.getPushTime());
		}
		if (!TextUtils.isEmpty(detail.getAlert())) {
			contentView.setText(detail.getAlert());
		}
	}
	
	/**
	 * Any successful response finishes the activity without reading the body. No loading dialog is
	 * shown for the delete, so onFinished has nothing to close.
	 */
	private Callback.CommonCallback<String> deleteCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
        	finish();
        }
        @Override
        public void onFinished() {
            
        }
        
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        	if (ex instanceof ConnectException) {
                ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
            } else if (ex instanceof SocketTimeoutException) {
                ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
            } else {
            	ToastUtil.makeText(currentActivity, "获取消息列表失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        
        
        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgdetail_layout);
		
		// The view lookups and the title bar setup come after setContentView, because findViewById
		// searches the layout installed there.
		setupWindow(false);
		titleView = (TextView) findViewById(R.id.msgdetail_title);
		timeView = (TextView) findViewById(R.id.msgdetail_time);
		contentView = (TextView) findViewById(R.id.msgdetail_content);
		
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBarWithText(currentActivity, "消息详情", "删除", deleteClickListener));
		
		// If reading the extra throws, msgId stays null and the request below is still sent with
		// that value.
		try {
			msgId = getIntent().getStringExtra("MsgId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		showLoadingDialog(true, false);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("msgId", msgId);
		// The token comes from the cached user and is encrypted before it is placed in the query
		// map.
		maps.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
		HttpRequestUtil.doGet(currentActivity, ApiUrls.messageDetailUrl, maps, detailCallback);
	}

	
	/**
	 * Attached to the title bar's "删除" text. A tap posts the delete straight away with no
	 * confirmation and reuses msgId from onCreate.
	 */
	private OnClickListener deleteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
			maps.put("msgId", msgId);
			HttpRequestUtil.doPost(currentActivity, ApiUrls.deleteMessageUrl, maps, deleteCallback);
		}
	};
	
}
