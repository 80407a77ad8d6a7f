/*
 * Shows the signed-in user's profile page. The header holds the nickname, masked phone number,
 * gender icon and avatar, with a wallet summary and a menu of rows that open other screens.
 * onCreateView builds the views from the cached LoginBean and requests wallet data, onResume
 * requests it again, and WalletCallback copies the purse values into fields and then into the text
 * views. Tapping the avatar passes a storage and camera permission check, opens a picture picker
 * and uploads the chosen file; the returned user replaces the cached one. Logout posts the token,
 * stops push if it is running, broadcasts ACTION_LOGOUT, opens the login screen and clears the
 * cached user.
 */
package com.caltedor.pinganmember.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.AboutUsActivity;
import com.caltedor.pinganmember.activity.AccountSecurityActivity;
import com.caltedor.pinganmember.activity.AcctBalanceActivity;
import com.caltedor.pinganmember.activity.BusinessActivity;
import com.caltedor.pinganmember.activity.LoginActivity;
import com.caltedor.pinganmember.activity.MyBankNewActivity;
import com.caltedor.pinganmember.activity.MyCollectionActivity;
import com.caltedor.pinganmember.activity.MyNewLuckBagActivity;
import com.caltedor.pinganmember.activity.MyWalletActivity;
import com.caltedor.pinganmember.activity.SelectPicPopupWindow;
import com.caltedor.pinganmember.activity.ProblemFeedActivity;
import com.caltedor.pinganmember.activity.RecommendManActivity;
import com.caltedor.pinganmember.activity.RecommendManSettedActivity;
import com.caltedor.pinganmember.activity.SetSecurityQuestionActivity;
import com.caltedor.pinganmember.activity.UserInfoActivity;
import com.caltedor.pinganmember.activity.WebActivity;
import com.caltedor.pinganmember.activity.ordermanager.OrderListActivity;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.config.AppConfig;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.bean.MyWalletBean;
import com.caltedor.pinganmember.bean.OutLoginBean;
import com.caltedor.pinganmember.bean.RecommendManBean;
import com.caltedor.pinganmember.utils.AnimUtil;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;
import com.caltedor.pinganmember.utils.ThreadPool;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的
 * <br>Class name MineFragment
 */
public class MineFragment extends BaseFragment implements OnClickListener {

	/**
	 * True while the title bar shows its opaque colour; the scroll listener flips it so each fade
	 * animation runs once per threshold crossing instead of on every scroll event.
	 */
	private boolean titleBarShown = true;
	private ScrollView scrollView;
	private TextView titleText, headerText;
	private RelativeLayout orderLayout, userInfoLayout, walletLayout, securityLayout, collectionLayout, feedbackLayout,
			helpLayout, aboutLayout, recommendLayout, businessLayout;
	private TextView logoutButton, userNameText, userPhoneText;
	private ImageView avatarImage;
	private AlertDialog logoutDialog;
	private Dialog nopaypwdDialog;
	private TextView logoutConfirmButton, logoutCancelButton, accbText, cardCountText, bankCountText, hbCountText;
	private View logoutDialogView;
	private ToggleButton pushSwitch;
	/**
	 * Cached user read once in initViews. Logout and avatar upload take their token and customer
	 * id from here. avatarUploadCallback and userInfoReceiver update the cache but not this field.
	 */
	private LoginBean loginBean;
	/**
	 * Circular, cropped avatar that shows the default avatar drawable both while loading and when
	 * loading fails.
	 */
	private ImageOptions avatarOptions;
	private LinearLayout accbLayout, memberCardLayout, bankCardLayout, redPacketLayout;
	/**
	 * Wallet counts are kept as the strings the server returned and shown as given; buyerCustId
	 * and token are overwritten by every loadWalletData call.
	 */
	private String bankCount, cardCount, hbCount, buyerCustId, token, sex, mobile;
	private ImageView sexImage;
	/**
	 * BigDecimal keeps the exact balance; refreshWalletViews shows it through its string form.
	 */
	private BigDecimal acctBal;
	/**
	 * One map is reused for every wallet request; put replaces the token and buyerCustId entries,
	 * so keys never pile up across reloads.
	 */
	private Map<String, String> params= new HashMap<>();
	
	/**
	 * TargetApi only covers the scroll listener below, which is still guarded by a runtime SDK
	 * check. Needs a logged-in user in CacheManager.userCache, because loginBean and its buyer
	 * message are dereferenced without checks.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initViews(View view) {
		loginBean = CacheManager.userCache.get(activity);
		mobile = loginBean.getBuyermsg().getMobile().trim();
		avatarOptions = new ImageOptions.Builder().setCircular(true).setCrop(true)
				.setLoadingDrawableId(R.drawable.avatar).setFailureDrawableId(R.drawable.avatar).build();

		scrollView = (ScrollView) view.findViewById(R.id.mine_scrollview);
		titleText = (TextView) view.findViewById(R.id.mine_title);
		// The status bar's top inset is added to the padding so the title and header text sit
		// below a translucent status bar, plus 30 and 65 extra pixels respectively.
		SystemBarTintManager.SystemBarConfig config = new SystemBarTintManager(getActivity()).getConfig();
		titleText.setPadding(0, config.getPixelInsetTop(false) + 30, 0, 30);
		headerText = (TextView) view.findViewById(R.id.mine_header);
		headerText.setPadding(0, config.getPixelInsetTop(false) + 65, 0, 0);
		orderLayout = (RelativeLayout) view.findViewById(R.id.layout_manager);
		userInfoLayout = (RelativeLayout) view.findViewById(R.id.layout1);
		walletLayout = (RelativeLayout) view.findViewById(R.id.layout2);
		securityLayout = (RelativeLayout) view.findViewById(R.id.layout3);
		collectionLayout = (RelativeLayout) view.findViewById(R.id.layout4);
		feedbackLayout = (RelativeLayout) view.findViewById(R.id.layout6);
		helpLayout = (RelativeLayout) view.findViewById(R.id.layout7);
		aboutLayout = (RelativeLayout) view.findViewById(R.id.layout8);
		recommendLayout = (RelativeLayout) view.findViewById(R.id.layout9);

		accbLayout = (LinearLayout) view.findViewById(R.id.LL_accb);
		memberCardLayout = (LinearLayout) view.findViewById(R.id.LL_huiyuanka);
		bankCardLayout = (LinearLayout) view.findViewById(R.id.LL_yinhangka);
		redPacketLayout = (LinearLayout) view.findViewById(R.id.LL_hongbao);

		logoutButton = (TextView) view.findViewById(R.id.btn1);
		userNameText = (TextView) view.findViewById(R.id.userName);
		userPhoneText = (TextView) view.findViewById(R.id.userPhoneNum);
		avatarImage = (ImageView) view.findViewById(R.id.userImage);
		pushSwitch = (ToggleButton) view.findViewById(R.id.swich_tb);
		businessLayout = (RelativeLayout) view.findViewById(R.id.myBusiness);
		accbText = (TextView) view.findViewById(R.id.activity_mine_accb);
		cardCountText = (TextView) view.findViewById(R.id.activity_mine_CardCount);
		bankCountText = (TextView) view.findViewById(R.id.activity_mine_BankCount);
		hbCountText = (TextView) view.findViewById(R.id.activity_main_HbCount);
		sexImage = (ImageView) view.findViewById(R.id.sex_ivv);

		// Past 250 px of scroll the title fades from opaque (alpha ff) to translucent (alpha 0x90,
		// about 56%), and below 50 px it fades back. The gap between the thresholds stops small
		// scrolls from toggling it: scrolling from 260 down to 100 changes nothing until the
		// position drops under 50.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					if (scrollY > 250 && titleBarShown) {
						AnimUtil.startTitleAnim(titleText, 0xffea5404, 0x90ea5404);
						titleBarShown = false;
					}
					if (scrollY < 50 && !titleBarShown) {
						AnimUtil.startTitleAnim(titleText, 0x90ea5404, 0xffea5404);
						titleBarShown = true;
					}
				}
			});
		} else {
			titleText.setBackgroundColor(0xffea5404);
		}

		// Every row and header view is routed to this fragment's onClick, which dispatches on the
		// view id.
		orderLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		securityLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		userPhoneText.setOnClickListener(this);
		businessLayout.setOnClickListener(this);
		accbLayout.setOnClickListener(this);
		memberCardLayout.setOnClickListener(this);
		bankCardLayout.setOnClickListener(this);
		redPacketLayout.setOnClickListener(this);
		
		// Sex code "0" shows the man icon, "1" the women icon, and any other value hides the icon.
		// The value must be non-null, because a switch on a String dereferences it.
		switch (loginBean.getBuyermsg().getSex()) {
		case "0":
			sexImage.setImageResource(R.drawable.man);
			break;
		case "1":
			sexImage.setImageResource(R.drawable.women);
			break;
		default:
			sex = "";
			sexImage.setVisibility(View.GONE);
			break;
		}

		// A trailing space is appended to the nickname.
		userNameText.setText(loginBean.getBuyermsg().getNikename()+" ");
		// Masks the middle of the number, keeping the first three characters and everything from
		// index 7 on; for example "12345678901" becomes "123****8901". A number shorter than seven
		// characters makes substring throw.
		userPhoneText.setText(mobile.substring(0, 3)+"****"+mobile.substring(7, mobile.length()));
		
		// The avatar URL is the server URL with "app-hyb-buyer-server" removed, followed by the
		// image path from the buyer message.
		x.image().bind(avatarImage,
				AppConfig.getServerUrl().replace("app-hyb-buyer-server", "") + loginBean.getBuyermsg().getImage1(), avatarOptions);
		// The receivers are registered on the host activity; onDestroyView must unregister all
		// three, since each new view creation registers them again.
		getActivity().registerReceiver(myFinishReceiver, new IntentFilter("MY_FINISH"));
		getActivity().registerReceiver(cardBagReceiver,new IntentFilter("BACK_TO_CARDBAG"));
		getActivity().registerReceiver(userInfoReceiver,new IntentFilter("ALERT_USERINFO"));
		// The listener is attached before refreshPushSwitch, so any state change there fires
		// onCheckedChanged, which calls stopPush or resumePush to match the state just read.
		pushSwitch.setOnCheckedChangeListener(new PushSwitchListener());
		refreshPushSwitch();
	}

	/**
	 * A checked switch means push is stopped, the same convention PushSwitchListener uses when the
	 * user toggles it.
	 */
	private void refreshPushSwitch() {
		if (JPushInterface.isPushStopped(activity)) {
			pushSwitch.setChecked(true);
		} else {
			pushSwitch.setChecked(false);
		}
	}

	/**
	 * 展示登出Dialog
	 */
	private void showLogoutDialog() {
		// The dialog and its view are built lazily once and reused on later calls; the cancel
		// button only dismisses.
		if (logoutDialog == null || logoutDialogView == null) {
			logoutDialogView = View.inflate(activity, R.layout.dialog_logout, null);
			logoutConfirmButton = (TextView) logoutDialogView.findViewById(R.id.btn1);
			logoutCancelButton = (TextView) logoutDialogView.findViewById(R.id.btn2);
			logoutDialog = new AlertDialog.Builder(activity).create();
			logoutConfirmButton.setOnClickListener(logoutClickListener);
			logoutCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					logoutDialog.dismiss();
				}
			});
		}
		// setContentView comes after show() so the custom layout replaces the content that
		// AlertDialog installs when it is first shown.
		logoutDialog.show();
		logoutDialog.setContentView(logoutDialogView);
	}

	/**
	 * Token and customer id are read fresh from the cache on each call, not from loginBean; the
	 * token goes through encryptToHex before the GET. The loading dialog opened here is closed in
	 * WalletCallback.onFinished.
	 */
	private void loadWalletData(){
		showLoadingDialog(true, true);
		token = encryptToHex(CacheManager.userCache.get(activity).getToken());
		buyerCustId = CacheManager.userCache.get(activity).getBuyermsg().getBuyerCustId();
		params.put("token", token);
		params.put("buyerCustId", buyerCustId);
		HttpRequestUtil.doGet(activity, ApiUrls.MY_WALLET_URL, params, new WalletCallback<MyWalletBean>());
	}
	
	/**
	 * Called only after a successful response, so the fields always hold the values from the
	 * latest good reply.
	 */
	private void refreshWalletViews(){
		accbText.setText(acctBal+"");
		cardCountText.setText(cardCount);
		bankCountText.setText(bankCount);
		hbCountText.setText(hbCount);
	}
	
	/**
	 * xUtils calls onFinished after success, error or cancellation, so the loading dialog is
	 * hidden on every outcome.
	 */
	private class WalletCallback<T> implements Callback.CommonCallback<MyWalletBean> {

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable exception, boolean arg1) {
			// Connection failures, timeouts and all other errors each get their own toast; the
			// timeout case has its own message.
			if (exception instanceof ConnectException) {
				ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
			} else if (exception instanceof SocketTimeoutException) {
				ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(MyWalletBean bean) {
			// On a false status only a toast is shown; the wallet fields and views keep their
			// previous values.
			if(bean.isStatus()){
				acctBal = bean.getPurse().getAcctBal();
				cardCount = bean.getPurse().getCardCount();
				bankCount = bean.getPurse().getBankCount();
				hbCount = bean.getPurse().getHbCount();
				refreshWalletViews();
			}else{
				ToastUtil.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 刷新头像用回调
	 */
	private Callback.CommonCallback<LoginBean> avatarUploadCallback = new Callback.CommonCallback<LoginBean>() {
		// Handles the multipart avatar upload started in onActivityResult; its error and finish
		// handling follow the same pattern as WalletCallback.
		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable exception, boolean arg1) {
			if (exception instanceof ConnectException) {
				ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
			} else if (exception instanceof SocketTimeoutException) {
				ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(LoginBean arg0) {
			// On success the new image path is stored under "avatar", the response replaces the
			// cached LoginBean so later cache readers see the new image, and the avatar view is
			// bound to the new URL.
			if (arg0.isStatus()) {
				SharedPreferenceUtil.getSharedPreferenceUtil(activity).setInfoToShared("avatar",
						arg0.getBuyermsg().getImage1());
				CacheManager.userCache.set(activity, arg0);
				x.image().bind(avatarImage,
						AppConfig.getServerUrl().replace("app-hyb-buyer-server", "") + arg0.getBuyermsg().getImage1(), avatarOptions);
				LogCat.i("",AppConfig.getServerUrl().replace("app-hyb-buyer-server", "") + arg0.getBuyermsg().getImage1());
				ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Checked stops push and unchecked resumes it. This also fires for programmatic setChecked
	 * calls that change the state, such as the one in refreshPushSwitch.
	 */
	public class PushSwitchListener implements OnCheckedChangeListener {
		public PushSwitchListener() {
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				JPushInterface.stopPush(getActivity());
			} else {
				JPushInterface.resumePush(getActivity());
			}
		}
	}

	/**
	 * Logout proceeds locally without waiting for the server. The request is sent, the dialog
	 * closes, push is stopped, other components are notified, the login screen opens, and only
	 * then is the cached user cleared.
	 */
	private OnClickListener logoutClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showLoadingDialog(true, false);
			Map<String, Object> params = new HashMap<String, Object>();
			// The token comes from loginBean, which is read before the cache is cleared at the end
			// of this method.
			params.put("token", encryptToHex(loginBean.getToken()));
			params.put("device_os", "Android");
			HttpRequestUtil.doPost(activity, ApiUrls.LOGOUT_URL, params, logoutCallback);
			logoutDialog.dismiss();

			// Push is stopped only if it is still running, and the stop is recorded under
			// "isStopJpush".
			if (!JPushInterface.isPushStopped(activity)) {
				JPushInterface.stopPush(activity);
				SharedPreferenceUtil.getSharedPreferenceUtil(activity).setInfoToShared("isStopJpush", true);
			}
			// Receivers listening for ACTION_LOGOUT elsewhere in the app get this broadcast.
			getActivity().sendBroadcast(new Intent("ACTION_LOGOUT"));
			Intent intent = new Intent(activity, LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK starts the login screen as a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			CacheManager.userCache.set(activity, null);
		}
	};

	/**
	 * 登出用回调
	 */
	private Callback.CommonCallback<OutLoginBean> logoutCallback = new Callback.CommonCallback<OutLoginBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}

		// Error, cancel and finish are ignored, because the local logout has already happened
		// whatever the server replies; success is only logged.
		@Override
		public void onError(Throwable exception, boolean arg1) {
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(OutLoginBean arg0) {
			LogCat.i("","success");
		}
	};

	private OnClickListener reLoginClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			getActivity().finish();
		}
	};

	private BroadcastReceiver cardBagReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			ThreadPool.threadBackgroundPool(new Runnable() {
				@Override
				public void run() {
					
				}
			});
		}
	};
	
	private BroadcastReceiver myFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			ThreadPool.threadBackgroundPool(new Runnable() {
				@Override
				public void run() {

				}
			});
		}
	};
	
	/**
	 * On ALERT_USERINFO it re-reads the cached user and repeats the header setup from initViews,
	 * with the same sex mapping, phone masking and avatar URL rules.
	 */
	private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses the receiving context for the cache lookup and, like initViews, needs a
			// non-null cached user.
			LoginBean bean = CacheManager.userCache.get(context);
			mobile = bean.getBuyermsg().getMobile().trim();
			switch (bean.getBuyermsg().getSex()) {
			case "0":
				sexImage.setImageResource(R.drawable.man);
				break;
			case "1":
				sexImage.setImageResource(R.drawable.women);
				break;
			default:
				sex = "";
				sexImage.setVisibility(View.GONE);
				break;
			}
			userNameText.setText(bean.getBuyermsg().getNikename()+" ");
			userPhoneText.setText(mobile.substring(0, 3)+"****"+mobile.substring(7, mobile.length()));
			x.image().bind(avatarImage,
					AppConfig.getServerUrl().replace("app-hyb-buyer-server", "") + bean.getBuyermsg().getImage1(), avatarOptions);
		}
	};
	
	/**
	 * Builds a new tips dialog on every call and sets its layout after show(). btn1 dismisses it
	 * and opens SetSecurityQuestionActivity with the cached phone and isFromCardBag set to true;
	 * imageview1 only dismisses it.
	 */
	private void initScreenSize(){
		nopaypwdDialog = new AlertDialog.Builder(activity).create();
		nopaypwdDialog.show();
		nopaypwdDialog.setContentView(R.layout.dialog_nopaypwdtips);
		nopaypwdDialog.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SetSecurityQuestionActivity.class);
				intent.putExtra("phone", CacheManager.userCache.get(activity).getBuyermsg().getMobile());
				intent.putExtra("isFromCardBag", true);
				nopaypwdDialog.dismiss();
				startActivity(intent);
			}
		});
		
		nopaypwdDialog.findViewById(R.id.imageview1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nopaypwdDialog.dismiss();
			}
		});
	}

	/**
	 * Handles the recommender lookup started from layout9 and picks which recommender screen to
	 * open.
	 */
	private Callback.CommonCallback<RecommendManBean> recommendCallback = new Callback.CommonCallback<RecommendManBean>() {
		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable exception, boolean arg1) {
			if (exception instanceof ConnectException) {
				ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
			} else if (exception instanceof SocketTimeoutException) {
				ToastUtil.makeText(activity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFinished() {
			showLoadingDialog(false, false);
		}

		@Override
		public void onSuccess(RecommendManBean arg0) {
			Intent intent;
			// TextUtils.isEmpty treats null and "" alike. Either one means no recommender is set,
			// so the setup screen opens instead of the screen showing the existing id.
			if(!TextUtils.isEmpty(arg0.getRecommender().getRecommenderId())){
				intent = new Intent(activity, RecommendManSettedActivity.class);
				intent.putExtra("flag", true);
				intent.putExtra("recommandId", arg0.getRecommender().getRecommenderId());
				startActivity(intent);
			}else{
				intent = new Intent(activity, RecommendManActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the picture picker launches in onClick and
		// onRequestPermissionsResult; only a non-null result Intent triggers the upload.
		if (requestCode == 1) {
			if (data != null) {
				showLoadingDialog(true, false);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("token", encryptToHex(loginBean.getToken()));
				params.put("buyercustid", loginBean.getBuyermsg().getBuyerCustId());
				// The picked file path arrives in the "avatarPath" extra and is sent as the file
				// part "image1" of the multipart post.
				params.put("image1", new File(data.getStringExtra("avatarPath")));
				HttpRequestUtil.doMultipartPost(activity, ApiUrls.UPLOAD_AVATAR_URL, params, avatarUploadCallback);
			}
		}
		// super is always called, so other request codes, such as 2 from the balance screen, fall
		// through unhandled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// This btn1 is the fragment's logout row; the dialog's own btn1 has logoutClickListener
		// attached directly and never reaches this switch.
		case R.id.btn1:
			showLogoutDialog();
			break;
		case R.id.userImage:
			// From API 23 the picker opens only when storage read, storage write and camera are
			// all granted; otherwise all three are requested under code 1 and the picker opens
			// from onRequestPermissionsResult. Older versions grant permissions at install, so the
			// picker opens directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
						== PackageManager.PERMISSION_GRANTED) {
					intent = new Intent(activity, SelectPicPopupWindow.class);
					startActivityForResult(intent, 1);
				} else {
					requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
				}
			} else {
				intent = new Intent(activity, SelectPicPopupWindow.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.layout1:
			intent = new Intent(activity, UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_manager:
			intent = new Intent(activity, OrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout2:
			intent = new Intent(activity, MyWalletActivity.class);
			startActivity(intent);
			break;
		// Started for a result under code 2, which onActivityResult passes on to super.
		case R.id.LL_accb:
			intent = new Intent();
			intent.setClass(getActivity(), AcctBalanceActivity.class);
			startActivityForResult(intent, 2);
			break;
		// Sends BACK_TO_CARDBAG instead of opening a screen; any receiver registered for that
		// action, including cardBagReceiver here, receives it.
		case R.id.LL_huiyuanka: 
			getActivity().sendBroadcast(new Intent("BACK_TO_CARDBAG"));
			break;
		case R.id.LL_yinhangka:
			intent = new Intent();
			intent.setClass(getActivity(), MyBankNewActivity.class);
			startActivity(intent);
			break;
		case R.id.LL_hongbao:
			intent = new Intent();
			intent.setClass(getActivity(), MyNewLuckBagActivity.class);
			startActivity(intent);
			break;
		// A payment password state of "1" shows the tips dialog from initScreenSize instead of
		// opening the security screen; a tap on the phone number follows the same rule.
		case R.id.layout3:
			if("1".equals(CacheManager.userCache.get(activity).getPaypwstate())){
				initScreenSize();
			}else{
				intent = new Intent(activity, AccountSecurityActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout4:
			intent = new Intent(activity, MyCollectionActivity.class);
			startActivity(intent);
			break;
		case R.id.layout6:
			intent = new Intent(activity, ProblemFeedActivity.class);
			startActivity(intent);
			break;
		case R.id.layout7:
			intent = new Intent(activity, WebActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("pageUrl", ApiUrls.HELP_PAGE_URL);
			startActivity(intent);
			break;
		case R.id.layout8:
			intent = new Intent(activity, AboutUsActivity.class);
			startActivity(intent);
			break;
		// Uses its own map, not the shared params field, and leaves the screen choice to
		// recommendCallback.
		case R.id.layout9:
			showLoadingDialog(true, true);
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("token", encryptToHex(CacheManager.userCache.get(activity).getToken()));
			HttpRequestUtil.doGet(activity, ApiUrls.RECOMMENDER_URL, map, recommendCallback);
			break;
		case R.id.userPhoneNum:
			if("1".equals(CacheManager.userCache.get(activity).getPaypwstate())){
				initScreenSize();
			}else{
				intent = new Intent(activity, AccountSecurityActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.myBusiness:
			intent = new Intent(activity, BusinessActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run before loadWalletData, because the wallet callback writes into the
		// text views found there.
		View view = inflater.inflate(R.layout.fragment_mine_new, container, false);
		initViews(view);
		loadWalletData();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Unregisters the three receivers that initViews registered on the same activity, keeping
		// each registration paired with one removal per view.
		getActivity().unregisterReceiver(cardBagReceiver);
		getActivity().unregisterReceiver(userInfoReceiver);
		getActivity().unregisterReceiver(myFinishReceiver);
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the TalkingData page record that onResume starts under the same name.
		TCAgent.onPageEnd(this.getContext() ,"MineFragment");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Intent intent;
		// Opens the picker only when exactly three results come back and all are granted; an
		// interrupted request can return an empty array, which falls to the toast.
		if (requestCode == 1) {
			if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& grantResults[1] == PackageManager.PERMISSION_GRANTED
					&& grantResults[2] == PackageManager.PERMISSION_GRANTED) {
				intent = new Intent(activity, SelectPicPopupWindow.class);
				startActivityForResult(intent, 1);
			} else {
				ToastUtil.makeText(activity, "请前往权限管理开启相关权限", Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(this.getContext(), "MineFragment");
		// Reloads the wallet each time the fragment resumes, so the balance and counts update
		// after returning from other screens.
		loadWalletData();
	}
}
