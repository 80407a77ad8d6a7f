/*
 * Lets the user pick three security questions and type an answer to each, then hands them on to
 * SetPayPasswordActivity. initScreenSize builds three bottom popups, each a ListView backed by its
 * own list and adapter, and starts the question download. questionListCallback fills the three
 * lists in place and notifies the adapters. A row click in any popup goes to one shared listener,
 * which uses the pickingQuestion flags set when that popup was opened to choose which label to
 * update. On submit the answers are checked, hashed and passed forward with the phone and card bag
 * flag, and this screen finishes.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.SecurityQueBean;
import com.caltedor.pinganmember.bean.SecurityQueListBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.InputFilterUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;

public class SetSecurityQuestionActivity extends BaseActivity{
	/**
	 * Link back to LoginActivity, hidden when the screen is opened from the card bag path.
	 */
	private TextView loginLink;
	private String phone;
	private boolean fromCardBag;
	/**
	 * One popup, list view, adapter and backing list per question. Each adapter wraps its
	 * ArrayList directly, so the callback adds to the list and then calls notifyDataSetChanged
	 * instead of building new adapters.
	 */
	private PopupWindow question1Popup,question2Popup,question3Popup;
	private ListView question1List,question2List,question3List;
	private ArrayAdapter<String> question1Adapter,question2Adapter,question3Adapter;
	private ArrayList<String> question1Items,question2Items,question3Items;
	
	private TextView question1Text;
	private EditText answer1Edit;
	private LinearLayout question1Layout;
	private TextView question2Text;
	private EditText answer2Edit;
	private LinearLayout question2Layout;
	private TextView question3Text;
	private EditText answer3Edit;
	private LinearLayout question3Layout;
	
	private TextView nextButton;
	/**
	 * Record which popup is open: the question 1 flag, the question 2 flag, or neither, which
	 * means question 3. Each opener sets both flags so a value left from an earlier popup cannot
	 * send a click to the wrong label.
	 */
	private boolean pickingQuestion1 = false,pickingQuestion2 = false;
	
	private OnClickListener question1Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			pickingQuestion1 = true;pickingQuestion2 = false;
			// Shown at the bottom of the window's decor view. The popup is focusable and
			// outside-touchable, so tapping outside closes it without changing the label.
			question1Popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	};
	private OnClickListener question2Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			pickingQuestion1 = false;pickingQuestion2 = true;
			question2Popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	};
	private OnClickListener question3Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			pickingQuestion1 = false;pickingQuestion2 = false;
			question3Popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	};


	private OnClickListener submitClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Labels start empty and only questionListCallback fills them. An empty label
			// therefore means the list has not loaded yet, which is why the wait message is shown
			// rather than an input error.
			String q1 = question1Text.getText().toString().trim();
			String q2 = question2Text.getText().toString().trim();
			String q3 = question3Text.getText().toString().trim();
			if (TextUtils.isEmpty(answer1Edit.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题一的答案", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(answer2Edit.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题二的答案", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(answer3Edit.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题三的答案", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(q1)||TextUtils.isEmpty(q2)||TextUtils.isEmpty(q3)){
				ToastUtil.makeText(currentActivity, "网络较差，请稍等...", Toast.LENGTH_SHORT).show();
			}else {
				// The three chosen labels must all differ before the screen moves on.
				if(q1.equals(q2)||q1.equals(q3)||q2.equals(q3)){
					ToastUtil.makeText(currentActivity, "密保问题不能重复", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(currentActivity, SetPayPasswordActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("isFromCardBag", fromCardBag);
					intent.putExtra("question1",q1);
					// Each answer is trimmed, MD5-hashed and uppercased here, so the typed text
					// itself is not passed on; SetPayPasswordActivity posts these strings as they
					// are.
					intent.putExtra("answer1", MD5.md5(answer1Edit.getText().toString().trim()).toUpperCase());
					intent.putExtra("question2",q2);
					intent.putExtra("answer2", MD5.md5(answer2Edit.getText().toString().trim()).toUpperCase());
					intent.putExtra("question3",q3);
					intent.putExtra("answer3", MD5.md5(answer3Edit.getText().toString().trim()).toUpperCase());
					startActivity(intent);
					// finish removes this screen, so going back from the pay password screen does
					// not return here.
					finish();
				}
				
			}
		}
	};

	private OnClickListener loginClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(currentActivity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	};
	/**
	 * Reply to the question list request made at the end of initScreenSize. onFinished closes the
	 * loading dialog opened there, after success and after error.
	 */
	private CommonCallback<SecurityQueListBean> questionListCallback = new CommonCallback<SecurityQueListBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}
		@Override
		public void onError(Throwable arg0, boolean arg1) {
			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "获取密保问题失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}
		@Override
		public void onSuccess(SecurityQueListBean arg0) {
			if(arg0.isStatus()){
				// the list holds three groups of six questions, one group per popup
				for (int i = 0; i < 6; i++) {
					// Indices 0-5, 6-11 and 12-17 feed popups 1, 2 and 3. The list must hold at
					// least 18 entries, and any beyond 18 are ignored.
					question1Items.add(((SecurityQueBean) arg0.getQuestionlist().get(i)).getSqDesc());
				}
				for (int i = 6; i < 12; i++) {
					question2Items.add(((SecurityQueBean) arg0.getQuestionlist().get(i)).getSqDesc());
				}
				for (int i = 12; i < 18; i++) {
					question3Items.add(((SecurityQueBean) arg0.getQuestionlist().get(i)).getSqDesc());
				}
				// Each label defaults to the first question of its group, so submit works without
				// opening any popup.
				question1Text.setText(question1Items.get(0).toString());
				question2Text.setText(question2Items.get(0).toString());
				question3Text.setText(question3Items.get(0).toString());
				question1Adapter.notifyDataSetChanged();
				question2Adapter.notifyDataSetChanged();
				question3Adapter.notifyDataSetChanged();
			}else {
				ToastUtil.makeText(currentActivity, "获取密保问题失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Example: after question2Click, tapping row 3 sets label 2 to question2Items.get(3),
			// which came from index 9 of the server list.
			if(pickingQuestion1) {
				question1Text.setText(question1Items.get(arg2));
				question1Popup.dismiss();
			}else if(pickingQuestion2) {
				question2Text.setText(question2Items.get(arg2));
				question2Popup.dismiss();
			}else {
				question3Text.setText(question3Items.get(arg2));
				question3Popup.dismiss();
			}
		}
	};

	/**
	 * Views, filters, popups and adapters are all set up before the request is sent, so the
	 * adapters exist when the callback fills their lists.
	 */
	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "设置安全问题"));
		question1Text = (TextView) findViewById(R.id.textview1);
		answer1Edit = (EditText) findViewById(R.id.edittext1);
		// Each answer field gets the filter from InputFilterUtil.getInputFilter2; setFilters
		// replaces any filters set in the layout.
		answer1Edit.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter2()});
		question1Layout = (LinearLayout) findViewById(R.id.imageview1);
		question2Text = (TextView) findViewById(R.id.textview2);
		answer2Edit = (EditText) findViewById(R.id.edittext2);
		answer2Edit.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter2()});
		question2Layout = (LinearLayout) findViewById(R.id.imageview2);
		question3Text = (TextView) findViewById(R.id.textview3);
		answer3Edit = (EditText) findViewById(R.id.edittext3);
		answer3Edit.setFilters(new InputFilter[]{InputFilterUtil.getInputFilter2()});
		question3Layout = (LinearLayout) findViewById(R.id.imageview3);
		
		nextButton = (TextView) findViewById(R.id.btn1);

		loginLink = (TextView) findViewById(R.id.textview4);
		
		try {
			phone = getIntent().getStringExtra("phone");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getBooleanExtra returns false when the extra is absent, so the login link stays visible
		// by default.
		fromCardBag = getIntent().getBooleanExtra("isFromCardBag", false);
		
		// Full width and 400 pixels high; all three popups get the same size, background and
		// animation style.
		question1Popup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,400);
		question1Popup.setFocusable(true);
		question1Popup.setOutsideTouchable(true);
		question1Popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCCCCC")));
		question1Popup.setAnimationStyle(R.style.popStyle);
		question2Popup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,400);
		question2Popup.setFocusable(true);
		question2Popup.setOutsideTouchable(true);
		question2Popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCCCCC")));
		question2Popup.setAnimationStyle(R.style.popStyle);
		question3Popup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,400);
		question3Popup.setFocusable(true);
		question3Popup.setOutsideTouchable(true);
		question3Popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCCCCC")));
		question3Popup.setAnimationStyle(R.style.popStyle);
		
		question1List = new ListView(currentActivity);
		question1List.setVerticalScrollBarEnabled(true);
		question2List = new ListView(currentActivity);
		question2List.setVerticalScrollBarEnabled(true);
		question3List = new ListView(currentActivity);
		question3List.setVerticalScrollBarEnabled(true);
		
		
		question1Items = new ArrayList<String>();
		question2Items = new ArrayList<String>();
		question3Items = new ArrayList<String>();
		
		question1Adapter = new ArrayAdapter<String>(currentActivity,
				android.R.layout.simple_list_item_1,question1Items);
		question2Adapter = new ArrayAdapter<String>(currentActivity,
				android.R.layout.simple_list_item_1,question2Items);
		question3Adapter = new ArrayAdapter<String>(currentActivity,
				android.R.layout.simple_list_item_1,question3Items);
		
		question1List.setAdapter(question1Adapter);
		question1List.setOnItemClickListener(itemClickListener);
		question2List.setAdapter(question2Adapter);
		question2List.setOnItemClickListener(itemClickListener);
		question3List.setAdapter(question3Adapter);
		question3List.setOnItemClickListener(itemClickListener);
		
		question1Popup.setContentView(question1List);
		question2Popup.setContentView(question2List);
		question3Popup.setContentView(question3List);
		
		question1Layout.setOnClickListener(question1Click);
		question2Layout.setOnClickListener(question2Click);
		question3Layout.setOnClickListener(question3Click);
		
		
		nextButton.setOnClickListener(submitClick);
		loginLink.setOnClickListener(loginClick);
		if(fromCardBag)loginLink.setVisibility(View.GONE);
		// The dialog opened here is closed in questionListCallback.onFinished. The request is sent
		// with null parameters.
		showLoadingDialog(true, false);
		HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_SECURITY_QUESTIONS, null, questionListCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_securityquestion);
		initScreenSize();
	}

}
