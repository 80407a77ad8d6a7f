/*
 * First step of changing the security questions: the user must answer the three current questions
 * correctly before AlertSecurityQueStepTwoActivity opens. initScreenSize wires the views and at
 * once fetches the questions with the cached token and buyer id. questionsCallback fills the three
 * labels and sets questionsLoaded. The submit listener refuses to send anything until that flag is
 * set. It then posts MD5 hashes of the answers, with the encrypted mobile number and token, to
 * verifyCallback, which opens step two on success and shows the server's message otherwise.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.RegisterBean;
import com.caltedor.pinganmember.bean.UserSecurityQueBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.InputFilterUtil;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.UIHandler;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.util.MD5;

/**
* @ClassName: AlertSecurityQueStepOneActivity 
* @Description: 修改密保问题验证当前密保问题界面
 */
public class AlertSecurityQueStepOneActivity extends BaseActivity {
	private TextView question1Text;
	private EditText answer1Edit;
	private TextView question2Text;
	private EditText answer2Edit;
	private TextView question3Text;
	private EditText answer3Edit;
	private TextView submitButton;

	/** 密保问题是否已经加载 */
	private boolean questionsLoaded = false;
	private LoginBean loginBean;
	/**
	 * 验证按钮的监听类
	 */
	private OnClickListener submitClickListener = new OnClickListener() {
		public void onClick(View v) {
			// questionsLoaded is set only by a successful questionsCallback and nothing here
			// clears it, so after a failed load every tap ends at this toast.
			if (questionsLoaded == false) {
				ToastUtil.makeText(currentActivity, "网络较差，请稍后重试",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The answers are checked in order, so only the first empty one is reported per tap.
			if (TextUtils.isEmpty(answer1Edit.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题一的答案",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(answer2Edit.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题二的答案",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(answer3Edit.getText().toString().trim())) {
				ToastUtil.makeText(currentActivity, "请输入问题三的答案",
						Toast.LENGTH_SHORT).show();
				return;
			}
			showLoadingDialog(true, false);
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The mobile number is read from the user cache at the moment of the tap, not from
			// loginBean, and sent encrypted.
			map.put("mobileNo", encryptText(CacheManager.userCache.get(currentActivity).getBuyermsg()
					.getMobile()));
			map.put("deviceOs", "Android");
			map.put("token", encryptText(loginBean.getToken()));
			// Each answer is trimmed, hashed and upper-cased, so only 32 upper-case hex digits are
			// sent. For example "abc" and " abc " both become 900150983CD24FB0D6963F7D28E17F72,
			// while "ABC" gives a different hash.
			map.put("answer1", MD5.md5(answer1Edit.getText().toString().trim())
					.toUpperCase());
			map.put("answer2", MD5.md5(answer2Edit.getText().toString().trim())
					.toUpperCase());
			map.put("answer3", MD5.md5(answer3Edit.getText().toString().trim())
					.toUpperCase());
			HttpRequestUtil.doPost(currentActivity, ApiUrls.VERIFY_SECURITY_QUE_URL, map, verifyCallback);
		}
	};
	/**
	 * 获取密保问题的callback
	 */
	private CommonCallback<UserSecurityQueBean> questionsCallback = new CommonCallback<UserSecurityQueBean>() {

		@Override
		public void onSuccess(UserSecurityQueBean arg0) {
			// On a false status the labels stay empty and questionsLoaded stays false, so submit
			// keeps being refused.
			if (arg0.isStatus()) {
				//显示每个密保文本
				question1Text.setText(arg0.getBuyerQuestion().getQuestion1());
				question2Text.setText(arg0.getBuyerQuestion().getQuestion2());
				question3Text.setText(arg0.getBuyerQuestion().getQuestion3());
				questionsLoaded = true;
			} else {
				ToastUtil
						.makeText(currentActivity, "获取密保问题失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "获取密保问题失败，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			// Closes the dialog opened in initScreenSize whether the load succeeded or failed.
			showLoadingDialog(false, false);
		}

		@Override
		public void onCancelled(CancelledException arg0) {

		}
	};
	/**
	 * 验证密保问题答案的回调
	 */
	private CommonCallback<RegisterBean> verifyCallback = new CommonCallback<RegisterBean>() {

		@Override
		public void onSuccess(RegisterBean arg0) {
			if (arg0.isStatus()) {
				// Once the answers are accepted, step two is started first and this screen is then
				// finished through UIHandler, so it does not stay underneath step two.
				startActivity(new Intent(currentActivity,
						AlertSecurityQueStepTwoActivity.class));
				UIHandler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			} else {
				// Wrong answers are reported with the server's own getInfor text.
				ToastUtil.makeText(currentActivity, arg0.getInfor(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			if (arg0 instanceof ConnectException) {
				ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else if (arg0 instanceof SocketTimeoutException) {
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(currentActivity, "验证密保问题失败，请重试",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onCancelled(CancelledException arg0) {
		}
	};

	private void initScreenSize() {
		// 标题栏内容
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(
				currentActivity,  "验证密保问题"));
		loginBean = CacheManager.userCache.get(currentActivity);

		question1Text = (TextView) findViewById(R.id.textview1);
		answer1Edit = (EditText) findViewById(R.id.edittext1);
		// All three answer fields get the same filter from InputFilterUtil.getInputFilter2;
		// setFilters replaces any filters set in the layout.
		answer1Edit.setFilters(new InputFilter[] { InputFilterUtil
				.getInputFilter2() });
		question2Text = (TextView) findViewById(R.id.textview2);
		answer2Edit = (EditText) findViewById(R.id.edittext2);
		answer2Edit.setFilters(new InputFilter[] { InputFilterUtil
				.getInputFilter2() });
		question3Text = (TextView) findViewById(R.id.textview3);
		answer3Edit = (EditText) findViewById(R.id.edittext3);
		answer3Edit.setFilters(new InputFilter[] { InputFilterUtil
				.getInputFilter2() });
		submitButton = (TextView) findViewById(R.id.btn1);

		submitButton.setOnClickListener(submitClickListener);
		// 加载问题
		showLoadingDialog(true, true);
		// The questions are requested as soon as the views are wired, with the encrypted token and
		// the buyer id as is. The dialog opened above is closed in questionsCallback.onFinished.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", encryptText(loginBean.getToken()));
		map.put("buyerCustId", loginBean.getBuyermsg().getBuyerCustId());
		HttpRequestUtil.doGet(currentActivity, ApiUrls.GET_SECURITY_QUE_URL, map,
				questionsCallback);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alertque_stepone);
		// Must follow setContentView, because initScreenSize finds its views by id in that layout
		// and starts the question request.
		initScreenSize();

	}

}
