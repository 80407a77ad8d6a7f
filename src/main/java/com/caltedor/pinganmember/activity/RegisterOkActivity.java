/*
 * Shows the screen that follows a successful registration. Both the login link and the back image
 * open LoginActivity in a new task with the old task cleared, so the registration screens are no
 * longer on the back stack.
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

@ContentView(R.layout.activity_register_ok)
public class RegisterOkActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * These views are filled from the xUtils annotations, and onCreate needs them set once
     * super.onCreate returns.
     */
    @ViewInject(R.id.goto_login2)
    private TextView gotoLoginText;
    @ViewInject(R.id.activity_back2)
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gotoLoginText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids build the same intent, and the flags make LoginActivity the root of a fresh
        // task.
        switch (v.getId()) {
        case R.id.goto_login2:
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            break;

        case R.id.activity_back2:
            intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
}
