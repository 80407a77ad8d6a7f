/*
 * Hosts the app's three tabs (handle, card bag and mine) in a pager that cannot be swiped, and
 * turns tab clicks, login results and broadcasts into page changes. onCreate reads the cached
 * user's mobile number into phoneNumber and pushTags. It then builds the pages through
 * initScreenSize, but only once both location permissions are granted, either at once or later in
 * onRequestPermissionsResult. The card bag and mine tabs open Login2Activity for a result when no
 * user is cached, and onActivityResult maps result codes 1 and 2 onto those pages. JPush is
 * resumed and tagged with the mobile number on create and on each new intent, when a user is
 * cached and push is stopped.
 */
package com.caltedor.pinganmember.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.FragmentTabPagerAdapter;
import com.caltedor.pinganmember.fragment.CardBagContainerFragment;
import com.caltedor.pinganmember.fragment.HandleFragment2;
import com.caltedor.pinganmember.fragment.MineFragment;
import com.caltedor.pinganmember.utils.CacheManager;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * setNoScroll(true) is applied in initScreenSize, so pages change only through clicks,
     * broadcasts and login results.
     */
    @ViewInject(R.id.viewpager)
    public NoScrollViewPager viewPager;
    @ViewInject(R.id.cardbag)
    public RadioButton cardBagButton;


    private HandleFragment2 handleFragment;
    private CardBagContainerFragment cardBagFragment;
    private MineFragment mineFragment;
    @ViewInject(R.id.handle)
    private RadioButton handleButton;
    @ViewInject(R.id.mine)
    private RadioButton mineButton;
    /**
     * The insertion order in initScreenSize fixes the page indices used throughout: 0 is handle, 1
     * is card bag, 2 is mine. The list stays null until initScreenSize runs.
     */
    private List<Fragment> pages;
    private FragmentTabPagerAdapter pagerAdapter;
    /**
     * Starts at 0, so the first back press always takes the toast branch, because the current time
     * minus 0 exceeds 2000.
     */
    private long lastBackPressTime;
    private int currentPage = 0;
    private final int defaultPage = 1;
    /**
     * The request code shared by both login launches in onClick; onActivityResult ignores results
     * carrying any other code.
     */
    private int loginRequestCode = 1;
    /**
     * Both stay null when no user was cached during onCreate.
     */
    private String phoneNumber;
    private Set<String> pushTags;


    /**
     * Given to the handle fragment. When the fragment reports that a login is needed, this clears
     * the cached user, starts LoginActivity with FLAG_ACTIVITY_NEW_TASK and finishes this
     * activity.
     */
    private HandleFragment2.LoginCallback logoutListener = new HandleFragment2.LoginCallback() {
        @Override
        public void onLoginRequired() {
            CacheManager.userCache.set(currentActivity, null);
            Intent intent = new Intent(currentActivity,LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainActivity.this.startActivity(intent);
            finish();
        }
    };

    /**
     * Any "ACTION_LOGOUT" broadcast simply finishes this activity; it does not touch the user
     * cache.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Jumps without animation to page 1 and checks the card bag button so the radio group matches
     * the pager. Unlike onClick, it does not check for a cached user.
     */
    private BroadcastReceiver backToCardBagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewPager.setCurrentItem(1, false);
            cardBagButton.setChecked(true);
        }
    };

    /**
     * Same as the card bag receiver, but for page 0 and the handle button.
     */
    private BroadcastReceiver backToMainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewPager.setCurrentItem(0, false);
            handleButton.setChecked(true);
        }
    };


    /**
     * Registering the receivers here ties them to pager setup. Until this runs, the three
     * broadcasts are not received and the tab buttons have no click listener.
     */
    private void initScreenSize() {
        handleButton.setOnClickListener(this);
        cardBagButton.setOnClickListener(this);
        mineButton.setOnClickListener(this);

        handleFragment = new HandleFragment2();
        handleFragment.setLoginCallback(logoutListener);
        cardBagFragment = new CardBagContainerFragment();
        mineFragment = new MineFragment();

        pages = new ArrayList<Fragment>();
        pages.add(handleFragment);

        pages.add(cardBagFragment);
        pages.add(mineFragment);

        pagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        // The three listener callbacks below are empty, so page changes trigger nothing else in
        // this class.
        viewPager.setOnPageChangeListener(this);
        viewPager.setNoScroll(true);

        registerReceiver(logoutReceiver, new IntentFilter("ACTION_LOGOUT"));
        registerReceiver(backToCardBagReceiver, new IntentFilter("BACK_TO_CARDBAG"));
        registerReceiver(backToMainReceiver, new IntentFilter("BACK_TO_MAIN"));
    }

    /**
     * 监听页面的滚动事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1 selects card bag and result 2 selects mine. Any other result code, for example
        // a login screen closed without one, leaves the pager where it was; onClick had already
        // re-checked the handle button before launching login.
        if (requestCode == loginRequestCode) {
            if (resultCode == 1) {
                currentPage = 1;
                viewPager.setCurrentItem(currentPage);
            } else if (resultCode == 2) {
                currentPage = 2;
                viewPager.setCurrentItem(currentPage);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the recorded time only shows the hint and records the
        // new time. For example, presses at t=10000 and t=11500 are 1500 ms apart, which is not
        // over 2000, so the second press finishes the activity and ends the process with
        // System.exit(0).
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            ToastUtil.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The handle tab switches unconditionally. Card bag and mine switch only when a user is
        // cached. Otherwise the handle button is re-checked, because the radio group has already
        // moved to the tapped button, and Login2Activity is started with a fromFlag naming the
        // tapped tab.
        switch (v.getId()) {
            case R.id.handle:
                currentPage = 0;
                viewPager.setCurrentItem(currentPage);
                break;
            case R.id.cardbag:
                if (CacheManager.userCache.get(this) != null) {
                    currentPage = 1;
                    viewPager.setCurrentItem(currentPage);
                } else {
                    handleButton.setChecked(true);
                    Intent intent1 = new Intent(currentActivity, Login2Activity.class);
                    intent1.putExtra("fromFlag", "cardbag");
                    startActivityForResult(intent1, loginRequestCode);
                }
                break;
            case R.id.mine:
                if (CacheManager.userCache.get(this) != null) {
                    currentPage = 2;
                    viewPager.setCurrentItem(currentPage);
                } else {
                    handleButton.setChecked(true);
                    Intent intent1 = new Intent(currentActivity, Login2Activity.class);
                    intent1.putExtra("fromFlag", "mine");
                    startActivityForResult(intent1, loginRequestCode);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(false);
        // The status bar is made translucent on top of whatever setupWindow(false) configures.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setStatusBarFitsSystemWindows(this, false);

        // The JPush block further down repeats this same cache check, so it runs only when
        // phoneNumber and pushTags were filled here.
        if (CacheManager.userCache.get(this) != null) {
            phoneNumber = CacheManager.userCache.get(currentActivity).getBuyermsg().getMobile();
            pushTags = new LinkedHashSet<String>();
            pushTags.add(phoneNumber);
        }

        // From API 23, location must be granted at runtime; below that, permissions are granted at
        // install and the pages are built directly. Request code 1 is matched in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initScreenSize();
            } else {
                ActivityCompat.requestPermissions(currentActivity,
                        new String[]{
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        },
                        1
                );
            }
        } else {
            initScreenSize();
        }

        //初始化jpush
        if (CacheManager.userCache.get(this) != null && JPushInterface.isPushStopped(currentActivity)) {
            JPushInterface.resumePush(currentActivity);
            JPushInterface.getRegistrationID(getApplicationContext());
            LogCat.i(" JPushInterface.getRegistrationID---", "JPushInterface.getRegistrationID");
            JPushInterface.setAliasAndTags(getApplicationContext(), phoneNumber, pushTags);
        }
    }

    @Override
    protected void onDestroy() {
        // The receivers are registered in initScreenSize, which a denied location request skips.
        if (pages != null) {
            unregisterReceiver(logoutReceiver);
            unregisterReceiver(backToCardBagReceiver);
            unregisterReceiver(backToMainReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //jPush
        if (CacheManager.userCache.get(this) != null) {
            phoneNumber = CacheManager.userCache.get(currentActivity).getBuyermsg().getMobile();
            pushTags = new LinkedHashSet<String>();
            pushTags.add(phoneNumber);
            if (JPushInterface.isPushStopped(currentActivity)) {
                JPushInterface.resumePush(currentActivity);
                JPushInterface.getRegistrationID(getApplicationContext());
                JPushInterface.setAliasAndTags(getApplicationContext(), phoneNumber, pushTags);
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to JPush, paired with the JPushInterface.onResume call in onResume.
        JPushInterface.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {

            // Both results must be granted. The length check guards the two indexes, since a
            // cancelled request can return empty arrays. A denial only shows a toast, so this
            // activity instance never builds its tabs or registers its receivers.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initScreenSize();
            } else {
                ToastUtil.makeText(currentActivity, "请开启定位功能，以正常使用相关服务", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
