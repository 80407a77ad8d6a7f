/*
 * Base screen for the app, built on the swipe-back activity. onCreate runs xUtils view injection,
 * then records the screen size and sets currentActivity, which the loading dialog later uses as
 * its context. It also provides static status-bar helpers, a full-screen toggle and a title-bar
 * toggle. Text is encrypted through the application's cipher object and hex-encoded, and CEditText
 * secure password fields are set up with one fixed ECC public key. Every touch passes a filter
 * that drops quick repeated taps, and getResources resets the configuration to defaults on each
 * call.
 */
package com.caltedor.pinganmember.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.cloudcore.iprotect.plugin.CEditText;
import cn.cloudcore.iprotect.plugin.CEditTextAttrSet;

import com.b.a.a.hex.HexUtils2;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.app.MyApplication;
import com.caltedor.pinganmember.utils.HexUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.xutils.x;

public class BaseActivity extends SwipeBackActivity {
	/**
	 * 当前页面屏幕的宽度；高度。
	 */
	protected static int screenWidth = 0;
	protected static int screenHeight = 0;
	/**
	 * 显示等待框
	 */
	private Dialog loadingDialog;
	private AnimationDrawable loadingAnimation;
	/**
	 * Set to this in onCreate and null before then, so showLoadingDialog must not run before
	 * super.onCreate.
	 */
	protected BaseActivity currentActivity;
	// 安全键盘的公钥X坐标和Y坐标
	private static final String mPublicKeyX = "76D26598B8F8FBAFB714DC2324DDC8184B384F9FFAA8F9BF0B87BFD5EC1DCF20";
	private static final String mPublicKeyY = "2753FBFBCB99D89A2A356FEC8216765702B50C0C4F92C85D01EB42719B30238C";

	/**
	 * 返回按钮动作
	 */
	public View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseActivity.this.onBackPressed();
		}
	};
	/**
	 * Time of the last ACTION_DOWN that was let through, read and written only by
	 * dispatchTouchEvent.
	 */
	private long lastTouchTime = 0;

	public static void setStatusBarColor2(Activity activity, int colorResId) {
		// 5.0以上用系统api
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
		} else {
			// 低版本用第三方
			SystemBarTintManager gSystemBarTintManager = new SystemBarTintManager(activity);
			gSystemBarTintManager.setStatusBarTintEnabled(true);
			gSystemBarTintManager.setStatusBarTintResource(colorResId);
		}
	}

	/**
	 * 沉浸 增加上方内边距 根布局设置fitsSystemWindows ≥4.4
	 */
	public static void setStatusBarFitsSystemWindows(Activity activity, boolean isFitSystemWindow) {
		// Below KitKat neither the padding nor the color is applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
			if (contentView != null) {
				// First child of the content frame, i.e. the root of the layout passed to
				// setContentView; if none is set yet, only the color changes.
				contentView = (ViewGroup) contentView.getChildAt(0);
				if (contentView != null) {
					contentView.setFitsSystemWindows(isFitSystemWindow);
					contentView.setClipToPadding(true);
				}
			}
			setStatusBarColor2(activity, R.color.status_bg);
		}
	}

	/**
	 * 窗口设置：true 时状态栏用应用色 status_bg，false 时保留主题的状态栏
	 */
	public void setupWindow(boolean tintStatusBar) {
		if (tintStatusBar) {
			setStatusBarColor2(this, R.color.status_bg);
		}
	}

	/**
	 * 显示或隐藏状态栏 (全屏)
	 */
	public void setStatusBarVisible(boolean visible) {
		if (visible) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 显示或隐藏页面的标题栏 (title_layout)，页面没有标题栏时不做什么
	 */
	public void showTitleBar(boolean show) {
		View titleLayout = findViewById(R.id.title_layout);
		if (titleLayout != null) {
			titleLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public static String getPublicKeyX() {
		return mPublicKeyX;
	}
	public static String getPublicKeyY() {
		return mPublicKeyY;
	}
	/**
	 * 取得当前页面屏幕的宽度和高度
	 */
	private void initScreenSize() {
		currentActivity = this;
		// Measured only while the static width is still 0, so rotation or a later screen does not
		// update it.
		if (screenWidth == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();// 获取所有屏幕参数
			// ---1. Display类获取
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;// 获取当前屏幕的宽
			screenHeight = dm.heightPixels;// 获取当前屏幕的高
		}
	}

	/**
	 * 加密，结果转为十六进制字符串
	 */
	public String encryptText(String aPlainText) {
		byte[] plainkey;
		// Null or empty input returns an empty string without calling the cipher.
		if (TextUtils.isEmpty(aPlainText)) return "";
		// getBytes() with no argument uses the platform default charset.
		plainkey = aPlainText.getBytes();
		String encResult = ((MyApplication) getApplication()).getAes().encrypt(plainkey);

		// The cipher's string result is turned to bytes and hex-encoded, so decryptText undoes
		// these two steps in reverse order before decrypting.
		String hexText = HexUtils2.toHex(encResult.getBytes());

		return (hexText);
	}

	/**
	 * 解密十六进制字符串
	 */
	public String decryptText(String hexText) {

		// Unlike encryptText there is no empty check, so hexText must be non-null; the decoded
		// bytes are rebuilt into the string form the cipher returned.
		byte[] cipherBytes =HexUtils.decodeHex(hexText.toCharArray());
		return ((MyApplication) getApplication()).getAes().decrypt(new String(cipherBytes));
	}
    /**
     * Sets up a CEditText for a secret of 6 to 16 characters with black text and a non-random
     * keyboard, using this class's ECC public key and algorithm code "004".
     */
    public void initSecureEditText(CEditText editText, String name) {
        CEditTextAttrSet editTextAttrSet = new CEditTextAttrSet();
        editTextAttrSet.textColor = Color.BLACK;
        editTextAttrSet.kbdRandom = false;
        editTextAttrSet.name = name;
        editTextAttrSet.minLength = 6;
        editTextAttrSet.maxLength = 16;
        editTextAttrSet.contentType = 0x03;
        editTextAttrSet.clearWhenOpenKbd = false;
        editText.initialize(editTextAttrSet);
        editText.publicKeyECC(mPublicKeyX, mPublicKeyY);
        // 设置加密所用的算法代码
        editText.setAlgorithmCode("004");
        // 当从新打开页面时，因为CEditText还保存着野数据。这里需要 将editText内容清空。
        if (editText.getLength() > 0) {
            editText.clear();
        }
    }

	/**
	 * 初始化密码安全键盘(灰色字体)
	 */
	public void initSecureEditTextColored(CEditText editText, String name) {
		CEditTextAttrSet editTextAttrSet = new CEditTextAttrSet();
		editTextAttrSet.textColor = Color.parseColor("#808080");//字体颜色
		editTextAttrSet.kbdRandom = false;
		editTextAttrSet.name = name;
		editTextAttrSet.minLength = 6;
		editTextAttrSet.maxLength = 16;
		editTextAttrSet.contentType = 0x03;
		editTextAttrSet.clearWhenOpenKbd = false;
		editText.initialize(editTextAttrSet);
		editText.publicKeyECC(mPublicKeyX, mPublicKeyY);
		// 设置加密所用的算法代码
		editText.setAlgorithmCode("004");
		// 当从新打开页面时，因为CEditText还保存着野数据。这里需要 将editText内容清空。
		if (editText.getLength() > 0) {
			editText.clear();
		}
	}

	/**
	 * 初始化6位数字密码安全键盘
	 */
	public void initNumericPasswordEdit(CEditText editText, String name) {
		CEditTextAttrSet editTextAttrSet = new CEditTextAttrSet();
		editTextAttrSet.textColor = Color.BLACK;
		editTextAttrSet.kbdRandom = false; // 不使用随机键盘
		editTextAttrSet.name = name;
		// With min and max length both 6, input must be exactly six characters; contentType and
		// clearWhenOpenKbd are not set here and keep CEditTextAttrSet's defaults.
		editTextAttrSet.softkbdType = 2;
		editTextAttrSet.minLength = 6;
		editTextAttrSet.maxLength = 6;

		editText.initialize(editTextAttrSet);
		editText.publicKeyECC(mPublicKeyX, mPublicKeyY);
		// 设置加密所用的算法代码
		editText.setAlgorithmCode("004");
		if (editText.getLength() > 0) {
			editText.clear();
		}
	}

	/**
	 * 重写分发事件方法 用于拦截用户快速点击
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is filtered: a down within 500 ms of the last accepted one is consumed
		// and reaches no view. For example, downs at 1000, 1300 and 1600 ms pass, drop and pass
		// (1600 − 1000 = 600). Move and up events of a dropped gesture still go to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - lastTouchTime < 500) {
				return true;
			} else {
				// Updated only for accepted downs, so dropped taps do not extend the window.
				lastTouchTime = System.currentTimeMillis();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 重写getResource方法 防止系统字体影响布局
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// A fresh Configuration after setToDefaults resets values such as fontScale, so the system
		// font size does not scale layout text; this runs on every getResources call.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * 显示等待对话框，在网络请求发送的时候显示，在回调后隐藏
	 */
	public void showLoadingDialog(boolean isShow, boolean isCancelable) {
		if (isShow) {
			// A new dialog is built only when none is showing, so repeated calls during a load do
			// not stack dialogs.
			if (loadingDialog == null || loadingDialog.isShowing() == false) {
				loadingDialog = new AlertDialog.Builder(currentActivity,
						R.style.input_dialog_style).create();
				loadingDialog.setCanceledOnTouchOutside(false);
				if (isCancelable) {
					// The listener consumes every key; back dismisses the dialog, stops the
					// animation and then leaves the page through onBackPressed.
					loadingDialog.setOnKeyListener((dialogInterface, i, keyEvent) -> {
						if (i == KeyEvent.KEYCODE_BACK) {
							loadingDialog.dismiss();
							loadingAnimation.stop();
							currentActivity.onBackPressed();
						}
						return true;
					});
				}
				View view = View.inflate(currentActivity, R.layout.dialog_loading, null);
				ImageView iv1 = (ImageView) view.findViewById(R.id.iv1_dialog_loading);
				// The layout's image must hold an AnimationDrawable, otherwise this cast throws.
				loadingAnimation = (AnimationDrawable) iv1.getDrawable();
				loadingAnimation.start();
				loadingDialog.show();
				// Content is set after show() so that it replaces the layout AlertDialog installs
				// when shown.
				loadingDialog.setContentView(view);
			}
		} else {
			// Hiding when no dialog is showing does nothing.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingAnimation.stop();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils injection processes @ContentView and @ViewInject, so annotated subclasses have
		// their layout and views in place once super.onCreate returns.
		x.view().inject(this);
		initScreenSize();
	}

}
