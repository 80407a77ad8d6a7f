/*
 * Lets a logged-in user pick three security questions with answers and submits them to the server.
 * On creation it builds three bottom pop-up lists, one per question row. It then fetches the
 * question list, splits entries 0–5, 6–11 and 12–17 into the three pop-ups, and preselects the
 * first entry of each. Tapping a row opens its pop-up and sets two flags that tell the single
 * shared item listener which row to fill. Submit checks that every answer is non-empty and the
 * three questions differ, then posts the questions with MD5-hashed answers. On a true status it
 * opens the completion screen and finishes.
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
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.bean.FindPwdbean;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.SecurityQueBean;
import com.caltedor.pinganmember.bean.SecurityQueListBean;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.InputFilterUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;

/**
 * 修改密保问题第二步
 *
 */
public class AlertSecurityQueStepTwoActivity extends BaseActivity {

	private TextView								questionText1;
	private PopupWindow							questionPopup1;
	private TextView								questionText2;
	private PopupWindow							questionPopup2;
	private TextView								questionText3;
	private PopupWindow							questionPopup3;
	/**
	 * These two flags route the shared item listener: row one sets the first true, row two sets
	 * the second, and row three clears both, so both false means the third row.
	 */
	private boolean								isSelectingQuestion1 = false;
	private boolean								isSelectingQuestion2 = false;
	private ListView								questionListView1;
	/**
	 * The item lists back the three adapters and are filled in place by questionListCallback, so
	 * the adapters created in initScreenSize see the new entries once notified.
	 */
	private ArrayList<String>						questionItems1;
	private ArrayAdapter<String>			questionAdapter1;
	private ListView								questionListView2;
	private ArrayList<String>						questionItems2;
	private ArrayAdapter<String>			questionAdapter2;
	private ListView								questionListView3;
	private ArrayList<String>						questionItems3;
	private ArrayAdapter<String>			questionAdapter3;
	private EditText								answerEdit1;
	private EditText								answerEdit2;
	private EditText								answerEdit3;
	private LinearLayout						questionLayout1;
	private LinearLayout						questionLayout2;
	private LinearLayout						questionLayout3;
	private TextView								submitButton;
	/**
	 * Cached login data read once during setup; its token is sent with the submit request.
	 */
	private LoginBean								loginBean;

	/**
	 * Binds the layout views, builds the pop-ups and their lists, wires every listener, then
	 * starts the question-list request; it must run after setContentView because every
	 * findViewById depends on the inflated layout.
	 */
	private void initScreenSize(){
		new TitleBarView(currentActivity,TitleBarFactory.createTitleBar(currentActivity, "修改密保问题"));
		loginBean = CacheManager.userCache.get(currentActivity);
		
		//问题一
		questionText1 = (TextView) findViewById(R.id.textview1);
		answerEdit1 = (EditText) findViewById(R.id.edittext1);
		// Each answer field gets the same filter from InputFilterUtil; setFilters replaces any
		// filters declared in the layout.
		answerEdit1.setFilters(new InputFilter[] {InputFilterUtil.getInputFilter2()});
		// The clickable question row is held as a LinearLayout; clicking it opens that row's
		// pop-up.
		questionLayout1 = (LinearLayout) findViewById(R.id.imageview1);

		//问题二
		questionText2 = (TextView) findViewById(R.id.textview2);
		answerEdit2 = (EditText) findViewById(R.id.edittext2);
		answerEdit2.setFilters(new InputFilter[] {InputFilterUtil.getInputFilter2()});
		questionLayout2 = (LinearLayout) findViewById(R.id.imageview2);
		
		//问题三
		questionText3 = (TextView) findViewById(R.id.textview3);
		answerEdit3 = (EditText) findViewById(R.id.edittext3);
		answerEdit3.setFilters(new InputFilter[] {InputFilterUtil.getInputFilter2()});
		questionLayout3 = (LinearLayout) findViewById(R.id.imageview3);
		
		//提交按钮
		submitButton = (TextView) findViewById(R.id.btn1);
		
		// Full-width pop-up 400 px high; being focusable and outside-touchable with a background
		// set lets a tap outside close it.
		questionPopup1 = new PopupWindow(LinearLayout.LayoutParams.FILL_PARENT, 400);
		questionPopup1.setFocusable(true);
		questionPopup1.setOutsideTouchable(true);
		questionPopup1.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCCCCC")));
		questionPopup1.setAnimationStyle(R.style.popStyle);
		
		questionPopup2 = new PopupWindow(LinearLayout.LayoutParams.FILL_PARENT, 400);
		questionPopup2.setFocusable(true);
		questionPopup2.setOutsideTouchable(true);
		questionPopup2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCCCCC")));
		questionPopup2.setAnimationStyle(R.style.popStyle);
		
		questionPopup3 = new PopupWindow(LinearLayout.LayoutParams.FILL_PARENT, 400);
		questionPopup3.setFocusable(true);
		questionPopup3.setOutsideTouchable(true);
		questionPopup3.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CCCCCC")));
		questionPopup3.setAnimationStyle(R.style.popStyle);
		
		// Each pop-up shows a plain ListView built in code, with its scroll bar hidden.
		questionListView1 = new ListView(currentActivity);
		questionListView1.setVerticalScrollBarEnabled(false);
		
		questionListView2 = new ListView(currentActivity);
		questionListView2.setVerticalScrollBarEnabled(false);
		
		questionListView3 = new ListView(currentActivity);
		questionListView3.setVerticalScrollBarEnabled(false);
		  		
		questionItems1 = new ArrayList<>();
		questionItems2 = new ArrayList<>();
		questionItems3 = new ArrayList<>();
		// The adapters wrap the item lists by reference, so entries added later appear after
		// notifyDataSetChanged.
		questionAdapter1 = new ArrayAdapter<>(currentActivity, android.R.layout.simple_list_item_1, questionItems1);
		questionAdapter2 = new ArrayAdapter<>(currentActivity, android.R.layout.simple_list_item_1, questionItems2);
		questionAdapter3 = new ArrayAdapter<>(currentActivity, android.R.layout.simple_list_item_1, questionItems3);
		questionListView1.setAdapter(questionAdapter1);
		questionListView2.setAdapter(questionAdapter2);
		questionListView3.setAdapter(questionAdapter3);
		// All three lists share one listener; it uses only the position and picks the target row
		// from the isSelecting flags set when the pop-up was opened.
		questionListView1.setOnItemClickListener(questionItemClickListener);
		questionListView2.setOnItemClickListener(questionItemClickListener);
		questionListView3.setOnItemClickListener(questionItemClickListener);
		
		questionPopup1.setContentView(questionListView1);
		questionPopup2.setContentView(questionListView2);
		questionPopup3.setContentView(questionListView3);
		
		questionLayout1.setOnClickListener(openQuestion1Listener);
		questionLayout2.setOnClickListener(openQuestion2Listener);
		questionLayout3.setOnClickListener(openQuestion3Listener);
		submitButton.setOnClickListener(submitListener);

		// The dialog shown here is hidden in questionListCallback.onFinished, which runs after
		// either success or error.
		showLoadingDialog(true, true);
		HttpRequestUtil.doGet(currentActivity, ApiUrls.SECURITY_QUESTION_LIST, null, questionListCallback);
	}
	
	/**
	 * 打开问题一的popup的listener
	 */
	private OnClickListener	openQuestion1Listener	= new OnClickListener() {

		@Override
		public void onClick(View v) {
			isSelectingQuestion1 = true;
			isSelectingQuestion2 = false;
			// Shown at the bottom edge of the window, anchored to the decor view.
			questionPopup1.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	};
	
	/**
	 * 打开问题二的popup的listener
	 */
	private OnClickListener	openQuestion2Listener	= new OnClickListener() {

		@Override
		public void onClick(View v) {
			isSelectingQuestion1 = false;
			isSelectingQuestion2 = true;
			questionPopup2.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	};
	
	/**
	 * 打开问题三的popup的listener
	 */
	private OnClickListener	openQuestion3Listener	= new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing both flags is what sends the next item click to row three.
			isSelectingQuestion1 = false;
			isSelectingQuestion2 = false;
			questionPopup3.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	};
	
	/**
	 * 问题listener
	 */
	private OnItemClickListener	questionItemClickListener	= new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
			// position indexes whichever pop-up is open; for example, tapping the third entry in
			// row two's pop-up sets questionText2 to questionItems2.get(2).
			if (isSelectingQuestion1) {
				questionText1.setText(questionItems1.get(position));
				questionPopup1.dismiss();
			}
			else if (isSelectingQuestion2) {
				questionText2.setText(questionItems2.get(position));
				questionPopup2.dismiss();
			}
			else {
				questionText3.setText(questionItems3.get(position));
				questionPopup3.dismiss();
			}
		}
	};
	
	/**
	 * 提交按钮listener
	 */
	private OnClickListener submitListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Questions are read from the labels, which onSuccess presets to each slice's first
			// entry, so a row the user never opened still submits a question.
			String question1 = questionText1.getText().toString().trim();
			String question2 = questionText2.getText().toString().trim();
			String question3 = questionText3.getText().toString().trim();

			// Answers are checked in row order and the first empty one stops submission with its
			// own message; whitespace-only text counts as empty because of trim.
			if (TextUtils.isEmpty(answerEdit1.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题一的答案", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(answerEdit2.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题二的答案", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(answerEdit3.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题三的答案", Toast.LENGTH_SHORT).show();
				return;
			}
			// Pairwise comparison of the three question labels; any equal pair blocks submission.
			if (question1.equals(question2) || question1.equals(question3) || question2.equals(question3)) {
				ToastUtil.makeText(currentActivity, "密保问题不能重复", Toast.LENGTH_SHORT).show();
				return;
			}

			showLoadingDialog(true, false);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("device_os", "Android");
			// Token and mobile number go through encryptText; questions are sent as plain text.
			params.put("token", encryptText(loginBean.getToken()));
			// The mobile number is read from the user cache again here rather than from loginBean.
			params.put("mobileno", encryptText(CacheManager.userCache.get(currentActivity).getBuyermsg().getMobile()));
			params.put("question1", question1);
			// Answers are sent as upper-case MD5 hex of the trimmed text, so " abc " and "abc"
			// produce the same digest.
			params.put("answer1", MD5.md5(answerEdit1.getText().toString().trim()).toUpperCase());
			params.put("question2", question2);
			params.put("answer2", MD5.md5(answerEdit2.getText().toString().trim()).toUpperCase());
			params.put("question3", question3);
			params.put("answer3", MD5.md5(answerEdit3.getText().toString().trim()).toUpperCase());
			HttpRequestUtil.doPost(currentActivity, ApiUrls.SET_SECURITY_QUESTION, params, setPwdCallback);
		}
	};

	/**
	 * 设置密保回调
	 */
	private CommonCallback<FindPwdbean>	setPwdCallback	= new CommonCallback<FindPwdbean>() {

		@Override
		public void onCancelled(CancelledException arg0) {}

		@Override
		public void onError(Throwable exc, boolean ioExc) {
			// ConnectException and SocketTimeoutException get their own messages; any other
			// failure shows the generic set-failed message.
			if (exc instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			} else if (exc instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "设置密保失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Hides the dialog shown by submitListener whether the request succeeded or failed.
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(FindPwdbean result) {
			// A response that arrives with a false status is treated as a failure and keeps the
			// user on this form.
			if (!result.isStatus()) {
				ToastUtil.makeText(currentActivity, "设置密保失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			 // On success the completion screen is opened and this one finished, so pressing back
			 // does not return to the form.
			 Intent intent = new Intent(AlertSecurityQueStepTwoActivity.this,
			 AlertSecurityQuestepOkActivity.class);
			 startActivity(intent);
			finish();
		}
	};
	
	/**
	 * 获取密保问题列表回调
	 */
	private CommonCallback<SecurityQueListBean> questionListCallback = new CommonCallback<SecurityQueListBean>() {

		@Override
		public void onCancelled(CancelledException arg0) {}

		@Override
		public void onError(Throwable exc, boolean arg1) {
			if (exc instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			else if(exc instanceof SocketTimeoutException){
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			else {
				ToastUtil.makeText(currentActivity, "获取密保问题失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(SecurityQueListBean result) {
			if (result.isStatus()) {
				// The list is split by fixed index: entries 0–5 feed row one, 6–11 row two and
				// 12–17 row three. The response is therefore expected to hold at least 18 entries,
				// and entries past index 17 are not shown.
				for(int i=0;i<6;i++){
					questionItems1.add(((SecurityQueBean) result.getQuestionlist().get(i)).getSqDesc());
				}
				for(int i=6;i<12;i++){
					questionItems2.add(((SecurityQueBean) result.getQuestionlist().get(i)).getSqDesc());
				}
				for(int i=12;i<18;i++){
					questionItems3.add(((SecurityQueBean) result.getQuestionlist().get(i)).getSqDesc());
				}
				// Each row starts on the first question of its own slice.
				questionText1.setText(questionItems1.get(0).toString());
				questionText2.setText(questionItems2.get(0).toString());
				questionText3.setText(questionItems3.get(0).toString());
				// Needed because the lists were changed in place after the adapters were attached.
				questionAdapter1.notifyDataSetChanged();
				questionAdapter2.notifyDataSetChanged();
				questionAdapter3.notifyDataSetChanged();
			}
			else {
				ToastUtil.makeText(currentActivity, "获取密保问题失败，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alertque_steptwo);
		initScreenSize();

	}

}
