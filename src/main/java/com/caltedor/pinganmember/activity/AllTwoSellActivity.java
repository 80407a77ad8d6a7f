/*
 * Shows the second-level categories under one first-level category and hands the picked one back
 * to the caller. The first-level name arrives in the "params" extra, becomes the title and is sent
 * as selleroneclassname in a GET request. On an error_code of 200, the returned list replaces
 * sellClassList and is shown through AllTwoSellAdapter. Tapping a row returns result code 1 with
 * both category names and isContentReq false, then finishes.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.AllTwoSellAdapter;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.AllTwoSellClassBean;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_all_two_select)
public class AllTwoSellActivity extends BaseActivity implements OnClickListener {
	@ViewInject(R.id.activity_back)
	private ImageView backImage;
	@ViewInject(R.id.activity_title)
	private TextView titleText;
	@ViewInject(R.id.all_two_listView)
	private ListView sellListView;	//二级类目列表
	private AllTwoSellAdapter adapter;
	/**
	 * Compared against the response's error_code; only 200 counts as success, and any other code
	 * shows a connection toast.
	 */
	private int successCode = 200;		//正常返回值
	/**
	 * Starts empty and is replaced, not filled, on success; item clicks index into it, so it must
	 * stay the same list the adapter shows.
	 */
	private List<AllTwoSellClassBean.ListEntity> sellClassList = new ArrayList<>();	//类目数据容器
	/**
	 * Always sent as false, because the click handler clears it before putting it into the result.
	 */
	private boolean contentRequired = true;		//随结果返回的isContentReq
	private int errorCode = 0;
	
	/**
	 * 初始化界面
	 */
	private void initScreenSize(){
		Intent intent = getIntent();
		String oneName = intent.getStringExtra("params");
		titleText.setText(oneName);
		showLoadingDialog(true, true);
		String url = ApiUrls.SELLER_TWO_CLASS_LIST;
		Map<String,String> params = new HashMap<>();
		params.put("selleroneclassname", oneName);
		// The loading dialog opened above is closed in the callback's onFinished.
		HttpRequestUtil.doGet(currentActivity, url, params, new SellClassCallback<AllTwoSellClassBean>());
	}

	/**
	 * 设置列表item点击事件
	 */
	private void setItemClickListener(){
		sellListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,long l) {
				// index matches sellClassList because the adapter was built from that same list.
				String oneItem = sellClassList.get(index).getSellerOneclassName();
				String twoItem = sellClassList.get(index).getSellerTwoclassName();
				contentRequired = false;
				Intent intent = new Intent();
				intent.putExtra("oneId", oneItem);
				intent.putExtra("twoId", twoItem);
				intent.putExtra("isContentReq", contentRequired);
				// The caller receives result code 1 with these extras in onActivityResult; leaving
				// with back sets no result here.
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the back arrow gets this listener, and onClick handles just its id.
		backImage.setOnClickListener(this);
		initScreenSize();
		setItemClickListener();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.activity_back:
				onBackPressed();
				break;
		}
	}

	/**
	 * 返回信息的回调
	 */
	private class SellClassCallback<T>implements CommonCallback<AllTwoSellClassBean>{

		@Override
		public void onCancelled(Callback.CancelledException e) {
		}

		@Override
		public void onError(Throwable exc, boolean isOnCallback) {
			if(exc instanceof ConnectException){
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			else if(exc instanceof SocketTimeoutException){
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			else{
				ToastUtil.makeText(currentActivity, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFinished() {
			// Runs after success or error, so the loading dialog is closed either way.
			showLoadingDialog(false, true);
		}

		@Override
		public void onSuccess(AllTwoSellClassBean result) {
			Log.e("onSuccess",""+result.getError_code());
			errorCode = result.getError_code();
			if(errorCode==successCode){
				// The adapter is rebuilt around the new list on each success rather than notified.
				sellClassList = result.getList();
				adapter = new AllTwoSellAdapter(AllTwoSellActivity.this,sellClassList);
				sellListView.setAdapter(adapter);
			}
			else{
				ToastUtil.makeText(AllTwoSellActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			}

		}
	}


}
