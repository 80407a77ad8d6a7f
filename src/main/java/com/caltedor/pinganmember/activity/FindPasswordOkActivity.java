/*
 * Shows the password-reset success screen, and every way of leaving it leads to the login screen.
 * The back key, the back icon and the go-to-login link all start LoginActivity with a cleared task
 * and then finish this activity.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码成功界面
 */

@ContentView(R.layout.activity_find_password_ok)
public class FindPasswordOkActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    /**
     * These fields are filled by xUtils view injection from the annotations. onCreate uses them
     * right after super.onCreate, so injection must have happened by then.
     */
    @ViewInject(R.id.goto_login)
    private TextView goto_login;
    @ViewInject(R.id.activity_back)
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goto_login.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    /**
     * super is not called, so back never returns to earlier screens. NEW_TASK together with
     * CLEAR_TASK removes the existing task before LoginActivity starts.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(currentActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both cases repeat the onBackPressed navigation, so the two ids behave the same.
        switch (v.getId()) {

            case R.id.activity_back:
                intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.goto_login:
                intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
