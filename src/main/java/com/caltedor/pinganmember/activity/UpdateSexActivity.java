/*
 * Lets the user pick a sex and saves the choice when they leave the screen. The chosen value is
 * held in the sex field: "0" for the man row and "1" for the woman row. The check icons start from
 * the cached user's value. Both the title bar's left button and the back key send the update
 * request. Because onBackPressed does not call the parent method, the screen closes only through
 * finish in the success callback, which also updates the cache, broadcasts and returns result code
 * 1003.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarConfig;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

/**
 * 更改性别
 *
 */
public class UpdateSexActivity extends BaseActivity implements OnClickListener {
  private LinearLayout manLayout;
  private LinearLayout womenLayout;
  private ImageView manCheckIcon;
  private ImageView womenCheckIcon;
  private LoginBean userInfo;
  private RelativeLayout titleLeftLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update_sex);

    // Must run before the check below, because it loads userInfo and finds the icon views.
    initScreenSize();

    // Values other than "0" or "1" leave both icons as the layout defines them.
    if ("0".equals(userInfo.getBuyermsg().getSex())) {
      manCheckIcon.setVisibility(View.VISIBLE);
      womenCheckIcon.setVisibility(View.GONE);
    }else if("1".equals(userInfo.getBuyermsg().getSex())){
    	manCheckIcon.setVisibility(View.GONE);
        womenCheckIcon.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Starts empty and is set only by tapping a row; showing the cached value's check icon does not
   * set it, so leaving without a tap sends an empty sex.
   */
  String sex = "";

  private void initScreenSize() {
    TitleBarConfig titleBar = TitleBarFactory.createTitleBar(currentActivity, "性别");
    userInfo = CacheManager.userCache.get(currentActivity);
    new TitleBarView(currentActivity, titleBar);
    // The left layout is looked up only after TitleBarView has been built, so this must stay after
    // the line above.
    titleLeftLayout = (RelativeLayout) currentActivity.findViewById(R.id.title_left_layout);
    // Replaces the title bar's left button action with the same save request that the back key
    // sends.
    titleLeftLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        LogCat.i("haha", "haha");
        showLoadingDialog(true, false);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        params.put("buyercustid", userInfo.getBuyermsg().getBuyerCustId());
        params.put("sex", sex);
        // The loading dialog opened above is closed in updateCallback.onFinished after success or
        // error.
        HttpRequestUtil.doMultipartPost(currentActivity, ApiUrls.UPDATE_USER_INFO, params, updateCallback);
      }
    });

    manLayout = (LinearLayout) findViewById(R.id.nan);
    womenLayout = (LinearLayout) findViewById(R.id.women);
    manCheckIcon = (ImageView) findViewById(R.id.duihao_man);
    womenCheckIcon = (ImageView) findViewById(R.id.duihao_women);

    manLayout.setOnClickListener(this);
    womenLayout.setOnClickListener(this);
  }

  private CommonCallback<LoginBean> updateCallback = new CommonCallback<LoginBean>() {
    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
      if (ex instanceof ConnectException) {
        ToastUtil.makeText(currentActivity, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
      } else if (ex instanceof SocketTimeoutException) {
        ToastUtil.makeText(currentActivity, "连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
      } else {
        ToastUtil.makeText(currentActivity, "修改失败，请重试", Toast.LENGTH_SHORT).show();
      }
    }

    @Override
    public void onFinished() {
      showLoadingDialog(false, false);
    }

    @Override
    public void onSuccess(LoginBean result) {
      // Only a success status closes the screen; on a failed status or a network error the user
      // stays here and can try leaving again.
      if (result.isStatus()) {
        // The server's copy of the user replaces the cache, so screens that read it see the new
        // sex, and the "ALERT_USERINFO" broadcast tells listeners to refresh.
        CacheManager.userCache.set(currentActivity, result);
        sendBroadcast(new Intent("ALERT_USERINFO"));
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(1003, intent);
        finish();
      } else
        ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
    }
  };

  @Override
  public void onBackPressed() {
    showLoadingDialog(true, false);
    HashMap<String, Object> params = new HashMap<String, Object>();
    params.put("token", encryptText(userInfo.getToken()));
    params.put("buyercustid", userInfo.getBuyermsg().getBuyerCustId());
    params.put("sex", sex);
    HttpRequestUtil.doMultipartPost(currentActivity, ApiUrls.UPDATE_USER_INFO, params, updateCallback);
  }

  @Override
  public void onClick(View v) {
    // Each row sets the value to send and moves the check icon, so the icon always matches the
    // value that will be saved.
    switch (v.getId()) {
      case R.id.nan:
        sex = "0";
        manCheckIcon.setVisibility(View.VISIBLE);
        womenCheckIcon.setVisibility(View.GONE);
        break;

      case R.id.women:
        sex = "1";
        manCheckIcon.setVisibility(View.GONE);
        womenCheckIcon.setVisibility(View.VISIBLE);
        break;

      default:

        break;
    }
  }

}
