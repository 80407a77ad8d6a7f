/*
 * Shows the user's push messages, refreshed by pulling down, with the next page loaded when the
 * last row comes into view. initScreenSize builds the title bar and list, then loadMessages
 * creates the shared params map and sends the first request; the refresh and load-more listeners
 * reuse that map and change only the paging keys. The loading flag keeps the listeners from
 * starting a request while one is running and is cleared in each callback's onFinished. The
 * messages list mirrors the adapter's rows and is used to open a message and to report, on
 * leaving, whether any message still has state "1".
 */
package com.caltedor.pinganmember.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.BaseActivity;
import com.caltedor.pinganmember.message.MessageListAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.message.MessageListBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

public class MessageActivity extends BaseActivity {

	private PullToRefreshListView listView;
	private TextView titleLeftView;
	private MessageListAdapter messageAdapter;
	private List<MessageListBean.pushMsgList> messages = new ArrayList<MessageListBean.pushMsgList>();
	/**
	 * Set before each request and cleared in onFinished; the refresh and load-more listeners start
	 * nothing while it is true.
	 */
	private boolean loading;
	private boolean pullRefreshing;
	/**
	 * Created in loadMessages; the listeners below write into it, so loadMessages has to run
	 * before any pull or scroll.
	 */
	private HashMap<String, String> params;
	private int page = 1;
	private int pageSize = 10;
	private TextView emptyView;

	// 初始化界面
	private void initScreenSize() {

		new TitleBarView(currentActivity,
				TitleBarFactory.createTitleBar(currentActivity, "消息"));
		listView = (PullToRefreshListView) findViewById(R.id.meaasge_listview);

		// Only pull-down gestures are enabled; later pages come from loadMoreListener instead.
		listView.setMode(Mode.PULL_FROM_START);
		titleLeftView = (TextView) findViewById(R.id.title_left_tv);
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉加载...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开加载...");

		emptyView = new TextView(currentActivity);
		emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		emptyView.setText("暂无消息");
		// The list shows this view whenever its adapter has no rows.
		listView.setEmptyView(emptyView);

		listView.setOnRefreshListener(refreshListener);
		listView.setOnLastItemVisibleListener(loadMoreListener);

		listView.setOnItemClickListener(new ItemClickListener());
		titleLeftView.setOnClickListener(new TitleLeftClickListener());
		loadMessages();
	}

	public class TitleLeftClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finishWithResult();
		}

	}

	public class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(currentActivity,
					MessageDetailActivity.class);
			// position counts the list's header row, so position - 1 indexes messages.
			intent.putExtra("MsgId",
					messages.get(position - 1).getMsgId());
			// The state is changed before the detail opens; the adapter holds the same item
			// objects, so the change shows there too and finishWithResult no longer counts this
			// message.
			if (messages.get(position - 1).getMsgState().equals("1")) {
				messages.get(position - 1).setMsgState("0");
			}
			// Request code 100 is matched in onActivityResult to redraw the list.
			startActivityForResult(intent, 100);
		}

	}

	/**
	 * Returns RESULT_OK with the extra "states" set to "1" when any loaded message still has state
	 * "1", and otherwise finishes without setting a result. Example: states "0","1","0" stop the
	 * loop at index 1 and report.
	 */
	private void finishWithResult() {
		if (messages != null && messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).getMsgState().equals("1")) {
					Intent intent = new Intent();
					intent.putExtra("states", "1");
					setResult(Activity.RESULT_OK, intent);
					currentActivity.finish();
					return;
				}
			}
			finish();
		} else {
			finish();
		}
	}

	private void loadMessages() {
		showLoadingDialog(true, false);
		// A fresh map is built here, so the token is read once and then reused for later pages.
		params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("nextPage", String.valueOf(pageSize));
		params.put("token", encryptText(CacheManager.userCache.get(
				currentActivity).getToken()));
		loading = true;
		HttpRequestUtil.doGet(currentActivity, ApiUrls.MESSAGE_LIST_URL,
				params, refreshCallback);
	}

	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!loading) {
				showLoadingDialog(true, false);
				pullRefreshing = true;
				loading = true;
				// Resets only the requested page; the page field goes back to 1 when
				// refreshCallback succeeds.
				params.put("page", "1");
				params.put("nextPage", String.valueOf(pageSize));
				HttpRequestUtil.doGet(currentActivity,
						ApiUrls.MESSAGE_LIST_URL, params, refreshCallback);
			}
		}

	};

	private CommonCallback<MessageListBean> refreshCallback = new CommonCallback<MessageListBean>() {

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable error, boolean arg1) {
			if (error instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (error instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "获取消息列表失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Runs after success, error or cancel, so the guard, the refresh indicator and the
			// dialog are released each time.
			loading = false;
			pullRefreshing = false;
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(MessageListBean bean) {
			if (bean.isStatus()) {
				Log.i("有没有内容", "没有");
				page = 1;
				messages.clear();
				messages.addAll(bean.getPushMsgList());
				// Each successful refresh builds a new adapter from the reply's list; messages is
				// cleared and refilled from that same list, so both hold the same item objects.
				messageAdapter = new MessageListAdapter(currentActivity,
						bean.getPushMsgList());
				listView.setAdapter(messageAdapter);
				if (pullRefreshing) {
				}
			} else {
				ToastUtil.makeText(currentActivity, "获取消息列表失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private OnLastItemVisibleListener loadMoreListener = new OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			if (!loading) {
				showLoadingDialog(true, false);
				loading = true;
				// Pre-increment: from page 1 this asks for page 2; a cancel, an error or a false
				// status lowers it back to 1.
				params.put("page", String.valueOf(++page));
				HttpRequestUtil.doGet(currentActivity,
						ApiUrls.MESSAGE_LIST_URL, params, loadMoreCallback);
			}
		}
	};

	private CommonCallback<MessageListBean> loadMoreCallback = new CommonCallback<MessageListBean>() {

		@Override
		public void onCancelled(CancelledException arg0) {
			// Undoes the increment made in onLastItemVisible.
			page--;
		}

		@Override
		public void onError(Throwable error, boolean arg1) {
			page--;
			if (error instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (error instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "加载失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			loading = false;
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(MessageListBean bean) {
			if (bean.isStatus()) {
				if (bean.getPushMsgList().size() == 0) {
					ToastUtil.makeText(currentActivity, "已加载全部",
							Toast.LENGTH_SHORT).show();
				} else {
					messages.addAll(bean.getPushMsgList());
					// Both lists get the new items, so clicks and finishWithResult see the same
					// rows the adapter draws.
					messageAdapter.addItems(bean.getPushMsgList());
					messageAdapter.notifyDataSetChanged();
				}
			} else {
				page--;
				ToastUtil.makeText(currentActivity, "加载失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_layout);
		initScreenSize();
	}

	@Override
	public void onBackPressed() {
		// Does not call super; finishWithResult sets any result and finishes the activity.
		finishWithResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			listView.setRefreshing();
			// Redraws the rows so a state changed in ItemClickListener shows; a row could only be
			// clicked after a successful load had created messageAdapter.
			messageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		listView.setRefreshing();
		// the adapter only exists after a successful first load
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
		}
	}

}
