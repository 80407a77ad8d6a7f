/*
 * Final screen after the login password has been changed: the back icon, the go-to-login button
 * and system back each open LoginActivity as the only activity of a fresh task and close this
 * screen.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_alert_login_pwd_step_ok)
public class AlertLoginPwdStepOkActivity extends BaseActivity implements OnClickListener
{
    @ViewInject(R.id.activity_back_login)
    private ImageView backLoginView;
    @ViewInject(R.id.goto_my_login)
    private TextView  gotoLoginView;
    /**
     * Rebuilt on each tap or back press, so the field holds only the latest intent.
     */
    Intent            loginIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        backLoginView.setOnClickListener(this);
        gotoLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_back_login:
                loginIntent = new Intent(currentActivity, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK;
                // together they drop every activity of the existing task, so back cannot return to
                // the password-change screens.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                finish();
                break;
            case R.id.goto_my_login:
                loginIntent = new Intent(currentActivity, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);
                finish();
                break;
        }
    }
    @Override
    public void onBackPressed()
    {
        // System back is redirected the same way, so leaving this screen always leads to a new
        // login.
        loginIntent = new Intent(currentActivity, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
        finish();
    }
}
