/*
 * Lets the user edit their nickname and saves it to the server from the title bar's save button.
 * initScreenSize builds the title bar, loads the cached user, and keeps the clear icon visible
 * only while the field has text. Saving sends the encrypted token, buyer id and trimmed nickname
 * as a multipart post. On success the returned user replaces the cache, a broadcast is sent, and
 * the screen finishes with result code 1003; otherwise a toast shows the reason.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.LoginBean;
import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.titlebar.TitleBarConfig;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.InputFilterUtil;
import com.caltedor.pinganmember.utils.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

/**
 * 修改昵称
 *
 */
public class UpdateNameActivity extends BaseActivity {
  private EditText nicknameInput;
  private ImageView clearButton;
  /**
   * Read from the user cache in initScreenSize; it supplies the buyer id for the save request.
   */
  private LoginBean userInfo;

  private View.OnClickListener saveClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // Trimming first means input made only of spaces is rejected as empty.
      if (TextUtils.isEmpty(nicknameInput.getText().toString().trim())) {
        ToastUtil.makeText(currentActivity, "请输入昵称", Toast.LENGTH_SHORT).show();
      } else {
        // The loading dialog opened here is closed in updateCallback.onFinished, whether the
        // request succeeds or fails.
        showLoadingDialog(true, false);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The token is read again from the cache at click time and passed through encryptText
        // before sending.
        params.put("token", encryptText(CacheManager.userCache.get(currentActivity).getToken()));
        params.put("buyercustid", userInfo.getBuyermsg().getBuyerCustId());
        params.put("nickname", nicknameInput.getText().toString().trim());
        HttpRequestUtil.doMultipartPost(currentActivity, ApiUrls.UPDATE_USER_INFO, params, updateCallback);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update_name);
    initScreenSize();
  }

  private void initScreenSize() {
    TitleBarConfig createTitleBarWithText =
        TitleBarFactory.createTitleBarWithText(currentActivity, "昵称", "保存", saveClickListener);
    new TitleBarView(currentActivity, createTitleBarWithText);
    nicknameInput = (EditText) findViewById(R.id.et_nickname);
    clearButton = (ImageView) findViewById(R.id.iv_nickname_delete);

    // Must be loaded before the save button can be pressed, since the click handler reads the
    // buyer id from it.
    userInfo = CacheManager.userCache.get(currentActivity);

    clearButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        nicknameInput.setText("");
      }
    });

    // setFilters replaces the whole filter array, so this single filter is the only one on the
    // field.
    nicknameInput.setFilters(new InputFilter[] {InputFilterUtil.getInputFilter()});

    nicknameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {
        // Keeps the clear icon shown only while there is text to clear, including after the icon
        // itself empties the field.
        if (s.length() > 0) {
          clearButton.setVisibility(View.VISIBLE);
        } else {
          clearButton.setVisibility(View.GONE);
        }
      }
    });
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
      if (result.isStatus()) {
        // Replacing the cached user with the server's copy lets other screens that read the cache
        // see the new nickname; the "ALERT_USERINFO" broadcast tells listeners to refresh.
        CacheManager.userCache.set(currentActivity, result);
        sendBroadcast(new Intent("ALERT_USERINFO"));
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // The caller receives result code 1003 with the updated user under the extra "result".
        setResult(1003, intent);
        finish();
      } else
        ToastUtil.makeText(currentActivity, result.getInfor(), Toast.LENGTH_SHORT).show();
    }
  };

}
