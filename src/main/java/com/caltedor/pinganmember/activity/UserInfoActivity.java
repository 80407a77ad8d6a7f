/*
 * Shows the logged-in user's nickname, sex and avatar and lets each one be changed. Setup reads
 * the cached LoginBean and renders it through showUserInfo. Tapping a row starts an editing screen
 * for a result; the avatar row first checks storage and camera permissions on API 23 and above.
 * onActivityResult does one of two things: it re-renders from a LoginBean returned by the name or
 * sex screen, or it uploads the picked image as a multipart POST. The upload callback then updates
 * preferences, the user cache and the screen, and broadcasts ALERT_USERINFO.
 */
package com.caltedor.pinganmember.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 用户信息 (包括用户昵称/性别/头像)
 * 
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener {

	/**
	 * 昵称/头像/性别所在控件
	 */
	private RelativeLayout layoutName, layoutAvatar, layoutSex;
	/**
	 * 昵称/性别 所在文本控件
	 */
	private TextView nameText, sexText;
	/**
	 * 头像所在ImageView
	 */
	private ImageView avatarImage;
	/**
	 * Loaded from CacheManager.userCache during setup. Its token and buyer id are reused for every
	 * avatar upload, so it must be set before any activity result arrives. It is not reassigned
	 * after an upload or an edit succeeds.
	 */
	private LoginBean loginBean;
	/**
	 * Shared by every avatar bind: circular crop, with R.drawable.avatar shown while loading and
	 * when the load fails.
	 */
	private ImageOptions avatarOptions;

	/**
	 * 显示个人基本信息
	 */
	private void showUserInfo(String name, String avatarUrl, String sex) {
		// A null or empty nickname is shown as an empty string instead of being passed through.
		nameText.setText(TextUtils.isEmpty(name) ? "" : name);
		String sexStr = "";
		if ("0".equals(sex)) {
			sexStr = "";
		} else if ("1".equals(sex)) {
			sexStr = "";
		}
		sexText.setText(TextUtils.isEmpty(sexStr) ? "" : sexStr);
		// Removes the literal app-hyb-buyer-server text from the base URL and appends the bean's
		// relative image path. Because this is plain string concatenation, a null path is appended
		// as the text null.
		String uri = AppConfig.getBaseUrl().replace("app-hyb-buyer-server", "") + avatarUrl;
		x.image().bind(avatarImage, uri, avatarOptions);
	}

	/**
	 * Must run after setContentView because it looks up views. CacheManager must already hold a
	 * user with a buyer message, since the last line reads through both.
	 */
	private void initScreenSize() {
		new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, ""));
		layoutName = (RelativeLayout) findViewById(R.id.layout1);
		layoutAvatar = (RelativeLayout) findViewById(R.id.layout2);
		layoutSex = (RelativeLayout) findViewById(R.id.layout3);
		nameText = (TextView) findViewById(R.id.textview1);
		avatarImage = (ImageView) findViewById(R.id.imageview6);
		sexText = (TextView) findViewById(R.id.textview2);
		layoutName.setOnClickListener(this);
		layoutAvatar.setOnClickListener(this);
		layoutSex.setOnClickListener(this);
		loginBean = CacheManager.userCache.get(currentActivity);

		avatarOptions = new ImageOptions.Builder().setCircular(true).setCrop(true).setLoadingDrawableId(R.drawable.avatar)
				.setFailureDrawableId(R.drawable.avatar).build();
		showUserInfo(loginBean.getBuyermsg().getNikename(), loginBean.getBuyermsg().getImage1(), loginBean.getBuyermsg().getSex());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 修改用户昵称
		case R.id.layout1:
			// Request 1002 pairs with the 1002/1003 branch in onActivityResult.
			startActivityForResult(new Intent(this, UpdateNameActivity.class), 1002);
			break;
		// 修改用户头像
		case R.id.layout2:
			// On API 23 and above, all three permissions must be granted before the picker opens.
			// If any is missing, all three are requested with code 1, and
			// onRequestPermissionsResult opens the picker on a full grant. Below 23 the picker
			// opens directly.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					android.support.v4.app.ActivityCompat.requestPermissions(currentActivity, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
				} else {
					startActivityForResult(new Intent(currentActivity, SelectPicPopupWindow.class), 1);
				}
			} else {
				startActivityForResult(new Intent(currentActivity, SelectPicPopupWindow.class), 1);
			}
			break;
		// 修改用户性别
		case R.id.layout3:
			// Request 1004 pairs with the 1004/1003 branch in onActivityResult.
			startActivityForResult(new Intent(this, UpdateSexActivity.class), 1004);
			break;
		case R.id.layout5:
			startActivity(new Intent(currentActivity, BusinessActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		initScreenSize();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the picker. Any non-null result counts as a chosen image, whatever the
		// result code. Its avatarPath extra names the file sent as the image1 part, alongside the
		// encrypted token and the buyer id.
		if (requestCode == 1 && data != null) {
			showLoadingDialog(true, false);
			HashMap<String, Object> map = new HashMap<>();
			map.put("token", encryptText(loginBean.getToken()));
			map.put("buyercustid", loginBean.getBuyermsg().getBuyerCustId());
			map.put("image1", new File(data.getStringExtra("avatarPath")));
			HttpRequestUtil.doMultipartPost(currentActivity, ApiUrls.UPLOAD_AVATAR, map, userInfoCallback);
		}
		// Both edit screens report success with result code 1003 and return the updated LoginBean
		// as the serializable extra result. Only the display is refreshed here, not the loginBean
		// field.
		if (requestCode == 1002 && resultCode == 1003) {
			LoginBean loginBean = (LoginBean) data.getExtras().getSerializable("result");
			showUserInfo(loginBean.getBuyermsg().getNikename(), loginBean.getBuyermsg().getImage1(), loginBean.getBuyermsg().getSex());
		}
		if (requestCode == 1004 && resultCode == 1003) {
			LoginBean loginBean = (LoginBean) data.getExtras().getSerializable("result");
			showUserInfo(loginBean.getBuyermsg().getNikename(), loginBean.getBuyermsg().getImage1(), loginBean.getBuyermsg().getSex());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新用户个人头像回调
	 */
	private CommonCallback<LoginBean> userInfoCallback = new CommonCallback<LoginBean>() {

		@Override
		public void onCancelled(CancelledException exception) {

		}

		// Connection failures and timeouts get their own toasts; any other throwable falls to the
		// generic one.
		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			if (throwable instanceof ConnectException) { // 无网络连接
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
			} else if (throwable instanceof SocketTimeoutException) { // 请求超时
				ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else { // 其他异常
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
			}
		}

		// xUtils calls this after success, error or cancellation, so the loading dialog opened in
		// onActivityResult is closed on every outcome.
		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(LoginBean result) {
			// A false status shows the server's infor text and leaves preferences, cache and
			// screen unchanged.
			if (result.isStatus()) {
				// 保存用户头像路径
				SharedPreferenceUtil.getSharedPreferenceUtil(currentActivity).setInfoToShared("avatar", result.getBuyermsg().getImage1());

				// 更新缓存中的用户信息
				CacheManager.userCache.set(currentActivity, result);
				showUserInfo(result.getBuyermsg().getNikename(), result.getBuyermsg().getImage1(), result.getBuyermsg().getSex());
				ToastUtil.makeText(currentActivity, "", Toast.LENGTH_SHORT).show();
				// Sent after the cache update above, so receivers of ALERT_USERINFO that reload
				// the user see the new avatar.
				sendBroadcast(new Intent("ALERT_USERINFO"));
			} else {
				ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1) {
			// Continues only if all three permissions from the avatar request came back granted. A
			// partial grant or an empty result array shows the settings hint instead.
			if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
					&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				startActivityForResult(new Intent(currentActivity, SelectPicPopupWindow.class), 1);
			} else {
				ToastUtil.makeText(currentActivity, "请前往权限管理开启相关权限", Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
