/*
 * Displays the invite-friends screen: onCreate sets its layout, then initScreenSize adds a title
 * bar with the "邀请好友" caption, and the screen has no other logic.
 */
package com.caltedor.pinganmember.activity;

import android.os.Bundle;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;

public class InviteFriendsActivity extends BaseActivity {

    // 初始化布局与View控件
    private void initScreenSize() {
        // 设置标题栏
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBar(currentActivity, "邀请好友"));
    }

    // 重写父类的生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitefriends);
        initScreenSize();
    }
}
